/*
 * Copies five views out of the layout into the fields of an Av_Search. `bind` looks each one up by
 * id in source, casts it to the field's type and stores it. Each lookup is the required kind, and
 * its label names the field in any failure message. `unbind` sets the same five fields back to
 * null so the screen no longer holds its views.
 */
package com.valvirex.alfawzan.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

@SuppressWarnings({"unchecked", "unused"})
public class Av_Search$$ViewBinder<T extends Av_Search> implements ButterKnife.ViewBinder<T> {
  // Each find-then-cast pair fills one field, so a field can be used only after bind has run.
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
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

  // Clears the same fields that bind filled, so the target stops referencing its views.
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mainContent = null;
    target.mSwipeRefresh = null;
    target.mRecyclerView = null;
    target.mErrorText = null;
  }
}
