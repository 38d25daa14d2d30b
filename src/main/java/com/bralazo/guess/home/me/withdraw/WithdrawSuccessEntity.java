package com.bralazo.guess.home.me.withdraw;

import java.io.Serializable;

/**
 * What the withdraw-success dialog shows: the amount (cash_num, kept as the server's text so
 * that "0.3" is highlighted as written inside title), the title, the content line and the next
 * level it may highlight.
 */
public class WithdrawSuccessEntity implements Serializable {

    private String cash_num;
    private String title;
    private String content;
    private int next_level;

    public String getCash_num() {
        return cash_num;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getNext_level() {
        return next_level;
    }
}
