/*
 * Binds the toolbar, audio progress bar and play button of an Av_RadioPlayer to its fields by
 * resource id, and clears them again on unbind. Each lookup is required and is then cast to the
 * field's type, with a description string that names the field in any failure.
 */
package com.valvirex.alfawzan.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

/**
 * A {@link butterknife.ButterKnife.ViewBinder} for {@link com.valvirex.alfawzan.activities.Av_RadioPlayer}.
 */
public class Av_RadioPlayer$$ViewBinder<T extends Av_RadioPlayer> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.progress_bar_audio, "field 'mAudioProgressBar'");
    target.mAudioProgressBar = (ProgressBar) finder.castView(view, R.id.progress_bar_audio, "field 'mAudioProgressBar'");
    view = (View) finder.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay'");
    target.mBtnPlay = (ImageView) finder.castView(view, R.id.btn_play, "field 'mBtnPlay'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the three fields leaves the activity with no references to its views after
    // unbinding.
    target.toolbar = null;
    target.mAudioProgressBar = null;
    target.mBtnPlay = null;
  }
}
