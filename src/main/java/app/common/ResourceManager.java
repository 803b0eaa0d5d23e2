/*
 * Keeps resource ids mapped to ResInfo, to local file or asset locations and to shared download
 * state, and fetches missing resources over Retrofit into a private cache directory. A
 * DownloadTask flattens a possibly virtual resource into concrete parts. For each part it either
 * settles it from local storage, joins a request already in flight, or enqueues a new one, all
 * registered under lock. Response callbacks on a fixed pool stream the body to a .temp file, move
 * it into place, and fan progress, completion or failure out to every attached task, which
 * notifies its listener through its Handler.
 */
package app.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import arrays.SparseArrays;
import com.weltetec.resutil.LocalActualResLocation;
import com.weltetec.resutil.ResInfo;
import com.prilaren.utils.EncryptShaderUtil;

import files.FileUtil;
import functions.Folds;
import remote.PathEncoder;
import pool.ResponseThreadFactory;
import app.media.player.NamedThreadFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import json.JsonUtil;
import threading.MainHandler;

/**
  * 维护资源info，与url的映射关系
  */
public final class ResourceManager {
    /**
     * Built lazily by getInstance on first call; the constructor reads appContext, so that field
     * must be assigned first.
     */
    public static ResourceManager instance;
    public static Context appContext;

    /**
     * Root of downloaded files, laid out as cacheDir/<id>/<filename>; resLocalPath writes that
     * layout and the constructor scans it back on startup.
     */
    public final String cacheDir;

    /**
     * Guarded by its own monitor; entries from the cache directory and from completed downloads
     * get fileFrom 0, entries from bundled assets get fileFrom 1.
     */
    public final HashMap<Long, LocalActualResLocation> localResources = new HashMap<>(); // 只是内存缓存，保存本地实际资源的位置
    /**
     * Read under its own monitor by getResInfo; a lookup for an id with no entry logs and yields
     * null, which flattening and state creation treat as an unknown resource.
     */
    public final HashMap<Long, ResInfo> resInfos = new HashMap<>();
    /**
     * One state object per id, created on demand by getDownloadState under lock and shared by
     * every task for that id, so progress and flags written by one task are seen through all of
     * them.
     */
    public final HashMap<Long, ResDownloadState> downloadStates = new HashMap<>();
    public final Retrofit apiClient;

    public final ExecutorService executor = Executors.newSingleThreadExecutor(NamedThreadFactory.downloadFactory);

    /**
     * Empty array used only as a monitor; it guards waitingTasks, activeRequests, requestTasks and
     * downloadStates together, so a request's registration and its callbacks see one consistent
     * view.
     */
    public final int[] lock = new int[0];

    //// download 下载任务队列 ////
    // 资源id -> 正在等待同一个下载请求的DownloadTask这个回调（用于info里面重复的资源）。
    public final LongSparseArray<List<DownloadTask>> waitingTasks = new LongSparseArray<>();

    // 已发起但未完成的网络下载请求，按resId去重
    public final LongSparseArray<Call<ResponseBody>> activeRequests = new LongSparseArray<>();
    // 响应Call -> 涉及的DownloadTask列表，用于一个请求的响应处理多个相同的下载请求回调
    public final HashMap<Call<ResponseBody>, List<DownloadTask>> requestTasks = new HashMap<>();

    /**
     * Callbacks are posted to the task's Handler rather than invoked on network threads;
     * onProgress carries no value, and the percentage lives in the task's shared ResDownloadState.
     */
    public interface DownloadListener {
        void onProgress();

        // result 2 is a failure
        void onDownloadEnd(int result);
    }

    /**
     * One caller's request for a resource and all its concrete parts; several tasks may share one
     * network call per part, and a task completes only when every part's flag is set.
     */
    public final class DownloadTask {
        public final ResInfo resInfo;
        public final DownloadListener listener;
        /**
         * Thread that receives every listener callback for this task.
         */
        public final Handler handler;
        public final ResDownloadState state;
        public final ArrayList<ResInfo> subResInfos; // 展平后的res info集合，其中没有virtual的
        // 实际下载完成后，info中的size肯定大于0，影响这个任务总进度100的计算.
        // 规定size<=0时按100000算.
        public final long totalSize;
        // 已下载字节数. id -> downloaded
        public final LongSparseArray<Long> downloadedBytes;
        /**
         * Per-part completion flags keyed by id; a part counts as finished on success and on
         * failure alike, and relatedDone tells the two apart.
         */
        public final LongSparseArray<Boolean> finishedFlags;
        // 有子资源下载失败时为true
        public volatile boolean relatedDone;
        /**
         * Ensures notifyStart posts its callback at most once even when several shared requests
         * begin.
         */
        public final AtomicBoolean startNotified;
        // 每个任务调一次就可以了。
        public final AtomicBoolean finishNotified;
        /**
         * Time of the last posted progress callback, read and written under this task's monitor in
         * reportProgress to throttle callbacks.
         */
        public long lastProgressTime;

        public DownloadTask(ResInfo resInfo, DownloadListener listener, Handler handler) {
            this.resInfo = Objects.requireNonNull(resInfo, "???");
            this.listener = listener; // todo weak or soft?
            // A null handler falls back to one bound to the calling thread's Looper, or to
            // MainHandler.INSTANCE on a thread without one, so callbacks always have a target.
            if (handler == null) {
                if (Looper.myLooper() != null) {
                    handler = new Handler();
                } else {
                    handler = MainHandler.INSTANCE;
                }
            }
            this.handler = handler;

            // State is shared per id, so progress written here is visible to other tasks for the
            // same resource.
            state = getDownloadState(resInfo.id);
            List<ResInfo> flattened = flattenResInfos(resInfo);
            subResInfos = (ArrayList<ResInfo>) flattened;
            // A null flatten result means some referenced id has no ResInfo; the task cannot be
            // built then.
            if (flattened == null) {
                throw new RuntimeException("???");
            }
            // Parts with unknown size count as 100000 bytes so progress stays bounded; e.g. parts
            // of 300000 and 0 bytes give totalSize 400000, and finishing the first shows 0.75.
            totalSize = subResInfos.stream().mapToLong(info -> {
                long fileSize = info.fileSizeInByte;
                if (fileSize <= 0) {
                    Log.e("RM", "download: ??? fileSize->" + info.fileSizeInByte);
                    fileSize = 100 * 1000;
                }
                return fileSize;
            }).sum();

            // Both maps start with an entry for every part, so the folds over them cover parts
            // that have not reported yet.
            downloadedBytes = new LongSparseArray<>();
            finishedFlags = new LongSparseArray<>();
            subResInfos.forEach(info -> {
                downloadedBytes.put(info.id, 0L);
                finishedFlags.put(info.id, false);
            });

            relatedDone = false;

            startNotified = new AtomicBoolean(false);
            finishNotified = new AtomicBoolean(false);
        }

        public void postCallback(Runnable r) {
            // Handler.post returns false when the target Looper is quitting; the callback is then
            // dropped and only logged.
            if (!handler.post(r)) {
                Log.e("RM", "cbHPost: ?????");
            }
        }

        // synchronized this
        public synchronized void finishIfDone() {
            // Runs after every part update; once the fold of finishedFlags with
            // ProgressFolds.FINISHED yields true, the compareAndSet lets only the first caller
            // clear the waiting entry and the downloading flag. Success marks the shared state
            // downloaded and posts a DelayedTask with code 1; if any part failed it posts code 2
            // and leaves downloaded false.
            if (SparseArrays.fold(finishedFlags, ProgressFolds.FINISHED, Folds.BOOLEAN)) {
                if (finishNotified.compareAndSet(false, true)) {
                    // waitingTasks is shared with start and the callbacks, so removal happens
                    // under lock; it drops the whole list for this id, including other tasks
                    // waiting on it.
                    synchronized (lock) {
                        waitingTasks.remove(resInfo.id);
                    }

                    state.downloading = false;

                    if (!relatedDone) {
                        state.downloaded = true;
                        if (listener != null) {
                            postCallback(new DelayedTask(this, 1));
                        }
                    } else {
                        if (listener != null) {
                            postCallback(new DelayedTask(this, 2));
                        }
                    }
                }
            }
        }

        public void notifyStart() {
            // Posts a DelayedTask with code 0 once; callers include start when joining an
            // in-flight request and notifyDownloadStart when a successful response arrives.
            if (listener != null && startNotified.compareAndSet(false, true)) {
                postCallback(new DelayedTask(this, 0));
            }
        }

        // 1. 加入等待队列. 2. 如果第一个，发起网络下载请求.
        public synchronized void start() {
            // The task is recorded under its top-level id before any part is processed, so
            // finishIfDone, which may run inside the loop below, finds the entry it removes.
            synchronized (lock) {
                List<DownloadTask> waitingList = waitingTasks.get(resInfo.id);
                if (waitingList == null) {
                    waitingList = new ArrayList<>();
                    waitingTasks.put(resInfo.id, waitingList);
                }
                waitingList.add(this);
            }

            // 遍历展平后的分资源请求下载
            for (int i = 0, size = subResInfos.size(); i < size; i++) {
                ResInfo info = subResInfos.get(i);

                // Parts already present locally are settled at once: progress is set to their
                // size, a kind 0 progress callback is posted, and the flag is set before checking
                // completion, so a fully local resource finishes without network access.
                if (isDownloaded(info.id)) {
                    // 设置个subTask相关进度成已下载
                    downloadedBytes.put(info.id, info.fileSizeInByte);
                    updateProgress();

                    if (listener != null) {
                        postCallback(new DownloadTaskRunnable(this, 0));
                    }

                    finishedFlags.put(info.id, true);
                    // 只是更新了这个单资源的下载状态，总的情况如果都完成了还是得调用。
                    finishIfDone();
                    continue;
                }

                // Reached only for a part that needs the network; the flag sits on the top-level
                // state, not on the part's.
                state.downloading = true;

                synchronized (lock) {
                    // activeRequests deduplicates by part id across all tasks, so two tasks
                    // needing the same part attach to one call and both receive its progress and
                    // result.
                    Call<ResponseBody> existing = activeRequests.get(info.id);
                    if (existing != null) {
                        // 已发起异步请求，只需把当前任务加入到关联列表中
                        // 此请求已发起，正在等待结果，将来处理时就一定能获取到关联任务
                        List<DownloadTask> tasks = requestTasks.get(existing);
                        if (tasks == null || tasks.isEmpty()) { // 不应该出现的情况
                            Log.e("RM", "start: 已经在下载中， 无relatedTasks？？？");
                            // Returns without requesting the remaining parts of this task.
                            return;
                        }

                        tasks.add(this);
                        notifyStart();
                        continue;
                    }

                    // Builds res/<id>/<filename> and passes it through PathEncoder before asking
                    // the ResourceApi service for it.
                    String resRemotePath = resRemotePath(ResourceManager.this, info);
                    String newResRemotePath = PathEncoder.getInstance().encode(resRemotePath);

                    // 发起网络请求
                    Call<ResponseBody> call = apiClient.create(ResourceApi.class).fetchResource(newResRemotePath);
                    // The call and its task list are registered before enqueue and while holding
                    // lock; callbacks take the same lock to look them up, so they cannot run ahead
                    // of the registration.
                    activeRequests.put(info.id, call);

                    List<DownloadTask> newList = new ArrayList<>();
                    newList.add(this);
                    requestTasks.put(call, newList);

                    // Callbacks run on the fixed responseExecutor pool set on the Retrofit
                    // builder, not on the Handler; listener notification goes back through
                    // postCallback.
                    call.enqueue(new Callback<ResponseBody>() {

                        @Override
                        public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                // Non-success codes are reported to PathEncoder with the HTTP code
                                // and the encoded path, then fall through to the failure branch
                                // below.
                                if (!response.isSuccessful()) {
                                    PathEncoder.getInstance().reportDownloadError(null, response.code(), newResRemotePath);
                                }

                                if (response.isSuccessful() && response.body() != null) {
                                    notifyDownloadStart(call);

                                    // The body is written beside the final path with a .temp
                                    // suffix; a leftover temp file from an earlier attempt is
                                    // deleted first.
                                    String savePath = resLocalPath(ResourceManager.this, info);
                                    String tmpSavePath = savePath + ".temp";
                                    File saveFile = new File(tmpSavePath);
                                    if (saveFile.exists() && !saveFile.delete()) {
                                        Log.e("RM", "onResponse: file delete failed ??? " + saveFile.getPath());
                                    }

                                    try {
                                        // If the temp file cannot be created, the whole request
                                        // fails for every attached task.
                                        FileUtil.createFile(tmpSavePath);
                                    } catch (IOException e) {
                                        Log.e("RM", "onResponse: ", e);

                                        retryOrFail(call, info);
                                        return;
                                    }

                                    // ResponseBody内有close()
                                    try (ResponseBody body = response.body();
                                         InputStream is = body.byteStream();

                                         FileOutputStream fos = new FileOutputStream(saveFile)) {
                                        // Streams in 2048-byte chunks; reportProgress receives the
                                        // running total, not the chunk size, e.g. after three full
                                        // chunks it gets 6144.
                                        byte[] buffer = new byte[2048];
                                        int read;
                                        long currentBytes = 0;
                                        while ((read = is.read(buffer)) != -1) {
                                            fos.write(buffer, 0, read);
                                            currentBytes += read;
                                            reportProgress(call, info.id, currentBytes);
                                        }
                                        fos.flush();
                                    } catch (Exception ex) {
                                        // A read or write error drops the partial temp file and
                                        // fails the request.
                                        Log.e("RM", "onResponse: ", ex);
                                        saveFile.delete();
                                        retryOrFail(call, info);
                                        return;
                                    }

                                    // A known size must match exactly, and a call cancelled
                                    // meanwhile must not be committed; either case throws, and the
                                    // outer catch turns that into retryOrFail. A size of zero or
                                    // less skips the length check.
                                    if ((info.fileSizeInByte > 0 && saveFile.length() != info.fileSizeInByte) || call.isCanceled()) {
                                        throw new RuntimeException("???" + saveFile.length() + " " + info.fileSizeInByte + " " + call.isCanceled());
                                    }

                                    File finalFile = new File(savePath);
                                    // Rename is tried first and copy only if rename fails; in both
                                    // branches the temp path is deleted afterwards, which after a
                                    // successful rename no longer holds a file.
                                    if (!saveFile.renameTo(finalFile) && !FileUtil.copyFile(tmpSavePath, savePath)) {
                                        Log.e("RM", "onResponse: rename or copy file failed???");
                                        retryOrFail(call, info);
                                    } else {
                                        completeDownload(call, info, finalFile);
                                    }
                                    // 删除临时文件
                                    saveFile.delete();
                                } else {
                                    // Closing the unused body releases its connection before
                                    // failing the request.
                                    if (response.body() != null) {
                                        response.body().close();
                                    }

                                    retryOrFail(call, info);
                                }
                            } catch (Throwable throwable) {
                                // Catches every Throwable, so exceptions from the steps above,
                                // including the size check, also reach retryOrFail and clear the
                                // call's registration.
                                Log.e("RM", "onResponse: ", throwable);
                                retryOrFail(call, info);
                            }
                        }

                        @Override
                        public final void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network errors and cancellations land here; an IOException is also
                            // reported to PathEncoder with code -1.
                            retryOrFail(call, info);

                            if (t instanceof IOException) {
                                PathEncoder.getInstance().reportDownloadError((IOException) t, -1, newResRemotePath);
                            }
                        }

                        // 请求关联的task全部标记为失败，并取消这些task的其它请求
                        public final void retryOrFail(Call<ResponseBody> call, ResInfo info) {
                            // Fails every task attached to this call: each gets relatedDone, the
                            // part flagged finished, and every in-flight call for its parts
                            // cancelled, then a completion check. Cancelled calls end in their own
                            // onFailure, which repeats this for the tasks attached to them, so
                            // tasks sharing a part with a failed task fail as well.
                            List<DownloadTask> downloadTasks;

                            synchronized (lock) {
                                // 清理请求记录
                                activeRequests.remove(info.id);
                                // Removing the call here means a later response, progress report
                                // or completion on it finds no tasks and does nothing.
                                downloadTasks = requestTasks.remove(call);
                            }

                            // 处理所有关联任务
                            if (downloadTasks != null) {
                                for (DownloadTask task : downloadTasks) {
                                    task.relatedDone = true;
                                    // 标记当前资源已完成（即使失败）
                                    task.finishedFlags.put(info.id, true);
                                    // task.outerManager().lock is this same manager's lock;
                                    // cancelling under it keeps activeRequests stable while it is
                                    // walked.
                                    synchronized (task.outerManager().lock) {
                                        for (ResInfo subInfo : task.subResInfos) {
                                            Call<ResponseBody> call1 = task.outerManager().activeRequests.get(subInfo.id);
                                            if (call1 != null) {
                                                call1.cancel();
                                            }
                                        }
                                    }
                                    // 触发完成检查
                                    // 其他已开始的任务网络返回后也会调到这里，可都已经触发过onStart了，返回可能来不及cancel。
                                    task.finishIfDone();
                                }
                            }
                        }

                        // Called only once the response is known to be successful, so start
                        // callbacks fire for every attached task when bytes are actually arriving.
                        public final void notifyDownloadStart(Call<ResponseBody> call) {
                            synchronized (lock) {
                                List<DownloadTask> tasks = requestTasks.get(call);
                                if (tasks == null || tasks.isEmpty()) {
                                    // 可能前一次调用了cancel, requestTasks中移除, 这里又收到了, 实际下载就不会进行
                                    if (!call.isCanceled()) {
                                        Log.e("RM", "notifyAllRelatedTasksDownloadStart: ???" + this);
                                    }
                                    return;
                                }

                                for (DownloadTask task : tasks) {
                                    task.notifyStart();
                                }
                            }
                        }

                        // 已下载扔到本地运行时存储中.
                        public final void completeDownload(Call<ResponseBody> call, ResInfo info, File tempFile) {
                            // Detaches the call, then for each attached task sets the part to its
                            // full size, flags it finished, records the final file in
                            // localResources with fileFrom 0 so isDownloaded sees it, and checks
                            // completion. A null list means retryOrFail already detached the call,
                            // so nothing is recorded.
                            List<DownloadTask> tasks;

                            synchronized (lock) {
                                // 移除请求记录
                                activeRequests.remove(info.id);
                                tasks = requestTasks.remove(call);
                            }

                            if (tasks == null) {
                                return;
                            }

                            for (DownloadTask task : tasks) {
                                task.downloadedBytes.put(info.id, info.fileSizeInByte);
                                task.updateProgress();

                                task.finishedFlags.put(info.id, true);

                                synchronized (localResources) {
                                    LocalActualResLocation l = new LocalActualResLocation();
                                    l.path = tempFile.getPath();
                                    l.fileFrom = 0;
                                    l.id = info.id;
                                    localResources.put(l.id, l);
                                }

                                task.finishIfDone();
                            }
                        }

                        // Progress is stored for every attached task on each chunk, but callbacks
                        // are throttled per task to one per 30 ms; e.g. with the last post at 1000
                        // ms, a chunk at 1025 ms posts nothing and one at 1031 ms posts a kind 1
                        // callback.
                        public final void reportProgress(Call<ResponseBody> call, long resId, long bytes) {
                            List<DownloadTask> tasks;

                            synchronized (lock) {
                                tasks = requestTasks.get(call);
                            }

                            if (tasks != null) {
                                for (DownloadTask task : tasks) { // 所有相关进度更新
                                    task.downloadedBytes.put(resId, bytes);
                                    task.updateProgress();
                                    synchronized (task) {
                                        if (task.listener != null) {
                                            long curt = System.currentTimeMillis();
                                            long frameInterval = 30;
                                            if (curt - task.lastProgressTime > frameInterval) {
                                                task.postCallback(new DownloadTaskRunnable(task, 1));
                                                task.lastProgressTime = curt;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    });
                }
            }
        }

        /**
         * Tasks for the same ResInfo compare equal regardless of listener or handler, so
         * hash-based collections treat them as one.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            DownloadTask that = (DownloadTask) o;
            return Objects.equals(resInfo, that.resInfo);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resInfo);
        }

        /**
         * Folds downloadedBytes with ProgressFolds.DOWNLOADED and divides by totalSize; e.g.
         * 100000 of 400000 gives 0.25. The result goes to the state shared per top-level id.
         */
        public void updateProgress() {
            long totalDownloaded = SparseArrays.fold(downloadedBytes, ProgressFolds.DOWNLOADED, Folds.LONG).longValue();
            state.downloadedPercent = (float) totalDownloaded * 1.0f / totalSize;
        }

        // 外部类的实例
        final ResourceManager outerManager() {
            return ResourceManager.this;
        }
    }

    /**
     * Maps a concrete resource to its server path, e.g. id 42 with filename a.png gives
     * res/42/a.png; virtual resources have no file of their own and throw.
     */
    public static String resRemotePath(ResourceManager r, ResInfo info) {
        if (info.virtual) {
            throw new RuntimeException("" + info);
        }

        return "res/" + info.id + "/" + info.filename;
    }

    /**
     * Mirrors the remote layout under cacheDir, e.g. cacheDir/42/a.png, which is the
     * directory-per-id structure the constructor scans on startup.
     */
    public static String resLocalPath(ResourceManager r, ResInfo info) {
        StringBuilder sb = new StringBuilder();

        if (info.virtual) {
            throw new RuntimeException("" + info);
        } else {
            sb.append(r.cacheDir).append("/").append(info.id).append("/").append(info.filename);
        }

        return sb.toString();
    }

    public ResourceManager() {
        // The callback pool is twice the core count, e.g. 8 threads on a 4-core device, so several
        // downloads can stream bodies in parallel.
        int coreCount = Runtime.getRuntime().availableProcessors();
        int threadCount = coreCount * 2;

        ExecutorService responseExecutor = Executors.newFixedThreadPool(threadCount, ResponseThreadFactory.INSTANCE);
        OkHttpClient.Builder bd = new OkHttpClient().newBuilder();
        bd.connectTimeout(120, TimeUnit.SECONDS);
        bd.readTimeout(120, TimeUnit.SECONDS);
        bd.writeTimeout(120, TimeUnit.SECONDS);
        OkHttpClient httpClient = bd.build();

        // The base URL must end in /: Retrofit rejects anything else before the client is built.
        apiClient = new Retrofit.Builder().baseUrl(PathEncoder.getInstance().baseUrl).client(httpClient)
                .callbackExecutor(responseExecutor).build();

        // appContext must already be set here; a null value fails the constructor.
        cacheDir = appContext.getFilesDir().getAbsolutePath() + "/_rmrmrmrmrm_";
        // Rebuilds the index of downloaded files. Each entry's name is parsed as the id, and a
        // non-numeric name throws NumberFormatException. Leftover .temp files are deleted, an
        // empty entry is removed, and the last non-temp file found becomes the location.
        File f = new File(cacheDir);
        if (f.exists()) {
            File[] dirs = f.listFiles();
            if (dirs != null && dirs.length > 0) {
                for (File f1 : dirs) {
                    LocalActualResLocation location = new LocalActualResLocation();
                    location.id = Long.parseLong(f1.getName());
                    location.fileFrom = 0;
                    boolean valid = false;

                    File[] files = f1.listFiles();
                    if (files != null && files.length > 0) {
                        for (File f2 : files) {
                            if (f2.getName().endsWith(".temp")) {
                                f2.delete();
                            } else {
                                valid = true;
                                location.path = f2.getPath();
                            }
                        }
                    } else {
                        f1.delete();
                    }

                    if (valid) {
                        addLocalRes(location);
                    }
                }
            }
        }

        // load actual local resources
        try {
            // Bundled assets fill in ids with no usable cached file; a cache entry with fileFrom 0
            // whose file still exists takes precedence. The first file listed under the id's asset
            // folder becomes the path, and the path stays unset if the folder lists nothing.
            String[] resIds = appContext.getAssets().list("rmrmrm_local_res_dir");
            if (resIds != null) {
                for (String resId : resIds) {
                    long id = Long.parseLong(resId);
                    LocalActualResLocation existing = getLocalRes(id);
                    if (existing != null && existing.fileFrom == 0 && existing.checkExists()) {
                        continue;
                    }

                    LocalActualResLocation location = new LocalActualResLocation();
                    location.id = id;
                    location.fileFrom = 1;
                    String[] assetFiles = appContext.getAssets().list("rmrmrm_local_res_dir/" + resId);
                    if (assetFiles != null && assetFiles.length > 0) {
                        location.path = "rmrmrm_local_res_dir/" + resId + "/" + assetFiles[0];
                    }

                    addLocalRes(location);
                }
            }

            // load local res_location_config
            String[] nameList = appContext.getAssets().list("rmrmrm_local_actual_res_location_config_dir");
            // Each JSON file in the config folder holds a list of locations added last, so they
            // replace any entry for the same id loaded above, with a conflict logged.
            if (nameList != null) {
                for (String s : nameList) {
                    s = "rmrmrm_local_actual_res_location_config_dir/" + s;
                    List<LocalActualResLocation> rl = (List<LocalActualResLocation>) JsonUtil.fromJson(FileUtil.readAsset(s), ArrayList.class, LocalActualResLocation.class);
                    if (rl != null) {
                        addLocalResList(rl);
                    }
                }
            }
        } catch (IOException ex) {
            // Asset listing or reading failures abort construction rather than leaving a partial
            // index.
            Log.e("RM", "loadLocalResFromAssets: ", ex);
            throw new RuntimeException(ex);
        }
    }

    /**
     * The first call constructs the manager, which does file and asset I/O on the calling thread.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    // also works for overridden
    public void addLocalRes(LocalActualResLocation l2) {
        // Replaces any existing entry; the conflict log fires only when the old value differs by
        // equals.
        synchronized (localResources) {
            LocalActualResLocation oldV = localResources.put(l2.id, l2);
            if (oldV != null && !l2.equals(oldV)) {
                Log.e("RM", "addLocalRes: res id conflict??? oldV->" + oldV + " newV->" + l2);
            }
        }
    }

    // also works for overridden
    public void addLocalResList(Collection<LocalActualResLocation> l2) {
        // Unlike addLocalRes, any replaced entry is logged, equal or not, and each element takes
        // the monitor separately.
        for (LocalActualResLocation l : l2) {
            synchronized (localResources) {
                LocalActualResLocation oldV = localResources.put(l.id, l);
                if (oldV != null) {
                    Log.e("RM", "addLocalRes: res id conflict??? oldV->" + oldV + " newV->" + l2);
                }
            }
        }
    }

    /**
     * Expands a resource into concrete parts depth first in refRes value order, e.g. virtual A
     * referencing B and virtual C, where C references D and E, gives [B, D, E]. Duplicates are
     * kept, and one unknown id anywhere makes the whole result null.
     */
    public List<ResInfo> flattenResInfos(ResInfo info) {
        // 删除重复资源每个影响很小，不去重了
        ArrayList<ResInfo> l = new ArrayList<>(); // 可确定是非virtual的，不用考虑重复

        if (info.virtual) {
            for (Long refId : info.refRes.values()) {
                ResInfo refInfo = getResInfo(refId);
                if (refInfo == null) {
                    return null;
                }
                List<ResInfo> r1 = flattenResInfos(refInfo);
                if (r1 == null) {
                    return null;
                }
                l.addAll(r1);
            }
        } else {
            l.add(info);
        }

        return l;
    }

    public LocalActualResLocation getLocalRes(long resId) {
        synchronized (localResources) {
            // A stored location whose id differs from its key is treated as a corrupt index and
            // throws.
            LocalActualResLocation location = localResources.get(resId);
            if (location != null && location.id != resId) {
                throw new RuntimeException(getResInfo(resId) + " " + location);
            }
            return location;
        }
    }

    public ResDownloadState getDownloadState(long resId) {
        // Unknown ids yield null after logging the local index. Known ids get one shared state
        // created on first request, starting as downloaded with percent 1 if isDownloaded holds,
        // otherwise 0.
        ResInfo i = getResInfo(resId);

        if (i == null) {
            Log.e("RM", "isDownloaded: " + i + " resId->" + resId);
            synchronized (localResources) {
                Log.e("RM", "isDownloaded: local->" + localResources);
                LocalActualResLocation l = localResources.get(resId);
            }
            return null;
        } else {
            synchronized (lock) {
                ResDownloadState downloadState = downloadStates.get(resId);
                if (downloadState == null) {
                    downloadState = new ResDownloadState();
                    downloadState.resId = resId;
                    downloadState.downloaded = isDownloaded(resId);
                    downloadState.downloadedPercent = downloadState.downloaded ? 1 : 0;
                    downloadState.downloading = false;
                    downloadStates.put(resId, downloadState);
                }
                return downloadState;
            }
        }
    }

    public ResInfo getResInfo(long resId) {
        synchronized (resInfos) {
            ResInfo info = resInfos.get(resId);
            if (info == null) {
                Log.e("RM", "getResInfo: " + resId);
            }
            return info;
        }
    }

    // 当本地资源有文件丢失时，目前只删除记录，文件请手动管理
    public boolean isDownloaded(long resId) {
        // Unknown ids count as not downloaded. A virtual resource is downloaded only if every
        // referenced id is, checked recursively; a concrete one needs an index entry whose
        // checkExists succeeds, and an entry failing that check is dropped from the index.
        ResInfo info = getResInfo(resId);

        if (info == null) {
            return false;
        }

        if (info.virtual) {
            for (Long aLong : info.refRes.values()) {
                long resId1 = aLong;
                if (!isDownloaded(resId1)) {
                    synchronized (localResources) {
                        LocalActualResLocation l = localResources.get(resId1);
                        if (l != null) {
                            Log.e("RM", "isDownloaded: ？？？？？文件下载过但是被删掉？？？" + l);
                        }
                    }
                    return false;
                }
            }
            return true;
        } else {
            synchronized (localResources) {
                LocalActualResLocation l = localResources.get(resId);
                if (l != null) {
                    if (l.checkExists()) {
                        return true;
                    } else {
                        localResources.remove(resId);
                    }
                }

                return false;
            }
        }
    }

    /**
     * Strips one leading slash because asset paths are relative, e.g. /shaders/a.glsl becomes
     * shaders/a.glsl, then reads the text through EncryptShaderUtil.
     */
    public String readShaderFromAsset(String shaderPath) {
        String newShaderPath = shaderPath.startsWith("/") ? shaderPath.replaceFirst("/", "") : shaderPath;

        String shader = null;

        if (TextUtils.isEmpty(shader)) {
            shader = EncryptShaderUtil.instance.getShaderStringFromAsset(newShaderPath);
        }

        return shader;
    }
}
