/*
 * Handles a tap on a consultation notification. It reads the serialized order from the "patient"
 * extra and asks the server for its state with a "check" request. Code "1100" shows a confirm
 * dialog on the current activity asking whether to accept this patient; confirming sends an
 * "upstatus" request, and its reply opens ChatActivity for the same patient. Any other code opens
 * ChatActivity directly. Both requests carry the doctor account and token read from UserInfoSP.
 */
package com.telvitra.jhzdoctor.receiver;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.common.ActivityPageManager;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.ConsultList;
import com.telvitra.jhzdoctor.net.requestparamete.ConsultStateParams;
import com.telvitra.jhzdoctor.patient.model.ConsultModel;
import com.telvitra.jhzdoctor.utils.DialogUtils;

/**
 *  通知栏消息打开状态处理
 */

public class NotificationClickReceiver extends BroadcastReceiver {


    /**
     * Reassigned on every broadcast; the nested callbacks read this field when they run.
     */
    private ConsultList.ConsultationorderlistBean patient;
    private AlertDialog confirmDialog;
    private  ConsultModel consultModel;
    @Override
    public void onReceive(final Context context, Intent intent) {

        // The "patient" extra must hold a ConsultationorderlistBean, because
        // getConsultationorderid is called on it right away.
        patient = (ConsultList.ConsultationorderlistBean) intent.getSerializableExtra("patient");
        consultModel = new ConsultModel(context);
        consultModel.checkConsultState2(new ConsultStateParams(patient.getConsultationorderid(),
                 "check" ,
                UserInfoSP
                        .getUser(context)
                        .getDoctordetailed()
                        .getDoctoraccount(),
                UserInfoSP.getUser(context).getToken()),new HttpOnNextListener<String>() {
            @Override
            public void onNext(String code) {
                // The literal comes first, so a null code falls into the else branch and opens the
                // chat instead of throwing.
                if("1100".equals(code)){
                    // confirmDialog keeps a second notification click from stacking another dialog
                    // while one is showing.
                    if (confirmDialog == null) {
                        // The first listener sends the upstatus request and the second closes the
                        // dialog; the message embeds the patient's user name.
                        confirmDialog =DialogUtils.showConfirmDialog(
                                ActivityPageManager.getInstance().currentActivity(),
                                "提醒",
                                "是否受理【"+patient.getUsername()+"】?",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Same parameters as the check request, except for the
                                        // action "upstatus".
                                        consultModel.checkConsultState2(new ConsultStateParams(patient.getConsultationorderid(),
                                                "upstatus",
                                                UserInfoSP
                                                        .getUser(context)
                                                        .getDoctordetailed()
                                                        .getDoctoraccount(),
                                                UserInfoSP.getUser(context).getToken()), new HttpOnNextListener<String>() {
                                            @Override
                                            public void onNext(String result) {
                                                // The reply value is not read: any onNext result
                                                // opens the chat.
                                                Intent dialogIntent = new Intent(context, ChatActivity.class);
                                                dialogIntent.putExtra("patient", patient);
                                                // The context here is a receiver context rather than
                                                // an activity, and starting an activity from it
                                                // requires FLAG_ACTIVITY_NEW_TASK.
                                                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                context.startActivity(dialogIntent);
                                            }
                                        });
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        confirmDialog.dismiss();
                                    }
                                }
                        );
                        // Clearing the field on any dismissal lets a later "1100" tap show a new
                        // dialog.
                        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                confirmDialog = null;
                            }
                        });
                    }
                }else{
                    // Reached for every code other than "1100", including null.
                    Intent dialogIntent = new Intent(context, ChatActivity.class);
                    dialogIntent.putExtra("patient", patient);
                    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialogIntent);
                }
            }
        });
    }
}
