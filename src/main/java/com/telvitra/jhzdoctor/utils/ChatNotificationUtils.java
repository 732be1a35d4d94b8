/*
 * Posts a high-importance notification for a consultation order; tapping it sends a broadcast to
 * NotificationClickReceiver carrying the order bean. The constructor must run first. It fetches
 * the NotificationManager and, on Android O and later, registers the channel that the builder
 * names. showOrderNotification then builds and posts the notification using both. The patient user
 * id serves as both the notification id and the PendingIntent request code, so each patient has at
 * most one notification, which is replaced each time.
 */
package com.telvitra.jhzdoctor.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.net.reponse.ConsultList;
import com.telvitra.jhzdoctor.receiver.NotificationClickReceiver;

/**
 * 新订单通知，点击后交给 NotificationClickReceiver 处理
 */
public class ChatNotificationUtils {

    /**
     * Shared by the channel registered in the constructor and by every notification built below;
     * on Android O and later the two must match or the notification is not shown.
     */
    private static final String CHANNEL_ID = "order";
    private static final String CHANNEL_NAME = "订单消息";

    private Context context;
    private NotificationManager manager;

    public ChatNotificationUtils(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists with the same settings does nothing, so
            // building this helper repeatedly is harmless.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
    }

    public void showOrderNotification(ConsultList.ConsultationorderlistBean bean, String title) {
        // 通知 id 为患者 userid，打开聊天时 ChatActivity 按它取消
        int id = Integer.parseInt(bean.getUserid());
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.putExtra("patient", bean);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText("患者：" + bean.getUsername())
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(pendingIntent);
        // Reusing the patient's id replaces that patient's earlier notification instead of
        // stacking a second one.
        manager.notify(id, builder.build());
    }
}
