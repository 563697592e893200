/*
 * Reports a finished upload by sending code 20, which ClassPhotoUploadHandler treats as success,
 * to the activity's uiHandler.
 */
package cn.melrodor.jxtapp;

import cn.melrodor.jxtapp.util.UploadCallback;

class ClassPhotoUploadCallback implements UploadCallback {
    final ClassPhotoUploadActivity activity;
    
    ClassPhotoUploadCallback(final ClassPhotoUploadActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess() {
        activity.uiHandler.sendEmptyMessage(20);
    }
}
