/*
 * Connects the four view fields of Fm_AudioList to views in its inflated layout, and clears them
 * again. bind looks up each id through the Finder, passing a field description for its error
 * message, then casts the view to the field's type. unbind sets the same four fields to null, so
 * the fragment stops holding views after unbinding.
 */
package com.valvirex.alfawzan.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

public class Fm_AudioList$$ViewBinder<T extends Fm_AudioList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
    target.mainContent = finder.castView(view, R.id.main_content, "field 'mainContent'");
    view = finder.findRequiredView(source, R.id.article_list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.article_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    target.mSwipeRefresh = finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
    view = finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.error_text, "field 'mErrorText'");
  }

  @Override public void unbind(T target) {
    target.mainContent = null;
    target.recyclerView = null;
    target.mSwipeRefresh = null;
    target.mErrorText = null;
  }
}
