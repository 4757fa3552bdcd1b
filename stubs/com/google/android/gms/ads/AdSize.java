/*
 * Stand-in for the ad service's AdSize: the size of a banner slot in dp. A width of -1 is the
 * full width of the slot's parent.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    /**
     * Height is fixed at 50 dp here, while the real smart banner varies by screen.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int widthDp;
    final int heightDp;

    AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
