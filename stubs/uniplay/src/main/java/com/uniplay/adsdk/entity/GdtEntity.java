// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the answer of a click request (ret, clickid, dstlink).
package com.uniplay.adsdk.entity;

public class GdtEntity {
    public String ret;
    public String clickid;
    public String dstlink;

    public String getRet() {
        return ret;
    }

    public String getClickid() {
        return clickid;
    }

    public String getDstlink(int noxy) {
        return dstlink;
    }
}
