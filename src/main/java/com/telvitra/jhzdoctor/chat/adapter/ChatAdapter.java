/*
 * Binds each chat message to one item_chat row, as either an outgoing bubble or an incoming
 * bubble. A message is outgoing when its owner JID equals the logged-in doctor's JID, built from
 * the doctor uuid, the XMPP domain and the "/ecg" resource. On either side, the chattype picks an
 * image, a voice bar, text, or a fixed notice line, and "busy" items show only a separate banner.
 * The constructor measures the screen once to set the voice bar width bounds. Bodies go through
 * XmppChatMessage.getXmppChatMessageData, and the raw body is used when that throws.
 */
package com.telvitra.jhzdoctor.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.base.MyRecylerViewHolder;
import com.telvitra.jhzdoctor.chat.activity.PicturePreviewActivity;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.ChatMessage;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.TimeUtils;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;
import com.telvitra.jhzdoctor.xmpp.XmppChatMessage;

import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class ChatAdapter extends BaseRecylerAdapter<ChatMessage> {

    /**
     * Upper width term for voice bars, 70% of the screen width: 756 px on a 1080 px wide screen.
     */
    private int mMaxItemWith;
    /**
     * Base width of every voice bar, 15% of the screen width: 162 px on a 1080 px wide screen.
     */
    private int mMinItemWith;
    /**
     * Source of the avatar shown on every incoming row.
     */
    private ConsultationorderlistBean patient;
    /**
     * One field shared by all rows and their click listeners; each use recomputes it first, so a
     * value left by another row is never shown.
     */
    private String imageUrl;

    /**
     * Reads the display metrics only here, so both widths reflect the screen width at construction
     * time.
     */
    public ChatAdapter(Context context, List<ChatMessage> datas,ConsultationorderlistBean patient) {
        super(context, datas, R.layout.item_chat);
        this.patient=patient;
        WindowManager wManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(outMetrics);
        mMaxItemWith = (int) (outMetrics.widthPixels * 0.7f);
        mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
    }

    /**
     * Position is final because the image click listeners capture it and reread the item when
     * tapped.
     */
    @Override
    public void convert(MyRecylerViewHolder holder, final int position) {
        // This runs before the sender check below, which sets ll_from or ll_to again; the busy
        // checks at the end of each branch hide that bubble again for a busy item.
        if ("busy".equals(getItem(position).getChattype())){
            holder.getView(R.id.ll_busy).setVisibility(View.VISIBLE);
            holder.getView(R.id.ll_from).setVisibility(View.GONE);
            // Any other busy body leaves tv_busy with the text a recycled holder had.
            if ("11".equals(getItem(position).getBody())){
                holder.getTextView(R.id.tv_busy).setText("正在查看病历，请耐心等待！");
            }else if ("12".equals(getItem(position).getBody())){
                holder.getTextView(R.id.tv_busy).setText("正在查看心电图，请耐心等待！");
            }
        }else {
            holder.getView(R.id.ll_busy).setVisibility(View.GONE);
            holder.getView(R.id.ll_from).setVisibility(View.VISIBLE);
        }
        // With uuid U and domain D, the expected JID is "dUm@D/ecg"; the full resource must match.
        // A null owner JID throws NullPointerException here.
        if (getItem(position).getOwnerJid().equals("d" + UserInfoSP.getUser(context).getDoctordetailed().getDoctoruuid() + "m@" + ConnectionManager.getDOMAIN() + "/ecg")) { // 如果是自己发出的消息
            holder.getView(R.id.ll_from).setVisibility(View.GONE);
            holder.getView(R.id.ll_to).setVisibility(View.VISIBLE);
            View messageContainer = holder.getView(R.id.ll_backimg);
            // A voice row clears the bubble below, so a recycled holder gets it back here.
            messageContainer.setBackgroundResource(R.drawable.bg_bubble_to);
            GlideUtils.showHead( context,UserInfoSP.getUser(context).getDoctordetailed().getDoctorimg(),
                    (ImageView) holder.getView(R.id.civ_to_avatar));
            // An empty time skips the update, so the row keeps the time a recycled holder showed;
            // a non-numeric time throws NumberFormatException from parseLong.
            if (!TextUtils.isEmpty(getItem(position).getTime())) {
                holder.setText(R.id.tv_to_time, TimeUtils.getTime(Long.parseLong(getItem(position).getTime())));
            }

            // 处理消息内容
            final ImageView iv_msg = holder.getImageView(R.id.iv_to_msg);
            TextView tv_msg = holder.getTextView(R.id.tv_to_msg);
            TextView chattime_to = holder.getTextView(R.id.recorder_time);
            final View recorder_length=holder.getView(R.id.recorder_length);
            if (Message.Type.image.toString().equals(getItem(position).getChattype())) { // 图片类型
                iv_msg.setVisibility(View.VISIBLE);
                tv_msg.setVisibility(View.GONE);
                chattime_to.setVisibility(View.GONE);
                recorder_length.setVisibility(View.GONE);
                // Any decoding failure falls back to the raw body, so a body that is already a
                // plain URL still loads.
                try {
                    imageUrl=XmppChatMessage.getXmppChatMessageData(getItem(position).getBody()).getChatcontent();
                }catch (Exception e){
                    imageUrl=getItem(position).getBody();
                }
                GlideUtils.showPic(context,imageUrl,iv_msg);
                // The listener is replaced on every bind, so a recycled view never opens the image
                // of the row it showed before.
                iv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is decoded again at tap time because imageUrl may have been
                        // overwritten by later binds.
                        try {
                            imageUrl=XmppChatMessage.getXmppChatMessageData(getItem(position).getBody()).getChatcontent();
                        }catch (Exception e){
                            imageUrl=getItem(position).getBody();
                        }
                        Intent intent=new Intent(context,PicturePreviewActivity.class);
                        intent.putExtra("imageUrl",imageUrl);
                        context.startActivity(intent);
                    }
                });
            } else if (Message.Type.voicetalk.toString().equals(getItem(position).getChattype())) {
                iv_msg.setVisibility(View.GONE);
                tv_msg.setVisibility(View.GONE);
                chattime_to.setVisibility(View.VISIBLE);
                recorder_length.setVisibility(View.VISIBLE);
                // Color 0 is fully transparent, so only the voice bar shows, with no bubble behind
                // it.
                messageContainer.setBackgroundColor(0);
                // The duration is rounded for display: 3.6 shows as 4".
                chattime_to.setText(Math.round(getItem(position).getChattime()) + "\"");
                ViewGroup.LayoutParams lParams = recorder_length.getLayoutParams();
                // The width grows linearly with duration and is not capped. Example on 1080 px:
                // 162 + 756 / 70 * 10 gives 270 px for a 10 s clip, and a 70 s clip reaches 918
                // px.
                lParams.width = (int) (mMinItemWith + mMaxItemWith / 70f * getItem(position).getChattime());
                recorder_length.setLayoutParams(lParams);
            }else if (Message.Type.chat.toString().equals(getItem(position).getChattype())) {
                iv_msg.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                chattime_to.setVisibility(View.GONE);
                recorder_length.setVisibility(View.GONE);
                try {
                    tv_msg.setText(XmppChatMessage.getXmppChatMessageData(getItem(position).getBody()).getChatcontent());
                }catch (Exception e){
                    tv_msg.setText(getItem(position).getBody());
                }
            }else {
                String chattype=getItem(position).getChattype();
                // The notice is text, also in a holder recycled from an image or voice row.
                iv_msg.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                chattime_to.setVisibility(View.GONE);
                recorder_length.setVisibility(View.GONE);
                // A null chattype throws NullPointerException in a String switch. Types with no
                // case, such as "busy", leave tv_msg's text as a recycled holder left it.
                switch (chattype){
                    case "thenvideo":
                        tv_msg.setText("您已接受视频");
                        break;
                    case "rejectvideo":
                        tv_msg.setText("您已拒绝视频");
                        break;
                    case "hangingvideo":
                        tv_msg.setText("您已挂断视频");
                        break;
                    case "sendvideo":
                        tv_msg.setText("向您发送视频");
                        break;
                    case "sendvoice":
                        tv_msg.setText("您已发送视频");
                        break;
                    case "thenvoice":
                        // The voice-call notice types set empty text, so they show an empty bubble
                        // rather than stale text.
                        tv_msg.setText("");
                        break;
                    case "rejectvoice":
                        tv_msg.setText("");
                        break;
                    case "hangingvoice":
                        tv_msg.setText("");
                        break;
                    case "order":
                        tv_msg.setText("请您开始咨询");
                        break;
                    case "acceptorder":
                        tv_msg.setText("您的咨询已被受理");
                        break;
                    case "closeorder":
                        tv_msg.setText("您的咨询已被关闭");
                        break;
                    case "isstate":
                        tv_msg.setText("您当前正在视频或语音中");
                        break;
                }
            }
            // A busy item passes through the notice switch with no matching case; hiding ll_to
            // here leaves only the busy banner visible.
            if ("busy".equals(getItem(position).getChattype())){
                holder.getView(R.id.ll_to).setVisibility(View.GONE);
            }
        } else {
            // Incoming rows are laid out from here, with the same recycling resets as the outgoing
            // side.
            holder.getView(R.id.ll_to).setVisibility(View.GONE);
            holder.getView(R.id.ll_from).setVisibility(View.VISIBLE);
            // Every incoming row shows the patient's face image, whatever the message's sender
            // JID.
            GlideUtils.showDoctorHead(context,patient.getFaceimage(), (ImageView) holder.getView(R.id.civ_from_avatar));
            // 如果是别人发来的消息
            View messageContainer = holder.getView(R.id.ll_to_back);
            // Restores the incoming bubble, which a voice row clears to transparent.
            messageContainer.setBackgroundResource(R.drawable.bg_bubble_from);
            TextView chattime = holder.getTextView(R.id.recorder_timer);
            final View recorder_length=holder.getView(R.id.recorder_lengthr);
            // As on the outgoing side, an empty time keeps the recycled text, and a non-numeric
            // one throws.
            if (!TextUtils.isEmpty(getItem(position).getTime())) {
                holder.setText(R.id.tv_from_time, TimeUtils.getTime(Long.parseLong(getItem(position).getTime())));
            }
            // 处理消息内容
            final ImageView iv_msg = holder.getImageView(R.id.iv_from_msg);
            TextView tv_msg = holder.getTextView(R.id.tv_from_msg);
            // One chain: image, then chat before voicetalk, the reverse of the outgoing order.
            // Since the types are exclusive, that order has no effect.
            if (Message.Type.image.toString().equals(getItem(position).getChattype())) {
                iv_msg.setVisibility(View.VISIBLE);
                tv_msg.setVisibility(View.GONE);
                chattime.setVisibility(View.GONE);
                recorder_length.setVisibility(View.GONE);
                try {
                    imageUrl=XmppChatMessage.getXmppChatMessageData(getItem(position).getBody()).getChatcontent();
                }catch (Exception e){
                    imageUrl=getItem(position).getBody();
                }
                // imageUrl is shared with outgoing rows, so the listener below decodes it again
                // rather than relying on this value.
                GlideUtils.showPic( context,imageUrl,iv_msg);
                iv_msg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            imageUrl=XmppChatMessage.getXmppChatMessageData(getItem(position).getBody()).getChatcontent();
                        }catch (Exception e){
                            imageUrl=getItem(position).getBody();
                        }
                        Intent intent=new Intent(context,PicturePreviewActivity.class);
                        intent.putExtra("imageUrl",imageUrl);
                        context.startActivity(intent);
                    }
                });
            } else if (Message.Type.chat.toString().equals(getItem(position).getChattype())) {
                iv_msg.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                chattime.setVisibility(View.GONE);
                recorder_length.setVisibility(View.GONE);
                try {
                    tv_msg.setText(XmppChatMessage.getXmppChatMessageData(getItem(position).getBody()).getChatcontent());
                }catch (Exception e){
                    tv_msg.setText(getItem(position).getBody());
                }
            }else  if (Message.Type.voicetalk.toString().equals(getItem(position).getChattype())) {
                iv_msg.setVisibility(View.GONE);
                tv_msg.setVisibility(View.GONE);
                chattime.setVisibility(View.VISIBLE);
                recorder_length.setVisibility(View.VISIBLE);
                // Clears the bubble so the voice bar stands alone, as on the outgoing side.
                messageContainer.setBackgroundColor(0);
                chattime.setText(Math.round(getItem(position).getChattime()) + "\"");
                ViewGroup.LayoutParams lParams = recorder_length.getLayoutParams();
                // Same width formula as outgoing voice bars, so equal durations give equal bar
                // widths on both sides.
                lParams.width = (int) (mMinItemWith + mMaxItemWith / 70f * getItem(position).getChattime());
                recorder_length.setLayoutParams(lParams);
            }else {
                // A null chattype throws NullPointerException in the switch below.
                String chattype=getItem(position).getChattype();
                iv_msg.setVisibility(View.GONE);
                tv_msg.setVisibility(View.VISIBLE);
                chattime.setVisibility(View.GONE);
                recorder_length.setVisibility(View.GONE);
                // Matches the outgoing switch except for two cases: hangingvideo shows different
                // wording, and sendvoice shows an empty bubble here.
                switch (chattype){
                    case "thenvideo":
                        tv_msg.setText("您已接受视频");
                        break;
                    case "rejectvideo":
                        tv_msg.setText("您已拒绝视频");
                        break;
                    case "hangingvideo":
                        tv_msg.setText("您的视频被挂断");
                        break;
                    case "sendvideo":
                        tv_msg.setText("向您发送视频");
                        break;
                    case "sendvoice":
                        tv_msg.setText("");
                        break;
                    case "thenvoice":
                        tv_msg.setText("");
                        break;
                    case "rejectvoice":
                        tv_msg.setText("");
                        break;
                    case "hangingvoice":
                        tv_msg.setText("");
                        break;
                    case "order":
                        tv_msg.setText("请您开始咨询");
                        break;
                    case "acceptorder":
                        tv_msg.setText("您的咨询已被受理");
                        break;
                    case "closeorder":
                        tv_msg.setText("您的咨询已被关闭");
                        break;
                    case "isstate":
                        tv_msg.setText("您当前正在视频或语音中");
                        break;
                }
            }
            if ("busy".equals(getItem(position).getChattype())){
                holder.getView(R.id.ll_from).setVisibility(View.GONE);
            }
        }
    }

}
