/*
 * Attaches a RegisterActivity to its layout. bind finds five required views by ID and casts them
 * into the target's fields. Clicks on the get-code, next and disclaimer views go to
 * target.onViewClicked. unbind nulls the same five fields.
 */
package com.telvitra.jhzdoctor.user.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edt_mobile, "field 'edtMobile'");
    target.edtMobile = finder.castView(view, R.id.edt_mobile, "field 'edtMobile'");
    view = finder.findRequiredView(source, R.id.edt_code, "field 'edtCode'");
    target.edtCode = finder.castView(view, R.id.edt_code, "field 'edtCode'");
    // The view with ID tv_getcode lands in the field tvMsgcode; the field name and the ID differ,
    // so search by the ID when changing the layout.
    view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tvMsgcode' and method 'onViewClicked'");
    target.tvMsgcode = finder.castView(view, R.id.tv_getcode, "field 'tvMsgcode'");
    // Each clickable view gets its own debouncing listener, but all three forward to one method
    // that switches on the clicked view's ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onViewClicked'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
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
  }

  @Override
  public void unbind(T target) {
    target.edtMobile = null;
    target.edtCode = null;
    target.tvMsgcode = null;
    target.tvNext = null;
    target.tvNocauseme = null;
  }
}
