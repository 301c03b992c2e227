// Stand-in for the mobile ads SDK, which no registry here serves and no ad network answers.
package com.google.android.gms.ads;

/** A request for an ad; it carries nothing in this stand-in. */
public final class AdRequest {

    /** The error code of a load that the network answered with no ad. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
