package com.bralazo.guess.home.me.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The data of behaviors/extract_cash_denomination as Gson reads it. Only the per-denomination
 * speed-up progress is read from here; the rest of each item comes through WithdrawItemData.
 */
public class CashEntity implements Serializable {

    private List<ExtractCashsBean> extract_cashs;

    public List<ExtractCashsBean> getExtract_cashs() {
        return extract_cashs;
    }

    /**
     * title_desc heads the progress block; extract_advance is the progress in percent and
     * extract_advance_limit the percentages where tick marks sit (at most two are drawn).
     */
    public static class ExtractCashsBean implements Serializable {
        private String title_desc;
        private float extract_advance;
        private List<Integer> extract_advance_limit;

        public String getTitle_desc() {
            return title_desc;
        }

        public float getExtract_advance() {
            return extract_advance;
        }

        public List<Integer> getExtract_advance_limit() {
            return extract_advance_limit;
        }
    }
}
