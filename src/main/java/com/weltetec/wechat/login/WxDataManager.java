/*
 * Lazily created singleton that persists WeChat login data (union id, raw user-info JSON, raw
 * access-token JSON and a device id) as strings in one private SharedPreferences file.
 * init(Context) must run before any other call: it stores the context and opens the file, and each
 * accessor reopens the file through that context only while the handle is null. Missing keys read
 * back as empty strings, and logout clears values by writing empty strings.
 */
package com.weltetec.wechat.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class WxDataManager {

    private SharedPreferences sharePreferences;
    /**
     * WxDataManager1 uses the same name as its MMKV id; renaming it stops previously saved values
     * from being read.
     */
    private static String SP_KEY="accarunit_slowmotion";
    private Context context;
    private static WxDataManager instance;
    private WxDataManager(){
    }
    public String getUserWeixinUnionId(){
        if(sharePreferences==null){
            sharePreferences=context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        return sharePreferences.getString("weixinunionid", "");
    }

    public void setUserWeixinUnionId(String str){
        if(sharePreferences==null){
            sharePreferences=context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        sharePreferences.edit().putString("weixinunionid", str).apply();
    }

    public String getUserWeixinInfo() {
        if(sharePreferences==null){
            sharePreferences=context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        return sharePreferences.getString("UserWeixinInfo", "");
    }

    public void setUserWeixinInfo(String str) {
        if(sharePreferences==null){
            sharePreferences=context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        sharePreferences.edit().putString("UserWeixinInfo", str).apply();
    }

    public void setUserAccessToken(String str) {
        if(sharePreferences==null){
            sharePreferences=context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        sharePreferences.edit().putString("UserAccessToken", str).apply();
    }

    public String getUserAccessToken() {
        if(sharePreferences==null){
            sharePreferences=context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        return sharePreferences.getString("UserAccessToken", "");
    }

    /**
     * On first call builds the id from the random UUID's 36 chars minus its four hyphens (32 hex
     * chars), then appends the millisecond clock digits. apply() writes to disk later, but the
     * in-memory preferences hold the value at once, so later calls return the same id.
     */
    public String getUserUUID(){
        if(sharePreferences==null){
            sharePreferences=context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
        }
        String userUUID= sharePreferences.getString("useruuid", "");
        if(TextUtils.isEmpty(userUUID)){
            UUID uuid=UUID.randomUUID();
            userUUID=uuid.toString().replace("-", "")+System.currentTimeMillis();
            sharePreferences.edit().putString("useruuid", userUUID).apply();
        }
        return userUUID;
    }

    public void init(Context context) {
        this.context=context;
        sharePreferences=this.context.getSharedPreferences(SP_KEY, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked lazy creation; the instance has no context until init runs.
     */
    public static WxDataManager getInstance(){
        if(instance==null){
            synchronized (WxDataManager.class){
                if(instance==null){
                    instance=new WxDataManager();
                }
            }
        }
        return instance;
    }
}
