/*
 * Loads the list of RIFE model entries from an asset JSON read through EncryptShaderUtil and keeps
 * it in a static field. The asset is parsed on the first call only, and every later call returns
 * the same cached list.
 */
package rife;

import com.prilaren.utils.EncryptShaderUtil;

import java.util.ArrayList;
import java.util.List;

import json.JsonUtil;

public final class RifeModelCache {

    public static List<RifeModelCache> rifeModels;

    public static List<RifeModelCache> getRifeModels() {
        if (rifeModels == null) {
            // 解密
            String json = EncryptShaderUtil.instance.getShaderStringFromAsset("test/rife_model.json");
            rifeModels = (List) JsonUtil.fromJson(json, ArrayList.class, RifeModelCache.class);
        }
        return rifeModels;
    }
}
