// Plain stand-in of the maker's ADX ad SDK (com.lannevel.adx.sdk): the config answer of initialize.
package com.lannevel.adx.sdk.ad;

public class AdxHelper {

    /**
     * updated: whether the ad config came fresh from the ad server; sid_n and sid_s: the reward and
     * full-screen slot ids the server assigns, 0 when it sent none.
     */
    public interface ConfigBack {
        void onSuccess(boolean updated, long sid_n, long sid_s);

        void onFailed();
    }
}
