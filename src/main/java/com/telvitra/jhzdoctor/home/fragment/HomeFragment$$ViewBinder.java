/*
 * Connects a HomeFragment to its layout. bind looks up seven views by id, casts each to its
 * field's type and stores it in the fragment, and gives the two row layouts click listeners.
 * unbind sets the same seven fields back to null.
 */
package com.telvitra.jhzdoctor.home.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.widgets.ImageCountView;
import com.telvitra.jhzdoctor.widgets.MarqueeTextView;
import com.telvitra.jhzdoctor.widgets.NoScrollListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.vp_home_banner, "field 'vpHomeBanner'");
        target.vpHomeBanner = finder.castView(view, R.id.vp_home_banner, "field 'vpHomeBanner'");
        view = finder.findRequiredView(source, R.id.icv_home_banner, "field 'icvHomeBanner'");
        target.icvHomeBanner = finder.castView(view, R.id.icv_home_banner, "field 'icvHomeBanner'");
        view = finder.findRequiredView(source, R.id.mtv_home_notice, "field 'tvHomeNotice'");
        target.tvHomeNotice = finder.castView(view, R.id.mtv_home_notice, "field 'tvHomeNotice'");
        // Both rows share one handler, onViewClicked(View), which tells them apart by the view's
        // id, so the clicked view itself is passed on.
        view = finder.findRequiredView(source, R.id.ll_home_gotoconsult, "field 'llHomeGotoconsult' and method 'onViewClicked'");
        target.llHomeGotoconsult = finder.castView(view, R.id.ll_home_gotoconsult, "field 'llHomeGotoconsult'");
        // DebouncingOnClickListener drops a click that arrives while an earlier bound click is
        // still pending, so a quick double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_home_notice, "field 'llHomeNotice' and method 'onViewClicked'");
        target.llHomeNotice = finder.castView(view, R.id.ll_home_notice, "field 'llHomeNotice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The refresh layout and the consultation list get no listeners here. The fragment sets
        // those itself in bindEvent and showConsultList.
        view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.home_consulting, "field 'homeConsulting'");
        target.homeConsulting = finder.castView(view, R.id.home_consulting, "field 'homeConsulting'");
    }

    @Override
    public void unbind(T target) {
        target.vpHomeBanner = null;
        target.icvHomeBanner = null;
        target.tvHomeNotice = null;
        target.llHomeGotoconsult = null;
        target.llHomeNotice = null;
        target.refreshLayout = null;
        target.homeConsulting = null;
    }
}
