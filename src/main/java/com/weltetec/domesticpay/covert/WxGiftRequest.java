/*
 * Carries the device code, union id and gift code for a gift request, all set in the constructor
 * as given, and defines integer result codes where 0 means success and each error code is
 * negative.
 */
package com.weltetec.domesticpay.covert;

public class WxGiftRequest {

    public static final int GIFT_RESPONSE_CODE_SERVER_ERROR = -1;
    public static final int GIFT_RESPONSE_CODE_INPUT_ERROR = -3;
    public static final int GIFT_RESPONSE_CODE_ILLEGAL_GIFT_CODE = -310;
    public static final int GIFT_RESPONSE_CODE_GIFT_CODE_CONVERTED = -311;
    public static final int GIFT_RESPONSE_CODE_SUCCESS = 0;
    private static final String TAG = "WxToonHubGiftRequest";

    public String deviceCode;
    public String unionId;
    public String giftCode;

    public WxGiftRequest(String deviceCode, String unionId, String giftCode) {

        this.deviceCode = deviceCode;
        this.unionId = unionId;
        this.giftCode = giftCode;
    }

}
