/* Stand-in for the GDT ad SDK's banner size (com.qq.e.ads.banner). */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
