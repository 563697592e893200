package cn.melrodor.jxtapp.util;

public interface UploadCallback {
    /**
     * Called on the UI thread after an upload, in place of the success toast.
     */
    void onSuccess();
}
