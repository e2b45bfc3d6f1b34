// Stand-in for Google Mobile Ads' AdRequest (not served by Maven Central): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    /** The real service's "no fill" error code: this stand-in never has an ad to give. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
