/*
 * Same key-value API and keys as WxDataManager, backed by an MMKV store opened under the same id
 * instead of SharedPreferences. init must run first, since every accessor dereferences kvStore,
 * which stays null until then.
 */
package com.weltetec.wechat.login;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import java.util.UUID;

public class WxDataManager1 {

    private MMKV kvStore;
    private static String SP_KEY="accarunit_slowmotion";
    private Context context;
    private static WxDataManager1 instance;
    private WxDataManager1(){
    }
    public String getUserWeixinUnionId(){
        return kvStore.decodeString("weixinunionid", "");
    }

    public void setUserWeixinUnionId(String str){
        kvStore.encode("weixinunionid", str);
    }

    public String getUserWeixinInfo() {
        return kvStore.decodeString("UserWeixinInfo", "");
    }

    public void setUserWeixinInfo(String str) {
        kvStore.encode("UserWeixinInfo", str);
    }

    public void setUserAccessToken(String str) {
        kvStore.encode("UserAccessToken", str);
    }

    public String getUserAccessToken() {
        return kvStore.decodeString("UserAccessToken", "");
    }

    /**
     * Same id scheme as WxDataManager: 32 hex chars from the hyphen-free UUID plus millisecond
     * digits, stored on first use and returned unchanged afterwards.
     */
    public String getUserUUID(){
        String userUUID= kvStore.decodeString("useruuid", "");
        if(TextUtils.isEmpty(userUUID)){
            UUID uuid=UUID.randomUUID();
            userUUID=uuid.toString().replace("-", "")+System.currentTimeMillis();
            kvStore.encode("useruuid", userUUID);
        }
        return userUUID;
    }

    public void init(Context context) {
        this.context=context;
        // Opens a separate MMKV store; values saved in the SharedPreferences file are not read
        // from here.
        kvStore=MMKV.mmkvWithID(SP_KEY);
    }

    public static WxDataManager1 getInstance(){
        if(instance==null){
            synchronized (WxDataManager1.class){
                if(instance==null){
                    instance=new WxDataManager1();
                }
            }
        }
        return instance;
    }
}
