package com.lannevel.box.message;

/**
 * Bus message for the home screen. Code 2 asks HomeActivity to show the tab whose key is value
 * ("key_answer_page", "key_my_page").
 */
public class MessageEvent {
    public final int messageCode;
    public final String value;

    public MessageEvent(int messageCode, String value) {
        this.messageCode = messageCode;
        this.value = value;
    }
}
