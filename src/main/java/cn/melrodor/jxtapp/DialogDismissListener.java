/*
 * Click listener that takes no action, so pressing its button has only the dialog's own effect;
 * the adapter passed in is just stored.
 */
package cn.melrodor.jxtapp;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final ClassPhotoAdapter host;
    
    DialogDismissListener(final ClassPhotoAdapter host) {
        this.host = host;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
