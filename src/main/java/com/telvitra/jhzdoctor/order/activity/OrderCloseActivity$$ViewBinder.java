/*
 * Wires OrderCloseActivity's eight annotated view fields to views in its layout and releases them
 * again. bind finds each id through the finder as a required view, casts it to the field's type
 * and stores it on the target. The close button also gets a debounced click listener that calls
 * onViewClicked. unbind nulls the same eight fields so the activity stops holding the views after
 * teardown.
 */
package com.telvitra.jhzdoctor.order.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.widgets.CircleImageView;

public class OrderCloseActivity$$ViewBinder<T extends OrderCloseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted text names the field in the error raised when the id is absent or the cast
        // fails.
        view = (View) finder.findRequiredView(source, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
        target.civPatientAvatar = (CircleImageView) finder.castView(view, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
        view = (View) finder.findRequiredView(source, R.id.tv_patient_name, "field 'tvPatientName'");
        target.tvPatientName = (TextView) finder.castView(view, R.id.tv_patient_name, "field 'tvPatientName'");
        view = (View) finder.findRequiredView(source, R.id.tv_patient_age, "field 'tvPatientAge'");
        target.tvPatientAge = (TextView) finder.castView(view, R.id.tv_patient_age, "field 'tvPatientAge'");
        view = (View) finder.findRequiredView(source, R.id.tv_patient_mobile, "field 'tvPatientMobile'");
        target.tvPatientMobile = (TextView) finder.castView(view, R.id.tv_patient_mobile, "field 'tvPatientMobile'");
        view = (View) finder.findRequiredView(source, R.id.tv_patient_address, "field 'tvPatientAddress'");
        target.tvPatientAddress = (TextView) finder.castView(view, R.id.tv_patient_address, "field 'tvPatientAddress'");
        view = (View) finder.findRequiredView(source, R.id.edt_case_label, "field 'edtCaseLabel'");
        target.edtCaseLabel = (EditText) finder.castView(view, R.id.edt_case_label, "field 'edtCaseLabel'");
        view = (View) finder.findRequiredView(source, R.id.edt_case_detail, "field 'edtCaseDetail'");
        target.edtCaseDetail = (EditText) finder.castView(view, R.id.edt_case_detail, "field 'edtCaseDetail'");
        // One lookup serves both the field and the click handler, so its description names both.
        view = (View) finder.findRequiredView(source, R.id.tv_order_close, "field 'tvOrderClose' and method 'onViewClicked'");
        target.tvOrderClose = (TextView) finder.castView(view, R.id.tv_order_close, "field 'tvOrderClose'");
        // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap sends one
        // close request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Clears only the fields; the click listener stays attached to the close button's view.
     */
    @Override
    public void unbind(T target) {
        target.civPatientAvatar = null;
        target.tvPatientName = null;
        target.tvPatientAge = null;
        target.tvPatientMobile = null;
        target.tvPatientAddress = null;
        target.edtCaseLabel = null;
        target.edtCaseDetail = null;
        target.tvOrderClose = null;
    }
}
