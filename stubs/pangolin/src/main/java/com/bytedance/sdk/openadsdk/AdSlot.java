/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: the description of one ad request (code id,
 * count, sizes, reward) and its builder.
 */
package com.bytedance.sdk.openadsdk;

/**
 * The real AdSlot has public getters such as getCodeId; this stub has none and keeps its fields
 * package-private for the stub's own classes.
 */
public class AdSlot {
    String codeId;
    int adCount = 1;
    int imageWidth, imageHeight;
    float expressWidth, expressHeight;
    boolean supportDeepLink;
    int orientation;
    String userId;
    String rewardName;
    int rewardAmount;
    String mediaExtra;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder() {
        }

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
