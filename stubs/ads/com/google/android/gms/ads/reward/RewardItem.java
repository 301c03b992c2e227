// Stand-in for the mobile ads SDK, which no registry here serves and no ad network answers.
package com.google.android.gms.ads.reward;

/** What a rewarded video grants. */
public interface RewardItem {

    int getAmount();
}
