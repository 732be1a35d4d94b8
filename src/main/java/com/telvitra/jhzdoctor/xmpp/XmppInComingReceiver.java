/*
 * Handles the app's new-message broadcast and acts on the XMPP message type it carries. Video-call
 * types steer the open VideoCheckActivity through its static instance. Order types refresh the
 * patient and home fragments when they exist, and an accepted order also fetches that order's
 * details to post a notification. Each branch checks the static instance first, so a screen that
 * is not open is skipped.
 */
package com.telvitra.jhzdoctor.xmpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvitra.jhzdoctor.chat.activity.VideoChatViewActivity;
import com.telvitra.jhzdoctor.chat.activity.VideoCheckActivity;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.home.fragment.HomeFragment;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.ConsultList;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultDetailParams;
import com.telvitra.jhzdoctor.patient.fragment.PatientFragment;
import com.telvitra.jhzdoctor.patient.model.ConsultModel;
import com.telvitra.jhzdoctor.utils.ChatNotificationUtils;
import com.telvitra.jhzdoctor.utils.ToastUtils;

import org.jivesoftware.smack.packet.Message;

public class XmppInComingReceiver extends BroadcastReceiver {
    private String from;
    private String body;
    private String messagebody;
    private String time;
    private final static String TAG = "XmppInComingReceiver";

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Switching on a String needs a non-null action; any other action matches no case and
        // nothing happens.
        switch (action) {
            case "com.jinhuazedoctor.newmessage":
                from = intent.getStringExtra("b_from");
                body = intent.getStringExtra("b_body");
                time = intent.getStringExtra("b_time");
                // The sender must put a Message.Type under b_type; a missing extra gives null,
                // which matches no branch.
                Message.Type type = (Message.Type) intent.getExtras().get("b_type");
                if (Message.Type.thenvideo == type) {
                    if (VideoCheckActivity.instance != null) {
                        // The room id and peer are copied from the checking screen before it
                        // finishes, and FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
                        // context is not an activity.
                        Intent mIntent = new Intent(context, VideoChatViewActivity.class);
                        mIntent.putExtra("roomid", VideoCheckActivity.instance.roomid);
                        mIntent.putExtra("to", VideoCheckActivity.instance.to);
                        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(mIntent);
                        VideoCheckActivity.instance.finish();
                    }
                } else if (Message.Type.rejectvideo == type) {
                    if (VideoCheckActivity.instance != null) {
                        VideoCheckActivity.instance.finish();
                    }

                } else if (Message.Type.isstate == type) {
                    if (VideoCheckActivity.instance != null) {
                        // Shows "The other side is already in a video call" and then closes the
                        // checking screen.
                        ToastUtils.showShort("对方正在视频！");
                        VideoCheckActivity.instance.finish();
                    }
                } else if (Message.Type.closeorder == type) {
                    if (PatientFragment.instance!=null)
                    {
                        PatientFragment.instance.refreash();
                    }
                    if (HomeFragment.instance!=null)
                    {
                        HomeFragment.instance.refreash();
                    }

                } else if (Message.Type.order == type) {
                    if (PatientFragment.instance!=null)
                    {
                        PatientFragment.instance.refreash();
                    }
                    if (HomeFragment.instance!=null)
                    {
                        HomeFragment.instance.refreash();
                    }


                } else if (Message.Type.acceptorder == type) {
                    if (PatientFragment.instance!=null)
                    {
                        PatientFragment.instance.refreash();
                    }
                    if (HomeFragment.instance!=null)
                    {
                        HomeFragment.instance.refreash();
                    }

                    // Any exception here, such as an unparseable body or missing user data, is
                    // swallowed, so the broadcast then ends without a notification.
                    try {
                        // body must be JSON in the form XmppChatMessage parses; its order id,
                        // together with the signed-in doctor's account and token, forms the detail
                        // request.
                        XmppChatMessage data = XmppChatMessage.getXmppChatMessageData(body);
                        ConsultModel model = new ConsultModel(context);
                        ConsultDetailParams params = new ConsultDetailParams(data.getConsultationorderid(), UserInfoSP.getUser(context).getDoctordetailed().getDoctoraccount(), UserInfoSP.getUser(context).getToken());
                        // The callback runs after the request returns and posts a notification
                        // titled "new order" for the returned order.
                        model.getConsultDetail(params, new HttpOnNextListener<ConsultList.ConsultationorderlistBean>() {
                            @Override
                            public void onNext(ConsultList.ConsultationorderlistBean consultationorderlistBean) {
                                new ChatNotificationUtils(context).showOrderNotification(consultationorderlistBean, "新的订单");
                            }
                        });
                    } catch (Exception e) {

                    }
                }

                break;
        }
    }
}
