package com.bumptech.glide.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Replacement for Glide's ByteBufferUtil (served only as an AAR): writes a buffer's remaining bytes
 * to a file.
 */
public final class ByteBufferUtil {
    public static void write(ByteBuffer buffer, File file) throws IOException {
        buffer.position(0);
        try (FileOutputStream out = new FileOutputStream(file); FileChannel channel = out.getChannel()) {
            channel.write(buffer);
            channel.force(false);
        } finally {
            buffer.position(0);
        }
    }
}
