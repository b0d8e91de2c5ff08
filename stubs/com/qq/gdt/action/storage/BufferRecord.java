// Stand-in for the ad-conversion SDK: a record kept in a RecordBuffer until it is reported.
package com.qq.gdt.action.storage;

public interface BufferRecord {
}
