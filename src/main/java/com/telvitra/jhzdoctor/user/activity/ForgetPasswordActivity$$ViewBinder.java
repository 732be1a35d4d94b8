package com.telvitra.jhzdoctor.user.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

/**
 * Binds ForgetPasswordActivity's seven view fields for ButterKnife. For each id, bind uses
 * findRequiredView, which throws if the view is absent, casts the view and stores it on the
 * target. The three clickable ids, tv_getcode, tv_ok and ll_password, each get a
 * DebouncingOnClickListener that passes the clicked view to the same onViewClicked(View) method;
 * the activity then switches on the view id. The quoted field and method names are only used in
 * error messages. unbind sets all seven fields back to null.
 */
public class ForgetPasswordActivity$$ViewBinder<T extends com.telvitra.jhzdoctor.user.activity.ForgetPasswordActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tvGetcode' and method 'onViewClicked'");
    target.tvGetcode = finder.castView(view, R.id.tv_getcode, "field 'tvGetcode'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.edt_password, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = finder.castView(view, R.id.tv_ok, "field 'tvOk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'edtMobile'");
    target.edtMobile = finder.castView(view, R.id.edt_mobile, "field 'edtMobile'");
    view = finder.findRequiredView(source, R.id.edt_code, "field 'edtCode'");
    target.edtCode = finder.castView(view, R.id.edt_code, "field 'edtCode'");
    view = finder.findRequiredView(source, R.id.iv_password, "field 'ivPassword'");
    target.ivPassword = finder.castView(view, R.id.iv_password, "field 'ivPassword'");
    view = finder.findRequiredView(source, R.id.ll_password, "field 'llPassword' and method 'onViewClicked'");
    target.llPassword = finder.castView(view, R.id.ll_password, "field 'llPassword'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.tvGetcode = null;
    target.edtPassword = null;
    target.tvOk = null;
    target.edtMobile = null;
    target.edtCode = null;
    target.ivPassword = null;
    target.llPassword = null;
  }
}
