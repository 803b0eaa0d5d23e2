package crash.store;

import com.prilaren.crash.bean.CrashLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.common.CommonUtils;
import callback.ResultCallback;
import json.JsonUtil;

/**
 * The crash and ANR log store: the logs are a JSON list of CrashLog in the app's files folder,
 * read once and kept, so a resolved flag toggled in the browser changes the kept log itself.
 * Loads and syncs run in order on one worker thread.
 */
public final class TaskDispatcher {

    public static TaskDispatcher instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public List<CrashLog> logs;

    public static synchronized TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public static File getLogFile() {
        return new File(CommonUtils.appContext.getFilesDir(), "crash/crash_logs.json");
    }

    /**
     * Hands the callback, on the worker thread, the kept logs whose resolved flag is resolved,
     * crashes when crash is true and ANRs otherwise.
     */
    public void loadLogs(final ResultCallback callback, final boolean resolved, final boolean crash) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<CrashLog> result = new ArrayList<>();
                for (CrashLog log : readLogs()) {
                    if (log.resolved == resolved && (log.type == CrashLog.CRASH) == crash) {
                        result.add(log);
                    }
                }
                callback.onResult(result);
            }
        });
    }

    /** The kept logs; read from the file on first use, empty when it is absent or unreadable. */
    public synchronized List<CrashLog> readLogs() {
        if (logs == null) {
            List<CrashLog> read = null;
            File file = getLogFile();
            if (file.exists()) {
                try {
                    read = JsonUtil.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), ArrayList.class, CrashLog.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            logs = read != null ? read : new ArrayList<CrashLog>();
        }
        return logs;
    }

    /** Writes the kept logs back to the file, with their resolved flags as they are now. */
    public synchronized void saveLogs() {
        File file = getLogFile();
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), JsonUtil.toJson(readLogs()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
