/*
 * Turns byte counts from the multipart writer into a whole-number percentage for its task.
 */
package cn.melrodor.jxtapp.util;

class UploadProgressBridge implements ProgressListener {

    final MultipartUploadTask task;

    UploadProgressBridge(MultipartUploadTask task){
        this.task=task;
    }

    @Override
    public void onProgress(long bytesWritten) {
        // Example: 512 of 2048 bytes gives 512 / 2048 * 100 = 25; float division keeps the
        // fraction until the int cast truncates it.
        task.postProgress(new Integer[]{(int) (((float) bytesWritten) / task.totalLength * 100F)});
    }
}
