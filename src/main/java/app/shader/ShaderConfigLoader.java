/*
 * Reads the y.json asset as a string, parses it into a JSON map and stores its fs and ws entries
 * in ShaderStore's static fields. A parse IOException is only printed, and a null map changes
 * nothing; in both cases those fields keep their old values.
 */
package app.shader;

import com.prilaren.utils.EncryptShaderUtil;

import json.JsonUtil;
import app.shaderdata.ShaderStore;

import java.io.IOException;
import java.util.Map;

public final class ShaderConfigLoader implements Runnable {

    @Override
    public final void run() {
        String shaderString = EncryptShaderUtil.instance.getShaderStringFromAsset("y.json");
        try {
            Map map = JsonUtil.readValue(shaderString, Map.class);
            if (map != null) {
                ShaderStore.fsSource = (String) map.get("fs");
                ShaderStore.wsSource = (String) map.get("ws");
                String iv = (String) map.get("iv");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
