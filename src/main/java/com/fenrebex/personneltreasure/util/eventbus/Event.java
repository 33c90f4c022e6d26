package com.fenrebex.personneltreasure.util.eventbus;

/**
 * A message on the app's EventBus: a code telling what happened, and the data that goes with it.
 */
public class Event<T> {

    private int code;

    private T data;

    /**
     * Leaves data null; subscribers tell events apart by code.
     */
    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
