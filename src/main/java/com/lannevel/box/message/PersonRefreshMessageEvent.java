package com.lannevel.box.message;

/**
 * Bus message for the "me" tab and the answer tab's lucky list. Codes 0-4 drive the me tab
 * (reload, answer guide with vaule, lottery guide flag, level guide, answer guide with msg);
 * 7-9 drive the answer tab (reload question, refresh or open the lucky list).
 */
public class PersonRefreshMessageEvent {
    public final int code;
    /** Level text for the answer guide (code 1); the name is spelt as its readers spell it. */
    public String vaule;
    /** Text for the answer guide (codes 3 and 4). */
    public String msg;

    public PersonRefreshMessageEvent(int code) {
        this.code = code;
    }
}
