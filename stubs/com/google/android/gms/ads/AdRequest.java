// Stand-in for Google Mobile Ads' AdRequest: an empty request object made by AdRequest.Builder.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code reported when the ad service has no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
