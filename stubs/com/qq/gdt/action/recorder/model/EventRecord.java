// Stand-in for the ad-conversion SDK: an event waiting to be reported.
package com.qq.gdt.action.recorder.model;

import com.qq.gdt.action.storage.BufferRecord;

import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord implements BufferRecord {

    private final int eventId;
    private final String name;

    public EventRecord(int eventId, String name) {
        this.eventId = eventId;
        this.name = name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventId).put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
