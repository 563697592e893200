/*
 * Closes the progress dialog and acts on the edit thread's result code on the main thread. Code 20
 * copies the edited title and description into the activity's extras under filename and des,
 * returns them with RESULT_OK and finishes. Codes -5 and -6 only show a toast, and other codes
 * just close the dialog.
 */
package cn.melrodor.jxtapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ClassShareEditHandler extends Handler {
    final ClassShareEditActivity activity;
    
    ClassShareEditHandler(final ClassShareEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            activity.progressDialog.cancel();
            switch (msg.what) {
            case -6:
                Toast.makeText(activity, "无网络连接，请核实，谢谢！！", Toast.LENGTH_LONG).show();
                break;
            case -5:
                Toast.makeText(activity, "出现未知异常", Toast.LENGTH_LONG).show();
                break;
            case 20:
                Toast.makeText(activity, "成功修改班级共享", Toast.LENGTH_LONG).show();
                // The text is read from the fields when code 20 arrives.
                activity.extras.putString("filename", activity.titleEdit.getText().toString());
                activity.extras.putString("des", activity.detailEdit.getText().toString());
                Intent intent = new Intent();
                intent.putExtras(activity.extras);
                // RESULT_OK is set before finish so the caller's onActivityResult receives this
                // intent.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
