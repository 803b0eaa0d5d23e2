package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's AdSlot (an ad service, not rebuilt): the request that a load is given. */
public final class AdSlot {
    String mCodeId;

    public static final class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
