/*
 * Serializable holder for a dialog's content: a game info string, a numeric dialog type, title and
 * message text, and a list of button entries. Values are read and written only through plain
 * accessors that do no checks, so any field may still be null, or zero for the type.
 */
package com.bralazo.guess.entity;

import java.io.Serializable;
import java.util.List;

public class AdDialogData implements Serializable {

    private String strGameGetInfo;
    private int dialogType;
    private String strTitleInfo;
    private String strMessageInfo;
    /**
     * Stored and returned as the same list reference, so changes a caller makes to the list are
     * seen here too.
     */
    private List<Object> pBtnsInfo;

    public String getStrGameGetInfo() {
        return strGameGetInfo;
    }

    public void setStrGameGetInfo(String strGameGetInfo) {
        this.strGameGetInfo = strGameGetInfo;
    }

    public int getDialogType() {
        return dialogType;
    }

    public void setDialogType(int dialogType) {
        this.dialogType = dialogType;
    }

    public String getStrTitleInfo() {
        return strTitleInfo;
    }

    public void setStrTitleInfo(String strTitleInfo) {
        this.strTitleInfo = strTitleInfo;
    }

    public String getStrMessageInfo() {
        return strMessageInfo;
    }

    public void setStrMessageInfo(String strMessageInfo) {
        this.strMessageInfo = strMessageInfo;
    }

    public List<Object> getPBtnsInfo() {
        return pBtnsInfo;
    }

    public void setPBtnsInfo(List<Object> pBtnsInfo) {
        this.pBtnsInfo = pBtnsInfo;
    }
}
