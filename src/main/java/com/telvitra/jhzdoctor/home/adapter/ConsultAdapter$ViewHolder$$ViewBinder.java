/*
 * Links the six view fields of ConsultAdapter.ViewHolder to views in an inflated row by resource
 * id, and clears them again on unbind. bind must run before the holder's fields are read. Each
 * lookup passes a field description that ButterKnife puts in its error if the required view is
 * absent.
 */
package com.telvitra.jhzdoctor.home.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;

public class ConsultAdapter$ViewHolder$$ViewBinder<T extends ConsultAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each pair finds the view under the id and then casts it to the type of the target field.
        view = finder.findRequiredView(source, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
        target.civPatientAvatar = finder.castView(view, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
        view = finder.findRequiredView(source, R.id.tv_patient_name, "field 'tvPatientName'");
        target.tvPatientName = finder.castView(view, R.id.tv_patient_name, "field 'tvPatientName'");
        view = finder.findRequiredView(source, R.id.tv_chat_time, "field 'tvChatTime'");
        target.tvChatTime = finder.castView(view, R.id.tv_chat_time, "field 'tvChatTime'");
        view = finder.findRequiredView(source, R.id.tv_chat_content, "field 'tvChatContent'");
        target.tvChatContent = finder.castView(view, R.id.tv_chat_content, "field 'tvChatContent'");
        view = finder.findRequiredView(source, R.id.tv_chat_num, "field 'tvChatNum'");
        target.tvChatNum = finder.castView(view, R.id.tv_chat_num, "field 'tvChatNum'");
        view = finder.findRequiredView(source, R.id.iv_chat_state, "field 'ivChatState'");
        target.ivChatState = finder.castView(view, R.id.iv_chat_state, "field 'ivChatState'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the holder's references to the row's views.
        target.civPatientAvatar = null;
        target.tvPatientName = null;
        target.tvChatTime = null;
        target.tvChatContent = null;
        target.tvChatNum = null;
        target.ivChatState = null;
    }
}
