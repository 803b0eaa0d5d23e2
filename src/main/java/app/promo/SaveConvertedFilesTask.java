/*
 * Writes the converted-file models it was given to the converted JSON path through
 * AppHelper.saveObjectToFile when run; RecentFilesManager queues it with a cloned snapshot.
 */
package app.promo;

import app.common.PathConfig;
import app.helper.AppHelper;

import java.util.List;

public final class SaveConvertedFilesTask implements Runnable {
    public SaveConvertedFilesTask(List list) {
        files = list;
    }

    @Override
    public final void run() {
        AppHelper.saveObjectToFile(files, PathConfig.getInstance().getConvertedJsonPath());
    }

    public final List files;
}
