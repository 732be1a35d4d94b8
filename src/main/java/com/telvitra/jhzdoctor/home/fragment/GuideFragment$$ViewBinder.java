/*
 * Connects a GuideFragment to its inflated layout. bind looks up the guide image and the use
 * button by id, stores them in the fragment's fields and routes button clicks to onViewClicked.
 * unbind clears both fields, so the fragment keeps no views after it.
 */
package com.telvitra.jhzdoctor.home.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class GuideFragment$$ViewBinder<T extends GuideFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, when source has no view with this id.
        view = finder.findRequiredView(source, R.id.iv_guide, "field 'ivGuide'");
        target.ivGuide = finder.castView(view, R.id.iv_guide, "field 'ivGuide'");
        view = finder.findRequiredView(source, R.id.tv_use, "field 'tvUse' and method 'onViewClicked'");
        target.tvUse = finder.castView(view, R.id.tv_use, "field 'tvUse'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.ivGuide = null;
        target.tvUse = null;
    }
}
