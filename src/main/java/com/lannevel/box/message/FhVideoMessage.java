package com.lannevel.box.message;

/**
 * Bus message sent after an ad reward was reported: code 1 with the JavaScript a web page should
 * run (for example "window.countTime()").
 */
public class FhVideoMessage {
    public final int code;
    public final String js;

    public FhVideoMessage(int code, String js) {
        this.code = code;
        this.js = js;
    }
}
