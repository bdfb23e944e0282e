package com.welvador.eyeagile.common.service;

/**
 * Outcome of a request made through RequestHandler: the response text (or an error message) and
 * whether the request succeeded.
 */
public class SyncMessage {
    private String result;
    private boolean success;

    public SyncMessage(String result, boolean success) {
        this.result = result;
        this.success = success;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
