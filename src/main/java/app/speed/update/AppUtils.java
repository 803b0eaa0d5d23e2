/*
 * Collects static helpers used across the app: Parcel writers that frame each field with a header
 * whose size is back-filled after the payload, media probes that decide whether a path or file is
 * a playable or supported video, GL and EGL error naming, screen and unit conversions, small
 * vector and collection helpers, and instance methods that lay out card backgrounds and read a
 * device identifier. The Parcel writers share one protocol: writeHeader reserves a size slot and
 * returns the payload start, and finishHeader must be called with that value after the payload is
 * written. The video checks chain: isSupportedVideo and isSupportedVideoSize first run
 * isPlayableVideo, then apply their extension and size limits. Click throttling keeps its state in
 * the static lastClickTime.
 */
package app.speed.update;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.opengl.GLES31;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardViewDelegate;
import androidx.cardview.widget.RoundRectDrawable;
import androidx.cardview.widget.RoundRectDrawableWithShadow;
import androidx.core.content.FileProvider;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.videoexport.AppFeatureManager;
import gammamath.AppContext;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KClass;
import startup.ContextRegistry;
import support.IdSupplier;
import uri.ContentUriCheck;

public class AppUtils implements IdSupplier {
    public static AppUtils instance;

    /**
     * Timestamp in milliseconds of the last click accepted by checkSingleClick; rejected clicks
     * leave it unchanged, so the one-second window is measured from the last accepted click.
     */
    public static long lastClickTime;

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Write {@link Bundle} data to Parcel
     */
    public static void writeBundle(Parcel out, int position, Bundle val) {
        // A null bundle writes nothing, not even a header, so the field is simply absent; a
        // non-null one is framed by writeHeader and finishHeader, which back-fills its byte
        // length.
        if (val == null) {
            return;
        }
        final int size = writeHeader(out, position);
        out.writeBundle(val);
        finishHeader(out, size);
    }

    /**
     * Write byte array data to Parcel
     */
    public static void writeByteArray(Parcel out, int position, byte[] val,
                                      boolean writeNull) {
        // With writeNull set, a null array is still recorded as a short header of size 0, so a
        // reader sees the field present but empty; without it the field is omitted entirely.
        if (val == null) {
            if (writeNull) {
                writeShortHeader(out, position, 0);
            }
            return;
        }
        final int size = writeHeader(out, position);
        out.writeByteArray(val);
        finishHeader(out, size);
    }

    /**
     * Write {@link IBinder} data to Parcel
     */
    public static void writeBinder(Parcel out, int position, IBinder val) {
        if (val == null) {
            return;
        }
        final int size = writeHeader(out, position);
        out.writeStrongBinder(val);
        finishHeader(out, size);
    }

    /**
     * Write {@link Integer} data to Parcel
     */
    public static void writeInteger(Parcel out, int position, Integer val) {
        if (val == null) {
            return;
        }
        // An int is always 4 bytes, so the size fits the short header form and no back-filling is
        // needed; e.g. position 3 becomes the single header int 0x00040003.
        writeShortHeader(out, position, 4);
        out.writeInt(val);
    }

    /**
     * Write {@link Parcelable} data to Parcel
     */
    public static void writeParcelable(Parcel out, int position, Parcelable val,
                                       int flags, boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeShortHeader(out, position, 0);
            }
            return;
        }
        // The payload is whatever writeToParcel emits with the given flags, and its length is only
        // known afterwards, hence the long header with a back-filled size.
        final int size = writeHeader(out, position);
        val.writeToParcel(out, flags);
        finishHeader(out, size);
    }

    /**
     * Write {@link String} data to Parcel
     */
    public static void writeString(Parcel out, int position, String val,
                                   boolean writeNull) {
        // Same null rule as writeByteArray: with writeNull a zero-size short header marks the
        // field as present but null.
        if (val == null) {
            if (writeNull) {
                writeShortHeader(out, position, 0);
            }
            return;
        }
        final int size = writeHeader(out, position);
        out.writeString(val);
        finishHeader(out, size);
    }

    /**
     * Write {@link String[]} data to Parcel
     */
    public static void writeStringArray(Parcel out, int position,
                                        String[] val) {
        if (val == null) {
            return;
        }
        final int size = writeHeader(out, position);
        out.writeStringArray(val);
        finishHeader(out, size);
    }

    /**
     * Write String {@link List} data to Parcel
     */
    public static void writeStringList(Parcel out, int position,
                                       List val) {
        if (val == null) {
            return;
        }
        final int size = writeHeader(out, position);
        out.writeStringList(val);
        finishHeader(out, size);
    }

    /**
     * Write {@link Parcelable} array to Parcel
     */
    public static void writeParcelableArray(Parcel out, int position,
                                            Parcelable[] val, int flags) {
        if (val == null) {
            return;
        }
        final int size = writeHeader(out, position);
        final int length = val.length;
        // The element count precedes the elements; each null element is written as a single 0 so a
        // reader can tell it apart, and each non-null one is length-prefixed by
        // writeParcelableItem.
        out.writeInt(length);
        for (int i = 0; i < length; ++i) {
            final Parcelable item = val[i];
            if (item == null) {
                out.writeInt(0);
            } else {
                writeParcelableItem(out, item, flags);
            }
        }
        finishHeader(out, size);
    }

    /**
     * Write {@link Parcelable} list to Parcel
     */
    public static void writeParcelableList(Parcel out, int position,
                                           List val, boolean writeNull) {
        if (val == null) {
            if (writeNull) {
                writeShortHeader(out, position, 0);
            }
            return;
        }
        final int size = writeHeader(out, position);
        final int length = val.size();
        out.writeInt(length);
        for (int i = 0; i < length; ++i) {
            // Every element must be a Parcelable or null; anything else fails this cast with
            // ClassCastException.
            final Parcelable item = (Parcelable) val.get(i);
            if (item == null) {
                out.writeInt(0);
            } else {
                // List elements are written with flags 0, whereas writeParcelableArray passes its
                // caller's flags through.
                writeParcelableItem(out, item, 0);
            }
        }
        finishHeader(out, size);
    }

    /**
     * Writes the long header form: the field position in the low 16 bits with all high bits set as
     * the marker, then a zero placeholder for the size; the returned data position is where the
     * payload starts and must be handed to finishHeader.
     */
    public static int writeHeader(Parcel out, int position) {
        out.writeInt(position | 0xffff0000);
        out.writeInt(0);
        return out.dataPosition();
    }

    /**
     * Write {@link Parcelable} data to Parcel
     */
    public static void writeParcelableItem(Parcel out, Parcelable item,
                                           int flags) {
        // Remembers where the length slot sits; the 1 written next is a placeholder that is
        // overwritten with the item's byte length once writeToParcel has run.
        final int here = out.dataPosition();
        out.writeInt(1);
        final int position = out.dataPosition();
        item.writeToParcel(out, flags);
        final int next = out.dataPosition();
        // Example: with the slot at 40 and the item spanning 44 to 60, 16 is written at 40 and the
        // cursor goes back to 60 so later writes append after the item.
        out.setDataPosition(here);
        out.writeInt(next - position);
        out.setDataPosition(next);
    }

    /**
     * Write the size of the finished field back into its header
     */
    public static void finishHeader(Parcel out, int startPosition) {
        final int next = out.dataPosition();
        // The size slot is the int just before the payload start reserved by writeHeader; writing
        // it moves the cursor, so the end position is restored afterwards to keep appending after
        // the payload.
        out.setDataPosition(startPosition - 4);
        out.writeInt(next - startPosition);
        out.setDataPosition(next);
    }

    public static void writeShortHeader(Parcel out, int position, int size) {
        // Sizes up to 0xfffe are packed into the high 16 bits beside the position in one int;
        // larger ones need the long form with the marker and a separate size int, as writeHeader
        // produces.
        if (size >= 0xffff) {
            out.writeInt(position | 0xffff0000);
            out.writeInt(size);
        } else {
            out.writeInt(position | (size << 16));
        }
    }

    /**
     * Appends a short identity tag such as Foo{1a2b3c: the class name followed by the identity
     * hash in hex; no closing brace is appended.
     */
    public static void appendObjectInfo(final Object object, final StringBuilder sb) {
        if (object == null) {
            sb.append("null");
        } else {
            String className = object.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the binary name is used with its
            // package prefix cut at the last dot; e.g. a.b.Outer$1 becomes Outer$1.
            if (className.length() <= 0) {
                className = object.getClass().getName();
                final int dotNdx = className.lastIndexOf('.');
                if (dotNdx > 0) {
                    className = className.substring(dotNdx + 1);
                }
            }
            sb.append(className);
            sb.append('{');
            sb.append(Integer.toHexString(System.identityHashCode(object)));
        }
    }

    /**
     * Accepts a click only if more than 1000 ms have passed since the last accepted one; e.g. with
     * lastClickTime 5000, a call at 5800 returns false and keeps 5000, while one at 6001 returns
     * true and stores 6001.
     */
    public static boolean checkSingleClick() {
        boolean isClickTrue;
        if (System.currentTimeMillis() - lastClickTime > 1000) {
            isClickTrue = true;
        } else {
            isClickTrue = false;
        }
        Log.e("SingleClickUtil", "checkSingleClick: " + System.currentTimeMillis() + "   " + lastClickTime + "  " + (System.currentTimeMillis() - lastClickTime));
        if (isClickTrue == true) {
            lastClickTime = System.currentTimeMillis();
        }
        return isClickTrue;
    }

    /**
     * Reports whether both MediaExtractor and MediaMetadataRetriever can open the path; any
     * exception from either probe counts as not media, and the second probe runs only when the
     * first succeeded.
     */
    public static boolean isMediaFile(String path) {
        boolean isAudioVideo = false;
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(path);
            isAudioVideo = true;
        } catch (Exception e) {
        } finally {
            mediaExtractor.release();
        }

        if (isAudioVideo) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                isAudioVideo = true;
            } catch (Exception e) {
                isAudioVideo = false;
            }finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                    // release() 可能声明受检异常，原样向上抛出
                    throw AppUtils.<RuntimeException>sneakyThrow(e);
                }
            }
        }
        return isAudioVideo;
    }


    /**
     * Names GL and EGL error codes from one switch, which compiles only because the two sets of
     * values never coincide; any other code, including GL_NO_ERROR, comes back in hex, e.g. 4660
     * gives 0x1234.
     */
    public static String errorToString(int error) {
        switch (error) {
            case GLES31.GL_INVALID_ENUM:
                return "GL_INVALID_ENUM";
            case GLES31.GL_INVALID_VALUE:
                return "GL_INVALID_VALUE";
            case GLES31.GL_INVALID_OPERATION:
                return "GL_INVALID_OPERATION";
            case GLES10.GL_STACK_OVERFLOW:
                return "GL_STACK_OVERFLOW";
            case GLES10.GL_STACK_UNDERFLOW:
                return "GL_STACK_UNDERFLOW";
            case GLES31.GL_OUT_OF_MEMORY:
                return "GL_OUT_OF_MEMORY";
            case GLES31.GL_INVALID_FRAMEBUFFER_OPERATION:
                return "GL_INVALID_FRAMEBUFFER_OPERATION";
            case EGL14.EGL_SUCCESS:
                return "EGL_SUCCESS";
            case EGL14.EGL_NOT_INITIALIZED:
                return "EGL_NOT_INITIALIZED";
            case EGL14.EGL_BAD_ACCESS:
                return "EGL_BAD_ACCESS";
            case EGL14.EGL_BAD_ALLOC:
                return "EGL_BAD_ALLOC";
            case EGL14.EGL_BAD_ATTRIBUTE:
                return "EGL_BAD_ATTRIBUTE";
            case EGL14.EGL_BAD_CONTEXT:
                return "EGL_BAD_CONTEXT";
            case EGL14.EGL_BAD_CONFIG:
                return "EGL_BAD_CONFIG";
            case EGL14.EGL_BAD_CURRENT_SURFACE:
                return "EGL_BAD_CURRENT_SURFACE";
            case EGL14.EGL_BAD_DISPLAY:
                return "EGL_BAD_DISPLAY";
            case EGL14.EGL_BAD_SURFACE:
                return "EGL_BAD_SURFACE";
            case EGL14.EGL_BAD_MATCH:
                return "EGL_BAD_MATCH";
            case EGL14.EGL_BAD_PARAMETER:
                return "EGL_BAD_PARAMETER";
            case EGL14.EGL_BAD_NATIVE_PIXMAP:
                return "EGL_BAD_NATIVE_PIXMAP";
            case EGL14.EGL_BAD_NATIVE_WINDOW:
                return "EGL_BAD_NATIVE_WINDOW";
            case EGL14.EGL_CONTEXT_LOST:
                return "EGL_CONTEXT_LOST";
            default:
                return "0x" + Integer.toHexString(error);
        }
    }

    /**
     * Classifies by extension only, case-insensitively, returning one representative type per
     * group: each listed video extension maps to video/mp4, image ones to image/jpeg and audio
     * ones to audio/mpeg, e.g. CLIP.MKV gives video/mp4. A null path or an unlisted extension
     * gives null.
     */
    public static String getMimeTypeFromName(String path) {
        String type = null;
        if (path == null) {
            return type;
        }
        String lowpath = path.toLowerCase();
        if (lowpath.endsWith(".mp4") || lowpath.endsWith(".avi") || lowpath.endsWith(".3gpp")
                || lowpath.endsWith(".3gp") || lowpath.endsWith(".mov") || lowpath.endsWith(".webm")
                || lowpath.endsWith(".mkv") || lowpath.endsWith(".flv") || lowpath.endsWith(".f4v")
                || lowpath.endsWith(".wmv") || lowpath.endsWith(".mpeg") || lowpath.endsWith(".mpg")
                || lowpath.endsWith(".vob") || lowpath.endsWith(".rmvb") || lowpath.endsWith(".dat")) {
            type = "video/mp4";
        } else if (lowpath.endsWith(".png") || lowpath.endsWith(".jpeg")
                || lowpath.endsWith(".gif") || lowpath.endsWith(".jpg") || lowpath.endsWith(".webp")
                || lowpath.endsWith(".bmp")) {
            type = "image/jpeg";
        } else if (lowpath.endsWith(".mp3") || lowpath.endsWith(".amr") || lowpath.endsWith(".aac")
                || lowpath.endsWith(".war") || lowpath.endsWith(".flac") || lowpath.endsWith(".lamr")) {
            type = "audio/mpeg";
        }
        return type;
    }

    /**
     * Maps a Kotlin class to its boxed Java class: reference types come back unchanged and
     * primitives map to their wrappers, e.g. int to Integer.class and void to Void.class. The cast
     * requires the KClass to be a ClassBasedDeclarationContainer; any other implementation fails
     * with ClassCastException.
     */
    public static final Class<?> getJavaObjectType(KClass<?> javaObjectType) {
        Intrinsics.checkNotNullParameter(javaObjectType, "$this$javaObjectType");
        Class<?> type = ((ClassBasedDeclarationContainer) javaObjectType).getJClass();
        if (!type.isPrimitive()) {
            return type;
        }
        String name = type.getName();
        switch (name) {
            case "boolean":
                return Boolean.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "short":
                return Short.class;
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "void":
                return Void.class;
        }

        return type;
    }




    /**
     * Expects a bare extension without the dot and matches it case-insensitively against mp4, avi
     * and 3gp; e.g. MP4 is accepted, while .mp4, an empty string and null are not.
     */
    public static boolean isVideoExtension(@Nullable String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        switch (path.toLowerCase()){
            case "mp4":
            case "avi":
            case "3gp":
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the source with MediaExtractor, taking content URIs through the content resolver and
     * anything else as a path, and accepts it only if its first video track reports a positive
     * duration, positive width and height, and a listed MIME type. Any exception, including an
     * unreadable source, yields false, and the extractor is released in finally on the early
     * returns too.
     */
    public static boolean isPlayableVideo(String path) {
        boolean result = false;
        
        MediaExtractor extractor = new MediaExtractor();
        
        try {
            // 1. 首先检查文件是否为有效的媒体文件
            if (ContentUriCheck.isContentUri(path)) {
                ParcelFileDescriptor pfd = AppContext.context.getContentResolver()
                    .openFileDescriptor(android.net.Uri.parse(path), "r");
                // If the resolver returns no descriptor, no data source is set and the checks
                // below end in false, either through an empty track scan or a caught exception.
                if (pfd != null) {
                    extractor.setDataSource(pfd.getFileDescriptor());
                    pfd.close();
                }
            } else {
                extractor.setDataSource(path);
            }
            
            // 2. 检查是否包含视频轨道
            int videoTrackIndex = -1;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first track whose MIME type starts with video is examined; a track
                // without a MIME string throws here and the whole check returns false through the
                // catch.
                if (mime.startsWith("video")) {
                    videoTrackIndex = i;
                    break;
                }
            }
            
            if (videoTrackIndex < 0) {
                // 没有视频轨道
                return false;
            }
            
            // 3. 验证视频轨道的参数
            MediaFormat videoFormat = extractor.getTrackFormat(videoTrackIndex);
            
            // 3.1 检查视频时长
            long duration = videoFormat.containsKey(MediaFormat.KEY_DURATION)
                ? videoFormat.getLong(MediaFormat.KEY_DURATION)
                : 0;
            if (duration <= 0) {
                // 无效的时长
                return false;
            }
            
            // 3.2 检查视频尺寸
            int width = videoFormat.containsKey(MediaFormat.KEY_WIDTH)
                ? videoFormat.getInteger(MediaFormat.KEY_WIDTH)
                : 0;
            int height = videoFormat.containsKey(MediaFormat.KEY_HEIGHT)
                ? videoFormat.getInteger(MediaFormat.KEY_HEIGHT)
                : 0;
            if (width <= 0 || height <= 0) {
                // 无效的视频尺寸
                return false;
            }
            
            // 3.3 检查视频编码
            String videoMime = videoFormat.getString(MediaFormat.KEY_MIME);
            if (TextUtils.isEmpty(videoMime)) {
                // 无效的编码格式
                return false;
            }
            
            // 3.4 验证是否支持该视频编码格式
            switch (videoMime.toLowerCase()) {
                case "video/avc":      // H.264
                case "video/hevc":     // H.265/HEVC
                case "video/mp4v-es":  // MPEG-4
                case "video/3gpp":     // 3GPP
                case "video/avi":
                case "video/quicktime": // MOV
                case "video/mp4":
                case "video/x-msvideo":
                    break;
                default:
                    // 不支持的视频格式
                    return false;
            }
            
            ArrayList items = ContextRegistry.items;
            result = true;
            
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            extractor.release();
        }
        
        return result;
    }


    /**
     * Resolves a MIME type through successive fallbacks, each tried only while the type is still
     * unknown: the local extension table, the JDK file name map, Android's MimeTypeMap, and
     * finally the content resolver. The file counts as video when the type contains video/, so a
     * .mkv file passes at the first step through its video/mp4 mapping.
     */
    public static boolean isVideoFile(Context context, File file) {
        String type = null;

        String fileName = file.getName();

        type = getMimeTypeFromName(fileName);

        if ( TextUtils.isEmpty(type) ) {
            // 获取文件类型
                FileNameMap fileNameMap = URLConnection.getFileNameMap();
                type = fileNameMap.getContentTypeFor(file.getName());
                if(type == null) {
                    //获取该文件路径
                    String path = file.getPath();
                    //获取文件扩展名
                    String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                    // getFileExtensionFromUrl returns empty for names it cannot parse, such as
                    // ones with spaces, so the text after the last dot is used instead; a path
                    // without a dot yields the whole path.
                    if (TextUtils.isEmpty(extension)) {
                        String[] split = path.split("\\.");
                        if (split != null && split.length > 0) {
                            extension = split[split.length - 1];
                        }
                    }
                    if (extension != null) {
                        String lowerCase = extension.toLowerCase();
                        //从map类型中获取该文件的类型
                        type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(lowerCase);
                    }
                }

                if (type == null) {
                    Uri fileUri;
                    // From Android 7.0 the resolver lookup goes through a FileProvider URI with a
                    // fixed authority; getUriForFile throws for files outside the provider's
                    // configured paths, and that exception reaches the caller.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Android 7.0 及以上
                        fileUri = FileProvider.getUriForFile(context, "com.example.videoapp.fileprovider", file);
                    } else {
                        fileUri = Uri.fromFile(file);
                    }
                    type = context.getContentResolver().getType(fileUri);
                }

        }

        if ( type != null && type.contains("video/")) return true;
        return false;
    }


    /**
     * 检查条件：内容支持 + 扩展名支持
     */
    public static boolean isSupportedVideo(String path, String extension) {
        // 1. 首先检查基本格式和编码支持
        if (!isPlayableVideo(path)) {
            // The content probe runs before the cheap extension check, so the file is always
            // opened; the extension is passed in separately and is not derived from the path here,
            // so the two can disagree.
            return false;
        }
        
        // 2. 检查扩展名支持
        if (!isVideoExtension(extension)) {
            return false;
        }
        
        return true;
    }

    /**
     * 检查所有条件：内容支持 + 分辨率/尺寸支持 + 扩展名支持
     */
    public static boolean isSupportedVideoSize(String path, String extension, int width, int height) {
        // 1. 首先检查基本格式和编码支持
        if (!isPlayableVideo(path)) {
            return false;
        }

        // One limit is used for both sides: 3840 with 4K support, else 2560 with 2K support, else
        // 1920. Because width and height face the same limit, orientation does not matter, e.g.
        // 1080x1920 passes at 1920 while 2160x3840 needs 4K. The dimensions come from the caller,
        // not from the probed file.
        boolean is4k = AppFeatureManager.getInstance().is4kSupported();
        boolean is2k = AppFeatureManager.getInstance().is2kSupported();

        int maxSize;
        if (is4k) {
            maxSize = 3840;
        } else if (is2k) {
            maxSize = 2560;
        } else {
            maxSize = 1920;
        }

        boolean is1080p_2k = (width <= maxSize && height <= maxSize);
        if ( !is1080p_2k ) {
            // 分辨率/尺寸不符合要求
            return false;
        }
        // 3. 检查扩展名支持
        if (!isVideoExtension(extension)) {
            return false;
        }
        
        return true;
    }

    /**
     * The card background must be a RoundRectDrawable; any other drawable fails the cast with
     * ClassCastException.
     */
    public RoundRectDrawable getCardData(CardViewDelegate cardView) {
        return (RoundRectDrawable) cardView.getCardBackground();
    }

    public float getRadius(CardViewDelegate cardView) {
        return getCardData(cardView).padding;
    }

    public float getShadowSize(CardViewDelegate cardView) {
        return getCardData(cardView).radius;
    }

    public void updateDimension(CardViewDelegate listener, float width, float height) {
        throw null;
    }

    /**
     * Pushes the new padding and the two flags into the background drawable only when one of them
     * changed, then recomputes its bounds and redraws; afterwards sets the card's shadow padding,
     * zero when compat padding is off, otherwise horizontal and vertical paddings computed from
     * the drawable's values and applied symmetrically.
     */
    public void applyCardPadding(CardViewDelegate cardView, float maxElevation) {
        RoundRectDrawable cardBgData = getCardData(cardView);
        boolean mUseCompatPadding = cardView.getUseCompatPadding();
        boolean mPreventCornerOverlap = cardView.getPreventCornerOverlap();
        if (maxElevation != cardBgData.padding
                || cardBgData.insetForPadding != mUseCompatPadding
                || cardBgData.insetForRadius != mPreventCornerOverlap) {
            cardBgData.padding = maxElevation;
            cardBgData.insetForPadding = mUseCompatPadding;
            cardBgData.insetForRadius = mPreventCornerOverlap;
            cardBgData.updateBounds(null);
            cardBgData.invalidateSelf();
        }

        if (!cardView.getUseCompatPadding()) {
            cardView.setShadowPadding(0, 0, 0, 0);
            return;
        }
        float maxRadius = getRadius(cardView);
        float elevation = getShadowSize(cardView);
        // Rounding up keeps the integer padding from falling short of the fractional shadow
        // extent, e.g. 4.2 becomes 5.
        int hShadow = (int) Math.ceil(RoundRectDrawableWithShadow.calculateHorizontalPadding(maxRadius, elevation, cardView.getPreventCornerOverlap()));
        int vShadow = (int) Math.ceil(RoundRectDrawableWithShadow.calculateVerticalPadding(maxRadius, elevation, cardView.getPreventCornerOverlap()));
        cardView.setShadowPadding(hShadow, vShadow, hShadow, vShadow);
    }



    /**
     * 通过 Nubia 设备的 ContentProvider 获取 OAID
     */
    @Override
    public String getOaid(Context context) {
        // Queries a fixed device-specific content provider and reads the device_ids_grndid column
        // of its first row; null is returned when the query gives no cursor or the cursor has no
        // rows.
        String oaid = null;
        Uri oaidUri = Uri.parse("content://cn.nubia.provider.deviceid.dataid/oaid");
        Cursor cursor = context.getContentResolver().query(oaidUri, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                oaid = cursor.getString(cursor.getColumnIndex("device_ids_grndid"));
            }
            cursor.close();
        }
        return oaid;
    }

    /**
     * Reports true for both the mounted and mounted read-only states, so a true result does not
     * mean the storage is writable; any other state, including an empty one, gives false.
     */
    public static boolean isExternalStorageAvailable() {

        String state = Environment.getExternalStorageState();

        if (state != null && state.length() > 0) {

            if (state.equals(Environment.MEDIA_MOUNTED)
                    || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {

                File dir = Environment.getExternalStorageDirectory();

                if (dir != null) {

                    return true;

                }

            }

        }

        return false;

    }

    /**
     * Write the object header to Parcel
     */
    public static int beginObjectHeader(Parcel out) {
        // Opens an object-level field with the long header and a fixed field id; the returned
        // payload start must later be passed to finishHeader to back-fill the object's length.
        return writeHeader(out, 20293);
    }


//    获取屏幕宽度
    public static int getScreenWidth() {
        return CommonUtils.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Display metrics may leave out system bars, unlike getRealScreenHeight, which reads the
     * display's real size.
     */
    public static int getScreenHeight() {
        return CommonUtils.appContext.getResources().getDisplayMetrics().heightPixels;
    }

    /** Pixels to dp, truncated like dpToPx. */
    public static int px2dp(int pxValue) {
        // Truncates toward zero; e.g. 300 px at density 2.75 gives 109.09 and so 109.
        return (int) (pxValue / CommonUtils.appContext.getResources().getDisplayMetrics().density);
    }

    public static int getRealScreenHeight() {
        WindowManager wm = (WindowManager) CommonUtils.appContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point); // 获取真实屏幕尺寸（包括导航栏）
        return point.y;
    }

    /**
     * 单位转换
     * 将dp转为px
     *
     * @param dpValue 逻辑像素 种密度尺寸
     * @return 像素
     */
    public static int dpToPx(float dpValue) {
        float scale = CommonUtils.appContext.getResources().getDisplayMetrics().density;
        // The cast truncates, e.g. 16 dp at density 2.75 gives 44 px, and 1.5 dp at density 1
        // gives 1.
        return (int) (dpValue * scale);
    }

    /**
     * 单位转换
     * 将px转为dp
     *
     * @param pxValue 像素 物理像素
     * @return 逻辑像素
     */
    public static int pxToDp(float pxValue) {
        float scale = CommonUtils.appContext.getResources().getDisplayMetrics().density;
        // Same result as px2dp, but accepts fractional pixel values.
        return (int) (pxValue / scale);
    }

    public static float[] crossProduct(float[] v1, float[] v2){
        // Cross product of the first three components; e.g. (1,0,0) x (0,1,0) = (0,0,1). Swapping
        // the arguments negates the result.
        return new float[]{v1[1] * v2[2] - v1[2] * v2[1],
                v1[2] * v2[0] - v1[0] * v2[2],
                v1[0] * v2[1] - v1[1] * v2[0]};
    }

    /**
     * Scales the vector in place to unit length over all its components; e.g. (3,4) becomes
     * (0.6,0.8). A zero vector gives an infinite scale and so NaN components.
     */
    public static void normalizeVector(float[] v){
        float total = 0f;
        for (int i = 0; i < v.length; i++){
            total += v[i] * v[i];
        }
        double norm = 1.0/(Math.sqrt(total));
        for (int i = 0; i < v.length; i++){
            v[i] *= norm;
        }
    }


    /**
     * Builds an immutable one-entry map from whichever entry the map's iterator yields first, so
     * the choice follows the map's ordering; an empty map throws NoSuchElementException.
     */
    static public final <K, V> Map<K, V> firstEntryMap(final Map<K, ? extends V> map) {
        final Map.Entry<K, ? extends V> next = map.entrySet().iterator().next();
        final Map<K, V> singletonMap = Collections.singletonMap(next.getKey(), next.getValue());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "java.util.Collections.singletonMap(key, value)");
        return singletonMap;
    }

    /**
     * Sizes a hash map so the given element count fits under a 0.75 load factor: counts below 3
     * get count plus one, e.g. 2 gives 3; larger ones get count / 0.75 + 1, e.g. 12 gives 17;
     * counts from 2^30 up get Integer.MAX_VALUE. Negative input is returned unchanged.
     */
    public static final int newCapacity(final int i) {
        if (i < 0)
            return i;
        return (i < 3) ? (i + 1) : ((i < 1073741824) ? ((int)(i / 0.75f + 1.0f)) : Integer.MAX_VALUE);
    }

    /**
     * Throws only when the first index exceeds the second; equal values pass, e.g. toIndex 5 with
     * size 5.
     */
    public static final void checkRangeBounds(final int i, final int i2) {
        if (i > i2) {
            throw new IndexOutOfBoundsException("toIndex (" + i + ") is greater than size (" + i2 + ").");
        }
    }

    /**
     * Treats every method except GET and HEAD as carrying a body; the comparison is
     * case-sensitive, so lowercase get counts as a body method.
     */
    static public final boolean isBodyMethod(String method) {
        Intrinsics.checkNotNullParameter(method, "method");
        return !Intrinsics.areEqual(method, "GET") && !Intrinsics.areEqual(method, "HEAD");
    }

    // 抛出任意异常而无需在方法上声明 throws
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged;
        // callers bind T to RuntimeException so no throws clause is required, and the
        // RuntimeException return type lets them write throw before the call.
        throw (T) thrown;
    }

}
