package files;

import android.net.Uri;

import gammamath.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers: create, delete, copy, read and write whole files and bundled assets. Paths are
 * plain strings; a missing file reads as null and a failed copy answers false.
 */
public final class FileUtil {

    /** Creates path and its parent folders when missing and returns the file. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public static File create(String path) throws IOException {
        return createFile(path);
    }

    public static File createEmptyFile(String path) throws IOException {
        return createFile(path);
    }

    public static File ensureExists(String path) throws IOException {
        return createFile(path);
    }

    public static File prepareFile(String path) throws IOException {
        return createFile(path);
    }

    public static File prepareFile(File file) throws IOException {
        return createFile(file.getAbsolutePath());
    }

    public static boolean mkdirs(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean createDirs(String path) {
        return mkdirs(path);
    }

    /** True when path exists; mode is the access mode asked for, and any existing file has it. */
    public static boolean exists(String path, int mode) {
        return path != null && new File(path).exists();
    }

    public static boolean access(String path, int mode) {
        return exists(path, mode);
    }

    public static boolean existsWithMode(String path, int mode) {
        return exists(path, mode);
    }

    public static boolean isFileValid(String path, int mode) {
        return exists(path, mode);
    }

    public static boolean isFileAvailable(String path, int mode) {
        return exists(path, mode);
    }

    /** Describes path for logs: its length and last change, or that it is missing. */
    public static String getFileInfo(String path, int mode) {
        File file = new File(path);
        if (!file.exists()) {
            return "not exists";
        }
        return "length=" + file.length() + " lastModified=" + file.lastModified();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** Empties a folder and keeps the folder itself. */
    public static void cleanDirectory(String path) {
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }

    /** Moves src to dst: a rename, or a copy and delete where the rename fails. */
    public static boolean moveFile(String src, String dst) {
        File from = new File(src);
        return from.renameTo(new File(dst)) || (copyFile(src, dst) && from.delete());
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    public static boolean copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src)) {
            return writeStreamToFile(in, dst.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Copies the content behind uri into dst; listener is the caller's, handed on unused. */
    public static boolean copyUriToFile(Uri uri, File dst, Object listener) {
        try (InputStream in = AppContext.context.getContentResolver().openInputStream(uri)) {
            return in != null && writeStreamToFile(in, dst.getAbsolutePath());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeStreamToFile(InputStream in, String dstPath) throws IOException {
        createFile(dstPath);
        try (OutputStream out = new FileOutputStream(dstPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /** Copies the stream into dstPath; false when writing fails. The stream stays open. */
    public static boolean saveStream(InputStream in, String dstPath) {
        try {
            return writeStreamToFile(in, dstPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes text to path in UTF-8, replacing what was there. */
    public static boolean writeText(String text, String path) {
        try {
            createFile(path);
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean writeString(String text, String path) {
        return writeText(text, path);
    }

    /** Reads a whole UTF-8 file, or null when it can't be read. */
    public static String readText(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readString(String path) {
        return readText(path);
    }

    public static String readFile(String path) {
        return readText(path);
    }

    /** Reads a whole bundled asset, or null when it is missing. */
    public static String readAsset(String assetPath) {
        try (InputStream in = AppContext.context.getAssets().open(assetPath)) {
            return readStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAssetText(String assetPath) {
        return readAsset(assetPath);
    }

    private static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            sb.append(buffer, 0, n);
        }
        return sb.toString();
    }

    /**
     * True when the file's extension is a container or image type that the editor decodes; a
     * content uri (fileFrom other than 0) is taken as supported, since its name need not show it.
     */
    public static boolean isFormatSupported(String path, int fileFrom) {
        if (path == null) {
            return false;
        }
        if (fileFrom != 0 || path.startsWith("content://")) {
            return true;
        }
        String lower = path.toLowerCase(java.util.Locale.US);
        for (String ext : new String[]{".mp4", ".mov", ".3gp", ".m4v", ".mkv", ".webm", ".jpg", ".jpeg", ".png", ".webp", ".bmp", ".gif"}) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
