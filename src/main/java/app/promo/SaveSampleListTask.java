/*
 * Writes the sample models it was given to the sample JSON path through
 * AppHelper.saveObjectToFile, on whatever thread runs it.
 */
package app.promo;

import app.common.PathConfig;
import app.helper.AppHelper;

import java.util.List;

public final class SaveSampleListTask implements Runnable {
    public SaveSampleListTask(List list) {
        samples = list;
    }

    @Override
    public final void run() {
        AppHelper.saveObjectToFile(samples, PathConfig.getInstance().getSampleJsonPath());
    }

    public final List samples;
}
