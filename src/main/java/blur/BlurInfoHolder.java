/*
 * Shares an effect-entry list and its loaded flag through the static instance field.
 */
package blur;

import com.weltetec.garlator.entity.basicblur.BasicBlurInfo;

import java.util.List;

public final class BlurInfoHolder {
    public boolean loaded = false;
    public List<BasicBlurInfo> infos;

    public static BlurInfoHolder instance;
}
