/*
 * Writes the original-file models it was given to the original JSON path through
 * AppHelper.saveObjectToFile when run; RecentFilesManager queues it with a cloned snapshot.
 */
package app.promo;

import app.common.PathConfig;
import app.helper.AppHelper;

import java.util.List;

public final class SaveOriginalFilesTask implements Runnable {
    @Override
    public final void run() {
        AppHelper.saveObjectToFile(files, PathConfig.getInstance().getOriginalJsonPath());
    }

    public SaveOriginalFilesTask(List list) {
        files = list;
    }

    public final List files;
}
