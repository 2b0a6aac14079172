/*
 * Fills the five view fields of Av_DarsList from the inflated layout by resource id, and clears
 * them again. bind looks up each required view in the source and casts it to its field's type, and
 * unbind sets the same five fields back to null.
 */
package com.valvirex.alfawzan.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

public class Av_DarsList$$ViewBinder<T extends com.valvirex.alfawzan.activities.Av_DarsList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found, and the quoted text names the field in that
    // failure. The same text is passed to castView for a type mismatch.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.item_list, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.item_list, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.error_text, "field 'mErrorText'");
  }

  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mainContent = null;
    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
    target.mErrorText = null;
  }
}
