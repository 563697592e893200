/*
 * Multipart entity whose writeTo wraps the target stream in a CountingOutputStream, so sending the
 * body reports running byte totals to the listener.
 */
package cn.melrodor.jxtapp.util;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {

    private final ProgressListener listener;

    public ProgressMultipartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Each writeTo call makes a new counter, so writing the entity again starts counting from
        // zero.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

}
