/*
 * Fills five view fields of an Av_Main from a source by resource id and clears them again. bind
 * looks each view up as required, then casts it to the field's type, and both calls carry a
 * description that names the target field. unbind sets the same five fields back to null, so it
 * undoes what bind set.
 */
package com.valvirex.alfawzan.activities;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

/**
 * A {@link butterknife.ButterKnife.ViewBinder} for {@link com.valvirex.alfawzan.activities.Av_Main}.
 */
public class Av_Main$$ViewBinder<T extends Av_Main> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent from the source,
    // and castView does the same when the view has another type, so a layout change shows up here
    // rather than as a null field later.
    view = (View) finder.findRequiredView(source, R.id.app_bar, "field 'mAppBarLayout'");
    target.mAppBarLayout = (AppBarLayout) finder.castView(view, R.id.app_bar, "field 'mAppBarLayout'");
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_layout, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = (CollapsingToolbarLayout) finder.castView(view, R.id.toolbar_layout, "field 'mCollapsingToolbarLayout'");
    view = (View) finder.findRequiredView(source, R.id.tabs, "field 'mTabLayout'");
    target.mTabLayout = (TabLayout) finder.castView(view, R.id.tabs, "field 'mTabLayout'");
    view = (View) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawer'");
    target.mDrawer = (DrawerLayout) finder.castView(view, R.id.drawer_layout, "field 'mDrawer'");
  }

  @Override
  public void unbind(T target) {
    target.mAppBarLayout = null;
    target.mToolbar = null;
    target.mCollapsingToolbarLayout = null;
    target.mTabLayout = null;
    target.mDrawer = null;
  }
}
