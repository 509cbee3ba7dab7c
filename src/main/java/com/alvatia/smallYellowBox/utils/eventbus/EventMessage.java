/*
 * Pairs an int code with a typed payload for posting on EventBus; both are set once in the
 * constructor and only read after.
 */
package com.alvatia.smallYellowBox.utils.eventbus;

/**
 * EventBus 消息：code 见 EventBusCode
 */
public class EventMessage<T> {
    private int code;
    private T   data;

    public EventMessage(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
