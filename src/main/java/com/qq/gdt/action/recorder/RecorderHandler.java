/*
 * Collects action and event records into two buffers and uploads them in batches, with all work
 * done by messages handled on the looper this handler is built with. Producers post add messages
 * that put a record into a buffer. A report message fetches a batch, skips records already being
 * uploaded, marks the rest as in flight and sends them through ActionReporter. The upload
 * callbacks only post messages back to this handler: one clears the in-flight marks, and a second,
 * sent only when the response code is 0, deletes the batch from its buffer. A heartbeat posted
 * from the constructor calls RecordPoller.poll every 30 seconds.
 */
package com.qq.gdt.action.recorder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qq.gdt.action.ActionRuntime;
import com.qq.gdt.action.net.NetResponse;
import com.qq.gdt.action.net.callback.ResponseCallback;
import com.qq.gdt.action.recorder.model.ActionRecord;
import com.qq.gdt.action.recorder.model.EventRecord;
import com.qq.gdt.action.report.ActionReporter;
import com.qq.gdt.action.storage.BufferRecord;
import com.qq.gdt.action.storage.RecordBuffer;
import com.qq.gdt.action.storage.RecordBufferFactory;
import com.qq.gdt.action.util.LogUtil;
import com.qq.gdt.action.util.NetworkUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every read and write of the buffers and the in-flight sets happens inside handleMessage, so they
 * are touched only on this handler's looper thread, including the changes that network callbacks
 * request.
 */
class RecorderHandler extends Handler {

    private final static int WHAT_ON_HEART_BEAT = 1;
    private final static int WHAT_ON_ADD_ACTION = 2;
    private final static int WHAT_ON_ADD_EVENT = 3;
    private final static int WHAT_ON_REPORT_ACTION = 4;
    private final static int WHAT_ON_REPORT_EVENT = 5;

    /**
     * Codes 6 and 7 clear in-flight marks, while codes 8 and 9 delete delivered records from the
     * buffers.
     */
    private final static int WHAT_ON_REMOVE_REPORTED_ACTION = 6;
    private final static int WHAT_ON_REMOVE_REPORTED_EVENT = 7;

    private final static int WHAT_ON_REMOVE_ACTION = 8;
    private final static int WHAT_ON_REMOVE_EVENT = 9;

    private final RecordBuffer actionBuffer;
    private final RecordBuffer eventBuffer;

    /**
     * Holds records sent in a request that has not answered yet. The report cases subtract this
     * set from each fetched batch, so a record is not sent again while it is pending. Membership
     * depends on the record classes' equals and hashCode.
     */
    private Set<ActionRecord> reportedActions = new HashSet<>();
    private Set<EventRecord> reportedEvents = new HashSet<>();

    RecorderHandler(Looper looper) {
        super(looper);
        actionBuffer = RecordBufferFactory.create(
                "action_records",
                ActionRecord.class,
                false);
        eventBuffer = RecordBufferFactory.create(
                "events",
                EventRecord.class,
                false);
        // The first heartbeat fires 1000 * 30 = 30,000 ms after construction. Each heartbeat
        // schedules the next one, so polling repeats for as long as the looper runs.
        sendEmptyMessageDelayed(
                WHAT_ON_HEART_BEAT,
                1000 * 30);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_ON_HEART_BEAT:
                LogUtil.log("RecorderHandler", "轮询，间隔30s");
                RecordPoller.poll();
                sendEmptyMessageDelayed(WHAT_ON_HEART_BEAT, 1000 * 30);
                break;
            case WHAT_ON_ADD_ACTION:
                // The factory result is checked on every message. When a buffer is null, the
                // message is only logged and its record is dropped.
                if (actionBuffer != null) {
                    // The sender must put a BufferRecord in msg.obj; any other object makes this
                    // cast throw a ClassCastException.
                    BufferRecord record = (BufferRecord) msg.obj;
                    LogUtil.log("RecorderHandler_Action", "记录Action : %s", record);
                    actionBuffer.add(record);
                } else {
                    LogUtil.logMessage("actionRecordBuffer is null , cannot add");
                }
                break;
            case WHAT_ON_ADD_EVENT:
                if (eventBuffer != null) {
                    BufferRecord record = (BufferRecord) msg.obj;
                    LogUtil.log("RecorderHandler_Event", "记录Event : %s", record);
                    eventBuffer.add(record);
                } else {
                    LogUtil.logMessage("eventBuffer is null , cannot add");
                }
                break;
            case WHAT_ON_REPORT_ACTION:
                if (actionBuffer != null) {
                    // Without a network, nothing is fetched or marked, so the records stay in the
                    // buffer for a later report message.
                    if (NetworkUtil.isNetworkAvailable(ActionRuntime.getInstance().getContext())) {
                        LogUtil.log("RecorderHandler_Action", "上报Action，有网络");
                        List<ActionRecord> list = actionBuffer.fetch(30);
                        if (list != null) {
                            // Example: if fetch returns A, B and C while A is still in flight,
                            // removeAll leaves B and C. The set then becomes A, B and C, and only
                            // B and C are uploaded.
                            list.removeAll(reportedActions);
                            reportedActions.addAll(list);
                            reportActions(list);
                        }
                    } else {
                        LogUtil.log("RecorderHandler_Action", "上报Action，无网络");
                    }
                } else {
                    LogUtil.logMessage("actionRecordBuffer is null , cannot report");
                }
                break;
            case WHAT_ON_REPORT_EVENT:
                if (eventBuffer != null) {
                    if (NetworkUtil.isNetworkAvailable(ActionRuntime.getInstance().getContext())) {
                        LogUtil.log("RecorderHandler_Event", "上报Event，有网络");
                        List<EventRecord> list = eventBuffer.fetch(30);
                        if (list != null) {
                            list.removeAll(reportedEvents);
                            reportedEvents.addAll(list);
                            reportEvents(list);
                        }
                    } else {
                        LogUtil.log("RecorderHandler_Event", "上报Event，无网络");
                    }
                } else {
                    LogUtil.logMessage("eventBuffer is null , cannot report");
                }
                break;
            case WHAT_ON_REMOVE_ACTION:
                if (actionBuffer != null) {
                    List<ActionRecord> list =
                            (List<ActionRecord>) msg.obj;
                    // This runs only after a response with code 0, so only delivered records leave
                    // the buffer.
                    actionBuffer.remove(list);
                } else {
                    LogUtil.logMessage("actionRecordBuffer is null , cannot remove");
                }
                break;
            case WHAT_ON_REMOVE_EVENT:
                if (eventBuffer != null) {
                    List<EventRecord> list =
                            (List<EventRecord>) msg.obj;
                    eventBuffer.remove(list);
                } else {
                    LogUtil.logMessage("eventBuffer is null , cannot remove");
                }
                break;
            case WHAT_ON_REMOVE_REPORTED_ACTION:
                List<ActionRecord> actions =
                        (List<ActionRecord>) msg.obj;
                // The marks are cleared without removing anything from the buffer, so records
                // whose upload failed become eligible again on the next report.
                reportedActions.removeAll(actions);
                break;
            case WHAT_ON_REMOVE_REPORTED_EVENT:
                List<EventRecord> events =
                        (List<EventRecord>) msg.obj;
                reportedEvents.removeAll(events);
                break;
        }
    }

    /**
     * 发送删除已上报Action消息
     *
     * @param actions Action列表
     */
    private void postRemoveReportedActions(List<ActionRecord> actions) {
        if (actions != null && actions.size() > 0) {
            Message message = obtainMessage(WHAT_ON_REMOVE_REPORTED_ACTION);
            message.obj = actions;
            sendMessage(message);
        }
    }

    /**
     * 发送删除已上报Event消息
     *
     * @param events Event列表
     */
    private void postRemoveReportedEvents(List<EventRecord> events) {
        if (events != null && events.size() > 0) {
            Message message = obtainMessage(WHAT_ON_REMOVE_REPORTED_EVENT);
            message.obj = events;
            sendMessage(message);
        }
    }

    /**
     * 上报Action，并发送上报成功消息
     *
     * @param actions Action列表
     */
    private void reportActions(final List<ActionRecord> actions) {
        // An empty list sends no request, for example when every fetched record was already in
        // flight.
        if (actions == null || actions.size() <= 0) {
            return;
        }
        JSONArray array = new JSONArray();
        for (ActionRecord action : actions) {
            JSONObject jsonObject = new JSONObject();
            try {
                // putOpt skips a null value, so a getter returning null leaves that key out of the
                // object.
                jsonObject.putOpt("eventId", 1011)
                        .putOpt("actionType", action.getActionType())
                        .putOpt("uniqActionId", action.getUniqActionId())
                        .putOpt("session_id", action.getSessionId());
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The callbacks may run off this thread, so they post messages instead of changing the
        // sets or the buffer directly.
        boolean isSuccess = ActionReporter.report(array, true, new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, NetResponse response) {
                // In-flight marks are cleared on every response, whatever its code, before
                // deciding whether to delete the batch.
                postRemoveReportedActions(actions);
                if (response.getCode() == 0) {
                    Message message = obtainMessage(WHAT_ON_REMOVE_ACTION);
                    message.obj = actions;
                    sendMessage(message);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                postRemoveReportedActions(actions);
            }
        });
        // A false return is treated as no request having been made. The marks are cleared at once
        // so the records can be retried.
        if (!isSuccess) {
            postRemoveReportedActions(actions);
        }
    }

    /**
     * 上报Event，并发送上报成功消息
     *
     * @param events Event列表
     */
    private void reportEvents(final List<EventRecord> events) {
        if (events == null || events.size() <= 0) {
            return;
        }
        JSONArray array = new JSONArray();
        for (EventRecord event : events) {
            // Each event builds its own JSON through toJson, unlike actions, whose objects are
            // assembled field by field above.
            array.put(event.toJson());
        }
        boolean isSuccess = ActionReporter.report(array, true, new ResponseCallback() {
            @Override
            public void onResponse(int statusCode, NetResponse response) {
                postRemoveReportedEvents(events);
                if (response.getCode() == 0) {
                    Message message = obtainMessage(WHAT_ON_REMOVE_EVENT);
                    message.obj = events;
                    sendMessage(message);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                postRemoveReportedEvents(events);
            }
        });
        if (!isSuccess) {
            postRemoveReportedEvents(events);
        }
    }
}
