/*
 * Attaches a RegisterInfoActivity to its layout. bind finds ten required views, stores nine of
 * them in the target's fields and sends clicks on six of them to target.onViewClicked. The upload
 * label and upload image get no listener of their own, so taps there are handled by the enclosing
 * ll_upload row's listener. unbind nulls the nine fields.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.widgets.CircleImageView;

public class RegisterInfoActivity$$ViewBinder<T extends RegisterInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_username, "field 'edtUsername'");
    target.edtUsername = finder.castView(view, R.id.edt_username, "field 'edtUsername'");
    // A view of the wrong type for this field fails during bind, not on its first later use.
    view = finder.findRequiredView(source, R.id.tv_birthday, "field 'tvBirthday' and method 'onViewClicked'");
    target.tvBirthday = finder.castView(view, R.id.tv_birthday, "field 'tvBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_nocauseme, "field 'tvNocauseme' and method 'onViewClicked'");
    target.tvNocauseme = finder.castView(view, R.id.tv_nocauseme, "field 'tvNocauseme'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edt_hospital, "field 'edtHospital'");
    target.edtHospital = finder.castView(view, R.id.edt_hospital, "field 'edtHospital'");
    // The avatar view is cast to the app's CircleImageView, so the layout must use that class for
    // civ_avatar.
    view = finder.findRequiredView(source, R.id.civ_avatar, "field 'civAvatar' and method 'onViewClicked'");
    target.civAvatar = finder.castView(view, R.id.civ_avatar, "field 'civAvatar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload'");
    target.tvUpload = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
    view = finder.findRequiredView(source, R.id.iv_upload, "field 'ivUpload'");
    target.ivUpload = finder.castView(view, R.id.iv_upload, "field 'ivUpload'");
    // The whole upload row is the click target for picking the qualification image.
    view = finder.findRequiredView(source, R.id.ll_upload, "field 'llUpload' and method 'onViewClicked'");
    target.llUpload = finder.castView(view, R.id.ll_upload, "field 'llUpload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The title-bar back arrow is looked up only to attach a listener. No field holds it, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.iv_tabbar_left, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the nine field references are cleared; the listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.edtUsername = null;
    target.tvBirthday = null;
    target.tvOk = null;
    target.tvNocauseme = null;
    target.edtHospital = null;
    target.civAvatar = null;
    target.tvUpload = null;
    target.ivUpload = null;
    target.llUpload = null;
  }
}
