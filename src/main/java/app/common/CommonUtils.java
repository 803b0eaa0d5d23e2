/*
 * Collects helpers used across the app, reached through static calls or the lazily created
 * singleton from getInstance. The largest part converts times between an item's source media and
 * the shared timeline: toGlobalTime and toSourceTime handle a plain offset, a constant speed
 * factor, or a speed curve built by SpeedCurve, and getGlobalDuration runs toGlobalTime on both
 * ends of an item. A second group encrypts text with AES-CBC under a PBKDF2 key made from a
 * password and a random salt, stores the salt in front of the cipher text and hex-encodes the
 * result; decryptFromHex reverses this and rejects output holding bytes 0–31 or 127. Further
 * helpers parse and normalize host names and IPv6 literals, resolve names as an okhttp3 Dns, build
 * an AudioInfo from Intent extras, search child views, inspect reflection types and hold arrays of
 * attribute ids.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.weltetec.basetemplateinfo.R;
import com.weltetec.garlator.compatibility.entity.CMTimelineItemBase;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedAdjustable;
import com.weltetec.garlator.compatibility.entity.speed.CMSpeedParam;
import com.prilaren.audio.AudioInfo;
import com.prilaren.audio.SoundInfo;
import com.prilaren.utils.EncryptShaderUtil;

import app.audio.AudioConfigManager;
import app.codec.DecodeUtils;
import app.solrinix.SpeedCurve;
import app.view.ViewCallback;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import okhttp3.internal.Util;
import okio.Buffer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Dns;

/**
 * Implements ViewCallback with empty callbacks and okhttp3.Dns through lookup; every other member
 * is static, so only lookup and readShaderFromAsset need an instance.
 */
public class CommonUtils implements ViewCallback, Dns {
    /**
     * 全局上下文变量
     */
    public static Context appContext;
    /**
     * Set by getInstance on its first call and null until then.
     */
    public static CommonUtils instance;

    /**
     * Creates the singleton on the first call and returns the same object afterwards; the null
     * check is repeated inside the lock so two threads that both saw null before locking do not
     * each create one.
     */
    public static CommonUtils getInstance() {
        if (instance == null) {
            synchronized (CommonUtils.class) {
                if (instance == null) {
                    instance = new CommonUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Both ViewCallback callbacks are empty, so attach and detach events sent to this object have
     * no effect.
     */
    @Override
    public void onViewAttached(View v) {

    }

    @Override
    public void onViewDetached() {

    }

    /**
     * Builds a string from the characters at indexes 0, 4, 8 and so on of the literal below, one
     * per step; the result depends only on the literal, so every call returns equal text.
     */
    public static String buildKey() {
        String result = new String();
        String s = "idnjfhncnsfuobcnt847y929o449u474w7j3h22aoddc98euk#%&&)*&^%#";
        for (int i = 0; i < s.length(); i += 4) {
            result = new StringBuilder(result).append(s.charAt(i)).toString();
        }
        return result;
    }

    /**
     * Encrypts the platform-default bytes of cleartext with a key derived from seed and returns
     * the upper-case hex of salt plus cipher text; createKeySpec draws a fresh salt on each call,
     * so two calls with the same input give different hex. Any exception, including those rethrown
     * from createKeySpec or encryptAes and the one a null cleartext causes, makes it return null.
     */
    public static String encryptToHex(String seed, String cleartext) {
        try {
            PBEKeySpec keySpec = createKeySpec(seed);
            byte[] result = encryptAes(keySpec, cleartext.getBytes(), getDefaultIv());
            // A 5-byte cleartext pads to one 16-byte block, so the 16-byte salt plus 16 bytes of
            // cipher text give 64 hex characters.
            return result == null ? "" : toHex(result);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reverses encryptToHex: parses hex pairs into bytes, lets decryptAes take the salt from the
     * first 16 of them and only the password from the spec, then screens the text. The salt
     * createKeySpec draws here plays no part in decryption. Returns null for a wrong key,
     * malformed hex, data of 16 bytes or fewer, or any other failure.
     */
    public static String decryptFromHex(String seed, String encrypted) {
        try {
            PBEKeySpec keySpec = createKeySpec(seed);

            // Each byte comes from two hex characters, so an odd trailing character is dropped;
            // for example "0aFF" gives {10, -1} because byteValue keeps the low 8 bits of 255.
            byte[] enc = new byte[encrypted.length() / 2];
            for (int i = 0; i < enc.length; i++) {
                enc[i] = Integer.valueOf(encrypted.substring(i * 2, i * 2 + 2), 16).byteValue();
            }
            byte[] result = decryptAes(keySpec, enc, getDefaultIv());
            // decryptAes returns null when no cipher text follows the salt; throwing here sends
            // that case to the same null result as every other failure.
            if (result == null) {
                throw new Exception();
            }
            String decrypted = new String(result);
            byte[] temp = decrypted.getBytes();
            // Control characters in the output mean the key did not match
            boolean isDecryptFail = false;
            // Java bytes are signed, so t >= 127 matches only 127; bytes of multibyte characters
            // are negative and pass, while any byte from 0 to 31 or equal to 127 rejects the
            // result.
            for (byte t : temp) {
                if ((t >= 0 && t <= 31) || t >= 127) {
                    isDecryptFail = true;
                    break;
                }
            }
            if (isDecryptFail) {
                return null;
            }
            return decrypted;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Maps a source-media time to timeline time for one item. Without speed support the offset
     * from srcStartTime is copied unchanged; with a standard speed it is divided by stdSpeed;
     * otherwise it is accumulated across the speed curve's segments, whose x values are treated as
     * fractions of getSrcDuration. Every path adds glbBeginTime.
     */
    public static long toGlobalTime(CMTimelineItemBase imageTimelineItem, long srcGlbTime) {
        if (imageTimelineItem instanceof CMSpeedAdjustable) {
            CMSpeedParam param = ((CMSpeedAdjustable) imageTimelineItem).getSpeedParam();
            if (param.speedType == CMSpeedParam.SPEED_TYPE_STD) {
                // Example: srcStartTime 1000000, srcGlbTime 3000000, stdSpeed 2.0 and glbBeginTime
                // 500000 give 2000000 / 2.0 + 500000 = 1500000; the cast truncates any fraction.
                return ((long) ((srcGlbTime - imageTimelineItem.srcStartTime) / param.stdSpeed)) + imageTimelineItem.glbBeginTime;
            } else {
                // glbTime here is the offset into the source measured from srcStartTime; it is
                // compared against source lengths below.
                long glbTime = srcGlbTime - imageTimelineItem.srcStartTime;
                SpeedCurve curve = new SpeedCurve();
                // A new curve is built from the speed parameter's nodes on every call, so its
                // points and per-segment integrals match the current nodes.
                curve.buildCurves(param.getCurNodes());

                long sourceDuration = imageTimelineItem.getSrcDuration();
                long glbLen = 0;
                long sourceLen = 0;
                // Times before the item's source start are scaled by the remapped speed at the
                // first curve point alone, which puts the result before glbBeginTime.
                if (glbTime < 0) {
                    glbLen = (long) (glbTime * 1.0 / SpeedCurve.remapValue(curve.points.get(0).y));
                } else {
                    // Sum whole segments, then step through the segment that contains the time
                    for (int i = 0; i < curve.points.size() - 1; i++) {
                        // Each segment runs from p1 to p4, with control points p2 and p3 at the
                        // middle x holding the endpoint y values; these four points form the cubic
                        // Bezier that bezierPoint evaluates.
                        PointF p1 = curve.points.get(i);
                        PointF p4 = curve.points.get(i + 1);
                        PointF p2 = new PointF((p1.x + p4.x) / 2, p1.y);
                        PointF p3 = new PointF((p1.x + p4.x) / 2, p4.y);

                        double partWidth = p4.x - p1.x;
                        // A segment's source duration is its x width times the whole source
                        // duration; with sourceDuration 10000000 and width 0.25 it is 2500000.
                        long durationOfThisPart = (long) (sourceDuration * partWidth);
                        if (sourceLen + durationOfThisPart <= glbTime) {
                            // A segment wholly before the target adds its source duration times
                            // integral / width to the timeline length; the double is truncated
                            // when it is added to the long glbLen.
                            double integral = curve.integrals.get(i);
                            double glbDuration = durationOfThisPart / (1.0 / (integral / partWidth));
                            sourceLen += durationOfThisPart;
                            glbLen += glbDuration;
                        } else {
                            // Within the segment that holds the target, the source is walked in
                            // steps starting at 1% of the segment; a step that would pass the
                            // target is halved, and walking ends when the step reaches zero or the
                            // remaining source time is no more than SpeedCurve.MILLIS_TO_MICROS.
                            long lastTime = glbTime - sourceLen;
                            long gapTime = (long) (durationOfThisPart * 1.0 / 100);
                            long tempSourceLen = sourceLen;
                            while (gapTime > 0 && lastTime > SpeedCurve.MILLIS_TO_MICROS) {
                                long newTempSourceLen = tempSourceLen + gapTime;
                                if (newTempSourceLen > glbTime) {
                                    gapTime /= 2;
                                } else {
                                    // The start and end of the step become curve parameters by
                                    // taking their fraction of the source and rescaling it so p1.x
                                    // maps to 0 and p4.x to 1; the integral between the two curve
                                    // points divided by their x distance scales the step length.
                                    PointF minPoint = SpeedCurve.bezierPoint((float) ((tempSourceLen * 1.0 / sourceDuration - p1.x) * 1.0 / (p4.x - p1.x)), p1, p2, p3, p4);
                                    PointF maxPoint = SpeedCurve.bezierPoint((float) ((newTempSourceLen * 1.0 / sourceDuration - p1.x) * 1.0 / (p4.x - p1.x)), p1, p2, p3, p4);
                                    double glbDuration = gapTime / (1.0 / ((double) curve.integrate(p1.y, p4.y, minPoint, maxPoint) / (maxPoint.x - minPoint.x)));
                                    glbLen += glbDuration;
                                    lastTime = glbTime - newTempSourceLen;
                                    tempSourceLen = newTempSourceLen;
                                }
                            }
                            // Segments after the one holding the target are never visited.
                            break;
                        }
                    }
                    // Source time past the end of the curve is added after every segment has been
                    // counted in full, scaled by the remapped speed at the last point.
                    if (glbTime > sourceDuration) {
                        glbLen = (long) (glbLen + (glbTime - sourceDuration) * 1.0 / SpeedCurve.remapValue(curve.points.get(curve.points.size() - 1).y));
                    }
                }
                return glbLen + imageTimelineItem.glbBeginTime;
            }
        } else {
            // Items without speed control map 1:1, e.g. srcStartTime 2000, glbBeginTime 0 and
            // srcGlbTime 5000 give 3000.
            return imageTimelineItem.glbBeginTime + (srcGlbTime - imageTimelineItem.srcStartTime);
        }
    }

    /**
     * Maps both source ends through toGlobalTime and subtracts, so glbBeginTime cancels out; for
     * stdSpeed 2.0 and a source range 4000000 long the result is 2000000. On the curve path each
     * of the two calls rebuilds the curve.
     */
    public static long getGlobalDuration(CMTimelineItemBase imageTimelineItem) {
        long glbBegin = CommonUtils.toGlobalTime(imageTimelineItem, imageTimelineItem.srcStartTime);
        long glbEnd = CommonUtils.toGlobalTime(imageTimelineItem, imageTimelineItem.srcEndTime);
        return glbEnd - glbBegin;
    }

    /**
     * Inverse of toGlobalTime: maps a timeline time back to the item's source time. The plain and
     * standard-speed cases invert exactly up to truncation; the curve case first estimates the
     * total source length from the global duration, then walks segments the same way in the other
     * direction. It expects one integral per pair of neighbouring points, since points.get(i + 1)
     * is read for each integral.
     */
    public static long toSourceTime(CMTimelineItemBase imageTimelineItem, long glbTime) {
        if (imageTimelineItem instanceof CMSpeedAdjustable) {
            CMSpeedParam param = ((CMSpeedAdjustable) imageTimelineItem).getSpeedParam();
            if (param.speedType == CMSpeedParam.SPEED_TYPE_STD) {
                // Example: glbBeginTime 0, glbTime 1500000, stdSpeed 2.0 and srcStartTime 1000000
                // give 3000000 + 1000000 = 4000000.
                return ((long)((glbTime - imageTimelineItem.glbBeginTime) * param.stdSpeed)) + imageTimelineItem.srcStartTime;
            } else {
                glbTime = glbTime - imageTimelineItem.glbBeginTime;
                SpeedCurve curve = new SpeedCurve();
                curve.buildCurves(param.getCurNodes());

                // getGlobalDuration calls toGlobalTime twice, so this path builds the curve three
                // times per call.
                long glbDuration = getGlobalDuration(imageTimelineItem);
                // The integrals' total splits the global duration among segments in proportion to
                // each integral.
                double integrateSum = 0;
                for (int i = 0; i < curve.integrals.size(); i++) {
                    integrateSum += curve.integrals.get(i);
                }
                long sourceLen = 0;
                // Each segment's share of the global duration becomes source length by multiplying
                // with width / integral, and the sum is the estimated source length that later
                // positions are measured against. Example: a global duration of 2000000 and
                // integrals 0.3 and 0.7 give shares of 600000 and 1400000.
                for (int i = 0; i < curve.integrals.size(); i++) {
                    double integral = curve.integrals.get(i);
                    double partGlb = glbDuration * (integral / integrateSum);
                    PointF p1 = curve.points.get(i);
                    PointF p2 = curve.points.get(i + 1);
                    double partSource = 1.0 / (integral / (p2.x - p1.x));
                    sourceLen = (long) (sourceLen + partGlb * partSource);
                }

                long glbLen = 0;
                long sourceLen2 = 0;
                for (int i = 0; i < curve.points.size() - 1; i++) {
                    PointF p1 = curve.points.get(i);
                    PointF p4 = curve.points.get(i + 1);
                    PointF p2 = new PointF((p1.x + p4.x) / 2, p1.y);
                    PointF p3 = new PointF((p1.x + p4.x) / 2, p4.y);

                    double partWidth = p4.x - p1.x;
                    double integral = curve.integrals.get(i);
                    double glbPart = glbDuration * (integral / integrateSum);
                    long sourcePart = (long) (glbPart * (1.0 / (integral / partWidth)));
                    // A segment whose global share ends at or before the target is added whole;
                    // glbLen is truncated to a long after each addition.
                    if (glbLen + glbPart <= glbTime) {
                        glbLen = (long) (glbLen + glbPart);
                        sourceLen2 += sourcePart;
                    } else {
                        // In the target segment, source steps start at 1% of the segment's source
                        // length and may not pass maxSourceLen, the segment end p4.x scaled by the
                        // estimated source length.
                        long gapTime = (long) (sourcePart * 1.0 / 100);
                        double maxSourceLen = p4.x * sourceLen;
                        long lastTime = glbTime - glbLen;
                        while (gapTime > 0 && lastTime > SpeedCurve.MILLIS_TO_MICROS) {
                            long newSourceLen2 = sourceLen2 + gapTime;
                            // minPoint is computed before the bounds check, so after a halved step
                            // it is recomputed from the same unchanged sourceLen2.
                            PointF minPoint = SpeedCurve.bezierPoint((float) ((sourceLen2 * 1.0 / sourceLen - p1.x) * 1.0 / partWidth), p1, p2, p3, p4);
                            if (newSourceLen2 > maxSourceLen) {
                                gapTime = (long) (gapTime / 2.0);
                                continue;
                            }
                            PointF maxPoint = SpeedCurve.bezierPoint((float) ((newSourceLen2 * 1.0 / sourceLen - p1.x) * 1.0 / partWidth), p1, p2, p3, p4);
                            // The step's global length uses the same integral-over-x-distance
                            // factor as toGlobalTime; a step that would pass the target is halved,
                            // otherwise it is taken and the remaining time shrinks.
                            double newGlbLen = glbLen + gapTime / (1.0 / ((double) curve.integrate(p1.y, p4.y, minPoint, maxPoint) / (maxPoint.x - minPoint.x)));
                            if (newGlbLen > glbTime) {
                                gapTime = gapTime / 2;
                            } else {
                                glbLen = (long) newGlbLen;
                                lastTime = glbTime - glbLen;
                                sourceLen2 = newSourceLen2;
                            }
                        }
                        break;
                    }
                }
                // Adds the source length reached by whole segments and accepted steps to
                // srcStartTime.
                return imageTimelineItem.srcStartTime + sourceLen2;
            }
        } else {
            // Items without speed control map 1:1; multiplying by 1.0 and casting back leaves the
            // offset unchanged for values a double holds exactly.
            return imageTimelineItem.srcStartTime + ((long) ((glbTime - imageTimelineItem.glbBeginTime) * 1.0));
        }
    }

    /**
     * Writes two upper-case hex characters per byte, high nibble first; null and an empty array
     * both give "".
     */
    private static String toHex(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // Masking with 0x0f after the shift drops the sign bits a negative byte carries, so byte
        // -1 becomes "FF" and the index always stays within 0–15.
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * Builds a PBKDF2 key spec from the password with a new 16-byte salt, 10 iterations and a
     * 128-bit key length. The random generator class is loaded by name from a string passed to
     * DecodeUtils.decode, created through its no-argument constructor, and its nextBytes(byte[])
     * method fills the salt by reflection. Any failure, including a null password, is rethrown
     * unchanged through sneakyThrow.
     */
    public static PBEKeySpec createKeySpec(String password) {
        try {
            Class<?> randomClass = Class.forName(new String(DecodeUtils.decode("amF2YS5zZWN1cml0eS5TZWN1cmVSYW5kb20=")));
            Object random = randomClass.newInstance();
            byte[] salt = new byte[16];
            Method m1 = randomClass.getMethod("nextBytes", salt.getClass());
            m1.setAccessible(true);
            m1.invoke(random, salt);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10, 128);
            return spec;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Keeps the characters at even indexes of the literal and passes them to DecodeUtils.decode,
     * so every call returns the same IV; any exception is printed and turns into null.
     */
    public static byte[] getDefaultIv() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            String s = "AsAgAtA5A6AdAgABABACADAfAsAdAfAsAgAaAgA3A5A6=8=0";
            for (int i = 0; i < s.length(); i += 2) {
                stringBuilder.append(s.charAt(i));
            }
            return DecodeUtils.decode(stringBuilder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives an AES key from the spec with PBKDF2WithHmacSHA1 and encrypts in CBC mode with PKCS5
     * padding; mode 1 is Cipher.ENCRYPT_MODE. The returned array is the spec's salt followed by
     * the cipher text, the layout decryptAes reads.
     */
    public static byte[] encryptAes(PBEKeySpec spec, byte[] clear, byte[] iv) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] encode = factory.generateSecret(spec).getEncoded();
            SecretKeySpec skeySpec = new SecretKeySpec(encode, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(1, skeySpec, new IvParameterSpec(iv));
            // The salt is stored in front of the cipher text
            byte[] saltBytes = spec.getSalt();
            int saltLength = saltBytes.length;
            // The buffer holds the salt plus the size the cipher reports for the padded output,
            // e.g. 16 + 16 bytes for a 5-byte input, and array() returns that whole backing array.
            ByteBuffer byteBuffer = ByteBuffer.allocate(saltLength + cipher.getOutputSize(clear.length));
            byteBuffer.put(saltBytes);
            cipher.doFinal(ByteBuffer.wrap(clear), byteBuffer);
            byte[] encrypted = byteBuffer.array();
            return encrypted;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rebuilds the key from the spec's password with the first 16 input bytes as salt, using the
     * same 10 iterations and 128-bit length as createKeySpec, then decrypts the remaining bytes;
     * mode 2 is Cipher.DECRYPT_MODE. A wrong key usually shows up as a padding exception, which is
     * rethrown through sneakyThrow.
     */
    public static byte[] decryptAes(PBEKeySpec keySpec, byte[] encrypted, byte[] iv) {
        try {
            // Input of 16 bytes or fewer holds at most the salt and no cipher text, so null is
            // returned.
            if (encrypted.length <= 16) {
                return null;
            }
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            PBEKeySpec spec = new PBEKeySpec(keySpec.getPassword(), Arrays.copyOf(encrypted, 16), 10, 128);
            SecretKey secretKey = factory.generateSecret(spec);
            byte[] encode = secretKey.getEncoded();
            SecretKeySpec skeySpec = new SecretKeySpec(encode, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(2, skeySpec, new IvParameterSpec(iv));
            byte[] result = cipher.doFinal(encrypted, 16, encrypted.length - 16);
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Builds an AudioInfo from the intent's "func_type" extra: 10 carries no sound, 11 looks up a
     * sound by the "extra_audio_selection" id, and 12 or 13 wrap the "local_path" extra in a new
     * SoundInfo. A null intent, a missing type (read as 0) or any other value returns null.
     */
    public static AudioInfo createAudioInfo(Intent intent) {
        AudioInfo audioInfo = null;
        if (intent != null) {
            int functionType = intent.getIntExtra("func_type", 0);
            long selectedId = intent.getLongExtra("extra_audio_selection", -1);

            switch (functionType) {
                case 10:
                    audioInfo = new AudioInfo(10, null);
                    break;
                case 11: {
                    SoundInfo onlineMusic = null;
                    // Ids of 0 or less, including the -1 default, skip the lookup and give an
                    // AudioInfo with a null sound; otherwise findSound is tried first and
                    // findMusicSound only when it returns null.
                    if (selectedId > 0) {
                        AudioConfigManager configManager = AudioConfigManager.getInstance();

                        onlineMusic = configManager.findSound(selectedId);
                        if (onlineMusic == null) {
                            onlineMusic = configManager.findMusicSound(selectedId);
                        }
                    }
                    audioInfo = new AudioInfo(11, onlineMusic);
                    break;
                }
                case 12:
                case 13: {
                    SoundInfo albumSound = new SoundInfo();
                    // When the "local_path" extra is absent, localPath is null.
                    albumSound.localPath = intent.getStringExtra("local_path");
                    audioInfo = new AudioInfo(functionType, albumSound);
                    break;
                }
                default:
                    break;
            }
        }

        return audioInfo;
    }


    /**
     * Parses input from pos up to limit (exclusive) as an IPv6 literal into 16 bytes and returns
     * null for malformed text. Each pass reads one group of up to four hex digits after the start,
     * a ':' or a '::' marker; a '.' reparses the last group as the start of a dotted IPv4 tail.
     * Example: "::1" reserves bytes 0–1 for '::', sets compressionAt to 2, reads group 1 into
     * bytes 2–3, and the final shift moves those to bytes 14–15 with zeros before them.
     */
    public static final InetAddress parseIpv6Address(String input, int pos, int limit) {
        byte[] address = new byte[16];
        int byteCount = 0;
        int compressionAt = -1;
        int groupStart = -1;

        while (pos < limit) {
            // All 16 bytes filled while text remains means too many groups, so parsing fails.
            if (byteCount == address.length) {
                return null;
            }

            if (pos + 2 <= limit && StringsKt.startsWith(input, "::", pos, false)) {
                // "::" stands for a run of zero groups and may appear only once
                if (compressionAt != -1) {
                    return null;
                }
                // '::' reserves one zero group before compressionAt, so it stands for at least one
                // group and an eight-group address that also has '::' overflows the check above.
                byteCount += 2;
                compressionAt = byteCount;
                // A trailing '::' ends parsing; the bytes after it are zero-filled after the loop.
                if (pos + 2 == limit) {
                    break;
                }
                groupStart = pos + 2;
            } else {
                // The first group needs no separator; every later one must follow a ':' or begin
                // an IPv4 tail.
                if (byteCount != 0) {
                    if (StringsKt.startsWith(input, ":", pos, false)) {
                        pos++;
                    } else if (StringsKt.startsWith(input, ".", pos, false)) {
                        // An embedded IPv4 address replaces the last group that was read
                        int groupOffset = byteCount - 2;
                        // The tail restarts at groupStart, the first character of the group just
                        // read as hex, and writes from that group's first byte, so its four bytes
                        // replace the group's two.
                        int index = groupStart;
                        int component = groupOffset;
                        boolean ipv4Valid = false;

                        ipv4Loop:
                        while (true) {
                            if (index >= limit) {
                                ipv4Valid = component == groupOffset + 4;
                                break;
                            }
                            // Running out of address space before four components ends the tail as
                            // invalid.
                            if (component == address.length) {
                                break;
                            }
                            if (component != groupOffset) {
                                if (input.charAt(index) != '.') {
                                    break;
                                }
                                index++;
                            }

                            // Reads decimal digits; digit - 48 converts a character to its value,
                            // and a component above 255 or a '0' followed by more digits fails the
                            // whole tail.
                            int number = 0;
                            int digitEnd = index;
                            while (digitEnd < limit) {
                                char digit = input.charAt(digitEnd);
                                if (digit < '0' || digit > '9') {
                                    break;
                                }
                                // No leading zeros
                                if (number == 0 && index != digitEnd) {
                                    break ipv4Loop;
                                }
                                number = number * 10 + digit - 48;
                                if (number > 255) {
                                    break ipv4Loop;
                                }
                                digitEnd++;
                            }
                            // A dot with no digits after it, or no digits at the tail's start,
                            // ends the tail as invalid.
                            if (digitEnd - index == 0) {
                                break;
                            }
                            address[component++] = (byte) number;
                            index = digitEnd;
                        }
                        if (!ipv4Valid) {
                            return null;
                        }
                        // The tail used four bytes where the group held two, so two more are
                        // counted; it must come last, hence the outer loop ends here.
                        byteCount += 2;
                        break;
                    } else {
                        // Any character other than ':' or '.' after a group makes the text
                        // invalid.
                        return null;
                    }
                }
                groupStart = pos;
            }

            pos = groupStart;
            int group = 0;
            for (; pos < limit; pos++) {
                // Util.parseHexDigit returns -1 for a non-hex character, which ends the group;
                // digits are shifted in four bits at a time, so "db8" gives 0x0db8.
                int hexDigit = Util.parseHexDigit(input.charAt(pos));
                if (hexDigit == -1) {
                    break;
                }
                group = (group << 4) + hexDigit;
            }
            int groupLength = pos - groupStart;
            // A group needs one to four hex digits; an empty group, as in ":::" or a trailing ':',
            // fails.
            if (groupLength == 0 || groupLength > 4) {
                return null;
            }
            address[byteCount++] = (byte) (group >>> 8 & 0xff);
            address[byteCount++] = (byte) (group & 0xff);
        }
        // Without '::' the text must fill all 16 bytes; with it, the bytes read after the marker
        // move to the end and the gap from compressionAt is zeroed.
        if (byteCount != address.length) {
            if (compressionAt == -1) {
                return null;
            }
            int compressedByteCount = byteCount - compressionAt;
            System.arraycopy(address, compressionAt, address, address.length - compressedByteCount, compressedByteCount);
            Arrays.fill(address, compressionAt, address.length - byteCount + compressionAt, (byte) 0);
        }
        try {
            return InetAddress.getByAddress(address);
        } catch (UnknownHostException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the first match found by calling findViewById on each direct child of rootView in
     * child order, so the root's own id is never matched; a root that is not a ViewGroup, or no
     * match, gives null. The cast to T is unchecked, so a wrong type shows up as a
     * ClassCastException where the caller stores the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        // 检查rootView是否是ViewGroup的实例
        if (rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            int childCount = viewGroup.getChildCount();

            // 遍历子View
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);

                // 在这里检查child View的ID是否匹配
                View viewById = childView.findViewById(id);
                if (viewById != null) {
                    return (T) viewById;
                }
            }
        }
        return null; // 没有找到匹配的子View
    }


    /**
     * Normalizes a host: text containing ':' is parsed as an IPv6 literal, with or without
     * brackets, and rewritten in compressed lowercase form; other text goes through IDN.toASCII,
     * is lower-cased and screened. Returns null for anything that cannot be parsed or holds a
     * forbidden character.
     */
    public static final String toCanonicalHost(String host) {
        if (StringsKt.contains(host, ":", false)) {
            InetAddress inetAddress;
            if (StringsKt.startsWith(host, "[", false) && host.endsWith("]")) {
                inetAddress = parseIpv6Address(host, 1, host.length() - 1);
            } else {
                inetAddress = parseIpv6Address(host, 0, host.length());
            }
            if (inetAddress == null) {
                return null;
            }

            byte[] address = inetAddress.getAddress();
            // A 16-byte address is written out group by group; a four-byte result comes from an
            // IPv4-mapped input and is printed in dotted form.
            if (address.length == 16) {
                // Find the longest run of zero groups, which is written as "::"
                int longestRunOffset = -1;
                int longestRunLength = 0;
                int i = 0;
                // Runs are counted in bytes and must cover at least two groups (4 bytes); the
                // strict greater-than keeps the first of equally long runs, and each pass skips
                // the non-zero group that ended the run.
                while (i < address.length) {
                    int currentRunOffset = i;
                    while (currentRunOffset < 16 && address[currentRunOffset] == 0 && address[currentRunOffset + 1] == 0) {
                        currentRunOffset += 2;
                    }

                    int currentRunLength = currentRunOffset - i;
                    if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                        longestRunOffset = i;
                        longestRunLength = currentRunLength;
                    }
                    i = currentRunOffset + 2;
                }

                Buffer buffer = new Buffer();
                int i1 = 0;
                while (i1 < address.length) {
                    // Example: 2001:db8:0:0:0:0:0:1 has its run at offset 4 with length 10, so the
                    // output is "2001", ":db8", one ':' for the run, then ":1", giving
                    // "2001:db8::1"; a run ending at byte 16 gets a second ':' so "1::" stays
                    // valid.
                    if (i1 == longestRunOffset) {
                        buffer.writeByte(':');
                        i1 += longestRunLength;
                        if (i1 == 16) {
                            buffer.writeByte(':');
                        }
                    } else {
                        if (i1 > 0) {
                            buffer.writeByte(':');
                        }
                        // Each group is written as unsigned hex without leading zeros, so a lone
                        // zero group prints as "0".
                        buffer.writeHexadecimalUnsignedLong((address[i1] & 0xff) << 8 | address[i1 + 1] & 0xff);
                        i1 += 2;
                    }
                }
                return buffer.readUtf8();
            } else if (address.length == 4) {
                return inetAddress.getHostAddress();
            } else {
                throw new AssertionError("Invalid IPv6 address: '" + host + "'");
            }
        }

        try {
            // IDN.toASCII turns internationalized labels into their ASCII form and throws
            // IllegalArgumentException for labels it cannot convert, which is caught below;
            // Locale.US keeps lower-casing independent of the device language.
            String ascii = IDN.toASCII(host);
            ascii = ascii.toLowerCase(Locale.US);
            if (ascii.length() == 0) {
                return null;
            }

            boolean hasInvalidChar = false;
            for (int i = 0; i < ascii.length(); i++) {
                char c = ascii.charAt(i);
                // Rejects control characters, DEL and anything above it, and the characters space
                // # % / : ? @ [ \ ].
                if (c <= '\u001f' || c >= '\u007f' || StringsKt.indexOf(" #%/:?@[\\]", c, 0, false) != -1) {
                    hasInvalidChar = true;
                    break;
                }
            }

            if (hasInvalidChar) {
                return null;
            }

            return ascii;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }


    /**
     * Appends the map as one JSON object: keys and values go between quotes as they are, so
     * callers must pass text that needs no escaping; a null value becomes null and an empty map
     * gives {}. Entry order follows HashMap iteration and is not fixed; a=1 and b=null give
     * {"a":"1","b":null} in some order.
     */
    public static void appendJsonMap(StringBuilder sb, HashMap<String, String> map) {
        sb.append("{");
        boolean isFirst = true;

        for (String key : map.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(",");
            }

            String value = map.get(key);
            sb.append("\"");
            sb.append(key);
            sb.append("\":");
            if (value == null) {
                sb.append("null");
            } else {
                sb.append("\"");
                sb.append(value);
                sb.append("\"");
            }
        }

        sb.append("}");
    }

    /**
     * Resolves hostname with InetAddress.getAllByName and returns every address it gives in the
     * same order; a single result is wrapped with listOf and several are copied into an ArrayList.
     */
    @Override
    public List lookup(String hostname) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(hostname);
            switch (addresses.length) {
                case 0:
                    return CollectionsKt.emptyList();
                case 1:
                    return CollectionsKt.listOf(addresses[0]);
                default:
                    ArrayList<InetAddress> result = new ArrayList(Arrays.asList(addresses));
                    return result;
            }
        } catch (NullPointerException e) {
            UnknownHostException exception = new UnknownHostException("Broken system behaviour for dns lookup of " + hostname);
            exception.initCause(e);
            throw sneakyThrow(exception);
        } catch (UnknownHostException e) {
            throw sneakyThrow(e);
        }
    }


    /**
     * Drops a single leading '/' and reads the shader text through EncryptShaderUtil.instance, so
     * "/shaders/blur.glsl" is requested as "shaders/blur.glsl"; a null path throws.
     */
    public String readShaderFromAsset(String path) {
        String cachedShader = null;
        String shader = null;

        if (path.startsWith("/")) {
            path = path.replaceFirst("/", "");
        }

        boolean isEmpty = TextUtils.isEmpty(cachedShader);
        if (isEmpty) {
            shader = EncryptShaderUtil.instance.getShaderStringFromAsset(path);
        }

        return shader;
    }

    /**
     * Reduces a reflection Type to its Class: a Class is returned as is and a ParameterizedType
     * such as List<String> yields List; type variables, wildcards and generic array types throw
     * IllegalArgumentException.
     */
    public static Class<?> getRawClass(Type type) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            return getRawClass(((ParameterizedType) type).getRawType());
        } else {
            throw new IllegalArgumentException("TODO");
        }
    }

    /**
     * Treats primitives (including void, which isPrimitive reports), String, the eight boxed
     * primitive classes and Void as simple; a null clazz throws NullPointerException.
     */
    public static boolean isSimpleType(Class clazz) {
        if (clazz.isPrimitive()) {
            return true;
        } else if (clazz.equals(String.class)) {
            return true;
        } else if (clazz.equals(Integer.class)) {
            return true;
        } else if (clazz.equals(Long.class)) {
            return true;
        } else if (clazz.equals(Double.class)) {
            return true;
        } else if (clazz.equals(Float.class)) {
            return true;
        } else if (clazz.equals(Boolean.class)) {
            return true;
        } else if (clazz.equals(Short.class)) {
            return true;
        } else if (clazz.equals(Character.class)) {
            return true;
        } else if (clazz.equals(Byte.class)) {
            return true;
        } else {
            return clazz.equals(Void.class);
        }
    }

    /**
     * Throws IllegalArgumentException with the given message when expression is false and does
     * nothing otherwise.
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Returns the argument unchanged so it can be used inline; null throws NullPointerException
     * with a fixed message.
     */
    public static <T> T requireNonNull(T object) {
        Objects.requireNonNull(object, "Argument must not be null");
        return object;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object is thrown as is;
        // callers let T infer as RuntimeException and write throw sneakyThrow(e) so the compiler
        // sees the path end, though this method never returns.
        throw (T) thrown;
    }

    /**
     * Each array lists attribute ids in a fixed order, so an entry's index is its position here;
     * the arrays mix ids from android.R, the imported R and other packages' R classes.
     */
    public static final int[] appBarLayoutAttrs = {R.attr.layout_scrollFlags, R.attr.layout_scrollInterpolator};

    public static final int[] bottomSheetAttrs = {android.R.attr.maxWidth, android.R.attr.elevation, org.litepal.R.attr.backgroundTint,
            com.accarunit.slowmotion.cn.R.attr.behavior_draggable, R.attr.behavior_expandedOffset,
            R.attr.behavior_fitToContents, R.attr.behavior_halfExpandedRatio, R.attr.behavior_hideable,
            R.attr.behavior_peekHeight, R.attr.behavior_saveFlags, R.attr.behavior_skipCollapsed,
            com.accarunit.slowmotion.cn.R.attr.gestureInsetBottomIgnored,
            com.accarunit.slowmotion.cn.R.attr.paddingBottomSystemWindowInsets,
            com.accarunit.slowmotion.cn.R.attr.paddingLeftSystemWindowInsets,
            com.accarunit.slowmotion.cn.R.attr.paddingRightSystemWindowInsets,
            com.accarunit.slowmotion.cn.R.attr.paddingTopSystemWindowInsets, R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay};

    public static final int[] chipAttrs = {android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor,
            android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable,
            R.attr.checkedIcon, R.attr.checkedIconEnabled, R.attr.checkedIconTint, R.attr.checkedIconVisible,
            R.attr.chipBackgroundColor, R.attr.chipCornerRadius, R.attr.chipEndPadding, R.attr.chipIcon,
            R.attr.chipIconEnabled, R.attr.chipIconSize, R.attr.chipIconTint, R.attr.chipIconVisible,
            R.attr.chipMinHeight, R.attr.chipMinTouchTargetSize, R.attr.chipStartPadding, R.attr.chipStrokeColor,
            R.attr.chipStrokeWidth, R.attr.chipSurfaceColor, org.litepal.R.attr.closeIcon, R.attr.closeIconEnabled,
            R.attr.closeIconEndPadding, R.attr.closeIconSize, R.attr.closeIconStartPadding, R.attr.closeIconTint,
            R.attr.closeIconVisible, R.attr.ensureMinTouchTargetSize, R.attr.hideMotionSpec, R.attr.iconEndPadding,
            R.attr.iconStartPadding, R.attr.rippleColor, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay,
            R.attr.showMotionSpec, R.attr.textEndPadding, R.attr.textStartPadding};

    public static final int[] chipGroupAttrs = {R.attr.checkedChip, R.attr.chipSpacing, R.attr.chipSpacingHorizontal,
            R.attr.chipSpacingVertical, com.accarunit.slowmotion.cn.R.attr.selectionRequired, R.attr.singleLine,
            R.attr.singleSelection};

    public static final int[] clockFaceAttrs = {com.accarunit.slowmotion.cn.R.attr.clockFaceBackgroundColor,
            com.accarunit.slowmotion.cn.R.attr.clockNumberTextColor};

    public static final int[] clockHandAttrs = {com.accarunit.slowmotion.cn.R.attr.clockHandColor,
            com.accarunit.slowmotion.cn.R.attr.materialCircleRadius, com.accarunit.slowmotion.cn.R.attr.selectorSize};

    public static final int[] extendedFabAttrs = {R.attr.behavior_autoHide, R.attr.behavior_autoShrink};

    /**
     * fabBehaviorAttrs holds only the first id of extendedFabAttrs.
     */
    public static final int[] fabBehaviorAttrs = {R.attr.behavior_autoHide};

    public static final int[] flowLayoutAttrs = {R.attr.itemSpacing, R.attr.lineSpacing};

    public static final int[] foregroundAttrs = {android.R.attr.foreground, android.R.attr.foregroundGravity,
            R.attr.foregroundInsidePadding};

    public static final int[] inputTypeAttrs = {android.R.attr.inputType};

    public static final int[] materialButtonAttrs = {android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight,
            android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable,
            org.litepal.R.attr.backgroundTint, org.litepal.R.attr.backgroundTintMode, R.attr.cornerRadius,
            org.litepal.R.attr.elevation, org.litepal.R.attr.icon, R.attr.iconGravity, R.attr.iconPadding,
            R.attr.iconSize, R.attr.iconTint, R.attr.iconTintMode, R.attr.rippleColor, R.attr.shapeAppearance,
            R.attr.shapeAppearanceOverlay, R.attr.strokeColor, R.attr.strokeWidth};

    public static final int[] materialButtonToggleAttrs = {R.attr.checkedButton, com.accarunit.slowmotion.cn.R.attr.selectionRequired,
            R.attr.singleSelection};

    public static final int[] materialCalendarAttrs = {android.R.attr.windowFullscreen, R.attr.dayInvalidStyle, R.attr.daySelectedStyle,
            R.attr.dayStyle, R.attr.dayTodayStyle, com.accarunit.slowmotion.cn.R.attr.nestedScrollable,
            R.attr.rangeFillColor, R.attr.yearSelectedStyle, R.attr.yearStyle, R.attr.yearTodayStyle};

    public static final int[] materialNavigationAttrs = {android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop,
            android.R.attr.insetBottom, R.attr.itemFillColor, R.attr.itemShapeAppearance,
            R.attr.itemShapeAppearanceOverlay, R.attr.itemStrokeColor, R.attr.itemStrokeWidth, R.attr.itemTextColor};

    /**
     * radioButtonAttrs and materialCheckboxAttrs hold the same two ids in the same order but are
     * separate arrays.
     */
    public static final int[] radioButtonAttrs = {org.litepal.R.attr.buttonTint, R.attr.useMaterialThemeColors};

    public static final int[] materialCheckboxAttrs = {org.litepal.R.attr.buttonTint, R.attr.useMaterialThemeColors};

    public static final int[] shapeAttrs = {R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay};

    public static final int[] lineHeightAttrs = {android.R.attr.letterSpacing, android.R.attr.lineHeight, R.attr.lineHeight};

    public static final int[] textAppearanceLineHeightAttrs = {android.R.attr.textAppearance, android.R.attr.lineHeight, R.attr.lineHeight};

    public static final int[] toolbarAttrs = {com.accarunit.slowmotion.cn.R.attr.navigationIconTint,
            com.accarunit.slowmotion.cn.R.attr.subtitleCentered, com.accarunit.slowmotion.cn.R.attr.titleCentered};

    public static final int[] circularProgressAttrs = {com.accarunit.slowmotion.cn.R.attr.materialCircleRadius};

    public static final int[] overlapTopAttrs = {R.attr.behavior_overlapTop};

    public static final int[] shapeCornerAttrs = {R.attr.cornerFamily, R.attr.cornerFamilyBottomLeft, R.attr.cornerFamilyBottomRight,
            R.attr.cornerFamilyTopLeft, R.attr.cornerFamilyTopRight, R.attr.cornerSize, R.attr.cornerSizeBottomLeft,
            R.attr.cornerSizeBottomRight, R.attr.cornerSizeTopLeft, R.attr.cornerSizeTopRight};

    public static final int[] snackbarAttrs = {android.R.attr.maxWidth, R.attr.actionTextColorAlpha, R.attr.animationMode,
            R.attr.backgroundOverlayColorAlpha, org.litepal.R.attr.backgroundTint,
            org.litepal.R.attr.backgroundTintMode, org.litepal.R.attr.elevation, R.attr.maxActionInlineWidth};

    public static final int[] textAppearanceAttrs = {android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle,
            android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink,
            android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius,
            android.R.attr.fontFamily, android.R.attr.textFontWeight, R.attr.fontFamily, R.attr.fontVariationSettings,
            org.litepal.R.attr.textAllCaps, R.attr.textLocale};

    public static final int[] textInputAttrs = {com.accarunit.slowmotion.cn.R.attr.textInputLayoutFocusedRectEnabled};

    public static final int[] textInputLayoutAttrs = {android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth,
            android.R.attr.minWidth, android.R.attr.hint, R.attr.boxBackgroundColor, R.attr.boxBackgroundMode,
            R.attr.boxCollapsedPaddingTop, R.attr.boxCornerRadiusBottomEnd, R.attr.boxCornerRadiusBottomStart,
            R.attr.boxCornerRadiusTopEnd, R.attr.boxCornerRadiusTopStart, R.attr.boxStrokeColor,
            com.accarunit.slowmotion.cn.R.attr.boxStrokeErrorColor, R.attr.boxStrokeWidth, R.attr.boxStrokeWidthFocused,
            R.attr.counterEnabled, R.attr.counterMaxLength, R.attr.counterOverflowTextAppearance,
            R.attr.counterOverflowTextColor, R.attr.counterTextAppearance, R.attr.counterTextColor,
            R.attr.endIconCheckable, R.attr.endIconContentDescription, R.attr.endIconDrawable, R.attr.endIconMode,
            R.attr.endIconTint, R.attr.endIconTintMode, com.accarunit.slowmotion.cn.R.attr.errorContentDescription,
            R.attr.errorEnabled, R.attr.errorIconDrawable, R.attr.errorIconTint, R.attr.errorIconTintMode,
            R.attr.errorTextAppearance, R.attr.errorTextColor, com.accarunit.slowmotion.cn.R.attr.expandedHintEnabled,
            R.attr.helperText, R.attr.helperTextEnabled, R.attr.helperTextTextAppearance, R.attr.helperTextTextColor,
            R.attr.hintAnimationEnabled, R.attr.hintEnabled, R.attr.hintTextAppearance, R.attr.hintTextColor,
            R.attr.passwordToggleContentDescription, R.attr.passwordToggleDrawable, R.attr.passwordToggleEnabled,
            R.attr.passwordToggleTint, R.attr.passwordToggleTintMode,
            com.accarunit.slowmotion.cn.R.attr.placeholderText,
            com.accarunit.slowmotion.cn.R.attr.placeholderTextAppearance,
            com.accarunit.slowmotion.cn.R.attr.placeholderTextColor, com.accarunit.slowmotion.cn.R.attr.prefixText,
            com.accarunit.slowmotion.cn.R.attr.prefixTextAppearance, com.accarunit.slowmotion.cn.R.attr.prefixTextColor,
            R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay, R.attr.startIconCheckable,
            R.attr.startIconContentDescription, R.attr.startIconDrawable, R.attr.startIconTint,
            R.attr.startIconTintMode, com.accarunit.slowmotion.cn.R.attr.suffixText,
            com.accarunit.slowmotion.cn.R.attr.suffixTextAppearance, com.accarunit.slowmotion.cn.R.attr.suffixTextColor};

    /**
     * textViewAttrs starts with the platform textAppearance id, followed by two ids from the
     * imported R.
     */
    public static final int[] textViewAttrs = {android.R.attr.textAppearance, R.attr.enforceMaterialTheme,
            R.attr.enforceTextAppearance};

}
