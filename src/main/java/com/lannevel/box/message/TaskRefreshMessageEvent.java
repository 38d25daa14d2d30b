package com.lannevel.box.message;

/**
 * Bus message that tells the task lists to load again (after a survey reward or a claim).
 */
public class TaskRefreshMessageEvent {
}
