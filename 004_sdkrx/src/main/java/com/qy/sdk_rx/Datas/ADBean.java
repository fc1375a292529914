/*
 * Holds the status switches of the config answer and builds slot descriptions on demand. Each slot
 * getter converts the current AdModelV5 PositionId into a new Data, so nothing is cached and a
 * null PositionId gives null. getStr reads the raw answer from preferences, and toString renders
 * the switches as JSON text.
 */
package com.qy.sdk_rx.Datas;

import android.content.Context;

/**
 * The switches of the 1007 answer; the slots are read live from AdModelV5, so a moved index
 * (AdModelV5.incr*Index) shows in the next read.
 */
public class ADBean {
    /**
     * Set by a reverse call from the self-run source; it then takes the place of the configured slot.
     */
    public static Data dataFromQy;

    private String sign;
    private int status;
    private int isShow;
    private long timeframe;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setTimeframe(long timeframe) {
        this.timeframe = timeframe;
    }

    /**
     * A status other than 1 also turns the ads off.
     */
    public void clearData() {
        // Only isShow is reset; status, sign and timeframe keep their values.
        isShow = 0;
    }

    public Data getStart() {
        return Data.of(AdModelV5.getOpen());
    }

    public Data getScreen() {
        return Data.of(AdModelV5.getInter());
    }

    public Data getBanner() {
        return Data.of(AdModelV5.getBanner());
    }

    public Data getVideo() {
        return Data.of(AdModelV5.getVideo());
    }

    public Data getReward() {
        return Data.of(AdModelV5.getReward());
    }

    /**
     * The cached 1007 answer.
     */
    public String getStr() {
        // Returns null when no answer has been saved under config_1007 in xy_config.
        return AppData.application.getSharedPreferences("xy_config", Context.MODE_PRIVATE).getString("config_1007", null);
    }

    @Override
    public String toString() {
        // Built by string concatenation: sign is quoted and the numeric fields are not.
        return "{\"sign\":\"" + sign + "\",\"status\":" + status + ",\"isShow\":" + isShow + ",\"timeframe\":" + timeframe + "}";
    }

    /**
     * One slot: a PositionId's source, app id and position.
     */
    public static class Data {
        private int adSrc;
        private String appId;
        private String adPosition;
        private int modelVersion;
        private int adType;

        public Data(int adSrc, String appId, String adPosition, int modelVersion, int adType) {
            this.adSrc = adSrc;
            this.appId = appId;
            this.adPosition = adPosition;
            this.modelVersion = modelVersion;
            this.adType = adType;
        }

        static Data of(AdModelV5.PositionId p) {
            // Maps the agent flag to adSrc, position2 to adPosition and the model style to adType;
            // a null PositionId gives null.
            return p == null ? null : new Data(p.getAgentFlag(), p.getAppId(), p.getPosition2(), p.getModelVersion(), p.getModelStyle());
        }

        public int getAdSrc() {
            return adSrc;
        }

        public String getAppId() {
            return appId;
        }

        public String getAdPosition() {
            return adPosition;
        }

        public int getModelVersion() {
            return modelVersion;
        }

        public int getAdType() {
            return adType;
        }

        @Override
        public String toString() {
            // Uses the same hand-built JSON form as the outer toString, with appId and adPosition
            // quoted.
            return "{\"adSrc\":" + adSrc + ",\"appId\":\"" + appId + "\",\"adPosition\":\"" + adPosition + "\",\"modelVersion\":" + modelVersion + ",\"adType\":" + adType + "}";
        }
    }
}
