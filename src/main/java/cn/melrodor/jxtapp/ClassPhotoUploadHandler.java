/*
 * Handles upload-screen results on the main thread: a server reply with quota figures, an upload
 * success, or a failure code from the upload thread or callback. Code 19 stores the album's total
 * size, per-file limit, used size and free size in the activity, writes them into two text views
 * and loads a selection page in a WebViewFragment. Code 20 reuses the stored used and total sizes
 * to recompute the figures after adding the uploaded file's size. Any exception is printed, and
 * the message still reaches the base Handler.
 */
package cn.melrodor.jxtapp;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.melrodor.jxtapp.util.CommonUtils;

import org.json.JSONObject;

class ClassPhotoUploadHandler extends Handler {
    final ClassPhotoUploadActivity activity;
    
    ClassPhotoUploadHandler(final ClassPhotoUploadActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        try {
            // The dialog is cancelled before the switch, so every code closes it; if this call
            // throws, the switch is skipped and only the stack trace is printed.
            activity.progressDialog.cancel();
            switch (msg.what) {
            case -5:
                Toast.makeText(activity, "出现未知异常",
                        Toast.LENGTH_LONG).show();
                break;
            case -6:
                Toast.makeText(activity, "无网络连接，请核实，谢谢！！",
                        Toast.LENGTH_LONG).show();
                break;
            case 19:
                String reply = (String) msg.obj;
                Log.d(ClassPhotoUploadActivity.TAG, reply);
                try {
                    JSONObject json = new JSONObject(reply);
                    // Each getString throws if its key is absent; fields already read stay set,
                    // and control lands in the inner catch, which shows the error toast.
                    activity.totalSpace = json.getString("total");
                    activity.maxFileSize = json.getString("danTotal");
                    activity.usedSpace = json.getString("yiAmount");
                    activity.freeSpace = json.getString("weiAmount");
                    // Storing the four values first matters because case 20 later parses usedSpace
                    // and totalSpace from these same fields.
                    activity.amountText.setText(Html.fromHtml(
                                "1、班级相册的总空间为<font color='#FFA500'>"
                                + activity.totalSpace
                                + "</font>M，已使用空间为："
                                + "<font color='#FFA500'>"
                                + activity.usedSpace
                                + "</font>M，尚有<font color='#FFA500'>"
                                + activity.freeSpace
                                + "</font>M空间未使用。 "));
                    activity.danAmountText.setText(Html.fromHtml(
                                "2、每个图片大小不能超过<font color='#FFA500'>"
                                + activity.maxFileSize
                                + "</font>M 。"));
                    // The page URL carries the activity's classId as classID and groupId as pkid;
                    // replace swaps out whatever fragment the Container held.
                    activity.fragmentTransaction = activity.fragmentManager
                            .beginTransaction();
                    WebViewFragment webViewFragment = WebViewFragment.newInstance(
                            activity.serverUrl + "jxt/classPhotoUpload_select.jsp?classID="
                            + activity.classId + "&pkid=" + activity.groupId);
                    activity.fragmentTransaction
                            .replace(R.id.Container, webViewFragment);
                    activity.fragmentTransaction.commit();
                } catch (Exception e) {
                    Toast.makeText(activity, "出现未知异常",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 20:
                Toast.makeText(activity, "已成功上传图片，您可以继续上传！！",
                        Toast.LENGTH_LONG).show();
                // Path and label are cleared before the size math, so they stay cleared even if
                // the parsing below throws on a null or non-numeric usedSpace or totalSpace; the
                // outer catch then skips the display update.
                activity.filePath = "";
                activity.fileLabel = "";
                // Recompute used and free space in MB after adding the uploaded file's bytes
                Double a = Double.parseDouble(activity.usedSpace);
                Double b = Double.parseDouble(activity.totalSpace);
                // Sizes are turned into bytes because fileSize is added as bytes. E.g. used "10",
                // total "100" and fileSize 2097152 give a = 12582912 and b = 92274688, which is 12
                // MB used and 88 MB free.
                a = a * 1024 * 1024 + activity.fileSize;
                b = b * 1024 * 1024 - a;
                double usedMb = a / 1048576;
                double freeMb = b / 1048576;
                activity.usedSpace = CommonUtils.formatDecimal(Double
                        .toString(usedMb));
                activity.freeSpace = CommonUtils.formatDecimal(Double
                        .toString(freeMb));
                activity.amountText.setText(Html.fromHtml(
                            "1、班级相册的总空间为<font color='#FFA500'>"
                            + activity.totalSpace
                            + "</font>M，已使用空间为："
                            + "<font color='#FFA500'>"
                            + activity.usedSpace
                            + "</font>M，尚有<font color='#FFA500'>"
                            + activity.freeSpace
                            + "</font>M空间未使用。 "));
                // The bar is hidden only when the whole recalculation has succeeded.
                activity.displayBar.setVisibility(View.GONE);
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
