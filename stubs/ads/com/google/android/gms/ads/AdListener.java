// Stand-in for the mobile ads SDK, which no registry here serves and no ad network answers.
package com.google.android.gms.ads;

/** Receives an ad's events; each is empty until overridden. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
