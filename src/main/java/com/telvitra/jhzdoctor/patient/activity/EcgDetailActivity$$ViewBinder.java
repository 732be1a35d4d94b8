/*
 * Fills the bound fields of an EcgDetailActivity from a view hierarchy and clears them again. bind
 * looks up each view by id in source, casts it to the field's declared type and stores it on
 * target. The three containers ll_lock, ll_play and ll_preview also get a click listener that
 * forwards to target.onViewClicked. bind therefore needs the layout to be in place before it runs,
 * because every lookup is a required one. unbind nulls every field that bind set.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

/**
 * The type parameter lets the same binder serve EcgDetailActivity or any subclass of it, and the
 * fields are reached directly, so they must not be private.
 */
public class EcgDetailActivity$$ViewBinder<T extends EcgDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup because each found view is needed only until it is cast
    // and, for the clickable ones, given a listener.
    View view;
    // findRequiredView fails instead of returning null when the id is absent from source, and the
    // quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
    // castView converts to whatever type the assigned field has, so a layout element of a
    // different class makes binding fail here with the same field description.
    target.civPatientAvatar = finder.castView(view, R.id.civ_patient_avatar, "field 'civPatientAvatar'");
    view = finder.findRequiredView(source, R.id.tv_patient_name, "field 'tvPatientName'");
    target.tvPatientName = finder.castView(view, R.id.tv_patient_name, "field 'tvPatientName'");
    view = finder.findRequiredView(source, R.id.tv_patient_age, "field 'tvPatientAge'");
    target.tvPatientAge = finder.castView(view, R.id.tv_patient_age, "field 'tvPatientAge'");
    view = finder.findRequiredView(source, R.id.tv_patient_mobile, "field 'tvPatientMobile'");
    target.tvPatientMobile = finder.castView(view, R.id.tv_patient_mobile, "field 'tvPatientMobile'");
    view = finder.findRequiredView(source, R.id.tv_patient_average, "field 'tvPatientAverage'");
    target.tvPatientAverage = finder.castView(view, R.id.tv_patient_average, "field 'tvPatientAverage'");
    view = finder.findRequiredView(source, R.id.tv_patient_heartrate, "field 'tvPatientHeartrate'");
    target.tvPatientHeartrate = finder.castView(view, R.id.tv_patient_heartrate, "field 'tvPatientHeartrate'");
    view = finder.findRequiredView(source, R.id.tv_patient_rhythm, "field 'tvPatientRhythm'");
    target.tvPatientRhythm = finder.castView(view, R.id.tv_patient_rhythm, "field 'tvPatientRhythm'");
    view = finder.findRequiredView(source, R.id.ll_ecg, "field 'llEcg'");
    target.llEcg = finder.castView(view, R.id.ll_ecg, "field 'llEcg'");
    view = finder.findRequiredView(source, R.id.tv_ecg_testlong, "field 'tvEcgTestlong'");
    target.tvEcgTestlong = finder.castView(view, R.id.tv_ecg_testlong, "field 'tvEcgTestlong'");
    view = finder.findRequiredView(source, R.id.dseb_ecg_browser, "field 'dsebEcgBrowser'");
    target.dsebEcgBrowser = finder.castView(view, R.id.dseb_ecg_browser, "field 'dsebEcgBrowser'");
    view = finder.findRequiredView(source, R.id.sb_heartrate_progress, "field 'sbHeartrateProgress'");
    target.sbHeartrateProgress = finder.castView(view, R.id.sb_heartrate_progress, "field 'sbHeartrateProgress'");
    view = finder.findRequiredView(source, R.id.iv_lock, "field 'ivLock'");
    target.ivLock = finder.castView(view, R.id.iv_lock, "field 'ivLock'");
    view = finder.findRequiredView(source, R.id.tv_lock, "field 'tvLock'");
    target.tvLock = finder.castView(view, R.id.tv_lock, "field 'tvLock'");
    // The description names both the field and the handler because this view is needed for the
    // field and also as the click source.
    view = finder.findRequiredView(source, R.id.ll_lock, "field 'llLock' and method 'onViewClicked'");
    target.llLock = finder.castView(view, R.id.ll_lock, "field 'llLock'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so rapid taps reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same method and pass the clicked view, so the handler tells
        // them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay'");
    target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
    view = finder.findRequiredView(source, R.id.tv_play, "field 'tvPlay'");
    target.tvPlay = finder.castView(view, R.id.tv_play, "field 'tvPlay'");
    view = finder.findRequiredView(source, R.id.ll_play, "field 'llPlay' and method 'onViewClicked'");
    target.llPlay = finder.castView(view, R.id.ll_play, "field 'llPlay'");
    // Same wiring as the lock container, and onViewClicked toggles playback for this id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tabbar_left, "field 'tvTabbarLeft'");
    target.tvTabbarLeft = finder.castView(view, R.id.tv_tabbar_left, "field 'tvTabbarLeft'");
    view = finder.findRequiredView(source, R.id.iv_tabbar_left, "field 'ivTabbarLeft'");
    target.ivTabbarLeft = finder.castView(view, R.id.iv_tabbar_left, "field 'ivTabbarLeft'");
    view = finder.findRequiredView(source, R.id.tabbar_left, "field 'tabbarLeft'");
    target.tabbarLeft = finder.castView(view, R.id.tabbar_left, "field 'tabbarLeft'");
    view = finder.findRequiredView(source, R.id.tv_tabbar_title, "field 'tvTabbarTitle'");
    target.tvTabbarTitle = finder.castView(view, R.id.tv_tabbar_title, "field 'tvTabbarTitle'");
    view = finder.findRequiredView(source, R.id.tv_tabbar_right, "field 'tvTabbarRight'");
    target.tvTabbarRight = finder.castView(view, R.id.tv_tabbar_right, "field 'tvTabbarRight'");
    view = finder.findRequiredView(source, R.id.iv_tabbar_right, "field 'ivTabbarRight'");
    target.ivTabbarRight = finder.castView(view, R.id.iv_tabbar_right, "field 'ivTabbarRight'");
    view = finder.findRequiredView(source, R.id.civ_tabbar_right, "field 'civTabbarRight'");
    target.civTabbarRight = finder.castView(view, R.id.civ_tabbar_right, "field 'civTabbarRight'");
    view = finder.findRequiredView(source, R.id.toolbar_right, "field 'toolbarRight'");
    target.toolbarRight = finder.castView(view, R.id.toolbar_right, "field 'toolbarRight'");
    view = finder.findRequiredView(source, R.id.tabbar_main, "field 'tabbarMain'");
    target.tabbarMain = finder.castView(view, R.id.tabbar_main, "field 'tabbarMain'");
    // This lookup is last in bind, so a missing preview container fails only after all the other
    // fields are already set.
    view = finder.findRequiredView(source, R.id.ll_preview, "field 'llPreview' and method 'onViewClicked'");
    target.llPreview = finder.castView(view, R.id.ll_preview, "field 'llPreview'");
    // For this id the handler opens a preview only when a bitmap has already arrived, so early
    // clicks do nothing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * unbind lets target stop holding references to views after they are torn down, and it does not
   * detach the click listeners set in bind.
   */
  @Override
  public void unbind(T target) {
    // Fields are cleared in the same order they were bound, and any use of them after this point
    // meets null.
    target.civPatientAvatar = null;
    target.tvPatientName = null;
    target.tvPatientAge = null;
    target.tvPatientMobile = null;
    target.tvPatientAverage = null;
    target.tvPatientHeartrate = null;
    target.tvPatientRhythm = null;
    target.llEcg = null;
    target.tvEcgTestlong = null;
    target.dsebEcgBrowser = null;
    target.sbHeartrateProgress = null;
    target.ivLock = null;
    target.tvLock = null;
    target.llLock = null;
    target.ivPlay = null;
    target.tvPlay = null;
    target.llPlay = null;
    target.tvTabbarLeft = null;
    target.ivTabbarLeft = null;
    target.tabbarLeft = null;
    target.tvTabbarTitle = null;
    target.tvTabbarRight = null;
    target.ivTabbarRight = null;
    target.civTabbarRight = null;
    target.toolbarRight = null;
    target.tabbarMain = null;
    // After this last clear, no field set by bind is left non-null on target.
    target.llPreview = null;
  }
}
