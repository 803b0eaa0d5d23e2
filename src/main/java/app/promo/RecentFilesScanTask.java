/*
 * Kind 0 loads the original-files list, then merges in the sample videos found in the app's
 * simplevideo folder, skipping any already listed or marked deleted in the saved sample list.
 * Along the way it rebuilds manager.deleteFlags from that sample list, then posts
 * RecentFilesLoadTask kind 1, which calls onSecondStateChanged. Kind 1 is posted by
 * RecentFilesLoadTask after the converted list loads, and it calls onFirstStateChanged.
 */
package app.promo;

import android.text.TextUtils;
import android.util.Log;

import com.weltetec.garlator.entity.FcFilesModel;
import com.weltetec.garlator.entity.FcSampleModel;

import app.common.PathConfig;
import app.thumb.TaskRunner;
import app.videoconvert.CutListener;
import gammamath.Strings;
import util.GlUtils;
import files.FileUtil;
import json.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RecentFilesScanTask implements Runnable {
    @Override
    public final void run() {
        switch (kind) {
            case 0 : {
                manager.originalFiles = (List) JsonUtil.fromJsonList(FileUtil.readText(PathConfig.getInstance().getOriginalJsonPath()), ArrayList.class, FcFilesModel.class);
                if (manager.originalFiles == null) {
                    manager.originalFiles = new ArrayList<>();
                }
                // Invalid entries are removed before the merge, so the existence check below can't
                // match them.
                manager.removeInvalid(manager.originalFiles);

                Log.e("FcRecentFilesManager", "loadOriginalFileList: " + manager.originalFiles.size());
                if (manager.originalFiles.size() > 0) {
                    Log.e("FcRecentFilesManager", Strings.builder("loadOriginalFileList: ").append(manager.originalFiles.get(0).toString()).toString());
                }

                PathConfig pathConfig;
                // The folder path is built from PathConfig.internalDir, a separator and
                // formatconversion/simplevideo.
                String simplePath = GlUtils.join(new StringBuilder().append((pathConfig = PathConfig.getInstance()).internalDir), File.separator, "formatconversion/simplevideo");
                File simpleDir = new File(simplePath);
                // File.list gives null when the folder is missing or can't be read; the merge
                // below is then skipped.
                String[] simples = simpleDir.list();

                // Replaced on every scan, so the flags reflect only the current sample file and
                // folder.
                manager.deleteFlags = new HashMap<>();
                List<FcSampleModel> list = (List) JsonUtil.fromJsonList(FileUtil.readText(PathConfig.getInstance().getSampleJsonPath()), ArrayList.class, FcSampleModel.class);

                if (list != null) {
                    Iterator<FcSampleModel> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        FcSampleModel model = iterator.next();
                        // Applies the same validity filter as removeInvalid, here to sample
                        // models.
                        if (!model.isVaild()) {
                            iterator.remove();
                        }
                    }
                }

                if (list != null && !list.isEmpty()) {
                    for (int i = 0; i < list.size(); i++) {
                        // When a path is listed twice, the later entry's flag wins.
                        manager.deleteFlags.put(list.get(i).getAbsPath(), list.get(i).isDelete());
                    }
                }

                if (simples != null) {
                    for (int i = 0; i < simples.length; i++) {
                        // The comparisons below match only when getSimpleVideoPath yields the same
                        // string stored in the lists.
                        String path = PathConfig.getInstance().getSimpleVideoPath(simples[i]);
                        boolean isExist = false;
                        for (int j = 0; j < manager.originalFiles.size(); j++) {
                            // Entries with a null or empty path are skipped, so equals is never
                            // called on null.
                            if (TextUtils.isEmpty(manager.originalFiles.get(j).getAbsPath())) {
                                continue;
                            }
                            if (manager.originalFiles.get(j).getAbsPath().equals(path)) {
                                isExist = true;
                            }
                        }
                        // A video with no saved flag counts as not deleted, and that false is
                        // stored in deleteFlags.
                        if (!manager.deleteFlags.containsKey(path)) {
                            manager.deleteFlags.put(path, false);
                        }
                        // Example: a folder file that no entry lists and whose flag is false gets
                        // a new entry with angle -1; if its sample entry says deleted, it stays
                        // out.
                        if (!isExist && !manager.deleteFlags.get(path)) {
                            File file = new File(path);
                            manager.originalFiles.add(new FcFilesModel(file.getName(), path, file.length(), -1));
                        }
                    }
                }

                // The merged list isn't saved here, and the state-change call is posted only when
                // a listener is set.
                if (manager.listener != null) {
                    TaskRunner.post(new RecentFilesLoadTask(manager, 1));
                }
            } break;
            // listener must implement CutListener or the cast throws; any kind other than 0 lands
            // here.
            case 1 : default : {
                ((CutListener)manager.listener).onFirstStateChanged();
            }
        }
    }

    public final int kind;
    public final RecentFilesManager manager;

    public RecentFilesScanTask(RecentFilesManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }
}
