/*
 * Read-only generic envelope of a server reply: getData returns the payload typed as T, and
 * getCode is what tells success from failure.
 */
package com.meltara.speech.voicereadsdk.bean;

/**
 * The server's answer envelope: code 200 is success, msg tells why not, data is the payload.
 */
public class HttpResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
