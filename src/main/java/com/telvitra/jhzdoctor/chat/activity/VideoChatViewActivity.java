package com.telvitra.jhzdoctor.chat.activity;

import android.view.View;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.IPresenter;

/**
 * Video chat screen. No video is rendered: it shows the room id and a hang-up button that sends
 * hangingvideo to the peer and closes.
 */
public class VideoChatViewActivity extends BaseMvpActivity {

    private String roomid;
    private String to;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_chat_view;
    }

    @Override
    protected void initView() {
        roomid = getIntent().getStringExtra("roomid");
        to = getIntent().getStringExtra("to");
        ((TextView) findViewById(R.id.tv_roomid)).setText("房间号：" + roomid);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_hangup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoCheckActivity.sendHangingVideoMessage(mContext, to);
                finish();
            }
        });
    }

    @Override
    protected IPresenter loadPresenter() {
        return null;
    }
}
