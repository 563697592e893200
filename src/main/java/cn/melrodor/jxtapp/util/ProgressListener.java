/*
 * Callback that receives the total number of bytes written so far, reported after each write.
 */
package cn.melrodor.jxtapp.util;

public interface ProgressListener {
    void onProgress(long bytesWritten);
}
