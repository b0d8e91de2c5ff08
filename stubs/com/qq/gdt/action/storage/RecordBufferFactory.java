// Stand-in for the ad-conversion SDK's store factory: one in-memory RecordBuffer per name.
package com.qq.gdt.action.storage;

import java.util.HashMap;
import java.util.Map;

public class RecordBufferFactory {

    private static final Map<String, RecordBuffer> BUFFERS = new HashMap<>();

    public static synchronized RecordBuffer create(String name, Class<? extends BufferRecord> type, boolean encrypt) {
        RecordBuffer buffer = BUFFERS.get(name);
        if (buffer == null) {
            buffer = new RecordBuffer();
            BUFFERS.put(name, buffer);
        }
        return buffer;
    }
}
