/*
 * Holds only static helpers and no state of its own. Most public methods are aliases that forward
 * to a few workers: newBuilder, builderWith, concat, appendAndLog, exists and interpolate. A
 * change to a worker therefore changes every alias that calls it. The builder helpers return a
 * StringBuilder the caller keeps appending to, while the two- and three-argument concat return a
 * finished String.
 */
package gammamath;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * String building, debug logging, file checks and small interpolation helpers shared by the
 * whole app. The builders start a StringBuilder with their arguments appended in order; the
 * log helpers append one more value and write the text under the given tag.
 */
public final class Strings {

    /**
     * StringBuilder.append(Object) goes through String.valueOf, so a null argument becomes the
     * text "null" rather than throwing.
     */
    public static StringBuilder newBuilder(Object s) {
        return new StringBuilder().append(s);
    }

    /**
     * Each of the following single-argument builders forwards to newBuilder unchanged.
     */
    public static StringBuilder builder(Object s) {
        return newBuilder(s);
    }

    public static StringBuilder builderOf(Object s) {
        return newBuilder(s);
    }

    public static StringBuilder begin(Object s) {
        return newBuilder(s);
    }

    public static StringBuilder of(Object s) {
        return newBuilder(s);
    }

    public static StringBuilder startBuilder(Object s) {
        return newBuilder(s);
    }

    public static StringBuilder newStringBuilder(Object s) {
        return newBuilder(s);
    }

    /** Starts a builder with a, b and c appended. */
    public static StringBuilder builderWith(Object a, Object b, Object c) {
        // Arguments land in call order with no separator; for example ("w=", 1920, "px") gives
        // "w=1920px".
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static StringBuilder newBuilderWith(Object a, Object b, Object c) {
        return builderWith(a, b, c);
    }

    public static StringBuilder tagBuilder(Object a, Object b, Object c) {
        return builderWith(a, b, c);
    }

    public static StringBuilder concatBuilder(Object a, Object b, Object c) {
        return builderWith(a, b, c);
    }

    public static StringBuilder joinValues(Object a, Object b, Object c) {
        return builderWith(a, b, c);
    }

    public static StringBuilder concatLongs(Object a, Object b, Object c) {
        return builderWith(a, b, c);
    }

    public static StringBuilder join(Object a, Object b, Object c) {
        return builderWith(a, b, c);
    }

    /** Starts a builder with a, b, c and d appended. */
    public static StringBuilder newStringBuilder(Object a, Object b, Object c, Object d) {
        // Overloads the one-argument newStringBuilder; it reuses builderWith and appends d last.
        return builderWith(a, b, c).append(d);
    }

    public static StringBuilder joinedBuilder(Object a, Object b, Object c, Object d) {
        return newStringBuilder(a, b, c, d);
    }

    public static StringBuilder builderOfPair(Object a, Object b, Object c, Object d) {
        return newStringBuilder(a, b, c, d);
    }

    public static StringBuilder concat(Object a, Object b, Object c, Object d, Object e) {
        // Unlike the two- and three-argument concat, this five-argument form returns the open
        // builder, not a String.
        return newStringBuilder(a, b, c, d).append(e);
    }

    public static String concat(Object a, Object b) {
        // String concatenation turns a null a or b into "null", so concat(null, 5) gives "null5".
        return String.valueOf(a) + b;
    }

    public static String concat(Object a, Object b, Object c) {
        // Builds the text through builderWith, then turns it into a String.
        return builderWith(a, b, c).toString();
    }

    public static String join(Object a, Object b) {
        return concat(a, b);
    }

    public static String appendSuffix(Object a, Object b) {
        return concat(a, b);
    }

    public static String concatNumber(Object a, Object b) {
        return concat(a, b);
    }

    public static String concatLong(Object a, Object b) {
        return concat(a, b);
    }

    public static String concatInt(Object a, Object b) {
        return concat(a, b);
    }

    public static String tagFor(Object a, Object b) {
        return concat(a, b);
    }

    public static String joinNumber(Object a, Object b, Object c) {
        return concat(a, b, c);
    }

    /** Appends every part to sb and returns the whole text. */
    public static String appendAll(StringBuilder sb, Object... parts) {
        // Mutates the caller's builder; with no parts the text already in sb comes back unchanged,
        // and null parts append "null".
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /** Appends value to sb and logs the text under tag. */
    public static void appendAndLog(StringBuilder sb, Object value, String tag) {
        // Always logs at error level, whatever the tag, and leaves value appended to sb, so a
        // builder reused for a second log still carries the first value.
        Log.e(tag, sb.append(value).toString());
    }

    public static void appendLongAndLog(StringBuilder sb, Object value, String tag) {
        // This alias and all the others from here through append forward to appendAndLog with the
        // same arguments.
        appendAndLog(sb, value, tag);
    }

    public static void appendIntAndLog(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void appendLog(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logAppend(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logInt(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logLong(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logWithInt(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logWithLong(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logWithTag(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void logWithValue(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void log(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static void append(StringBuilder sb, Object value, String tag) {
        appendAndLog(sb, value, tag);
    }

    public static View inflate(ViewGroup parent, int layoutId, ViewGroup root, boolean attachToRoot) {
        // parent only supplies the Context for the inflater; root and attachToRoot alone decide
        // where the view is attached.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, root, attachToRoot);
    }

    public static boolean isEmpty(CharSequence s) {
        // True for null or zero length.
        return TextUtils.isEmpty(s);
    }

    /** True when path names an existing file or directory. */
    public static boolean exists(String path) {
        // Null answers false before a File is built; a directory counts as existing.
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path);
    }

    public static boolean isFileExists(String path) {
        return exists(path);
    }

    public static boolean pathExists(String path) {
        return exists(path);
    }

    public static boolean isValid(String path) {
        return exists(path);
    }

    /** (a - b) * c + d, the linear step used for colours, volumes and curve values. */
    public static float interpolate(float a, float b, float c, float d) {
        // With a as the end, b and d as the start and c as the fraction, this is a lerp: (10 - 2)
        // * 0.5 + 2 = 6.
        return (a - b) * c + d;
    }

    public static float lerp(float a, float b, float c, float d) {
        // lerp, projectAxis and areaSum forward to interpolate with the arguments in the same
        // order.
        return interpolate(a, b, c, d);
    }

    public static float projectAxis(float a, float b, float c, float d) {
        return interpolate(a, b, c, d);
    }

    public static float areaSum(float a, float b, float c, float d) {
        return interpolate(a, b, c, d);
    }
}
