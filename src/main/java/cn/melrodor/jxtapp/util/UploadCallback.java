package cn.melrodor.jxtapp.util;

public interface UploadCallback {
    /**
     * Called on the UI thread after a successful upload, in place of the success toast.
     */
    void onSuccess();
}
