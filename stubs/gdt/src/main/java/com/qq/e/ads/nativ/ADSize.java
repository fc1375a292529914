/* Stand-in for the GDT ad SDK's native ad size (com.qq.e.ads.nativ): width and height, -1/-2 = full/auto. */
package com.qq.e.ads.nativ;

public class ADSize {
    private final int width;
    private final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
