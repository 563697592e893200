/*
 * Turns unread counts sent to this handler into status-bar notifications: code 1 for received
 * teacher messages, code 2 for parent replies. For a count other than "0", it first starts a
 * ReceiverRequestThread that posts uid, pageFlag and a flag to the alarm-count URL. It then builds
 * a notification that opens ListCommonActivity on the matching list page. Both codes post under
 * notification id 10, so a newer notification replaces one still shown. Exceptions are printed,
 * and the message still goes to the base Handler.
 */
package cn.melrodor.jxtapp;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

class SmsNoticeHandler extends Handler {
    final BackgroundSchedleReceiver receiver;
    
    SmsNoticeHandler(final BackgroundSchedleReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
            case 1:
                String count = (String) msg.obj;
                // The count arrives as a string. Only "0" skips the work; any other value,
                // including null, leads to a notification and appears verbatim in the title.
                if (!"0".equals(count)) {
                    Map map = new HashMap();
                    map.put("uid", receiver.uid);
                    map.put("pageFlag", receiver.pageFlag);
                    // The flag mirrors the message code: "1" here and "2" in the second case.
                    map.put("flag", "1");
                    new ReceiverRequestThread(receiver, map,
                            receiver.serverUrl + receiver.updateAlarmCountUrl)
                            .start();

                    Notification.Builder builder = new Notification.Builder(
                            receiver.context);
                    Intent notificationIntent = new Intent(receiver.context,
                            ListCommonActivity.class);
                    notificationIntent.putExtra("url", receiver.serverUrl
                            + "jxt/getMyReceiveSms.jsp");
                    notificationIntent.putExtra("flag", "myReceiveSms");
                    notificationIntent.putExtra("title", "查看我接收的短信");
                    // Request code 0 with FLAG_UPDATE_CURRENT makes both cases share one
                    // PendingIntent whose extras the latest notification overwrites, since extras
                    // take no part in intent matching.
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            receiver.context, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    // Auto-cancel removes the notification when it is tapped; the defaults add
                    // sound, vibration and lights.
                    builder.setSmallIcon(R.drawable.notification)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_SOUND
                                    | Notification.DEFAULT_VIBRATE
                                    | Notification.DEFAULT_LIGHTS)
                            .setTicker("数字校园网有学校老师发送的短信")
                            .setContentTitle(
                                    "有" + count + "条老师发送的短信需要查看")
                            .setContentText("具体请点击进行查看")
                            .setContentIntent(contentIntent)
                            .setLargeIcon(BitmapFactory.decodeResource(
                                    receiver.context.getResources(),
                                    R.drawable.ic_launcher));
                    Notification notification = builder.getNotification();
                    // Id 10 is shared with case 2, so only one of the two kinds shows at a time.
                    receiver.notificationManager.notify(10, notification);
                }
                break;
            case 2:
                // Switch cases share one scope, so count, declared in case 1, is assigned here
                // rather than declared again.
                count = (String) msg.obj;
                if (!"0".equals(count)) {
                    Map map = new HashMap();
                    map.put("uid", receiver.uid);
                    map.put("pageFlag", receiver.pageFlag);
                    map.put("flag", "2");
                    new ReceiverRequestThread(receiver, map,
                            receiver.serverUrl + receiver.updateAlarmCountUrl)
                            .start();

                    Notification.Builder builder = new Notification.Builder(
                            receiver.context);
                    Intent notificationIntent = new Intent(receiver.context,
                            ListCommonActivity.class);
                    notificationIntent.putExtra("url", receiver.serverUrl
                            + "jxt/getJzReverk.jsp");
                    notificationIntent.putExtra("flag", "housemasterReverk");
                    notificationIntent.putExtra("title", "查看家长回复");
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            receiver.context, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setSmallIcon(R.drawable.notification)
                            .setAutoCancel(true)
                            .setWhen(System.currentTimeMillis())
                            .setDefaults(Notification.DEFAULT_SOUND
                                    | Notification.DEFAULT_VIBRATE
                                    | Notification.DEFAULT_LIGHTS)
                            .setTicker("数字校园网有新的家长回复")
                            .setContentTitle(
                                    "有" + count + "条家长回复需要查看")
                            .setContentText("具体请点击进行查看")
                            .setContentIntent(contentIntent)
                            .setLargeIcon(BitmapFactory.decodeResource(
                                    receiver.context.getResources(),
                                    R.drawable.ic_launcher));
                    Notification notification = builder.getNotification();
                    receiver.notificationManager.notify(10, notification);
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }
}
