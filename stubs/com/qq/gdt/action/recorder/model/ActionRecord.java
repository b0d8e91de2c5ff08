// Stand-in for the ad-conversion SDK: a user action waiting to be reported.
package com.qq.gdt.action.recorder.model;

import com.qq.gdt.action.storage.BufferRecord;

public class ActionRecord implements BufferRecord {

    private final String actionType;
    private final String uniqActionId;
    private final String sessionId;

    public ActionRecord(String actionType, String uniqActionId, String sessionId) {
        this.actionType = actionType;
        this.uniqActionId = uniqActionId;
        this.sessionId = sessionId;
    }

    public String getActionType() {
        return actionType;
    }

    public String getUniqActionId() {
        return uniqActionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
