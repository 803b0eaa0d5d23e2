/*
 * Singleton that drives a remote survey. loadSurvey downloads the survey JSON into surveyModel.
 * checkSurvey posts a check request whose CheckSurveyCallback fills checkResponse and may set
 * surveyNeeded, and SurveyAnswerCallback parses answer replies into sendResponse. dismissListener
 * allows a new check only inside the survey's time window, when the survey is not yet answered and
 * a random sample passes. The saved content id and the answered flags live in prefs, which the
 * constructor never sets, just as it never sets context, so both must be assigned before methods
 * that read them.
 */
package app.jalrodex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.tasks2.TaskRunnable;

import callback.ResultCallback;

import remote.PathEncoder;

import com.prilaren.jalrodex.data.model.CheckSurveyNeededRequest;
import com.prilaren.jalrodex.data.model.CheckSurveyNeededResponse;
import com.prilaren.jalrodex.data.model.SendSurveyAnsResponse;
import com.prilaren.jalrodex.data.model.SurveyModel;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import json.JsonUtil;
import util.LanguageManager;

public final class SurveyManager
{
    public interface SurveyDismissListener
    {
        void onSurveyResult(boolean need);
    }

    /**
     * Preference key for the chosen content id; -1 means none is saved.
     */
    static final String KEY_SURVEY_CID = "surveyCid";
    private static final String SURVEY_FILE = "survey.json";
    private static final String RESPONSE_FILE = "response.json";
    private static final String STORAGE_DIR_NAME = ".jalrodex";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built manager.
     */
    public static volatile SurveyManager instance;

    public SurveyModel surveyModel;
    public CheckSurveyNeededResponse checkResponse;
    public SendSurveyAnsResponse sendResponse;

    public boolean debugMode = false;
    public boolean surveyNeeded = false;
    public String baseUrl;
    public String debugBaseUrl;
    public String surveyName;
    /**
     * Holds the saved cid and a boolean per survey sid marking it as answered.
     */
    public SharedPreferences prefs;

    public OkHttpClient httpClient;

    public String storageDir;
    public Context context;
    public ResultCallback<Integer> resultLiveData;
    /**
     * False while a survey started from the prompt is open.
     */
    public boolean canRequest = true;
    public SurveyDismissListener listener;
    public String appId;

    /**
     * Called when a survey flow ends; need true asks for a fresh check subject to the gates below.
     */
    public SurveyDismissListener dismissListener = new SurveyDismissListener()
    {
        @Override
        public void onSurveyResult(boolean need)
        {
            // The saved cid is cleared first, whatever the outcome.
            SurveyManager.this.saveSurveyCid(-1);

            if (!need || surveyModel == null)
            {
                return;
            }
            long now = System.currentTimeMillis();
            Random random = new Random();
            // nextInt(100) yields 0 to 99 and a check runs only when num is below samplePro. With
            // samplePro 30 the values 0 to 29 pass, about 30 percent; 0 never passes and 100 or
            // more always does.
            int num = random.nextInt(100);
            // Debug mode applies the 12-hour time window and sampling but skips the answered
            // check.
            if (debugMode)
            {
                if (now <= surveyModel.startTime - (12 * 3600 * 1000L) || now >= surveyModel.endTime + (12 * 3600 * 1000L))
                {
                    return;
                }
                // 是否满足采样概率
                if (num >= surveyModel.samplePro)
                {
                    // 不满足采样概率则不处理
                }
                else
                {
                    checkSurvey(SurveyManager.this);
                }
                return;
            }
            String sidStr = Integer.toString(surveyModel.sid);
            if (prefs.getBoolean(sidStr, false) || (now <= surveyModel.startTime - (12 * 3600 * 1000L)) || (now >= surveyModel.endTime + (12 * 3600 * 1000L)))
            {
                return;
            }
            // 是否满足采样概率
            if (num >= surveyModel.samplePro)
            {
                // 不满足采样概率则不处理
            }
            else
            {
                checkSurvey(SurveyManager.this);
            }
        }
    };

    public static SurveyManager getInstance()
    {
        if (instance == null)
        {
            synchronized (SurveyManager.class)
            {
                if (instance == null)
                {
                    instance = new SurveyManager();
                }
            }
        }
        return instance;
    }

    public SurveyManager()
    {
        // Connect, read and write each wait up to 120 seconds.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(120L, TimeUnit.SECONDS);
        builder.readTimeout(120L, TimeUnit.SECONDS);
        builder.writeTimeout(120L, TimeUnit.SECONDS);
        this.httpClient = builder.build();
    }

    /**
     * Reads manager.surveyModel.sid, so a survey must be loaded first; the region sent is the
     * default locale's country code.
     */
    public static void checkSurvey(SurveyManager manager)
    {
        CheckSurveyNeededRequest request = new CheckSurveyNeededRequest();
        request.sid = manager.surveyModel.sid;
        request.rc = Locale.getDefault().getCountry();
        request.lc = LanguageManager.getLanguage();
        // baseUrl is joined to "ans/check" with no separator added.
        manager.postJson(manager.baseUrl + "ans/check", JsonUtil.toJson(request), new CheckSurveyCallback(manager));
    }

    public final void postJson(String url, String content, Callback callback)
    {
        MediaType mediaType = MediaType.parse("application/json;charset=utf-8");
        RequestBody body = RequestBody.create(content, mediaType);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("POST", body);
        Request request = builder.build();
        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        this.httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Returns the text after the last '?' of the resolved URL. For example "x.json?v=2" gives
     * "v=2", while "x.json" or "x.json?" gives the whole URL without the '?', because split drops
     * a trailing empty piece.
     */
    public final String fetchSurveyFileName()
    {
        String url = PathEncoder.getInstance().resolveUrl("gzy/" + surveyName + ".json");
        String[] names = url.split("\\?");
        if (names.length > 0) return names[names.length - 1];
        else return "";
    }

    /**
     * The first result is cached. It prefers the external files directory when storage is mounted,
     * falls back to the internal files directory, and uses "" if both are null.
     */
    public final String getStorageDir()
    {
        if (storageDir == null)
        {
            File appDir = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                appDir = context.getExternalFilesDir("");
            }
            if (appDir == null)
            {
                appDir = context.getFilesDir();
            }
            if (appDir != null)
            {
                storageDir = appDir.getAbsolutePath();
            }
            else
            {
                storageDir = "";
            }
        }
        return storageDir;
    }

    /**
     * Fetches the survey JSON and tells callback true once it is parsed, or false on a network or
     * parse failure.
     */
    public final void loadSurvey(SurveyDismissListener callback)
    {
        String url;
        if (debugMode)
        {
            url = debugBaseUrl + appId + "/gzy/" + surveyName + ".json";
        }
        else
        {
            url = PathEncoder.getInstance().resolveUrl("gzy/" + surveyName + ".json");
        }
        // 获取新的json txt
        Callback fetchCallback = new Callback()
        {
            @Override
            public void onFailure(Call call, IOException e)
            {
                if (callback != null)
                {
                    callback.onSurveyResult(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                ResponseBody responseBody = response.body();
                if (responseBody == null)
                {
                    // A missing body returns without calling the callback at all.
                    return;
                }
                String body = responseBody.string();

                long now = System.currentTimeMillis();
                try
                {
                    // Only an exception reports false; if fromJson returns null without throwing,
                    // surveyModel becomes null and the callback still gets true.
                    surveyModel = JsonUtil.fromJson(body, SurveyModel.class);
                    // The raw body is also handed to a TaskRunnable on its own thread, alongside
                    // the callback.
                    new Thread(new TaskRunnable(SurveyManager.this, body, 25)).start();
                    if (callback != null)
                    {
                        callback.onSurveyResult(true);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    if (callback != null)
                    {
                        callback.onSurveyResult(false);
                    }
                }
            }
        };
        String newUrl = url;
        // A "?" is appended when the URL has none, so the request always carries a query
        // separator.
        if (!url.contains("?"))
        {
            newUrl = url + "?";
        }
        StringBuilder sb = new StringBuilder(newUrl);

        Request.Builder builder = new Request.Builder();
        builder.url(sb.toString());
        builder.get();
        Request request = builder.build();
        httpClient.newCall(request).enqueue(fetchCallback);
    }

    /**
     * storageDir + "/.jalrodex/response.json"; with an empty storageDir this is
     * "/.jalrodex/response.json".
     */
    public final String getResponseFilePath()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getStorageDir());
        sb.append("/");
        sb.append(STORAGE_DIR_NAME);
        sb.append("/");
        sb.append(RESPONSE_FILE);
        return sb.toString();
    }

    /**
     * Same layout as getResponseFilePath, ending in survey.json.
     */
    public final String getSurveyFilePath()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(getStorageDir());
        sb.append("/");
        sb.append(STORAGE_DIR_NAME);
        sb.append("/");
        sb.append(SURVEY_FILE);
        return sb.toString();
    }

    public final void saveSurveyCid(int contentId)
    {
        // apply writes asynchronously, while later getInt calls on the same prefs object already
        // see the new value.
        prefs.edit().putInt(KEY_SURVEY_CID, contentId).apply();
    }

    public final void runOnMainThread(Runnable r)
    {
        // A new main-looper Handler is made on each call; r runs later on the main thread, never
        // inline.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }
}
