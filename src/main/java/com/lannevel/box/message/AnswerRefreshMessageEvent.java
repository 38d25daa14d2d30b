package com.lannevel.box.message;

/**
 * Bus message for the answer tab: code 1 reloads the question, code 2 replays the day-reward
 * animation.
 */
public class AnswerRefreshMessageEvent {
    public final int code;

    public AnswerRefreshMessageEvent(int code) {
        this.code = code;
    }
}
