package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle's TTAdConstant (an ad service, not rebuilt). */
public interface TTAdConstant {
    enum RitScenes {
        CUSTOMIZE_SCENES, GAME_GIFT_BONUS
    }
}
