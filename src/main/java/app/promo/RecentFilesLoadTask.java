/*
 * Kind 0 loads the converted-files list from its JSON file into RecentFilesManager, using an empty
 * list when nothing parses, and drops invalid entries. It then posts a RecentFilesScanTask of kind
 * 1, which calls onFirstStateChanged. Kind 1 of this task is posted by RecentFilesScanTask after
 * the originals load, and it calls onSecondStateChanged.
 */
package app.promo;

import com.weltetec.garlator.entity.FcFilesModel;

import app.common.PathConfig;
import app.thumb.TaskRunner;
import app.videoconvert.CutListener;
import files.FileUtil;
import json.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public final class RecentFilesLoadTask implements Runnable {
    @Override
    public final void run() {
        switch (kind) {
            case 0 : {
                // The raw List cast accepts the untyped result of fromJsonList.
                manager.convertedFiles = (List) JsonUtil.fromJsonList(FileUtil.readText(PathConfig.getInstance().getConvertedJsonPath()), ArrayList.class, FcFilesModel.class);
                if (manager.convertedFiles == null) {
                    manager.convertedFiles = new ArrayList<>();
                }
                manager.removeInvalid(manager.convertedFiles);
                // With no listener set the list still loads, but no state-change call is posted.
                if (manager.listener != null) {
                    TaskRunner.post(new RecentFilesScanTask(manager, 1));
                }
            } break;
            // listener must also implement CutListener or this cast throws; any kind other than 0
            // lands here.
            case 1 : default : {
                ((CutListener)manager.listener).onSecondStateChanged();
            }
        }
    }

    public final int kind;
    public final RecentFilesManager manager;

    public RecentFilesLoadTask(RecentFilesManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }
}
