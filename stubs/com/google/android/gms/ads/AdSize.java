/*
 * Stand-in for the ads SDK's AdSize (ads are not rebuilt here). A width of -1 is the full width,
 * a height of -2 an automatic height.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
