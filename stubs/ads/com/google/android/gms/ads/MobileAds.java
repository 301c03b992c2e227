// Stand-in for the mobile ads SDK, which no registry here serves and no ad network answers.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Entry point of the ads stand-in. Every load answers no fill unless a test has called
 * {@link #setFill}. Load results are posted to the main thread, after loadAd returns.
 */
public final class MobileAds {

    private static boolean fill;
    private static int rewardAmount;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** Stand-in only, for a test's own call: whether loads fill, and the reward a video grants. */
    public static void setFill(boolean fillLoads, int amount) {
        fill = fillLoads;
        rewardAmount = amount;
    }

    public static int rewardAmount() {
        return rewardAmount;
    }

    /** Answers a load on the main thread, after the caller returns: filled, or with no fill. */
    public static void answerLoad(final Runnable filled, final Runnable unfilled) {
        new Handler(Looper.getMainLooper()).post(fill ? filled : unfilled);
    }
}
