// Stand-in for the Google Mobile Ads SDK: an ad service is not rebuilt here. See README.
package com.google.android.gms.ads;

/** A request for one banner. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
