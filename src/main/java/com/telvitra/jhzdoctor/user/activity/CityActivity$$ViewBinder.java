package com.telvitra.jhzdoctor.user.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.telvitra.jhzdoctor.R;

/**
 * Binds CityActivity's expandable list for ButterKnife. bind requires elv_drawer_city in source,
 * casts it and stores it on elvDrawerCity. findRequiredView throws if the view is missing. unbind
 * sets the field back to null.
 */
public class CityActivity$$ViewBinder<T extends com.telvitra.jhzdoctor.user.activity.CityActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.elv_drawer_city, "field 'elvDrawerCity'");
    target.elvDrawerCity = finder.castView(view, R.id.elv_drawer_city, "field 'elvDrawerCity'");
  }

  @Override
  public void unbind(T target) {
    target.elvDrawerCity = null;
  }
}
