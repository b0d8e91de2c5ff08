package com.ralvenor.huanling.application;

/**
 * EventBus消息: what为类型, obj为内容
 */
public class EventBusEvent {

    public int what;
    public Object obj;

    public EventBusEvent(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
