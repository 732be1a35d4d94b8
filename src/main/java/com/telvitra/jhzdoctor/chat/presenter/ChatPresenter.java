/*
 * Connects a chat screen to the XMPP layer through in-app broadcasts. Outgoing messages are sent
 * only while the chat service reports CONNECTED, as "com.jinhuazedoctor.sendmessage" intents kept
 * inside this package, and their b_type extra selects the Message type. Incoming and
 * outgoing-message broadcasts reach an inner receiver registered in the constructor. It matches
 * each address against the doctor jid and patient ids held in fields, then forwards matching
 * messages to the view method for their type. History loading and image upload go through
 * ChatModel, and their results go to the view. The setters must run before broadcasts arrive, and
 * unregisterReceiver must run when the screen closes.
 */
package com.telvitra.jhzdoctor.chat.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.telvitra.jhzdoctor.base.BasePresenter;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.chat.contract.ChatContract;
import com.telvitra.jhzdoctor.chat.model.ChatModel;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.home.fragment.HomeFragment;
import com.telvitra.jhzdoctor.net.HttpOnListener;
import com.telvitra.jhzdoctor.net.HttpOnNextListener;
import com.telvitra.jhzdoctor.net.reponse.ChatNewMessage;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.closeorder;
import com.telvitra.jhzdoctor.net.reponse.imImage;
import com.telvitra.jhzdoctor.net.requestparamete.ChatParams;
import com.telvitra.jhzdoctor.net.requestparamete.ImageUploadParams;
import com.telvitra.jhzdoctor.patient.fragment.PatientFragment;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;
import com.telvitra.jhzdoctor.xmpp.XmppMessage;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * The model comes from loadModel and is reached through getIModel; the view is reached through
 * getIView.
 */
public class ChatPresenter extends BasePresenter<ChatModel, ChatContract.View> implements ChatContract.Presenter {

    /**
     * Created with the presenter so the constructor can register it and unregisterReceiver can
     * remove the same instance.
     */
    private BroadcastReceiver mBroadcastReceiver = new XmppChatReceiver();
    /**
     * doctorJid is matched exactly against non-patient addresses in isSide, currentUseruuid builds
     * the patient's full jid there, and currentUserid is compared with the raw b_from extra in the
     * receiver; each starts null until its setter runs.
     */
    private String doctorJid,currentUseruuid,consultationorderid,currentUserid;

    public ChatPresenter(Context mContext) {
        super(mContext);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jinhuazedoctor.newmessage");
        intentFilter.addAction("com.jinhuazedoctor.out");
        // Only broadcasters holding ChatService.PERMISSION are delivered, and the null handler
        // means onReceive runs on the main thread.
        mContext.registerReceiver(mBroadcastReceiver, intentFilter, ChatService.PERMISSION, null);
    }

    @Override
    public ChatModel loadModel() {
        return new ChatModel(mContext);
    }

    @Override
    public void getChatList(String ownerJid,String withJid,String startTime,String pageSize,int page) {
        ChatParams params = new ChatParams();
        params.setOwerjid(ownerJid);
        params.setWithjid(withJid);
        params.setStarttime(startTime);
        params.setPageSize(pageSize);
        // Converts the 1-based page to a row offset, assuming ten rows per page whatever pageSize
        // says: page 1 gives "0" and page 3 gives "20"; page 0 would give "-10".
        if(page == 1) {
            params.setPageCurrent("0");
        }else{
            params.setPageCurrent(""+(page-1)*10);
        }
        getIModel().getChatMessageList(params, new HttpOnListener<List<ChatNewMessage>>() {
            @Override
            public void onNext(List<ChatNewMessage> chatMessageResponse) {
                getIView().showChatList(chatMessageResponse);
            }

            @Override
            public void onCompleted() {
                getIView().showError();

            }
        } );

    }

    /**
     * Decides whether an address belongs to the open conversation. An address whose part before
     * "/" starts with "u" must equal the patient's full jid, resource included: with uuid "42" and
     * domain "d" only "u42md/ecg" written as "u42m@d/ecg" matches. Any other address must equal
     * doctorJid exactly. from must be non-null and non-empty, or the split or substring throws.
     */
    private boolean isSide(String from){
        String tag = from.split("/")[0].substring(0,1);
        if(tag.equals("u")){
            String uid = "u"+currentUseruuid+"m@"+ ConnectionManager.getDOMAIN()+"/ecg";
            return from.equals(uid);
        }else{
            return doctorJid.equals(from);
        }
    }

    @Override
    public void unregisterReceiver() {
        // Android throws IllegalArgumentException if this runs twice, because the receiver is then
        // no longer registered.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void sendMessage(String to, String message) {
        // When not connected the message is dropped with no queue and no callback to the view.
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            // b_type carries the Message.Type enum as a Serializable extra, which the receiver
            // casts back.
            intent.putExtra("b_type", Message.Type.chat);
            // Restricting the intent to this package keeps the outgoing message from reaching
            // other apps.
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }

    }

    @Override
    public void setDoctorid(String doctorid) {
        this.doctorJid = doctorid;
    }

    @Override
    public void setUseruuid(String useruuid) {
        this.currentUseruuid = useruuid;

    }

    @Override
    public void sendBusyMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            // Busy messages use the normal type with the "busy" tag; on arrival the receiver shows
            // a normal message only when its b_bodyType is "busy".
            intent.putExtra("b_messagetype","busy");
            intent.putExtra("b_type", Message.Type.normal);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendVideoChatMessage(String to,User user,String roomId,String userId) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            XmppMessage message = new XmppMessage();
            message.setDoctorname(user.getDoctordetailed().getDoctorname());
            message.setDoctorid(user.getDoctordetailed().getDoctorid());
            message.setDoctorimages(user.getDoctordetailed().getDoctorimg());
            message.setRoomid(roomId);
            message.setUserid(userId);
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", XmppMessage.toJson(message));
            intent.putExtra("b_to", to);
            intent.putExtra("b_type", Message.Type.sendvideo);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void setUserid(String userid) {
        this.currentUserid = userid;
    }

    @Override
    public void setConsultationorderid(String consultationorderid) {
        this.consultationorderid = consultationorderid;
    }

    /**
     * An inner, non-static class, so it can read the presenter's id fields and reach the view.
     */
    public class XmppChatReceiver extends BroadcastReceiver {
        private static final String TAG = "XmppInComingReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, action);
            String from = intent.getStringExtra("b_from");
            // Every broadcast needs a b_from extra. Addresses not starting with "u" always pass. A
            // "u" address passes only when it equals currentUserid as a whole string; any other
            // patient's message skips the view and refreshes the patient and home lists instead.
            if(!from.split("/")[0].substring(0,1).equals("u") || currentUserid.equals(from)) {
                switch (action) {
                    case "com.jinhuazedoctor.out":
                        // b_type must hold a Message.Type, or the cast fails.
                        Message.Type type = (Message.Type) intent.getExtras().get("b_type");
                        if (Message.Type.chat == type) {
                            String to = intent.getStringExtra("b_to");
                            String sender = intent.getStringExtra("b_from");
                            String body = intent.getStringExtra("b_body");
                            String time = intent.getStringExtra("b_time");
                            final String messageType = intent.getStringExtra("b_bodyType");

                            // Outgoing chat is matched on the recipient, not the sender, so only
                            // messages addressed to this conversation are echoed.
                            if (isSide(to)) {
                                // The view receives the type name "chat" and a fixed constant for
                                // lat.
                                getIView().showToChat(sender, body, time, type.toString(), 7657654);
                                if (TextUtils.isEmpty(messageType)) {

                                }

                            }
                        } else if (Message.Type.voicetalk == type) {
                            String sender = intent.getStringExtra("b_from");
                            String to = intent.getStringExtra("b_to");
                            String body = intent.getStringExtra("b_body");

                            // Outgoing voice is shown only when the sender does not match the
                            // conversation, the reverse of the image branch below.
                            if (!isSide(sender)) {
                                if (!TextUtils.isEmpty(sender)) {
                                    getIView().showVoice(sender, body, "");
                                }
                            }


                        } else if (Message.Type.image == type) {
                            String sender = intent.getStringExtra("b_from");
                            String to = intent.getStringExtra("b_to");
                            String body = intent.getStringExtra("b_body");

                            if (isSide(sender)) {
                                if (!TextUtils.isEmpty(sender)) {
                                    getIView().showImage(sender, body, "");
                                }
                            }
                        } else {
                            // Types not handled above are shown only while ChatActivity.instance
                            // is set.
                            if (ChatActivity.instance != null) {
                                String sender = intent.getStringExtra("b_from");
                                String to = intent.getStringExtra("b_to");
                                String body = intent.getStringExtra("b_body");

                                if (!isSide(sender)) {
                                    if (!TextUtils.isEmpty(sender)) {
                                        getIView().showOther(sender, type.toString(), body);
                                    }
                                }
                            }
                        }
                        break;
                    // Incoming messages are matched on the sender in every branch except
                    // closeorder.
                    case "com.jinhuazedoctor.newmessage"://消息到达
                        Message.Type types = (Message.Type) intent.getExtras().get("b_type");
                        if (Message.Type.chat == types) {
                            String sender = intent.getStringExtra("b_from");
                            String body = intent.getStringExtra("b_body");
                            String time = intent.getStringExtra("b_time");
                            String bodyType = intent.getStringExtra("b_bodyType");
                            if (isSide(sender)) {
                                getIView().showFromChat(sender, body, time);
                                if (TextUtils.isEmpty(bodyType)) {

                                }


                            }
                        } else if (Message.Type.image == types) {
                            String sender = intent.getStringExtra("b_from");
                            String body = intent.getStringExtra("b_body");

                            if (isSide(sender)) {
                                if (!TextUtils.isEmpty(sender)) {
                                    getIView().showImage(sender, body, "");
                                }
                            }
                        } else if (Message.Type.normal == types) {
                            String sender = intent.getStringExtra("b_from");
                            String body = intent.getStringExtra("b_body");
                            String time = intent.getStringExtra("b_time");
                            String bodyType = intent.getStringExtra("b_bodyType");
                            if (isSide(sender)) {
                                // A normal message with any other body type is dropped.
                                if ("busy".equals(bodyType)) {
                                    getIView().showBusyMessage(sender, body, time);
                                }
                            }
                        } else if (Message.Type.voicetalk == types) {
                            String sender = intent.getStringExtra("b_from");
                            String body = intent.getStringExtra("b_body");
                            String time = intent.getStringExtra("b_time");
                            String bodyType = intent.getStringExtra("b_bodyType");
                            if (isSide(sender)) {
                                if (!TextUtils.isEmpty(sender)) {
                                    getIView().showVoice(sender, body, "");
                                }
                            }
                        } else if (Message.Type.closeorder == types) {
                            // A closing order is not checked with isSide; it is shown whenever
                            // ChatActivity.instance is set, after getcloseorderData parses the
                            // body.
                            if (ChatActivity.instance != null) {
                                String sender = intent.getStringExtra("b_from");
                                String body = intent.getStringExtra("b_body");
                                String time = intent.getStringExtra("b_time");
                                String bodyType = intent.getStringExtra("b_bodyType");
                                closeorder closeorder = com.telvitra.jhzdoctor.net.reponse.closeorder.getcloseorderData(body);

                                getIView().showCloseOrderMessage(closeorder);

                            }


                        } else {
                            String sender = intent.getStringExtra("b_from");
                            String to = intent.getStringExtra("b_to");
                            String body = intent.getStringExtra("b_body");

                            if (isSide(sender)) {
                                if (!TextUtils.isEmpty(sender)) {
                                    // Unlisted types reach the view with their type name and body.
                                    getIView().showOther(sender, types.toString(), body);
                                }

                            }

                        }
                        break;
                }
            }
            else
            {
                // Both fragments are reached through static instance fields, and each refresh runs
                // only while its fragment's instance is set.
                if(PatientFragment.instance != null)
                {
                    PatientFragment.instance.refreash();
                }
                if(HomeFragment.instance != null)
                {
                    HomeFragment.instance.refreash();
                }
            }
        }
    }

    @Override
    public void upLoadImg(String imagePath) {

        // Needs a stored user, since its token goes into the upload parameters.
        getIModel().uploadImage(new ImageUploadParams(UserInfoSP.getUser(mContext).getToken(), imagePath), new HttpOnNextListener<imImage>() {
            @Override
            public void onNext(imImage response) {
                // Only onNext is implemented here, so the view is told only of a successful upload
                // and gets the returned URL.
                getIView().upLoadImageSuccess(response.getUrl());

            }
        });
    }

    @Override
    public void sendImageMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            // Image messages keep the "chat" tag; only b_type marks them as image.
            intent.putExtra("b_type", Message.Type.image);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendOrderMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            // The order type is sent with the "chat" tag like the other typed sends.
            intent.putExtra("b_type", Message.Type.order);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendThenVideoMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            // Each call-signal send below differs only in the Message.Type put in b_type; the
            // receiver shows types it does not list through showOther.
            intent.putExtra("b_type", Message.Type.thenvideo);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendRejectVideoMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            // A rejected video call uses its own Message.Type rather than a chat body.
            intent.putExtra("b_type", Message.Type.rejectvideo);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendHangingVideoMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            intent.putExtra("b_type", Message.Type.hangingvideo);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendThenVoiceMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            intent.putExtra("b_type", Message.Type.thenvoice);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendHangingVoiceMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            intent.putExtra("b_type", Message.Type.hangingvoice);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendRejectVoiceMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            intent.putExtra("b_type", Message.Type.rejectvoice);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendVoiceingMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            intent.putExtra("b_type", Message.Type.voiceing);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendVideoingMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            intent.putExtra("b_type", Message.Type.videoing);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendVoicetalkMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            // Like the video-chat send, voice talk sets no b_messagetype extra.
            intent.putExtra("b_type", Message.Type.voicetalk);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void sendIsStateMessage(String to, String message) {
        if(ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", message);
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype","chat");
            // isstate messages arrive at the receiver's final branch and reach the view through
            // showOther.
            intent.putExtra("b_type", Message.Type.isstate);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void upLoadVoice(String mp3Path, String mp3Name) {

    }
}
