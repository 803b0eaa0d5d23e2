package app.thumb;

import java.io.File;

import files.FileUtil;

/**
 * Puts downloaded and unpacked resources in their place.
 */
public final class ThumbDownloader {

    /** Copies every file under srcDir into dstDir, keeping the folder tree. */
    public static void copyDirTo(String srcDir, String dstDir) {
        File[] files = new File(srcDir).listFiles();
        if (files == null) {
            return;
        }
        new File(dstDir).mkdirs();
        for (File file : files) {
            String target = dstDir + File.separator + file.getName();
            if (file.isDirectory()) {
                copyDirTo(file.getPath(), target);
            } else {
                FileUtil.copyFile(file, new File(target));
            }
        }
    }
}
