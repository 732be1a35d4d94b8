/*
 * Shows a doctor's consultation list as rows with the patient's name, avatar, the relative time of
 * the last message, a one-line summary of it and a direction icon. Rows are recycled: getView
 * inflates a row only when none is passed in, and it stores a ButterKnife-bound ViewHolder in the
 * row's tag. Each row reads its entry's consultation timestamp, type and record. It then compares
 * the entry's user id with an address built from UserInfoSP and ConnectionManager. The list is
 * held by reference and read directly by getCount, getItem and getView.
 */
package com.telvitra.jhzdoctor.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.utils.GlideUtils;
import com.telvitra.jhzdoctor.utils.TimeUtils;
import com.telvitra.jhzdoctor.widgets.CircleImageView;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;
import com.telvitra.jhzdoctor.xmpp.XmppChatMessage;

import java.util.List;

public class ConsultAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * The list comes from the caller and must not be null, since every method reads its size or
     * items without a check.
     */
    private List<ConsultationorderlistBean> consultationorderlist;

    public ConsultAdapter(Context context, List<ConsultationorderlistBean> consultationorderlist) {
        this.context = context;
        this.consultationorderlist = consultationorderlist;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Empties the list without calling notifyDataSetChanged, so the list view redraws only when
     * the caller notifies it.
     */
    public void clearItems() {
        if (consultationorderlist.size() > 0) {
            consultationorderlist.clear();
        }
    }

    @Override
    public int getCount() {
        return consultationorderlist.size();
    }

    @Override
    public Object getItem(int position) {
        return consultationorderlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag. Only a fresh inflate creates a
        // holder and attaches it.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_patient_chating, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvPatientName.setText(consultationorderlist.get(i).getName());
        // An empty timestamp blanks the time. Any other value must be numeric, because
        // Long.parseLong throws on other text.
        if (!TextUtils.isEmpty(consultationorderlist.get(i).getConsultation().getTimestamp())) {
            holder.tvChatTime.setText(TimeUtils.getDescriptionTimeFromTimestamp(Long.parseLong(consultationorderlist.get(i).getConsultation().getTimestamp())));
        } else {
            holder.tvChatTime.setText("");
        }
        // A null type throws NullPointerException from this string switch. Voice types and types
        // not listed show an empty line; "chat" is filled in by the check below.
        switch (consultationorderlist.get(i).getConsultation().getType()) {
            case "sendvideo":
                holder.tvChatContent.setText("[您已发起视频]");
                break;
            case "thenvideo":
                holder.tvChatContent.setText("[对方接收视频]");
                break;
            case "rejectvideo":
                holder.tvChatContent.setText("[挂断视频]");
                break;
            case "hangingvideo":
                holder.tvChatContent.setText("[您已取消视频]");
                break;
            case "sendvoice":
                holder.tvChatContent.setText("");
                break;
            case "thenvoice":
                holder.tvChatContent.setText("");
                break;
            case "rejectvoice":
                holder.tvChatContent.setText("");
                break;
            case "hangingvoice":
                holder.tvChatContent.setText("");
                break;
            case "order":
                holder.tvChatContent.setText("[您有新的订单]");
                break;
            case "acceptorder":
                holder.tvChatContent.setText("[订单已受理]");
                break;
            case "closeorder":
                holder.tvChatContent.setText("[订单已关闭]");
                break;
            case "isstate":
                holder.tvChatContent.setText("您当前正在视频或语音中");
                break;
            case "image":
                holder.tvChatContent.setText("[图片]");
                break;
            case "voicetalk":
                holder.tvChatContent.setText("[语音消息]");
                break;
            default:
                holder.tvChatContent.setText("");
                break;
        }
        // Chat rows show the text inside the record. The record's string form is parsed as an
        // XmppChatMessage and its chatcontent is shown. If parsing throws, the raw record string
        // is shown instead.
        if ("chat".equals(consultationorderlist.get(i).getConsultation().getType())) {
            if (!TextUtils.isEmpty(consultationorderlist.get(i).getConsultation().getRecord().toString())) {
                try {
                    XmppChatMessage xmppChatMessage = XmppChatMessage.getXmppChatMessageData(consultationorderlist.get(i).getConsultation().getRecord().toString());
                    holder.tvChatContent.setText(xmppChatMessage.getChatcontent());
                } catch (Exception e) {
                    holder.tvChatContent.setText(consultationorderlist.get(i).getConsultation().getRecord().toString());
                }
            } else {
                holder.tvChatContent.setText("");
            }
        }
        GlideUtils.showHead(context, consultationorderlist.get(i).getFaceimage(), holder.civPatientAvatar);
        if (consultationorderlist.get(i).getUseruuid() != null) {
            // The doctor's own address is "d" + doctor uuid + "m@" + domain; uuid 42 with domain
            // host gives "d42m@host". A match picks icon_message_out, and any other id picks
            // icon_message_in.
            if (consultationorderlist.get(i).getUseruuid().equals("d" + UserInfoSP.getUser(context).getDoctordetailed().getDoctoruuid() + "m@" + ConnectionManager.getDOMAIN())) {
                holder.ivChatState.setVisibility(View.VISIBLE);
                holder.ivChatState.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_message_out));
            } else {
                holder.ivChatState.setVisibility(View.VISIBLE);
                holder.ivChatState.setImageDrawable(context.getResources().getDrawable(R.mipmap.icon_message_in));
            }
        } else {
            // With no user id the icon is hidden but still keeps its space in the layout.
            holder.ivChatState.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    static class ViewHolder {
        @Bind(R.id.civ_patient_avatar)
        CircleImageView civPatientAvatar;
        @Bind(R.id.tv_patient_name)
        TextView tvPatientName;
        @Bind(R.id.tv_chat_time)
        TextView tvChatTime;
        @Bind(R.id.tv_chat_content)
        TextView tvChatContent;
        @Bind(R.id.tv_chat_num)
        TextView tvChatNum;
        @Bind(R.id.iv_chat_state)
        ImageView ivChatState;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
