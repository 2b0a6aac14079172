/*
 * Looks up each of the five views of the books screen by its id in the given source, casts it to
 * the type of the matching field on the target, and stores it there. Unbind sets the same five
 * fields back to null.
 */
package com.valvirex.alfawzan.activities;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

/**
 * Binds the views of {@link Av_Books} to their fields by id and clears them on unbind.
 */
public class Av_Books$$ViewBinder<T extends Av_Books> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup. Each id goes first to findRequiredView and then to
        // castView, with the same field label passed to both calls.
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.main_content, "field 'mainContent'");
        target.mainContent = (FrameLayout) finder.castView(view, R.id.main_content, "field 'mainContent'");
        view = (View) finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefresh'");
        target.mSwipeRefresh = (SwipeRefreshLayout) finder.castView(view, R.id.swipe_refresh, "field 'mSwipeRefresh'");
        view = (View) finder.findRequiredView(source, R.id.item_list, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.item_list, "field 'mRecyclerView'");
        view = (View) finder.findRequiredView(source, R.id.error_text, "field 'mErrorText'");
        target.mErrorText = (TextView) finder.castView(view, R.id.error_text, "field 'mErrorText'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every bound field drops the target's references to the views. The fields stay
        // null until bind runs again.
        target.mToolbar = null;
        target.mainContent = null;
        target.mSwipeRefresh = null;
        target.mRecyclerView = null;
        target.mErrorText = null;
    }
}
