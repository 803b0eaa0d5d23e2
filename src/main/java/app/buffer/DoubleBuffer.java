/*
 * Holds two frame buffers whose roles swap, with a lock and index, progress and speed fields for
 * the code that shares the pair. swap() exchanges front and back. After release() frees both
 * buffers, isReady() turns false.
 */
package app.buffer;

import java.util.concurrent.locks.ReentrantLock;

import framebuffer.FrameBuffer;

// 双缓冲
public final class DoubleBuffer {
    public final ReentrantLock lock = new ReentrantLock();
    public int currentIndex, lastIndex;
    public float progress, speed;
    public FrameBuffer front, back;
    /**
     * -1 means no index has been set, and release() puts both indices back to it.
     */
    public int readIndex = -1;
    public int writeIndex = -1;

    public DoubleBuffer() {
        front = new FrameBuffer(0);
        back = new FrameBuffer(0);
    }

    public void swap() {
        FrameBuffer t = back;
        back = front;
        front = t;
    }

    public void release() {
        front.release(); front = null;
        back.release(); back = null;
        readIndex = writeIndex = -1;
    }

    public boolean isReady() {
        return front != null && back != null;
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }
}
