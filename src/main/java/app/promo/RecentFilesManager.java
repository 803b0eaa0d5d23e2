/*
 * Keeps the recent converted and original file lists in memory and persists them in the
 * background. RecentFilesLoadTask and RecentFilesScanTask fill the lists. The add methods update
 * or append an entry and then save a cloned copy of the whole list on that list's own
 * HandlerThread, so file writes leave the caller's thread. Each handler keeps at most one queued
 * save, because a new save first removes the queued one. deleteFlags, rebuilt during scanning,
 * maps sample-video paths to whether they were marked deleted.
 */
package app.promo;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.weltetec.garlator.App;
import com.weltetec.garlator.entity.FcFilesModel;

import app.event.TextEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RecentFilesManager {
    public static RecentFilesManager instance;
    public HandlerThread convertedThread;
    public HandlerThread originalThread;
    public HandlerThread sampleThread;
    public Handler convertedHandler;
    public Handler originalHandler;
    public Handler sampleHandler;

    public RecentFilesListener listener;
    public List<FcFilesModel> convertedFiles;
    public List<FcFilesModel> originalFiles;
    public HashMap<String, Boolean> deleteFlags;

    /**
     * Builds the manager on the first call and returns that same one afterwards.
     */
    public static RecentFilesManager getInstance() {
        if (instance == null) {
            instance = new RecentFilesManager();
        }
        return instance;
    }

    /**
     * One HandlerThread per list, so converted, original and sample saves each run in order on
     * their own thread without waiting on one another.
     */
    public RecentFilesManager() {
        originalThread = new HandlerThread("FcRecentFilesManager-OriginalHandlerThread");
        originalThread.start();
        originalHandler = new Handler(originalThread.getLooper());

        convertedThread = new HandlerThread("FcRecentFilesManager-ConvertedHandlerThread");
        convertedThread.start();
        convertedHandler = new Handler(convertedThread.getLooper());

        sampleThread = new HandlerThread("FcRecentFilesManager-SampleHandlerThread");
        sampleThread.start();
        sampleHandler = new Handler(sampleThread.getLooper());
    }

    /**
     * convertedFiles must already be loaded; a null list, or an entry with a null path, throws
     * here.
     */
    public final void addConvertedFile(String path) {
        FcFilesModel tar = null;
        // The loop doesn't stop at a match, so with duplicate paths the last one found is
        // refreshed.
        for (int i = 0; i < convertedFiles.size(); i++) {
            if (convertedFiles.get(i).getAbsPath().equals(path)) {
                tar = convertedFiles.get(i);
            }
        }
        if (tar != null) {
            tar.setRecentTime(System.currentTimeMillis());
        } else {
            File file = new File(path);
            long size = file.length();
            FcFilesModel model = new FcFilesModel(file.getName(), path, size, -1);
            convertedFiles.add(model);
        }
        // The event carries the path and is posted before the save is queued.
        App.eventBusDef().post(new TextEvent(path));
        // The list is saved whether the entry was new or only refreshed.
        saveConvertedFiles(convertedFiles);
    }

    /**
     * Same steps as addConvertedFile, applied to originalFiles, but it keeps the caller's angle
     * and posts no event.
     */
    public final void addOriginalFile(String path, int angle) {
        FcFilesModel tar = null;
        for (int i = 0; i < originalFiles.size(); i++) {
            if (originalFiles.get(i).getAbsPath().equals(path)) {
                tar = originalFiles.get(i);
            }
        }

        if (tar != null) {
            tar.setRecentTime(System.currentTimeMillis());
        } else {
            File file = new File(path);
            long size = file.length();
            FcFilesModel model = new FcFilesModel(file.getName(), path, size, angle);
            originalFiles.add(model);
        }
        saveOriginalFiles(originalFiles);
    }

    /**
     * Returns at once on null. Removal goes through the iterator, which allows entries to be
     * dropped while looping.
     */
    public final void removeInvalid(List<FcFilesModel> list) {
        if (list == null) return;
        Iterator<FcFilesModel> iterator = list.iterator();
        while (iterator.hasNext()) {
            FcFilesModel model = iterator.next();
            if (!model.isVaild()) {
                iterator.remove();
            }
        }
    }

    public final void saveConvertedFiles(List<FcFilesModel> list) {
        // Each entry is cloned into a new list, so the queued write works on a snapshot rather
        // than the live list that later calls keep changing.
        List<FcFilesModel> tp = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            tp.add(list.get(i).clone());
        }

        // what 11 tags save messages; removing them first leaves only this newest snapshot queued.
        convertedHandler.removeMessages(11);
        Message msg = Message.obtain(convertedHandler, new SaveConvertedFilesTask(tp));
        msg.what = 11;
        convertedHandler.sendMessage(msg);
    }

    /**
     * Same snapshot-and-replace steps as saveConvertedFiles, on the originals' thread and save
     * task.
     */
    public final void saveOriginalFiles(List<FcFilesModel> list) {
        List<FcFilesModel> tp = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            tp.add(list.get(i).clone());
        }

        originalHandler.removeMessages(11);
        Message msg = Message.obtain(originalHandler, new SaveOriginalFilesTask(tp));
        msg.what = 11;
        originalHandler.sendMessage(msg);
    }

    /**
     * Told when a list has been loaded: first for the converted files, second for the originals.
     */
    public interface RecentFilesListener {
        void onFirstStateChanged();

        void onSecondStateChanged();
    }
}
