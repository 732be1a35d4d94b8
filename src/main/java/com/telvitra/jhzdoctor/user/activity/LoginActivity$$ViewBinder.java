/*
 * Connects a LoginActivity to its inflated layout. bind looks up six views by resource ID in the
 * source, casts each one and stores it on the target. Clicks on the forget, login and register
 * views all go to the single target.onViewClicked, which tells them apart by view ID. unbind later
 * nulls the same six fields, so bind must have run first.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the ID is absent from the layout instead of returning null, and
    // the quoted text names the field in that error.
    view = finder.findRequiredView(source, R.id.edt_username, "field 'edtUsername'");
    target.edtUsername = finder.castView(view, R.id.edt_username, "field 'edtUsername'");
    view = finder.findRequiredView(source, R.id.edt_password, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.edt_password, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.tv_forget, "field 'tvForget' and method 'onViewClicked'");
    target.tvForget = finder.castView(view, R.id.tv_forget, "field 'tvForget'");
    // The debouncing wrapper drops a repeat click that arrives before the first one is handled, so
    // a fast double tap on login calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onViewClicked'");
    target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_register, "field 'tvRegister' and method 'onViewClicked'");
    target.tvRegister = finder.castView(view, R.id.tv_register, "field 'tvRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
  }

  @Override
  public void unbind(T target) {
    target.edtUsername = null;
    target.edtPassword = null;
    target.tvForget = null;
    target.tvLogin = null;
    target.tvRegister = null;
    target.tvVersion = null;
  }
}
