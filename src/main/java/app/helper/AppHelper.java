/*
 * Static helpers used across the app cover time and duration formatting, unit conversions,
 * sRGB-aware colour blending, range and resolution arithmetic, list and precondition utilities,
 * and file and log output. initSdks runs the startup sequence that configures analytics,
 * dispatching, ads, feedback clients and the local database. initSdks stores the context in
 * CommonUtils.appContext first, and isChinaRegion and isChinaMobileSim read that field, so it must
 * be set before they are called. logThrowable and writeLogs share the static logDir, logFileName
 * and logPrefix fields and the class lock. On the instance side the class acts as an IdSupplier
 * that obtains an OAID through VivoOaidHelper and as an Encoder that writes a ByteBuffer to a
 * file.
 */
package app.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.lifecycle.ViewModelStoreOwner;

import oaid.OaidManager;

import app.feedback.Edition;
import app.feedback.FeedbackLauncher;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.android.gms.common.api.Status;
import com.weltetec.basetemplateinfo.R;
import com.prilaren.feedback.message.MessageManager;
import com.prilaren.feedback.message.MessageStore;
import com.prilaren.utils.EncryptShaderUtil;
import com.umeng.commonsdk.UMConfigure;

import dispatch.DispatchCallback;
import dispatch.DispatchConfig;
import dispatch.DispatchType;
import dispatch.Dispatcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

import kotlin.collections.EmptyList;
import ui.touch.TouchSample;

import geom.Size;

import app.ads.AdInitCallback;
import app.ads.AdManager;
import analytics.AnalyticsInitializer;
import app.common.CommonUtils;
import app.dispatch2.EventRouter;
import app.shader.ShaderHolder;
import app.shader.ShaderConfigLoader;
import startup.ContextRegistry;

import base.AnalyticsContext;
import gammamath.AppContext;
import gammamath.Strings;

import files.FileUtil;
import json.JsonUtil;

import identifier.IdentifierInitializer;
import source.IdentifierSource;
import vivo.VivoOaidHelper;
import vivo.VivoOaidObserver;

import com.bumptech.glide.util.ByteBufferUtil;
import config.ConfigManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Encoder;
import support.IdSupplier;
import support.StringFormatter;
import settings.SettingsStore;
import feedback.refund.RefundManager;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.ApiException;
import kotlin.Result;

public class AppHelper implements IdSupplier, Encoder {

    /**
     * Turns the throwable's full stack trace into one string, or an empty string when it is null,
     * and hands it to writeLogs as a single entry, so the whole trace becomes one record after the
     * prefix. Both methods are static synchronized on the same class lock, and taking it again
     * inside is reentrant.
     */
    public static synchronized void logThrowable(Throwable throwable) {
        List<String> logs = new ArrayList<>();
        String trace;
        if (throwable != null) {
            StringWriter writer = new StringWriter();
            throwable.printStackTrace(new PrintWriter(writer));
            trace = writer.toString();
        } else {
            trace = "";
        }
        logs.add(trace);
        writeLogs(logs);
    }

    // Reads a hidden system property through reflection; returns "" on any failure.
    public static String getSystemProperty(String propName) {
        String value = "";
        try {
            Class systemProperties = Class.forName("android.os.SystemProperties");
            // The SystemProperties getter is static, so the class object passed as receiver is
            // ignored; the second argument is the default returned for an unset property.
            value = (String) systemProperties.getMethod("get", String.class, String.class).invoke(systemProperties, propName, "");
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Lazily builds the shared OaidManager. Under the IdentifierInitializer class lock it creates
     * that singleton once, stores it in OaidManager.initializer, and then creates the manager. A
     * null context returns null without touching either singleton. appId only matters on the call
     * that creates the initializer; once OaidManager.instance exists, every call returns it
     * unchanged.
     */
    public static IdentifierSource getIdentifierSource(Context context, String appId) {
        if (context == null) {
            return null;
        }
        if (OaidManager.instance == null) {
            IdentifierInitializer initializer;
            synchronized (IdentifierInitializer.class) {
                if (IdentifierInitializer.instance == null) {
                    IdentifierInitializer.instance = new IdentifierInitializer(context, appId);
                }
                initializer = IdentifierInitializer.instance;
            }
            OaidManager.initializer = initializer;
            OaidManager.instance = new OaidManager();
        }
        return OaidManager.instance;
    }

    public static Context appContext;
    /** Pixel counts of the 16:9 sizes from 144p to 2160p, ascending, for closestSize. */
    public static final int[] sortedSizes  ={36864, 102240, 230400, 409920, 921600, 2073600, 3686400, 8294400};

    /**
     * Directory, file name and line prefix for writeLogs, which returns without writing while
     * AppContext.isNullOrEmpty holds for the file name or the prefix; the directory is created on
     * the first write.
     */
    public static String logDir = "";

    public static String logFileName = "";

    public static String logPrefix = "";

    /**
     * Reads the SIM operator code (mobile country code followed by network code) and returns true
     * only when it starts with 460, the mobile country code assigned to China. A missing
     * TelephonyManager, a thrown exception, an empty value or text containing "null" in any case
     * all give false. For example, "46000" gives true and "31026" gives false.
     * CommonUtils.appContext must already be set.
     */
    public static boolean isChinaMobileSim() {
        String simOperator = null;
        TelephonyManager tm = (TelephonyManager) CommonUtils.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                simOperator = tm.getSimOperator();
            } catch (Exception e) {
            }
        }
        return simOperator != null
                && !simOperator.equals("")
                && !simOperator.toLowerCase(Locale.US).contains("null")
                && simOperator.startsWith("460");
    }


    /**
     * True only for content URIs whose authority is exactly "media", the form MediaStore hands
     * out; null, file URIs and other providers' URIs give false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null
                && "content".equals(uri.getScheme())
                && "media".equals(uri.getAuthority());
    }

    /**
     * Compares calendar year and day-of-year in the device's default time zone. Two instants
     * minutes apart on either side of local midnight give false, and the same day-of-year in
     * different years also gives false because the year is checked too.
     */
    public static boolean isSameDay(long dateA, long dateB) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTimeInMillis(dateA);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTimeInMillis(dateB);

        int dayA = calDateA.get(Calendar.DAY_OF_YEAR);
        int dayB = calDateB.get(Calendar.DAY_OF_YEAR);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR) && dayA == dayB;
    }

    /**
     * Copies the non-null arguments, in order, into a new mutable ArrayList; no arguments, or only
     * nulls, give an empty list.
     */
    public static final List listOfNonNull(Object... elements) {
        ArrayList destination;
        destination = new ArrayList();
        for (Object element : elements) {
            if (element != null) {
                destination.add(element);
            }
        }
        return destination;
    }

    /**
     * Returns the shared EmptyList for size zero and an immutable one-element list for size one,
     * but the caller's own list for larger sizes, so whether the result can be modified depends on
     * the size.
     */
    public static final List normalizeList(List list) {
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                return list;
            } else {
                return singletonListOf(list.get(0));
            }
        } else {
            return EmptyList.INSTANCE;
        }
    }

    /**
     * Plays every animator at once and adds a ValueAnimator whose value stays 0, lasting as long
     * as the latest-ending member. Example: members with delay 100 ms and duration 300 ms, and
     * delay 0 and duration 250 ms, give a 400 ms filler. The filler is inserted at the head of the
     * caller's list, so that list must be mutable and grows by one on each call.
     */
    public static void playAnimatorsTogether(AnimatorSet animatorSet, List<Animator> list) {
        long duration = 0;
        int length = list.size();
        for (int i = 0; i < length; i++) {
            Animator animator = list.get(i);
            duration = Math.max(duration, animator.getStartDelay() + animator.getDuration());
        }
        ValueAnimator fakeAnim = ValueAnimator.ofInt(0, 0);
        fakeAnim.setDuration(duration);
        list.add(0, fakeAnim);
        animatorSet.playTogether(list);
    }

    /**
     * Writes the object as JSON to a second path built from the target path and the current time
     * in milliseconds, then renames that file onto the target, so the target is only replaced
     * after writeText returns. When the rename fails, only an error is logged and the timestamped
     * file stays behind.
     */
    public static void saveObjectToFile(Object src, String targetFile) {
        String jsonConfig = JsonUtil.toJson(src);

        Date date = new Date();

        String newFile = Strings.newBuilder(targetFile).append(date.getTime()).toString();

        FileUtil.writeText(jsonConfig, newFile);
        if (!new File(newFile).renameTo(new File(targetFile))) {
            Log.e("", "Rename defeated !");
        }
    }

    /**
     * Takes microseconds, truncates them to whole seconds, and splits them into hours, minutes
     * under 60 and seconds; the hour part appears only when it is above zero. Example:
     * 3,725,000,000 µs is 3725 s, giving hour 1 and the minute-second part "02:05".
     */
    public static String formatTimeHms(long time) {
        long tempT = time / 1000000;
        int hour = (int) (tempT / 3600);
        int mins = (int) (tempT % 3600 / 60);
        int secs = (int) (tempT % 3600 % 60);

        return Strings.newBuilder(hour > 0 ? Strings.joinNumber("", hour, ":") : "")
                .append(String.format(java.util.Locale.US, "%02d:%02d", mins, secs)).toString();
    }

    /**
     * Returns the overlap of the closed ranges A and B as a TouchSample, or null when they do not
     * overlap. The four branches cover A containing B, B containing A, A starting inside B, and B
     * starting inside A. Example: A 0–10 and B 5–20 match the last branch and give 5–10, while A
     * 0–3 and B 5–9 match none and give null. Ranges that only touch, such as A 0–5 and B 5–9,
     * give the zero-length sample 5–5.
     */
    public static TouchSample intersectRange(long startA, long endA, long startB, long endB) {
        TouchSample sample = null;
        if (startA <= startB && endA >= endB) {
            sample = new TouchSample();
            sample.startTime = startB;
            sample.endTime = endB;
        } else if (startA >= startB && endA <= endB) {
            sample = new TouchSample();
            sample.startTime = startA;
            sample.endTime = endA;
        } else if (startA >= startB && startA <= endB && endB <= endA) {
            sample = new TouchSample();
            sample.startTime = startA;
            sample.endTime = endB;
        } else if (startA <= startB && endA <= endB && endA >= startB) {
            sample = new TouchSample();
            sample.startTime = startB;
            sample.endTime = endA;
        }
        return sample;
    }

    /**
     * A float keeps 24 significant bits, so above 16,777,216 µs (about 16.8 s) not every
     * microsecond value converts exactly.
     */
    public static float microsToSeconds(long time) {
        return time * 1.0f / 1000000.0f;
    }

    /**
     * The cast truncates toward zero, so a product of 1500000.9 becomes 1500000.
     */
    public static long secondsToMicros(float time) {
        return (long) (time * 1000000);
    }

    /**
     * Attribute ids listed in the order of their styled-attribute indices: orientation is index 0
     * and stackFromEnd is index 11. Reordering or inserting entries shifts every index that
     * position-based reads of this array rely on.
     */
    public static final int[] recyclerViewStyleable = {android.R.attr.orientation, android.R.attr.clipToPadding, android.R.attr.descendantFocusability, R.attr.fastScrollEnabled, R.attr.fastScrollHorizontalThumbDrawable, R.attr.fastScrollHorizontalTrackDrawable, R.attr.fastScrollVerticalThumbDrawable, R.attr.fastScrollVerticalTrackDrawable, R.attr.layoutManager, R.attr.reverseLayout, R.attr.spanCount, R.attr.stackFromEnd};

    /**
     * Picks a grid whose width-to-height ratio is close to ratio. Height is the floored square
     * root of item / ratio, and width is the floored height × ratio, so for a positive ratio the
     * cell count never exceeds item. Example: 100 items at ratio 1.5 give height 8 and width 12,
     * which is 96 cells.
     */
    public static Size computeGridSize(int item, double ratio) {
        Size size = new Size();
        size.height = (int) Math.sqrt(item / ratio);
        size.width = (int) (size.height * ratio);
        return size;
    }

    /**
     * Blends two ARGB colours by converting red, green and blue to linear light, combining each
     * start/end pair with the fraction through Strings.interpolate, and converting back; alpha is
     * blended without the curve. Masking after each shift drops the sign bits that >> copies in
     * when the alpha's high bit is set.
     */
    public static int interpolateColor(float fraction, int startValue, int endValue) {
        // Returning the input keeps identical colours bit-exact instead of passing them through
        // the float round trip.
        if (startValue == endValue) {
            return startValue;
        }
        float startA = ((startValue >> 24) & 0xff) / 255.0F;
        float startR = srgbToLinear(((startValue >> 16) & 0xff) / 255.0F);
        float startG = srgbToLinear(((startValue >> 8) & 0xff) / 255.0F);
        float startB = srgbToLinear((startValue & 0xff) / 255.0F);

        float endA = ((endValue >> 24) & 0xff) / 255.0F;
        float endR = srgbToLinear(((endValue >> 16) & 0xff) / 255.0F);
        float endG = srgbToLinear(((endValue >> 8) & 0xff) / 255.0F);
        float endB = srgbToLinear((endValue & 0xff) / 255.0F);

        // compute the interpolated color in linear space
        float a = Strings.interpolate(endA, startA, fraction, startA);
        float r = Strings.interpolate(endR, startR, fraction, startR);
        float g = Strings.interpolate(endG, startG, fraction, startG);
        float b = Strings.interpolate(endB, startB, fraction, startB);

        // convert back to sRGB in the [0..255] range
        a = a * 255.0f;
        r = linearToSrgb(r) * 255.0f;
        g = linearToSrgb(g) * 255.0f;
        b = linearToSrgb(b) * 255.0f;

        // Each channel is rounded back to 0–255 and packed into the same ARGB layout as the
        // inputs.
        return Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
    }

    /**
     * sRGB decoding curve, with a linear segment up to 0.04045 and a 2.4 power above it. Example:
     * 0.5 maps to about 0.214, so a mid-grey carries roughly a fifth of full linear intensity.
     */
    public static float srgbToLinear(float s) {
        float dst;
        if (s <= 0.04045f) {
            dst = s / 12.92f;
        }
        else {
            dst = (float)Math.pow((s+0.055f)/1.055f, 2.4f);
        }
        return dst;
    }

    /**
     * Inverse of srgbToLinear, with the matching break at 0.0031308 (0.04045 / 12.92); an input of
     * 0.214 returns about 0.5.
     */
    public static float linearToSrgb(float l) {
        float dst;
        if (l <= 0.0031308f) {
            dst = l * 12.92f;
        }
        else {
            dst = (float) (Math.pow(l, 1.0f / 2.4f) * 1.055f - 0.055f);
        }
        return dst;
    }

    /**
     * Snaps a pixel count to the nearest entry of sortedSizes. An exact hit returns that entry.
     * Otherwise values below the first or above the last clamp to the ends, and values in between
     * take the nearer neighbour, with ties going to the smaller size. Example: 500000 has
     * insertion point 4 and is 90080 from 409920 but 421600 from 921600, so 409920 is returned.
     */
    public static int closestSize(int p) {
        int index = Arrays.binarySearch(sortedSizes, p);
        if (index < 0) {
            // binarySearch encodes a miss as -(insertion point) - 1; this recovers the index of
            // the first larger entry.
            index = -index - 1;
            if (index == 0) {
                index = 0;
            } else if (index == sortedSizes.length) {
                index = sortedSizes.length - 1;
            } else if (Math.abs(sortedSizes[index - 1] - p) <=
                    Math.abs(sortedSizes[index] - p)) {
                index = index - 1;
            }
        }
        return sortedSizes[index];

    }

    /**
     * Formats whole seconds as mm:ss under an hour and as hh:mm:ss from an hour on, zero-padding
     * each field below 10. Hours from 10 up print unpadded, with as many digits as needed.
     * Example: 37230 s gives hour 10, minute 20 and second 30, returned as "10:20:30".
     */
    public static String formatTimeMmSs(long time) {
        if (time < 10) {
            return Strings.concatLong("00:0", time);
        } else if (time < 60) {
            return Strings.concatLong("00:", time);
        } else if (time < 3600) {
            long min = time / 60;
            long sec = time - min * 60;
            if (min < 10) {
                if (sec < 10) {
                    return Strings.concatLongs("0", min, ":0").append(sec).toString();
                } else {
                    return Strings.concatLongs("0", min, ":").append(sec).toString();
                }
            } else {
                if (sec < 10) {
                    return min + ":0" + sec;
                } else {
                    return min + ":" + sec;
                }
            }
        } else {
            long hour = time / 3600;
            long m = time - hour * 3600;
            long min = m / 60;
            long sec = m - min * 60;
            if (hour < 10) {
                if (min < 10) {
                    if (sec < 10) {
                        return Strings.concatLongs("0", hour, ":0").append(min).append(":0").append(sec).toString();
                    } else {
                        return Strings.concatLongs("0", hour, ":0").append(min).append(":").append(sec).toString();
                    }
                } else {
                    if (sec < 10) {
                        return "0" + hour + ":" + min + ":0" + sec;
                    } else {
                        return "0" + hour + ":" + min + ":" + sec;
                    }
                }
            } else {
                if (min < 10) {
                    if (sec < 10) {
                        return hour + ":0" + min + ":0" + sec;
                    } else {
                        return hour + ":0" + min + ":" + sec;
                    }
                } else {
                    if (sec < 10) {
                        return hour + ":" + min + ":0" + sec;
                    } else {
                        return hour + ":" + min + ":" + sec;
                    }
                }
            }
        }
    }

    /**
     * Runs the startup sequence: it initialises EncryptShaderUtil, starts a ShaderConfigLoader,
     * and then registers the context, analytics, the dispatcher, the ad SDK, the feedback, message
     * and refund clients, LitePal and the config and settings stores.
     */
    public static void initSdks(Context context, ShaderHolder config, EventRouter router) {
        // Set first because isChinaRegion, isChinaMobileSim, the preference reads, the
        // package-info lookup and the database setup below all read this field.
        CommonUtils.appContext = context;
        EncryptShaderUtil.instance.init(context);
        // The loader runs on its own thread, so later steps here cannot assume it has finished.
        new Thread(new ShaderConfigLoader()).start();
        ArrayList registryItems = ContextRegistry.items;
        ContextRegistry.init(context);
        ContextRegistry.init(context);
        Context analyticsContext = CommonUtils.appContext;
        // Analytics setup runs under the AnalyticsInitializer class lock; any exception is printed
        // and swallowed so the remaining startup steps still run.
        synchronized (AnalyticsInitializer.class) {
            try {
                AnalyticsContext.context = analyticsContext;
                UMConfigure.setLogEnabled(true);
                UMConfigure.init(analyticsContext, "", "Android_cn", 1, "");
                new Bundle().putBoolean("mCallNativeDefaultHandler", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each call installs a fresh DispatchConfig whose callback is bound to this dispatcher,
        // replacing any earlier configuration.
        Dispatcher dispatcher = Dispatcher.getInstance();
        String serverName = "";
        dispatcher.config = new DispatchConfig();
        dispatcher.config.callback = new DispatchCallback(dispatcher);
        if (TextUtils.isEmpty("") && TextUtils.isEmpty("")) {
            Log.e(dispatcher.tag, "");
        } else {
            dispatcher.isDomestic = isChinaRegion() || isChinaMobileSim();
            dispatcher.otherVersion = "".split("\\.")[0];
            dispatcher.selfVersion = "".split("\\.")[0];
            SharedPreferences dispatchPreferences = CommonUtils.appContext.getSharedPreferences("", Context.MODE_PRIVATE);
            String srcUrl = null;
            String dispatchUrl;
            if (dispatchPreferences != null) {
                dispatchUrl = dispatchPreferences.getString("online_dispatch_url", null);
            } else {
                dispatchUrl = null;
            }
            SharedPreferences srcPreferences = CommonUtils.appContext.getSharedPreferences("", Context.MODE_PRIVATE);
            if (srcPreferences != null) {
                srcUrl = srcPreferences.getString("online_src_url", null);
            }
            if (TextUtils.isEmpty(dispatchUrl) || TextUtils.isEmpty(srcUrl)) {
                DispatchConfig dispatchConfig = dispatcher.config;
                if (TextUtils.isEmpty("")) {
                    serverName = "";
                }
                // use the configured server whose name matches, otherwise a region-based default
                DispatchType selected = null;
                Iterator<DispatchType> iterator = dispatchConfig.getTypes().iterator();
                while (iterator.hasNext()) {
                    DispatchType candidate = iterator.next();
                    if (serverName.equals(candidate.name)) {
                        selected = candidate;
                        break;
                    }
                }
                if (selected == null) {
                    selected = (isChinaMobileSim() || isChinaRegion()) ? DispatchType.DOMESTIC : DispatchType.OVERSEAS;
                }
                dispatcher.select(selected);
            } else {
                dispatcher.setUrls(dispatchUrl, srcUrl);
            }
            if (!TextUtils.isEmpty(dispatcher.selfVersion)) {
                dispatcher.selfVersionInfo = dispatcher.loadSaved("saved_self_v.json");
            }
            if (!TextUtils.isEmpty(dispatcher.otherVersion)) {
                dispatcher.otherVersionInfo = dispatcher.loadSaved("saved_other_v.json");
            }
            if (!TextUtils.isEmpty(dispatcher.selfVersion)) {
                dispatcher.checkUpdate(true, router);
            }
            if (!TextUtils.isEmpty(dispatcher.otherVersion)) {
                dispatcher.checkUpdate(false, router);
            }
        }

        AdManager adManager = AdManager.INSTANCE;
        adManager.extraData = "";
        String adTag = config.name;
        // A null config.name falls back to "1" as the personalised-ads type.
        adManager.personalAdsType = adTag == null ? "1" : adTag;
        // The ad SDK reports its initialisation result to an AdInitCallback built from the same
        // context and config.
        TTAdSdk.init(context, adManager.buildConfig(""), new AdInitCallback(context, config));

        Edition previousEdition = FeedbackLauncher.edition;
        // Reading SingletonHolder.instance initialises the holder class on first use; the shared
        // edition is then replaced with config.reader.
        FeedbackLauncher launcher = FeedbackLauncher.SingletonHolder.instance;
        FeedbackLauncher.edition = config.reader;

        MessageManager messageManager = MessageManager.Holder.INSTANCE;
        messageManager.appPackage = "com.accarunit.slowmotion.cn";
        // The support server knows the app by its package: the chat and the refund forms name it.
        MessageStore.Holder.INSTANCE.appId = messageManager.appPackage;
        RefundManager.getInstance().appId = messageManager.appPackage;
        // Falls back to "1.0" when the package manager cannot find this package's info.
        String versionName = "1.0";
        try {
            versionName = CommonUtils.appContext.getPackageManager().getPackageInfo(CommonUtils.appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // A fresh map replaces any earlier device details; the model goes under "device" and the
        // locale's language under "osLang".
        messageManager.deviceInfo = new HashMap<>(5);
        messageManager.deviceInfo.put("device", Build.MODEL);
        messageManager.deviceInfo.put("", Build.VERSION.RELEASE);
        messageManager.deviceInfo.put("osLang", Locale.getDefault().getLanguage());
        messageManager.deviceInfo.put("", versionName);
        messageManager.deviceInfo.put("extend", "");
        try {
            // getDatabase makes LitePal open the database now rather than on first query; failures
            // are printed and startup carries on.
            LitePal.initialize(CommonUtils.appContext);
            LitePal.getDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ConfigManager.getInstance().appPackage = "com.accarunit.slowmotion.cn";
        SettingsStore.getInstance().appKey = "";
    }

    public static String formatSecondsDecimal(long micros) {
        return String.format("", (micros / 1000000.0d));
    }

    /**
     * Wraps a failed Status as an exception. When the status carries a resolution, callers can
     * catch ResolvableApiException and start that resolution.
     */
    public static ApiException createResultFromStatus(Status status) {
        boolean hasResolution = status.hasResolution();
        return hasResolution ?
                new ResolvableApiException(status)
                : new ApiException(status);
    }

    /**
     * Reads the country of the current configuration locale, where an empty country returns false;
     * CommonUtils.appContext must already be set.
     */
    public static boolean isChinaRegion() {
        Locale locale = CommonUtils.appContext.getResources().getConfiguration().locale;
        String countryStr = locale.getCountry();
        return !TextUtils.isEmpty(countryStr) && countryStr.toUpperCase(Locale.US).contains("");
    }

    /**
     * Looks up the label through its resource id. When the label is not a resource (labelRes is 0)
     * or the lookup fails for any reason, the trace is printed and an empty string is returned.
     */
    public static String getAppLabel(Context context) {
        try {
            return context.getResources().getString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Returns null when VivoOaidHelper reports no support, otherwise its cached static oaid. When
     * the cache is empty, it calls fetch and registers a VivoOaidObserver on the helper's ID
     * provider URI; the static observer field keeps that registration to once. It then rereads the
     * static field and returns whatever it holds.
     */
    @Override
    public String getOaid(Context context) {
        VivoOaidHelper.getInstance(context);
        boolean supported = VivoOaidHelper.supported;
        String oaid = null;
        if (!supported) {
            return null;
        }
        VivoOaidHelper vivoOaidHelper = VivoOaidHelper.getInstance(context);
        if (VivoOaidHelper.supported) {
            oaid = VivoOaidHelper.oaid;
            if (oaid == null) {
                vivoOaidHelper.fetch(0, null);
                if (VivoOaidHelper.observer == null) {
                    Context helperContext = VivoOaidHelper.appContext;
                    VivoOaidHelper.observer = new VivoOaidObserver(VivoOaidHelper.handler, 0);
                    helperContext.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, VivoOaidHelper.observer);
                }
                oaid = VivoOaidHelper.oaid;
            }
        }
        return oaid;
    }

    /**
     * Glide Encoder for ByteBuffer data: it writes the buffer to the file through ByteBufferUtil
     * and returns true. An IOException returns false and is logged only when the ByteBufferEncoder
     * tag is enabled at debug level. Any other data type fails the cast with ClassCastException.
     */
    @Override
    public boolean encode(Object data, File file, Options options) {
        ByteBuffer byteBuffer = (ByteBuffer) data;
        boolean written;
        try {
            ByteBufferUtil.write(byteBuffer, file);
            written = true;
        } catch (IOException e) {
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }

            written = false;
        }

        return written;
    }

    /**
     * Collections.singletonList gives an immutable list that also accepts a null element;
     * normalizeList uses this for one-element input.
     */
    public static final List singletonListOf(Object element) {
        List list = Collections.singletonList(element);
        Intrinsics.checkNotNullExpressionValue(list, "java.util.Collections.singletonList(element)");
        return list;
    }

    /**
     * Stores the owner as a tag under the id key used for the view-tree ViewModelStoreOwner
     * lookup, so that lookup from this view finds it.
     */
    public static void setViewModelStoreOwner(View view, ViewModelStoreOwner owner) {
        view.setTag(com.accarunit.slowmotion.cn.R.id.view_tree_view_model_store_owner, owner);
    }

    /**
     * Always throws ArithmeticException; no path returns normally.
     */
    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    /**
     * Reads the file as UTF-8 and joins its lines with no separator, because readLine drops line
     * terminators, so lines "a" and "b" come back as "ab". A missing file returns null, while a
     * read error returns whatever was read before it. Closing the BufferedReader also closes the
     * wrapped reader and stream.
     */
    public static String readFileToString(String path, String name) {
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            File f = new File(path, name);
            if (!f.exists()) {
                return null;
            }
            fis = new FileInputStream(f);
            isr = new InputStreamReader(fis, "UTF-8");
            br = new BufferedReader(isr);
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException ioException) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable th) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds one record: the prefix, then ", " before each entry, then a newline. The record is
     * appended while the current file length plus the record's character count stays within 51200
     * (50 × 1024); otherwise the file is truncated and holds this record alone. Example: a
     * 51000-byte file and a 300-character record total 51300, so the file is rewritten. Any
     * exception is swallowed.
     */
    public static synchronized void writeLogs(List<String> logs) {
        if (AppContext.isNullOrEmpty(logFileName) || AppContext.isNullOrEmpty(logPrefix)) return;

        StringBuffer buffer = new StringBuffer();
        buffer.append(logPrefix);
        for (String log : logs) {
            buffer.append(", " + log);
        }
        buffer.append("\n");
        try {
            FileWriter writer = null;
            File path = new File(logDir);
            if (!path.exists()) {
                path.mkdirs();
            }
            File excelFile = new File(logDir, logFileName);
            if (!excelFile.exists()) {
                excelFile.createNewFile();
            }

            long length = excelFile.length();
            if (length + buffer.length() <= 50 * 1024) {
                writer = new FileWriter(excelFile, true);
            } else {
                writer = new FileWriter(excelFile);
            }
            writer.write(buffer.toString());
            writer.flush();
            writer.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Throws IllegalArgumentException when expression is false; String.valueOf turns a null
     * message into the text "null".
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * StringFormatter formats the template only when the check fails, so a passing check costs
     * only the varargs array.
     */
    public static void checkArgumentFormatted(boolean expression, String template, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(StringFormatter.format(template, args));
        }
    }

    /**
     * Returns the reference unchanged so the check can sit inline in an assignment; a null
     * reference throws NullPointerException carrying the message text.
     */
    public static Object checkNotNull(Object reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        } else {
            return reference;
        }
    }

    /**
     * Throws IllegalStateException without a message when expression is false.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * Wraps the exception in Result.Failure, the form in which a Kotlin Result holds a failure,
     * and returns it as a plain Object; a null exception makes checkNotNullParameter throw.
     */
    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return (new Result.Failure(exception));
    }

    /**
     * Splits seconds into hours, minutes, whole seconds and frames, where frames is the leftover
     * fraction divided by secondsPerFrame and truncated. Example: 3725.5 s at 0.25 s per frame
     * gives 1 h, 2 min, 5 s and 2 frames, padded to 01, 02, 05 and 02. The time fields are joined
     * with colons, and Strings.appendAll adds the frames after a "-".
     */
    public static String formatTimeWithFraction(float time, float secondsPerFrame) {
        int hours, minutes,seconds, frames;
        hours = minutes = seconds = frames = 0;

        if (time >= 3600) {
            hours = (int) (time / 3600);
            time -= hours * 3600;
        }
        if (time >= 60) {
            minutes = (int) (time / 60);
            time -= minutes * 60;
        }

        seconds = (int)(time);

        // After the subtractions, time holds only the part below 60 s, so this is the sub-second
        // remainder; a whole-second time leaves frames at 0.
        float timeFraction = time - seconds;
        if (timeFraction > 0) {
            frames = (int) (timeFraction / secondsPerFrame);
        }

        StringBuilder shours = new StringBuilder();
        if (hours < 10) {
            shours.append("0");
        } else {
            shours.append("");
        }
        shours.append(hours);

        StringBuilder smin = new StringBuilder();
        if (minutes < 10) {
            smin.append("0");
        } else {
            smin.append("");
        }
        smin.append(minutes);

        StringBuilder ssec = new StringBuilder();
        if (seconds < 10) {
            ssec.append("0");
        } else {
            ssec.append("");
        }
        ssec.append(seconds);

        String sframe;
        if (frames < 10) {
            sframe = Strings.concatInt("0", frames);
        } else {
            sframe = Strings.concatInt("", frames);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(shours.toString());
        sb.append(":").append(smin.toString());
        sb.append(":").append(ssec.toString());
        return Strings.appendAll(sb, "-", sframe, "");

    }
}
