package com.telvitra.jhzdoctor.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.widgets.CircleImageView;

/**
 * Binder used by ButterKnife for ConsultAdapter.ViewHolder. It finds each bound id in the row view
 * and casts it to the field's type.
 */
public class ConsultAdapter$ViewHolder$$ViewBinder<T extends ConsultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the field, if the layout lacks this id. castView fails
        // the same way if the view type does not match the field.
        view = (View) finder.findRequiredView(source, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
        target.civPatientAvatar = (CircleImageView) finder.castView(view, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
        view = (View) finder.findRequiredView(source, R.id.tv_patient_name, "field 'tvPatientName'");
        target.tvPatientName = (TextView) finder.castView(view, R.id.tv_patient_name, "field 'tvPatientName'");
        view = (View) finder.findRequiredView(source, R.id.tv_chat_time, "field 'tvChatTime'");
        target.tvChatTime = (TextView) finder.castView(view, R.id.tv_chat_time, "field 'tvChatTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_chat_content, "field 'tvChatContent'");
        target.tvChatContent = (TextView) finder.castView(view, R.id.tv_chat_content, "field 'tvChatContent'");
        view = (View) finder.findRequiredView(source, R.id.tv_chat_num, "field 'tvChatNum'");
        target.tvChatNum = (TextView) finder.castView(view, R.id.tv_chat_num, "field 'tvChatNum'");
        view = (View) finder.findRequiredView(source, R.id.iv_chat_state, "field 'ivChatState'");
        target.ivChatState = (ImageView) finder.castView(view, R.id.iv_chat_state, "field 'ivChatState'");
    }

    @Override
    public void unbind(T target) {
        // Unbinding drops every view reference so the holder no longer keeps the row views alive.
        target.civPatientAvatar = null;
        target.tvPatientName = null;
        target.tvChatTime = null;
        target.tvChatContent = null;
        target.tvChatNum = null;
        target.ivChatState = null;
    }
}
