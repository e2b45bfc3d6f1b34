// Stand-in for Google Mobile Ads' AdSize (not served by Maven Central): the banner size.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
