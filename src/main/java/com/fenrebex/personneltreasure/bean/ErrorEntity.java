package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * A failed request as the screens show it: the message and the code (the server's, or 100 for an
 * exception and 1001 for no connection or an unreadable answer).
 */
public class ErrorEntity implements Serializable {

    private int errorCode;
    private String message;

    /**
     * Leaves the message null and the code 0, so the code is neither the server's nor 100 or 1001.
     */
    public ErrorEntity() {
    }

    /**
     * Message first, then code, the reverse of the field order.
     */
    public ErrorEntity(String message, int errorCode) {
        this.message = message;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
