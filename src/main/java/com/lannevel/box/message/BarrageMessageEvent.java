package com.lannevel.box.message;

/**
 * Bus message that adds one line to the answer tab's barrage (code 1): who withdrew how much.
 */
public class BarrageMessageEvent {
    public final int code;
    public final String nickName;
    public final String headImg;
    /** The withdrawn amount as text, whatever numeric type the sender holds it in. */
    public final String cashNum;

    public BarrageMessageEvent(int code, String nickName, String headImg, Object cashNum) {
        this.code = code;
        this.nickName = nickName;
        this.headImg = headImg;
        this.cashNum = String.valueOf(cashNum);
    }
}
