/*
 * Holds the sign, status, show switch and timeframe of the ad-control answer. It has setters only,
 * so none of these values can be read back through this class.
 */
package com.qy.selfrd.Datas;

/**
 * 广告控制信息（1007/1001 接口返回）
 */
public class QyADBean {
    private String sign;
    private int status;
    private int isShow;
    private long timeframe;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setTimeframe(long timeframe) {
        this.timeframe = timeframe;
    }
}
