/*
 * Runs the doctor's chat screen with one patient over XMPP, backed by a presenter that calls back
 * into the show* methods. initData reads the logged-in user and the "patient" extra, builds both
 * JIDs, configures the presenter, creates the adapter over the shared messages list and starts a
 * refresh that loads history. Incoming and outgoing items are turned into ChatMessage objects,
 * appended or prepended to messages, and then the adapter is notified. Sending text, images and
 * video invites goes through the presenter; images travel from the picker to onActivityResult,
 * then upLoadImg, then upLoadImageSuccess, then sendImageMessage. The static instance is set in
 * initData and cleared in onDestroy.
 */
package com.telvitra.jhzdoctor.chat.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseMvpActivity;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.chat.adapter.ChatAdapter;
import com.telvitra.jhzdoctor.chat.contract.ChatContract;
import com.telvitra.jhzdoctor.chat.presenter.ChatPresenter;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.ChatMessage;
import com.telvitra.jhzdoctor.net.reponse.ChatNewMessage;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.net.reponse.closeorder;
import com.telvitra.jhzdoctor.order.activity.OrderCloseActivity;
import com.telvitra.jhzdoctor.patient.activity.CaseListActivity;
import com.telvitra.jhzdoctor.patient.activity.EcgListActivity;
import com.telvitra.jhzdoctor.utils.StringUtil;
import com.telvitra.jhzdoctor.view.MediaManager;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class ChatActivity extends BaseMvpActivity<ChatContract.Presenter> implements ChatContract.View {


    /**
     * Static handle to the open chat screen, set in initData and reset to null in onDestroy, so it
     * is null whenever no chat screen is alive.
     */
    public static ChatActivity instance;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    private ChatAdapter chatAdapter;
    @Bind(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @Bind(R.id.edt_msg)
    EditText edtMsg;
    @Bind(R.id.tv_send)
    TextView tvSend;
    @Bind(R.id.iv_picture)
    ImageView ivPicture;
    @Bind(R.id.ll_picture)
    LinearLayout llPicture;
    @Bind(R.id.iv_photo)
    ImageView ivPhoto;
    @Bind(R.id.ll_photo)
    LinearLayout llPhoto;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.ll_more)
    LinearLayout llMore;
    @Bind(R.id.ll_checkcase)
    LinearLayout llCheckcase;
    @Bind(R.id.ll_ecgcheck)
    LinearLayout llEcgcheck;
    @Bind(R.id.ll_more_detail)
    LinearLayout llMoreDetail;
    @Bind(R.id.ll_chating)
    LinearLayout llChating;

    /**
     * The list handed to ChatAdapter; every show method changes this list and then notifies the
     * adapter, so the two must change together.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ConsultationorderlistBean patient;
    public String consultationorderid;
    /**
     * Page counter for older history: the pages loaded so far. onRefresh asks for the next page
     * and showChatList counts it once it has arrived, so a failed request is asked for again.
     */
    private int page = 0;
    private User user;
    private String doctorJid;
    private String patientid;
    /**
     * When true, the next refresh captures the history anchor time; it is set false after the
     * first refresh, so every later page uses the same anchor.
     */
    private boolean gettime = true;

    /**
     * Anchor timestamp, in milliseconds as a string, sent with every history page request.
     */
    private String time;

    private List<LocalMedia> selectList = new ArrayList<>();
    private InputMethodManager imm;
    private boolean isChat = true;
    /**
     * Most recent "busy" marker added by showBusyMessage; it is removed again when a busy event of
     * another type arrives.
     */
    private ChatMessage busyMessage;
    private String roomid;
    public String patientUserid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected ChatContract.Presenter loadPresenter() {
        return new ChatPresenter(mContext);
    }

    @Override
    protected void initListener() {

        chatAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes straight into messages, which holds the adapter's data. Only
                // voicetalk items react to a tap: their body is passed to MediaManager.playSound,
                // and the completion callback does nothing.
                if (messages.get(position).getChattype().equals(Message.Type.voicetalk.toString())) {
                    MediaManager.playSound(messages.get(position).getBody(), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {

                        }
                    });
                }

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Example: on the first pull with an empty list, time becomes the current millis.
                // If messages already holds items, the oldest item's time is used instead. Later
                // pulls keep that value.
                if (gettime) {
                    if (messages.size() > 0 && !TextUtils.isEmpty(messages.get(0).getTime())) {
                        time = messages.get(0).getTime();
                    } else {
                        time = TimeUtils.getNowMills() + "";
                    }
                    gettime = false;
                }
                // Requests page+1 with a page size of "10". page only grows in showChatList, so
                // after a failure (showError) the next pull asks for the same page again.
                mPresenter.getChatList(user.getDoctordetailed().getDoctoruuid(), patient.getUseruuid(), time, "10", page + 1);
            }
        });

        // Touching the input collapses the extra-actions panel, switches the window to resize mode
        // and forces the keyboard open.
        edtMsg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llMoreDetail.setVisibility(View.GONE);
                ivMore.setSelected(false);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                );
                imm.showSoftInput(edtMsg, InputMethodManager.SHOW_FORCED);
                // Returning false lets the EditText handle the touch as well, so focus and cursor
                // placement still work.
                return false;
            }
        });

    }

    @Override
    protected void initView() {
        setBackImage();
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        refreshLayout.setRefreshHeader(new MaterialHeader(mContext));

    }

    @Override
    protected void initData() {

        instance = this;
        user = UserInfoSP.getUser(mContext);
        // Doctor JID format: "d" + doctor uuid + "m@" + XMPP domain + "/ecg". For example, uuid 42
        // gives "d42m@<domain>/ecg".
        doctorJid = "d" + user.getDoctordetailed().getDoctoruuid() + "m@" + ConnectionManager.getDOMAIN() + "/ecg";
        isChat = getIntent().getBooleanExtra("isChat",true);
        patient = (ConsultationorderlistBean) getIntent().getSerializableExtra("patient");
        if (patient != null) {
            setRightIntentImage(patient.getFaceimage());
            // In chat mode the input bar is shown, and the right title-bar button appears only
            // when the order id is non-empty. Otherwise the input bar and the button are both
            // hidden.
            if (isChat) {
                if ("".equals(patient.getConsultationorderid())) {
                    civ_tabbar_right.setVisibility(View.GONE);
                    setTile(patient.getUsername());
                } else {
                    civ_tabbar_right.setVisibility(View.VISIBLE);
                }
                llChating.setVisibility(View.VISIBLE);
            }else{
                llChating.setVisibility(View.GONE);
                civ_tabbar_right.setVisibility(View.GONE);
                if ("".equals(patient.getConsultationorderid())) {
                    setTile(patient.getUsername());
                }
            }
            // The type-based title is set last and replaces any title set above. Type "0" shows
            // the name, type "1" shows "name(familyname)", and any other type keeps the earlier
            // title.
            if ("0".equals(patient.getType())) {
                setTile(patient.getUsername());
            } else if ("1".equals(patient.getType())) {
                setTile(patient.getUsername() + "(" + patient.getFamilyname() + ")");
            }
            // Patient JID built like the doctor's, with a "u" prefix. It is the target of every
            // send and the owner of incoming patient history.
            patientid = "u" + patient.getUseruuid() + "m@" + ConnectionManager.getDOMAIN() + "/ecg";
            patientUserid = patient.getUserid();
            mPresenter.setUserid(patientid);
            consultationorderid = patient.getConsultationorderid();
            mPresenter.setConsultationorderid(patient.getConsultationorderid());
            mPresenter.setUseruuid(patient.getUseruuid());
            mPresenter.setDoctorid(doctorJid);
            NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted under the patient's numeric userid. Integer.parseInt
            // throws NumberFormatException if that id is not an integer.
            mNotificationManager.cancel(Integer.parseInt(patientUserid));

            // The video button's visibility is only changed when an advisory type is present;
            // otherwise the layout's default visibility stays.
            if (!TextUtils.isEmpty(patient.getAdvisorytype())) {
                if (patient.isVideo()) {
                    llPhoto.setVisibility(View.VISIBLE);
                } else {
                    llPhoto.setVisibility(View.GONE);
                }
            }
        }
        // Starts the refresh animation, which calls the OnRefreshListener and loads the first
        // history page.
        refreshLayout.autoRefresh();

        imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        chatAdapter = new ChatAdapter(mContext, messages, patient);
        recyclerView.setAdapter(chatAdapter);
        // Hides the right button for a null order id too; the earlier checks only handled the
        // empty string.
        if (patient.getConsultationorderid() == null) {
            civ_tabbar_right.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        // Only stops the spinner. page stays unchanged, so the next pull retries the same page.
        refreshLayout.finishRefresh();
    }

    /**
     * 界面的销毁周期
     */
    @Override
    protected void onDestroy() {
        // Unregisters the presenter's receiver before the activity is torn down. instance is
        // cleared afterwards.
        mPresenter.unregisterReceiver();
        super.onDestroy();
        instance = null;
    }

    @Override
    public void showChatList(List<ChatNewMessage> data) {
        // Counts the page as loaded only now that its data has arrived.
        page++;
        List<ChatMessage> list = new ArrayList<>();
        for (ChatNewMessage chat : data) {
            ChatMessage message = new ChatMessage();
            message.setChattype(chat.getChatRecord().getType());
            message.setBody(String.valueOf(chat.getChatRecord().getRecord()));
            message.setTime(chat.getChatRecord().getTimestamp());
            // Direction "to" marks a record sent by the doctor, so its owner is the doctor JID;
            // any other direction is attributed to the patient.
            if (chat.getChatRecord().getDirection().equals("to")) {
                message.setOwnerJid(doctorJid);
            } else {
                message.setOwnerJid(patientid);
            }
            // Voice duration is read from the third "-" segment with its last four characters
            // dropped. Example: "a-b-3.5.amr" gives split[2]="3.5.amr", then "3.5", then 3.5f.
            if (chat.getChatRecord().getType().equals("voicetalk")) {
                String[] split = String.valueOf(chat.getChatRecord().getRecord()).split("-");
                message.setChattime(Float.parseFloat(split[2].substring(0, split[2].length() - 4)));
            }
            list.add(message);
        }

        refreshLayout.finishRefresh();
        // Older records are prepended. The scroll target is the last of the new block's positions,
        // computed before sorting.
        messages.addAll(0, list);
        recyclerView.scrollToPosition(list.size() - 1);
        Collections.sort(messages, new Comparator<ChatMessage>() {
            @Override
            public int compare(ChatMessage o1, ChatMessage o2) {
                // Times are compared as strings, which matches numeric order only while all
                // millisecond values have the same number of digits.
                return o1.getTime().compareTo(o2.getTime());
            }
        });
        // A full refresh is needed because the prepend and the sort move every existing position.
        chatAdapter.notifyDataSetChanged();

    }

    @Override
    public void showFromChat(String from, String body, String time) {
        // Incoming text is stamped with the local current time; the time parameter is not used.
        ChatMessage message = new ChatMessage();
        message.setBody(body);
        message.setTime(TimeUtils.getNowMills() + "");
        message.setOwnerJid(from);
        message.setChattype(Message.Type.chat.toString());
        messages.add(message);
        // The item is appended at the end, so only that single position is reported inserted
        // before scrolling to it.
        chatAdapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void showToChat(String patientid, String body, String time, String type, float chatTime) {
        ChatMessage message = new ChatMessage();
        message.setBody(body);
        message.setTime(TimeUtils.getNowMills() + "");
        message.setOwnerJid(doctorJid);
        message.setChattype(Message.Type.chat.toString());
        // chattime receives the current millis as a float, not a duration.
        message.setChattime(TimeUtils.getNowMills());
        messages.add(message);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
        // The input is cleared only here, once the send is reported, so text that was not sent
        // stays in the box.
        edtMsg.setText("");

    }

    @Override
    public void showImage(String from, String body, String time) {
        ChatMessage message = new ChatMessage();
        message.setBody(body);
        // Unlike text messages, images keep the timestamp supplied by the caller.
        message.setTime(time);
        message.setImage(true);
        message.setChattype(Message.Type.image.toString());
        message.setOwnerJid(from);
        messages.add(message);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void showVoice(String from, String body, String time) {
        ChatMessage message = new ChatMessage();
        String[] split = body.split("-");
        // Duration comes from the last "-" segment minus four characters. Example: "x-y-7.0.amr"
        // gives 7.0f. A body with no "-" uses the whole string.
        float chattime = Float.parseFloat(split[split.length - 1].substring(0, split[split.length - 1].length() - 4));
        message.setChattime(chattime);
        message.setBody(body);
        message.setTime(TimeUtils.getNowMills() + "");
        message.setImage(false);
        message.setChattype(Message.Type.voicetalk.toString());
        message.setOwnerJid(from);
        messages.add(message);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);
    }

    @Override
    public void showBusyMessage(String from, String type, String time) {
        // Codes "11" and "12" both append a doctor-owned busy marker whose body is the code. Any
        // other code removes the last marker; removing when none exists leaves the list unchanged.
        if ("11".equals(type)) {
            ChatMessage message = new ChatMessage();
            message.setBody(type);
            message.setTime(time);
            message.setChattype("busy");
            message.setOwnerJid(doctorJid);
            busyMessage = message;
            messages.add(message);
            chatAdapter.notifyItemInserted(messages.size() - 1);
            recyclerView.scrollToPosition(messages.size() - 1);
        } else if ("12".equals(type)) {
            ChatMessage message = new ChatMessage();
            message.setBody(type);
            message.setTime(time);
            message.setChattype("busy");
            message.setOwnerJid(doctorJid);
            busyMessage = message;
            messages.add(message);
            chatAdapter.notifyItemInserted(messages.size() - 1);
            recyclerView.scrollToPosition(messages.size() - 1);
        } else {
            messages.remove(busyMessage);
            // The marker's index is not tracked, so the whole list is refreshed after removing it.
            chatAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showHangingVoiceMessage(String from, String body, String time) {

    }

    @Override
    public void showHangingVideoMessage(String from, String body, String time) {

    }

    @Override
    public void showSendVideoMessage(String from, String body, String time) {

    }

    @Override
    public void showSendVoiceMessage(String from, String body, String time) {

    }

    @Override
    public void showAcceptOrderMessage(String from, String body, String time) {

    }


    @Override
    public void showComeBackMessage(String from, String body, String time) {

    }

    @Override
    public void showIsStateMessage(String from, String body, String time) {

    }

    /**
     * Generic fallback: the item keeps the caller's type string and the current time, and the
     * adapter decides how to render it.
     */
    @Override
    public void showOther(String from, String type, String body) {
        ChatMessage message = new ChatMessage();
        message.setBody(body);
        message.setTime(TimeUtils.getNowMills() + "");
        message.setOwnerJid(from);
        message.setChattype(type);
        message.setChattime(TimeUtils.getNowMills());
        messages.add(message);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        recyclerView.scrollToPosition(messages.size() - 1);

    }

    @Override
    public void showCloseOrderMessage(closeorder closeorder) {
        // Closes the screen only when the closed order is the one this chat belongs to.
        if (consultationorderid.equals(closeorder.getConsultationorderid())){
            finish();
        }
    }

    @Override
    public void upLoadImageSuccess(String url) {
        // An empty upload result is ignored. Otherwise the returned url is sent to the patient JID
        // as an image message.
        if (!TextUtils.isEmpty(url)){
            mPresenter.sendImageMessage(patientid, url);
        }
    }

    @Override
    public void upLoadVoiceSuccess(String url) {

    }

    @OnClick({R.id.civ_tabbar_right, R.id.ll_checkcase,
                  R.id.ll_ecgcheck,  R.id.ll_more, R.id.tv_send, R.id.ll_photo, R.id.ll_picture})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens the close-order screen with the same patient object.
            case R.id.civ_tabbar_right:
                Bundle bundle = new Bundle();
                bundle.putSerializable("patient", patient);
                skipAct(OrderCloseActivity.class,bundle);
                break;
            case R.id.ll_checkcase:
//                查看病例
                if (ivMore.isSelected()) {
                    ivMore.setSelected(false);
                    llMoreDetail.setVisibility(View.GONE);
                }
                Bundle caseBundle = new Bundle();
                caseBundle.putSerializable("patient", patient);
                skipAct(CaseListActivity.class, caseBundle);

                break;
            case R.id.ll_ecgcheck:
//                查看心电
                if (ivMore.isSelected()) {
                    ivMore.setSelected(false);
                    llMoreDetail.setVisibility(View.GONE);
                }
                Bundle ecgBundle = new Bundle();
                ecgBundle.putSerializable("patient", patient);
                skipAct(EcgListActivity.class, ecgBundle);
                break;
            case R.id.ll_more:
                // Toggles the panel. When opening it, the window switches to pan mode and the
                // keyboard is hidden before the panel is shown.
                if (ivMore.isSelected()) {
                    ivMore.setSelected(false);
                    llMoreDetail.setVisibility(View.GONE);
                } else {
                    ivMore.setSelected(true);
                    getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    );
                    imm.hideSoftInputFromWindow(edtMsg.getApplicationWindowToken(), 0);
                    llMoreDetail.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_send:
                String msg = edtMsg.getText().toString();
                // Input that is empty after trimming is not sent; otherwise the untrimmed text is
                // passed to the presenter.
                if (TextUtils.isEmpty(msg.trim())) {
                } else {
                    mPresenter.sendMessage(patientid, msg);
                }
                break;
            case R.id.ll_photo:
//                视频问诊
                if (ivMore.isSelected()) {
                    ivMore.setSelected(false);
                    llMoreDetail.setVisibility(View.GONE);
                }
                // One random 12-character room id goes into the invite sent to the patient and
                // into the bundle for VideoCheckActivity, so both carry the same room.
                roomid = StringUtil.getStringRandom(12);
                mPresenter.sendVideoChatMessage(patientid, user,roomid,patient.getUserid());
                Bundle videoBundle = new Bundle();
                videoBundle.putSerializable("patient", patient);
                videoBundle.putString("roomid",roomid);
                videoBundle.putString("to",patientid);
                skipAct(VideoCheckActivity.class,videoBundle);
                break;

            case R.id.ll_picture:
//                图片发送
                if (ivMore.isSelected()) {
                    ivMore.setSelected(false);
                    llMoreDetail.setVisibility(View.GONE);
                }
                openGallery();
                break;
            default:
                break;
        }
    }

    //    图片选择

    private void openGallery() {

        // Single-image picker with camera and compression enabled. Request code 188 must match the
        // case in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_white_style)
                .minSelectNum(1)
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)// 是否显示拍照按钮 true or false
                .compress(true)
                .glideOverride(160, 160)
                .minimumCompressSize(100)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and any request code other than 188 is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    // Takes the first selected item's compressed file and re-encodes it as a JPEG
                    // at quality 100.
                    final Bitmap bitmap = ImageUtils.getBitmap(selectList.get(0).getCompressPath());
                    final byte[] bytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.JPEG, 100);
                    // NO_WRAP produces Base64 on one line without line breaks. The presenter
                    // uploads it and reports the url through upLoadImageSuccess.
                    String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                    mPresenter.upLoadImg(base64);
                    break;
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first, non-repeated Back press closes an open panel and consumes the event. Otherwise
        // Back behaves normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (ivMore.isSelected()) {
                ivMore.setSelected(false);
                llMoreDetail.setVisibility(View.GONE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
