package com.bralazo.guess.tinyredpacket;

import java.io.Serializable;

/**
 * One tiny red pack on the title bar. need_time is the seconds until it can be opened (0 or less:
 * open now).
 */
public class TinyRedPack implements Serializable {

    private int need_time;

    public int getNeed_time() {
        return need_time;
    }
}
