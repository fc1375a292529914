/* Stand-in for the Baidu ad SDK's native ad placement (com.baidu.mobads): holds the position id. */
package com.baidu.mobads;

public class BaiduNativeAdPlacement {
    String apId;

    public void setApId(String apId) {
        this.apId = apId;
    }
}
