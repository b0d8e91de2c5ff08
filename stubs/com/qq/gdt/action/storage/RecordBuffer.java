// Stand-in for the ad-conversion SDK's record store, kept in memory in the order of adding.
package com.qq.gdt.action.storage;

import java.util.ArrayList;
import java.util.List;

public class RecordBuffer {

    private final List<BufferRecord> records = new ArrayList<>();

    public synchronized void add(BufferRecord record) {
        records.add(record);
    }

    /** A new mutable list of the oldest records, at most count of them. */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BufferRecord> List<T> fetch(int count) {
        return new ArrayList<>((List<T>) records.subList(0, Math.min(count, records.size())));
    }

    public synchronized void remove(List<? extends BufferRecord> list) {
        records.removeAll(list);
    }
}
