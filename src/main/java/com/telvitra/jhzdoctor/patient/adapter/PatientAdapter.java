/*
 * Binds consultation orders to chat-list rows: avatar, name, the relative time of the last event,
 * a preview line, a direction arrow and a new-item badge. The preview is built in two passes. A
 * switch maps fixed event types to labels, then a separate check handles plain "chat" records by
 * parsing them with XmppChatMessage. The arrow compares the order's useruuid with an address built
 * from the logged-in doctor's uuid, read from UserInfoSP, and ConnectionManager's domain.
 */
package com.telvitra.jhzdoctor.patient.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.base.BaseRecylerAdapter;
import com.telvitra.jhzdoctor.base.MyRecylerViewHolder;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.TimeUtils;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;
import com.telvitra.jhzdoctor.xmpp.XmppChatMessage;

import java.util.List;

public class PatientAdapter extends BaseRecylerAdapter<ConsultationorderlistBean> {
    public PatientAdapter(Context context, List<ConsultationorderlistBean> data) {
        super(context, data, R.layout.item_patient_chating2);
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        GlideUtils.showHead(context, getItem(position).getFaceimage(), (ImageView) holder.getView(R.id.civ_patient_avatar));
        holder.setText(R.id.tv_patient_name, getItem(position).getName());

        // The timestamp text is parsed to a long and turned into a relative description by
        // TimeUtils. Empty or null text clears the time.
        if (!TextUtils.isEmpty(getItem(position).getConsultation().getTimestamp())) {
            holder.setText(R.id.tv_chat_time, TimeUtils.getDescriptionTimeFromTimestamp(Long.parseLong(getItem(position).getConsultation().getTimestamp())));
        } else {
            holder.setText(R.id.tv_chat_time, "");
        }
        // A String switch throws NullPointerException on a null type. Types with no case, "chat"
        // among them, leave tv_chat_content as it was, so the chat branch below must set it.
        switch (getItem(position).getConsultation().getType()) {
            case "sendvideo":
                holder.setText(R.id.tv_chat_content, "[您已发起视频]");
                break;
            case "thenvideo":
                holder.setText(R.id.tv_chat_content, "[对方接收视频]");
                break;
            case "rejectvideo":
                holder.setText(R.id.tv_chat_content, "[挂断视频]");
                break;
            case "hangingvideo":
                holder.setText(R.id.tv_chat_content, "[您已取消视频]");
                break;
            // The four voice events all blank the preview rather than showing a label.
            case "sendvoice":
                holder.setText(R.id.tv_chat_content, "");
                break;
            case "thenvoice":
                holder.setText(R.id.tv_chat_content, "");
                break;
            case "rejectvoice":
                holder.setText(R.id.tv_chat_content, "");
                break;
            case "hangingvoice":
                holder.setText(R.id.tv_chat_content, "");
                break;
            case "order":
                holder.setText(R.id.tv_chat_content, "[您有新的订单]");
                break;
            case "acceptorder":
                holder.setText(R.id.tv_chat_content, "[订单已受理]");
                break;
            case "closeorder":
                holder.setText(R.id.tv_chat_content, "[订单已关闭]");
                break;
            case "isstate":
                holder.setText(R.id.tv_chat_content, "您当前正在视频或语音中");
                break;
            case "image":
                holder.setText(R.id.tv_chat_content, "[图片]");
                break;
            case "voicetalk":
                holder.setText(R.id.tv_chat_content, "[语音消息]");
                break;
        }
        // This runs after the switch because "chat" has no case there, so this is the only place a
        // text message's preview is set.
        if (getItem(position).getConsultation().getType().equals("chat")) {
            if (!TextUtils.isEmpty(getItem(position).getConsultation().getRecord().toString())) {
                // Any exception while parsing the record, or while reading its chatcontent, falls
                // back to showing the raw record text, so the row still gets a preview.
                try {
                    holder.setText(R.id.tv_chat_content, XmppChatMessage.getXmppChatMessageData(getItem(position).getConsultation().getRecord().toString()).getChatcontent());
                } catch (Exception e) {
                    holder.setText(R.id.tv_chat_content, getItem(position).getConsultation().getRecord().toString());
                }
            } else {
                holder.setText(R.id.tv_chat_content, "");
            }
        }
        ImageView imageView = holder.getImageView(R.id.iv_chat_state);
        // A null useruuid hides the arrow with INVISIBLE, so the icon keeps its space in the
        // layout. Any non-null value shows one of the two arrows.
        if (getItem(position).getUseruuid() != null) {
            // Outgoing arrow when the last message came from this doctor's own account
            if (getItem(position).getUseruuid().equals("d" + UserInfoSP.getUser(context).getDoctordetailed().getDoctoruuid() + "m@" + ConnectionManager.getDOMAIN() + "/ecg")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_message_out));
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_message_in));
            }
        } else {
            imageView.setVisibility(View.INVISIBLE);
        }
        TextView textView = holder.getTextView(R.id.tv_chat_num);
        // isNew alone decides the badge. When it is false the badge is removed from the layout
        // with GONE.
        if (getItem(position).isNew()) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
