/*
 * Wires ContractDialogFragment's two consult rows. bind looks up each view in the inflated source,
 * assigns it to the fragment's field and forwards its clicks to onViewClicked. unbind clears both
 * fields. The fragment reaches these through ButterKnife.bind and ButterKnife.unbind.
 */
package com.telvitra.jhzdoctor.widgets;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telvitra.jhzdoctor.R;

public class ContractDialogFragment$$ViewBinder<T extends ContractDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description if the layout lacks the id, which
        // keeps the layout and the fields in step.
        view = finder.findRequiredView(source, R.id.ll_consult1, "field 'llConsult1' and method 'onViewClicked'");
        target.llConsult1 = finder.castView(view, R.id.ll_consult1, "field 'llConsult1'");
        // The debouncing listener ignores rapid repeat clicks, so a double tap starts one
        // permission check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_consult2, "field 'llConsult2' and method 'onViewClicked'");
        target.llConsult2 = finder.castView(view, R.id.ll_consult2, "field 'llConsult2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.llConsult1 = null;
        target.llConsult2 = null;
    }
}
