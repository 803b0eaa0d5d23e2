/*
 * Static helpers used across the app. They report analytics events through MobclickAgent, move
 * points between views by walking each view's chain of parents, and scale visibility areas when
 * the frame size changes. They also derive bean property names from accessor names, check a
 * permission together with its app op, toggle the GL depth test, and format durations. The class
 * holds a few pieces of shared mutable state: lastClickTime is read and written by both
 * click-debounce checks, and tempPoint and invertMatrix are scratch objects created on first use
 * and reused on later calls. As a ResponseHandler it only checks that the response is non-null.
 */
package app.clicks;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.os.Process;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.AppOpsManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import com.weltetec.basetemplateinfo.R;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.entity.Visible;
import com.umeng.analytics.MobclickAgent;

import gammamath.Logger2;

import geometry.VisibilityArea;

import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;

import app.common.CommonUtils;
import app.speed.update.SpeedStrategy;
import app.version.VersionNotifier;

import androidx.core.util.Supplier;

import f7.ShadowOptions;

import g0.ViewAnimation;
import g0.ViewTags;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import m5.ClassNames;

import m7.CurveSpeedStrategy;
import m7.DefaultSpeedStrategy;
import m7.VideoPlayer;

import gl.GlUtil;

import okhttp3.Route;
import okhttp3.Response;
import mj.ResponseHandler;

import pj.LogRecord;
import pj.LogRegistry;
import pj.LogTag;

import geometry.GeometryUtil;

import kotlin.jvm.internal.Intrinsics;

import app.raltario.MessageSupplier;

import zi.Lookup;
import zi.LookupCache;

public final class AppUtils implements ResponseHandler {
    public static Context context;
    public static Context appContext;
    public static float[] pointBuffer;
    public static Matrix matrixBuffer;

    /**
     * Closes the closeable and does nothing when it is null. With no cause, any failure from
     * close() propagates. With a cause, a failure from close() is attached to that cause through
     * the reflective addSuppressed handle in LookupCache.Holder, or dropped when that handle is
     * null. Any throwable escaping here, including a reflection failure, is rethrown unchecked.
     */
    public static final void closeWithSuppressed(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable suppressed) {
                    // Throws NullPointerException if Lookup.INSTANCE is null, before the cached
                    // method is read.
                    Objects.requireNonNull(Lookup.INSTANCE);
                    Method method = LookupCache.Holder.ADD_SUPPRESSED;
                    if (method != null) {
                        method.invoke(cause, suppressed);
                    }
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only tells the compiler that this path
            // ends.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The event name and the parameter both pass through Logger2.getContentType first. The
     * converted parameter goes under the "content_type" key for MobclickAgent and is also handed
     * to the VersionNotifier singleton.
     */
    public static void reportEvent(String event, String param) {
        String convertedParam = Logger2.getContentType(param);
        String convertedEvent = Logger2.getContentType(event);

        HashMap<String, Object> params = new HashMap<>();
        params.put("content_type", convertedParam);

        MobclickAgent.onEventObject(Logger2.appContext, convertedEvent, params);
        VersionNotifier.SingletonHolder.instance.onEvent(convertedParam);
    }

    /**
     * Runs only when the player's shadow is enabled. It sums getElevation() over every View
     * ancestor, not counting the view itself. It writes the total and calls notifyChanged() only
     * when the total differs, so repeated calls with the same layout cause no notification.
     */
    public static void accumulateElevation(View view, VideoPlayer ve) {
        ShadowOptions so = ve.state.shadow;
        if (so != null && so.enabled) {
            float elevation = 0;
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                WeakHashMap<View, ViewAnimation> tags = ViewTags.tags;
                elevation += ((View) parent).getElevation();
            }
            if (ve.state.elevation != elevation) {
                ve.state.elevation = elevation;
                ve.notifyChanged();
            }
        }
    }

    /**
     * Returns the name starting at offset with only its first character lowercased. For example,
     * "getName" at offset 3 gives "name". The name is returned unchanged if its first character is
     * already lowercase, or if the next character is uppercase, so "getURL" at offset 3 gives
     * "URL". Returns null when offset equals the length, as for a bare "get"; an offset past the
     * end throws.
     */
    public static String decapitalizeAt(String s, int offset) {
        int length = s.length();
        if (length == offset) {
            return null;
        }
        char c = s.charAt(offset);
        char c1 = Character.toLowerCase(c);
        if (c == c1) {
            return s.substring(offset);
        }
        if (offset + 1 < length && Character.isUpperCase(s.charAt(offset + 1))) {
            return s.substring(offset);
        }
        StringBuilder builder = new StringBuilder(length - offset);
        builder.append(c1).append(s, offset + 1, length);
        return builder.toString();
    }

    /**
     * Rejects a new size larger than the GL maximum edge. For each Visible element it scales the
     * area's points so the area keeps the same share of the whole frame. For example, a 20x10 area
     * in a 100x100 frame is 2%, and in a 200x200 frame it becomes 800. Elements that are not
     * Visible are skipped. A zero old width or height makes the rates infinite or NaN.
     */
    public static void scaleVisibleAreas(List<?> list, float oldW, float oldH, float mx, float my) {
        int maxEdgeSize = GlUtil.getMaxEdgeSize(false);
        if (mx > maxEdgeSize || my > maxEdgeSize) {

            throw new IllegalArgumentException("newW->" + mx + " newH->" + my + " maxEdgeSize->" + maxEdgeSize);
        }

        float originArea = oldW * oldH;
        float newArea = mx * my;

        for (Object o : list) {
            if (o instanceof Visible) {
                VisibilityArea area = ((Visible) o).getVisibilityParams().area;

                float changeAreaRate = area.getArea() / originArea;
                float widthRate = area.getWidth() / oldW;
                float heightRate = area.getHeight() / oldH;

                float scaledArea = changeAreaRate * newArea;
                // A negative result, for example from a negative old size, is rejected before any
                // points are changed.
                if (scaledArea < 0) {
                    throw new IllegalArgumentException("area->" + scaledArea);
                }
                // The aspect ratio is read before scaling so scalePoints keeps the area's shape; a
                // zero height makes it infinite.
                double expectRatio = area.width * 1.0 / area.height;
                GeometryUtil.scalePoints(area.points,
                        scaledArea, expectRatio);

                area.setCenter(area.points[0], area.points[1]);
                // The left and top offsets use area.width and area.height as they stand after
                // scalePoints, together with the rates taken before scaling.
                area.left = (mx * widthRate) - area.width / 2.0F;
                area.top = (my * heightRate) - area.height / 2.0F;

                area.updateBounds();
            }
        }
    }

    // Big-endian encoding of an int into four bytes.
    public static byte[] intToBytes(int value) {
        byte[] rb = new byte[4];
        for (int i = 3; i >= 0; i--) {
            // For a negative value the remainder is negative, but the byte cast keeps the same low
            // eight bits and >>= is an arithmetic shift. So -1 encodes as four 0xFF bytes, and
            // 0x01020304 encodes as {1,2,3,4}.
            rb[i] = (byte) (value % 256);
            value >>= 8;
        }
        return rb;
    }

    /**
     * Logs at FINE in the form "<tag name> <text padded to 22 chars>: <record message>". Text
     * longer than 22 characters is not cut.
     */
    public static final void logMessage(LogRecord logRecord, LogTag logTag, String text) {
        Objects.requireNonNull(LogRegistry.INSTANCE);
        Logger logger = LogRegistry.logger;
        String format = String.format("%-22s", Arrays.copyOf(new Object[] { text }, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        logger.fine(logTag.name + " " + format + ": " + logRecord.message);
    }

    /**
     * The condition supplier must return a non-null Boolean, or unboxing throws. When the
     * condition is false, the exception message comes from the message supplier, which must be a
     * MessageSupplier, or is empty when the supplier is null.
     */
    public static void checkCondition(Supplier message, Supplier conditionFuture) {
        boolean conditionMet = (Boolean) conditionFuture.get();
        if (!conditionMet)
            throw new RuntimeException(message == null ? "" : (String) ((MessageSupplier) message).get());
    }

    /**
     * Returns PERMISSION_GRANTED, PERMISSION_DENIED if checkPermission denies or no package can be
     * found for the uid, or -2 when the permission is held but its app op is not allowed. The op is
     * checked only when the permission maps to one.
     */
    public static int checkAppPermission(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();

        int retmask = context.checkPermission(permission, pid, uid);
        // Any result other than PERMISSION_DENIED is treated as granted and then checked against the
        // op.
        if (retmask != PackageManager.PERMISSION_DENIED) {
            String op = AppOpsManagerCompat.permissionToOp(permission);
            if (op != null) {
                // A null package name falls back to the first package registered for this uid.
                if (packageName == null) {
                    String[] packages = context.getPackageManager().getPackagesForUid(uid);
                    if (packages != null && packages.length > 0) {
                        packageName = packages[0];
                    } else {
                        return PackageManager.PERMISSION_DENIED;
                    }
                }
                // Any mode other than MODE_ALLOWED counts as denied by the op.
                if (AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName) != AppOpsManager.MODE_ALLOWED) {
                    // Granted as a permission but denied by the app op
                    return -2;
                }
            }
            return PackageManager.PERMISSION_GRANTED;
        }
        return retmask;
    }

    /**
     * First applies the child's transform, skipped when it is the identity. It then moves the
     * point by the child's position less the parent's scroll. For example, with child left 10,
     * parent scrollX 4 and x 5, the result is 5 - (4 - 10) = 11.
     */
    public static void offsetPointToParent(float[] point, View child, View parent) {
        Matrix matrix = child.getMatrix();
        if (!matrix.isIdentity()) {
            matrix.mapPoints(point);
        }
        point[0] -= parent.getScrollX() - child.getLeft();
        point[1] -= parent.getScrollY() - child.getTop();
    }

    public static float[] tempPoint;

    /**
     * Converts the PointF in place, using the shared tempPoint buffer created on first use. If the
     * two views share no ancestor, the point is left unchanged.
     */
    public static void convertPoint(PointF srcPoint, View fromView, View toView) {
        if (tempPoint == null) {
            tempPoint = new float[2];
        }
        tempPoint[0] = srcPoint.x;
        tempPoint[1] = srcPoint.y;
        convertPointsBetweenViews(tempPoint, fromView, toView);
        srcPoint.set(tempPoint[0], tempPoint[1]);
    }

    /**
     * Builds both chains of ancestors, each starting from the view itself. upmd counts how many
     * entries the chains share, counted from the root down, so the lowest common ancestor sits at
     * index upS - upmd in upstreams and at downS - downmd in downstreams. The point is first
     * mapped up from fromView into that ancestor, then mapped down into toView. When fromView
     * equals toView, both loops run zero times.
     */
    public static void convertPointsBetweenViews(float[] point, View fromView, View toView) {
        List<View> upstreams = new ArrayList<>();
        upstreams.add(fromView);
        View lastView = fromView;
        while (lastView.getParent() != null && lastView.getParent() instanceof View) {
            lastView = (View) lastView.getParent();
            upstreams.add(lastView);
        }

        List<View> downstreams = new ArrayList<>();
        downstreams.add(toView);
        lastView = toView;
        while (lastView.getParent() != null && lastView.getParent() instanceof View) {
            lastView = (ViewGroup) lastView.getParent();
            downstreams.add(lastView);
        }

        int upS = upstreams.size();
        int downS = downstreams.size();

        int upmd = 0;
        int downmd;

        for (int i = 0, len = Math.min(upS, downS); i < len; ++i) {
            if (upstreams.get(upS - i - 1) != downstreams.get(downS - i - 1)) {
                break;
            }
            upmd++;
        }
        // A count of zero means the chains have different roots, so the point is left as it was.
        if (upmd == 0) {
            Log.e("TAG", "convertPointFromViewToView: not in a same view tree");
            return;
        }

        downmd = upmd;

        for (int i = 0; i < upS - upmd; ++i) {
            View view = upstreams.get(i);
            View superView = upstreams.get(i + 1);

            offsetPointToParent(point, view, superView);
            Log.i("TAG", "convertPointFromViewToView: In child to parent i = " + i + ", " + point[0] + " " + point[1]);
        }

        // In this loop, view is the ancestor and superView is the next view down toward toView.
        // Each step undoes offsetPointToParent: it adds back the scroll and position, then applies
        // the inverse of the child's transform. If that matrix cannot be inverted, the transform
        // step is skipped.
        for (int i = 0; i < downS - downmd; ++i) {
            View view = downstreams.get(downS - downmd - i);
            View superView = downstreams.get(downS - downmd - i - 1);

            point[0] += view.getScrollX() - superView.getLeft();
            point[1] += view.getScrollY() - superView.getTop();

            Matrix matrix = superView.getMatrix();
            if (!matrix.isIdentity()) {
                if (invertMatrix == null) {
                    invertMatrix = new Matrix();
                }
                if (matrix.invert(invertMatrix)) {
                    invertMatrix.mapPoints(point);
                }
            }

            Log.i("TAG", "convertPointFromViewToView: In parent to child i = " + i + ", " + point[0] + " " + point[1]);
        }
    }

    /**
     * Scratch matrix created on first use and overwritten by every call that needs an inverse.
     */
    public static Matrix invertMatrix;

    /**
     * Attribute id arrays of the kind passed to obtainStyledAttributes. Each id's position here is
     * its index in the returned TypedArray, so reordering an array changes those indices.
     */
    public static final int[] DRAWABLE_ATTRS = {
            android.R.attr.dither,
            android.R.attr.visible,
            android.R.attr.variablePadding,
            android.R.attr.constantSize,
            android.R.attr.enterFadeDuration,
            android.R.attr.exitFadeDuration
    };
    public static final int[] ID_DRAWABLE_ATTRS = {
            android.R.attr.id,
            android.R.attr.drawable,
    };
    public static final int[] TRANSITION_ATTRS = {
            android.R.attr.drawable,
            android.R.attr.toId,
            android.R.attr.fromId,
            android.R.attr.reversible,
    };
    public static final int[] COORDINATOR_ATTRS = {
            R.attr.keylines,
            R.attr.statusBarBackground,
    };

    public static final int[] LAYOUT_PARAMS_ATTRS = {
            android.R.attr.layout_gravity,
            R.attr.layout_anchor,
            R.attr.layout_anchorGravity,
            R.attr.layout_behavior,
            R.attr.layout_dodgeInsetEdges,
            R.attr.layout_insetEdge,
            R.attr.layout_keyline
    };
    public static final int[] ORIENTATION_ATTRS = {
            android.R.attr.orientation
    };

    /**
     * Only 1 selects the curve strategy; 0 and every other value give the default strategy.
     */
    public static SpeedStrategy createImpl(int i) {
        if(i == 0) {
            return new DefaultSpeedStrategy();
        } else if(i != 1) {
            return new DefaultSpeedStrategy();
        } else {
            return new CurveSpeedStrategy();
        }
    }

    /**
     * GL_LEQUAL also lets through fragments at exactly the stored depth, so redrawing at the same
     * depth is not rejected. Like the other GLES20 calls, it needs a current GL context on the
     * calling thread.
     */
    public static void enableDepthTest() {
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
    }

    public static void disableDepthTest() {
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }

    public static float distance(float x, float y, float x2, float y2) {
        return (float) Math.hypot(x2 - x, y2 - y);
    }

    /**
     * Base64.DEFAULT pads the output and inserts line breaks into long output. Null input gives
     * null.
     */
    public static String encodeBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps the output on one line.
     * Null input gives null.
     */
    public static String encodeBase64Lines(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    /**
     * The input is in nanoseconds. It is rounded half away from zero into µs, ms or s, choosing
     * the unit so the number stays under 1000, then right-aligned to 6 characters. For example,
     * 999499 gives "999 µs", 999500 gives "  1 ms" and -1500 gives "-2 µs". The seconds unit
     * carries a trailing space so it matches the width of "ms".
     */
    public static final String formatDuration(long i) {
        String format = String.format("%6s", Arrays.copyOf(new Object[]{
                i <= -999500000
                        ? ((i - 500000000) / 1_000_000_000 + " s ")
                        : i <= -999500
                                ? ((i - 500000) / 1_000_000 + " ms")
                                : i <= 0
                                        ? ((i - 500) / 1_000 + " µs")
                                        : i < 999500
                                                ? ((i + 500) / 1_000 + " µs")
                                                : i < 999500000
                                                        ? ((i + 500000) / 1_000_000 + " ms")
                                                        : ((i + 500000000) / 1_000_000_000 + " s ")
        }, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }

    public static void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * A percent of 0 gives start and 1 gives end. Values outside that range are not clamped and
     * extrapolate. For example, start 10, end 20 and percent 0.25 give 12.5.
     */
    public static float lerp(float start, float end, float percent) {
        return percent * end + (1 - percent) * start;
    }

    // Shared by isFastClick and isRepeatedClick.
    public static long lastClickTime;

    /**
     * Returns true for a call less than 400 ms after the last accepted click. A rejected call does
     * not move the timestamp. An accepted call here or in isRepeatedClick resets the window for
     * both methods.
     */
    public static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        if (diff < 400) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Same scheme as isFastClick, with an 800 ms window.
     */
    public static boolean isRepeatedClick() {
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - lastClickTime;
        if (diff < 800) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Lowercases the whole leading run of characters that change when lowercased, then copies the
     * rest unchanged. For example, "getURLValue" at offset 3 gives "urlvalue". It returns the
     * input from offset unchanged when the first character is already lowercase, and null when
     * offset equals the length.
     */
    public static String decapitalizeRun(String string, int offset) {
        int length = string.length();
        if (length == offset) {
            return null;
        }
        char char0 = string.charAt(offset);
        char char1 = Character.toLowerCase(char0);
        if (char0 == char1) {
            return string.substring(offset);
        }
        StringBuilder builder = new StringBuilder(length - offset);
        builder.append(char1);
        while (++offset < length) {
            char0 = string.charAt(offset);
            char1 = Character.toLowerCase(char0);
            if (char0 == char1) {
                builder.append(string, offset, length);
                break;
            }
            builder.append(char1);
        }
        return builder.toString();
    }

    /**
     * Only an "is" accessor whose raw type is boolean or Boolean yields a name. For example,
     * "isActive" gives "active" and a bare "is" gives null. The flag chooses between lowering just
     * the first character (decapitalizeAt) and lowering the whole leading run (decapitalizeRun).
     */
    public static String booleanPropertyName(AnnotatedMethod property, String methodName, boolean capitalizedPropertyNames) {
        if (methodName.startsWith("is")) {
            Class<?> valType = property.getRawType();
            if (valType == Boolean.class || valType == Boolean.TYPE) {
                if (capitalizedPropertyNames) {
                    return decapitalizeAt(methodName, 2);
                } else {
                    return decapitalizeRun(methodName, 2);
                }
            }
        }
        return null;
    }

    /**
     * Unlike the other two name helpers, this one reads the name from the property itself rather
     * than from a separate method-name argument.
     */
    public static String propertyNameFromPrefix(AnnotatedMethod property, String prefix, boolean capitalizedPropertyNames) {
        String name = property.getName();
        if (name.startsWith(prefix)) {
            int offset = prefix.length();
            if (capitalizedPropertyNames) {
                return decapitalizeAt(name, offset);
            } else {
                return decapitalizeRun(name, offset);
            }
        }
        return null;
    }

    /**
     * Strips "get" and decapitalizes the rest with the same flag rule as the "is" case. It returns
     * null for a name without "get" and for the two excluded accessors checked below.
     */
    public static String getterPropertyName(AnnotatedMethod property, String methodName, boolean capitalizedPropertyNames) {
        if (methodName.startsWith("get")) {
            boolean ignore = false;
            if ("getCallbacks".equals(methodName)) {
                // Skip getCallbacks returning CGLIB callback arrays
                Class<?> raw = property.getRawType();
                if (raw != null && raw.isArray()) {
                    String classN = ClassNames.getClassName(raw.getComponentType());
                    if (classN != null && classN.contains(".cglib")) {
                        if (classN.startsWith("net.sf.cglib")
                                || classN.startsWith("org.hibernate.repackage.cglib")
                                || classN.startsWith("org.springframework.cglib")) {
                            ignore = true;
                        }
                    }
                }
            }else if ("getMetaClass".equals(methodName)) {
                Class<?> raw = property.getRawType();
                if (raw != null && !raw.isArray()) {
                    String classN = ClassNames.getClassName(raw);
                    if (classN != null && classN.startsWith("groovy.lang")) {
                        ignore = true;
                    }
                }
            }
            if (ignore) {
                return null;
            }
            if (capitalizedPropertyNames) {
                return decapitalizeAt(methodName, 3);
            } else {
                return decapitalizeRun(methodName, 3);
            }
        }
        return null;
    }

    /**
     * Reads the resource line by line and appends "\n" after each line, so line endings become
     * "\n" and the result always ends with one. An IOException is printed and yields null.
     */
    public static String readRawResource(Context context, int id) {
        InputStream inputStream = context.getResources().openRawResource(id);
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append("\n");
            }
            reader.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void handleResponse(Route request, Response response) {
        Intrinsics.checkNotNullParameter(response, "response");
    }

    /**
     * The converted value is discarded, so the raw event name is sent with the fixed "TEST"
     * content type. Unlike reportEvent, nothing is passed to VersionNotifier.
     */
    public static void reportTestEvent(String event) {
        Logger2.getContentType(event);

        HashMap<String, Object> params = new HashMap<>();
        params.put("content_type", "TEST");

        MobclickAgent.onEventObject(Logger2.appContext, event, params);
    }

    public static void forwardEvent(String event, String e0, String e1) {
        Logger2.logEvent(event, e0, e1);
    }

    public static void setViewLifecycleOwner(View view, LifecycleOwner owner) {
        // Stores the owner as a view tag under this id; any reader must look it up with the same
        // id.
        view.setTag(com.accarunit.slowmotion.cn.R.id.view_tree_lifecycle_owner, owner);
    }

    /**
     * Both logEvent and sendEvent behave exactly like reportEvent.
     */
    public static void logEvent(String event, String content) {
        reportEvent(event, content);
    }

    public static void sendEvent(String event, String content) {
        reportEvent(event, content);
    }

    public static void convertPoints(float[] point, View fromView, View toView) {
        convertPointsBetweenViews(point, fromView, toView);
    }

    public static View findChildViewById(View rootView, int id) {
        return CommonUtils.findChildViewById(rootView, id);
    }

    public static long glbTimeToSrcTime(CMTimelineItemBase item, long glbTime) {
        return CommonUtils.toSourceTime(item, glbTime);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast does no runtime check, so the original throwable
        // propagates unchanged without being declared.
        throw (T) thrown;
    }
}
