// Stand-in for the ad-conversion SDK's reporter and its ad server: keeps each batch it is sent
// and answers through the callback with code 0, or with the code a test's own call sets.
package com.qq.gdt.action.report;

import com.qq.gdt.action.net.NetResponse;
import com.qq.gdt.action.net.callback.ResponseCallback;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class ActionReporter {

    /** The batches sent, in order. */
    public static final List<JSONArray> SENT = new ArrayList<>();

    private static int answerCode = 0;

    public static void setAnswerCode(int code) {
        answerCode = code;
    }

    public static boolean report(JSONArray records, boolean retry, ResponseCallback callback) {
        SENT.add(records);
        callback.onResponse(200, new NetResponse(answerCode));
        return true;
    }
}
