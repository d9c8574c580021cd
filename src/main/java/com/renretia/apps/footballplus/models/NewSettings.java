package com.renretia.apps.footballplus.models;

/**
 * The remote settings, read by Gson from the handler's reply to packageId 103 and cached under
 * NEW_SETTINGS.
 */
public class NewSettings {
    /** Minutes between two interstitials: 0 shows one every time, below 0 never. */
    private int interstitialPerMinute;
    /** Set by the handler when this app version may no longer be used. */
    private boolean appExpired;

    public int showInterstitialPerMinute() {
        return interstitialPerMinute;
    }

    public boolean appExpired() {
        return appExpired;
    }
}
