/*
 * Connects the three view fields of Fm_ArticleDetail to the title, content and progress_bar views
 * of its inflated layout, and clears them again on unbind. Its bind must run before any of those
 * fields is read.
 */
package com.valvirex.alfawzan.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

public class Fm_ArticleDetail$$ViewBinder<T extends Fm_ArticleDetail> implements butterknife.ButterKnife.ViewBinder<T> {
@Override
public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleText'");
    target.mTitleText = finder.castView(view, R.id.title, "field 'mTitleText'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentText'");
    target.mContentText = finder.castView(view, R.id.content, "field 'mContentText'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    }

    /**
     * Drops the references that bind set, so the target no longer holds on to the views.
     */
    @Override public void unbind(T target) {
    target.mTitleText = null;
    target.mContentText = null;
    target.mProgressBar = null;
    }
}
