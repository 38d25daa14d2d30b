package com.lannevel.box.message;

/**
 * Bus message sent around login: code 2 before WeChat authorisation (reload on the next resume),
 * code 3 after a WeChat login (reload now).
 */
public class BoxGuideMessage {
    public final int code;

    public BoxGuideMessage(int code) {
        this.code = code;
    }
}
