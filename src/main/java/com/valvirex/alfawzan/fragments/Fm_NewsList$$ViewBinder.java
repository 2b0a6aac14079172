/*
 * Looks up the four views the news list fragment needs in its inflated layout and stores them in
 * the fragment's package-visible fields, then clears them again on unbind. findRequiredView fails
 * at bind time, naming the field, when the layout lacks an id.
 */
package com.valvirex.alfawzan.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

public class Fm_NewsList$$ViewBinder<T extends com.valvirex.alfawzan.fragments.Fm_NewsList> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.error_text, "field 'mErrorText'");
  }

  @Override
  public void unbind(T target) {
    // Every bound field is nulled so the fragment stops holding views of a destroyed layout; bind
    // must run again before they are used.
    target.mainContent = null;
    target.recyclerView = null;
    target.mSwipeRefresh = null;
    target.mErrorText = null;
  }
}
