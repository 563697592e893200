/*
 * Output filter that passes every write on to the wrapped stream. After each write it reports the
 * running total of bytes written to a ProgressListener.
 */
package cn.melrodor.jxtapp.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {

    private final ProgressListener listener;
    private long bytesWritten;

    public CountingOutputStream(final OutputStream out,final ProgressListener listener) {
        super(out);
        this.listener = listener;
        bytesWritten = 0;
    }

    public void write(int b) throws IOException {
        out.write(b);
        bytesWritten ++;
        // The total is cumulative, not per call: two 4096-byte writes report 4096 and then 8192.
        listener.onProgress(bytesWritten);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        bytesWritten += len;
        listener.onProgress(bytesWritten);
    }
}
