/*
 * Connects MeFragment's layout views to its fields and click handler, in the form ButterKnife's
 * Bind and OnClick annotations expect. bind looks up each required view under source, casts it
 * into the matching field on target, and gives the six clickable IDs a listener that forwards to
 * onViewClicked. unbind later clears the nine fields. iv_tabbar_right gets only a listener, so it
 * has no field to clear.
 */
package com.telvitra.jhzdoctor.user.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class MeFragment$$ViewBinder<T extends MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting the description string when the ID is absent
    // under source, so every ID here must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'civAvatar' and method 'onViewClicked'");
    target.civAvatar = finder.castView(view, R.id.civ_avatar, "field 'civAvatar'");
    // DebouncingOnClickListener suppresses rapid repeat clicks; every clickable view routes to the
    // one onViewClicked, which tells them apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_hospital, "field 'tvHospital'");
    target.tvHospital = finder.castView(view, R.id.tv_hospital, "field 'tvHospital'");
    view = finder.findRequiredView(source, R.id.tv_allpatient, "field 'tvAllpatient'");
    target.tvAllpatient = finder.castView(view, R.id.tv_allpatient, "field 'tvAllpatient'");
    view = finder.findRequiredView(source, R.id.tv_allmoney, "field 'tvAllmoney'");
    target.tvAllmoney = finder.castView(view, R.id.tv_allmoney, "field 'tvAllmoney'");
    view = finder.findRequiredView(source, R.id.ll_patient_order, "field 'llPatientOrder' and method 'onViewClicked'");
    target.llPatientOrder = finder.castView(view, R.id.ll_patient_order, "field 'llPatientOrder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_patient_case, "field 'llPatientCase' and method 'onViewClicked'");
    target.llPatientCase = finder.castView(view, R.id.ll_patient_case, "field 'llPatientCase'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_contracted_patient, "field 'llcontractedpatient' and method 'onViewClicked'");
    target.llcontractedpatient = finder.castView(view, R.id.ll_contracted_patient, "field 'llcontractedpatient'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_potential_users, "field 'llpotentialusers' and method 'onViewClicked'");
    target.llpotentialusers = finder.castView(view, R.id.ll_potential_users, "field 'llpotentialusers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The right title-bar image is bound for clicks only; no field receives it.
    view = finder.findRequiredView(source, R.id.iv_tabbar_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.civAvatar = null;
    target.tvName = null;
    target.tvHospital = null;
    target.tvAllpatient = null;
    target.tvAllmoney = null;
    target.llPatientOrder = null;
    target.llPatientCase = null;
    target.llcontractedpatient = null;
    target.llpotentialusers = null;
  }
}
