/*
 * Binds the chat screen's layout views to the matching fields of a ChatActivity and wires its
 * click handling. bind reuses one local view: for each resource id, the Finder looks up the view
 * in source, casts it to the field's type and assigns it to target. Each clickable view gets a
 * listener that forwards to target.onViewClicked, which tells the views apart by id. unbind clears
 * the fields again but leaves the listeners attached.
 */
package com.telvitra.jhzdoctor.chat.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChatActivity$$ViewBinder<T extends ChatActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when the id is absent from source, and castView fails when the view has
   * another type. The quoted description strings only go into those error messages, so a mismatch
   * names the field or method involved.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reassigned for every id, so each listener must be attached right
    // after its own lookup and before the next assignment.
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.<RecyclerView>castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.<SmartRefreshLayout>castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.edt_msg, "field 'edtMsg'");
    target.edtMsg = finder.<EditText>castView(view, R.id.edt_msg, "field 'edtMsg'");
    view = finder.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onViewClicked'");
    target.tvSend = finder.<TextView>castView(view, R.id.tv_send, "field 'tvSend'");
    // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks. The tap still reaches the
    // shared onViewClicked with the clicked view, so dispatch depends only on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_picture, "field 'ivPicture'");
    target.ivPicture = finder.<ImageView>castView(view, R.id.iv_picture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.ll_picture, "field 'llPicture' and method 'onViewClicked'");
    target.llPicture = finder.<LinearLayout>castView(view, R.id.ll_picture, "field 'llPicture'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_photo, "field 'ivPhoto'");
    target.ivPhoto = finder.<ImageView>castView(view, R.id.iv_photo, "field 'ivPhoto'");
    view = finder.findRequiredView(source, R.id.ll_photo, "field 'llPhoto' and method 'onViewClicked'");
    target.llPhoto = finder.<LinearLayout>castView(view, R.id.ll_photo, "field 'llPhoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.<ImageView>castView(view, R.id.iv_more, "field 'ivMore'");
    view = finder.findRequiredView(source, R.id.ll_more, "field 'llMore' and method 'onViewClicked'");
    target.llMore = finder.<LinearLayout>castView(view, R.id.ll_more, "field 'llMore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_checkcase, "field 'llCheckcase' and method 'onViewClicked'");
    target.llCheckcase = finder.<LinearLayout>castView(view, R.id.ll_checkcase, "field 'llCheckcase'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_ecgcheck, "field 'llEcgcheck' and method 'onViewClicked'");
    target.llEcgcheck = finder.<LinearLayout>castView(view, R.id.ll_ecgcheck, "field 'llEcgcheck'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_more_detail, "field 'llMoreDetail'");
    target.llMoreDetail = finder.<LinearLayout>castView(view, R.id.ll_more_detail, "field 'llMoreDetail'");
    view = finder.findRequiredView(source, R.id.ll_chating, "field 'llChating'");
    target.llChating = finder.<LinearLayout>castView(view, R.id.ll_chating, "field 'llChating'");
    // This view is looked up only to attach the click handler and no field of the target is
    // assigned. That is why unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.civ_tabbar_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  /**
   * Nulls the same fourteen fields that bind assigned, so the activity stops referencing the
   * views. The click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.refreshLayout = null;
    target.edtMsg = null;
    target.tvSend = null;
    target.ivPicture = null;
    target.llPicture = null;
    target.ivPhoto = null;
    target.llPhoto = null;
    target.ivMore = null;
    target.llMore = null;
    target.llCheckcase = null;
    target.llEcgcheck = null;
    target.llMoreDetail = null;
    target.llChating = null;
  }
}
