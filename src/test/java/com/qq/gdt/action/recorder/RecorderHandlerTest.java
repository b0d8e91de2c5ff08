package com.qq.gdt.action.recorder;

import android.os.Looper;

import com.qq.gdt.action.ActionRuntime;
import com.qq.gdt.action.recorder.model.ActionRecord;
import com.qq.gdt.action.recorder.model.EventRecord;
import com.qq.gdt.action.report.ActionReporter;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecorderHandlerTest {

    private RecorderHandler handler;

    @Before
    public void start() {
        ActionRuntime.getInstance().init(RuntimeEnvironment.getApplication());
        handler = new RecorderHandler(Looper.getMainLooper());
        RecordPoller.start(handler);
        ActionReporter.SENT.clear();
    }

    @After
    public void answerSuccess() {
        ActionReporter.setAnswerCode(0);
    }

    @Test
    public void reportsInBatchesOfThirtyAndRemovesOnlyOnCodeZero() throws Exception {
        for (int i = 0; i < 31; i++) {
            handler.obtainMessage(2, new ActionRecord("START_APP", "a" + i, "s1")).sendToTarget();
        }
        handler.obtainMessage(3, new EventRecord(1, "e1")).sendToTarget();
        ActionReporter.setAnswerCode(1);
        RecordPoller.poll();
        idle();
        assertEquals(2, ActionReporter.SENT.size());
        JSONArray actions = ActionReporter.SENT.get(0);
        assertEquals(30, actions.length());
        assertEquals("a0", actions.getJSONObject(0).getString("uniqActionId"));
        assertEquals("START_APP", actions.getJSONObject(0).getString("actionType"));
        assertEquals("e1", ActionReporter.SENT.get(1).getJSONObject(0).getString("name"));

        ActionReporter.setAnswerCode(0);
        RecordPoller.poll();
        idle();
        assertEquals("refused records are sent again", 30, ActionReporter.SENT.get(2).length());
        RecordPoller.poll();
        idle();
        assertEquals(1, ActionReporter.SENT.get(4).length());
        assertEquals("a30", ActionReporter.SENT.get(4).getJSONObject(0).getString("uniqActionId"));
        RecordPoller.poll();
        idle();
        assertEquals("nothing is left to send", 5, ActionReporter.SENT.size());
    }

    @Test
    public void aRecordInFlightIsNotSentTwice() {
        handler.obtainMessage(2, new ActionRecord("PURCHASE", "p1", "s1")).sendToTarget();
        ActionReporter.setAnswerCode(1);
        RecordPoller.poll();
        RecordPoller.poll();
        idle();
        assertEquals(1, ActionReporter.SENT.size());
        ActionReporter.setAnswerCode(0);
        RecordPoller.poll();
        idle();
        assertEquals("sent again once it is answered", 2, ActionReporter.SENT.size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
