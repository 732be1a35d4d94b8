/*
 * Connects CaseDetailActivity's view fields to its layout through ButterKnife: bind looks up each
 * of seven ids in the source and casts the view into the matching field, and unbind clears the
 * same seven fields. bind needs the layout already inflated, since each lookup is a required one.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;

public class CaseDetailActivity$$ViewBinder<T extends CaseDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; the quoted string names the field in ButterKnife's
    // error message when a required view is missing or has the wrong type.
    View view;
    view = finder.findRequiredView(source, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
    target.civPatientAvatar = finder.castView(view, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
    view = finder.findRequiredView(source, R.id.tv_patient_name, "field 'tvPatientName'");
    target.tvPatientName = finder.castView(view, R.id.tv_patient_name, "field 'tvPatientName'");
    view = finder.findRequiredView(source, R.id.tv_patient_age, "field 'tvPatientAge'");
    target.tvPatientAge = finder.castView(view, R.id.tv_patient_age, "field 'tvPatientAge'");
    view = finder.findRequiredView(source, R.id.tv_patient_mobile, "field 'tvPatientMobile'");
    target.tvPatientMobile = finder.castView(view, R.id.tv_patient_mobile, "field 'tvPatientMobile'");
    view = finder.findRequiredView(source, R.id.tv_patient_address, "field 'tvPatientAddress'");
    target.tvPatientAddress = finder.castView(view, R.id.tv_patient_address, "field 'tvPatientAddress'");
    view = finder.findRequiredView(source, R.id.tv_case_label, "field 'tvCaseLabel'");
    target.tvCaseLabel = finder.castView(view, R.id.tv_case_label, "field 'tvCaseLabel'");
    view = finder.findRequiredView(source, R.id.tv_case_detail, "field 'tvCaseDetail'");
    target.tvCaseDetail = finder.castView(view, R.id.tv_case_detail, "field 'tvCaseDetail'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views, so no view is reached
    // through them after unbinding.
    target.civPatientAvatar = null;
    target.tvPatientName = null;
    target.tvPatientAge = null;
    target.tvPatientMobile = null;
    target.tvPatientAddress = null;
    target.tvCaseLabel = null;
    target.tvCaseDetail = null;
  }
}
