/*
 * Holds static helpers: a table of card-view attribute ids, a packer that joins byte arrays into
 * one length-prefixed buffer, a bit-mask test, and three loggers. The loggers all send the same
 * event type and name through AppUtils.forwardEvent and differ only in the fixed label prefix put
 * before the caller's string.
 */
package app.effect;

import com.weltetec.basetemplateinfo.R;

import app.clicks.AppUtils;
import errors.ErrorReporter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public class TemplateStatsLogger {
    public static final int[] cardViewAttrs;
    public static boolean[] flags;
    public static TemplateStatsLogger instance;

    static {
        cardViewAttrs = new int[] {
                android.R.attr.minWidth,
                android.R.attr.minHeight,
                R.attr.cardBackgroundColor,
                R.attr.cardCornerRadius,
                R.attr.cardElevation,
                R.attr.cardMaxElevation,
                R.attr.cardPreventCornerOverlap,
                R.attr.cardUseCompatPadding,
                R.attr.contentPadding,
                R.attr.contentPaddingBottom,
                R.attr.contentPaddingLeft,
                R.attr.contentPaddingRight,
                R.attr.contentPaddingTop
        };
        // All three flags start false.
        TemplateStatsLogger.flags = new boolean[3];
    }

    /**
     * Each array becomes a five-digit, zero-padded decimal length followed by its bytes; for
     * inputs {1,2} and {} the result is the text 00002, bytes 1 and 2, then the text 00000. Empty
     * varargs give null, and so does any exception, which is reported to ErrorReporter first; a
     * null element throws inside the try and ends the same way.
     */
    public static byte[] packArrays(final byte[]... array) {
        // Check for empty input
        if (array.length == 0) return null;

        // Open the streams
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bos);

        try {
            // For every array, write the length as five digits followed by the content
            for (final byte[] quote: array) {
                dos.write(String.format(Locale.US, "%05d", quote.length).getBytes());
                dos.write(quote);
            }

            // Collect the output
            dos.flush();
            // The finally block still runs after this return and closes both streams; the returned
            // array is a copy, so closing them does not change it.
            return bos.toByteArray();
        }
        // Handle errors
        catch (Exception e) {
            ErrorReporter.report(e);
        }
        finally {
            try {bos.close();} catch (Exception ignore) {}
            try {dos.close();} catch (Exception ignore) {}
        }

        return null;
    }

    public static void logMnEnter(final String str) {
        AppUtils.forwardEvent("content_type_resource", "cn_resource_use", "MN模板" + "_内购进入" + "_" + str);
    }

    /**
     * True only when every bit of j is set in value, and always true for j = 0; e.g. value 6
     * (binary 110) with j 4 gives true, with j 5 (binary 101) gives false.
     */
    public static final boolean hasFlag(final int value, final int j) {
        return (value & j) == j;
    }

    public static void logOtherEnter(final String str) {
        AppUtils.forwardEvent("content_type_resource", "cn_resource_use", "其他模板_" + "内购进入_" + str);
    }

    public static void logEffectEnter(final String str) {
        AppUtils.forwardEvent("content_type_resource", "cn_resource_use", "高光特效_" + "内购进入_" + str);
    }
}
