package com.google.android.gms.internal.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's flow-event builder (the ad service is not rebuilt): it
 * records whether the flow succeeded, and the event it builds is its own state.
 */
public class xt2 {
    public boolean success;

    public void i0(boolean success) {
        this.success = success;
    }

    public xt2 zzl() {
        return this;
    }
}
