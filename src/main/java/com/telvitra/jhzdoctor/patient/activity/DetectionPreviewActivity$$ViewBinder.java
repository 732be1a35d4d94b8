/*
 * Connects DetectionPreviewActivity to its layout. bind stores the zoomable image and the back and
 * download areas in fields, and sends clicks on both areas to the single onViewClicked(View),
 * which tells them apart by id. unbind clears the three fields.
 */
package com.telvitra.jhzdoctor.patient.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class DetectionPreviewActivity$$ViewBinder<T extends DetectionPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tiv_preview_img, "field 'tivPreviewImg'");
    target.tivPreviewImg = finder.castView(view, R.id.tiv_preview_img, "field 'tivPreviewImg'");
    view = finder.findRequiredView(source, R.id.rl_preview_back, "field 'rlPreviewBack' and method 'onViewClicked'");
    target.rlPreviewBack = finder.castView(view, R.id.rl_preview_back, "field 'rlPreviewBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed on so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_preview_download, "field 'rlPreviewDownload' and method 'onViewClicked'");
    target.rlPreviewDownload = finder.castView(view, R.id.rl_preview_download, "field 'rlPreviewDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.tivPreviewImg = null;
    target.rlPreviewBack = null;
    target.rlPreviewDownload = null;
  }
}
