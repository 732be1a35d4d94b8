/*
 * Shows the callee's name while a video call rings. Keeps itself in the static instance so other
 * code can reach the open page. When cancel is pressed it sends a hang-up and closes.
 */
package com.telvitra.jhzdoctor.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.hangingvideo;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

import org.jivesoftware.smack.packet.Message;

/**
 * 发起视频后等待对方接听；XmppInComingReceiver 收到接听/拒绝/忙时关闭本页
 */
public class VideoCheckActivity extends BaseMvpActivity {

    public static VideoCheckActivity instance;
    public String roomid;
    public String to;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_check;
    }

    @Override
    protected void initView() {
        instance = this;
        // The patient extra must be present, because its name is shown at once.
        ConsultationorderlistBean patient = (ConsultationorderlistBean) getIntent().getSerializableExtra("patient");
        roomid = getIntent().getStringExtra("roomid");
        to = getIntent().getStringExtra("to");
        ((TextView) findViewById(R.id.tv_name)).setText(patient.getUsername());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendHangingVideoMessage(mContext, to);
                finish();
            }
        });
    }

    // 同 ChatPresenter.sendHangingVideoMessage; 视频页挂断也用它
    static void sendHangingVideoMessage(Context context, String to) {
        // Nothing is sent unless the chat connection is up, and the caller is not told either way,
        // so cancel still closes the page.
        if (ChatService.getState().equals(ConnectionManager.ConnectionState.CONNECTED)) {
            hangingvideo body = new hangingvideo();
            body.setDoctorid(UserInfoSP.getUser(context).getDoctordetailed().getDoctorid());
            // The message goes out as a broadcast for this action, carrying the body, recipient,
            // chat type and hang-up type as extras; setPackage keeps it inside this app.
            Intent intent = new Intent("com.jinhuazedoctor.sendmessage");
            intent.putExtra("b_body", hangingvideo.toJson(body));
            intent.putExtra("b_to", to);
            intent.putExtra("b_messagetype", "chat");
            intent.putExtra("b_type", Message.Type.hangingvideo);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears instance only if it still points here, so an older page that is destroyed late
        // does not erase a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
