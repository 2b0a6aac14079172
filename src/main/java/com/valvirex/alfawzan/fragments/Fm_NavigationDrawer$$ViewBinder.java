/*
 * Binds the drawer fragment's view fields to views in an inflated layout and clears them again.
 * bind looks up each resource id in source through the Finder and writes the result straight into
 * the target's package-visible field. unbind nulls the same seventeen fields, so the fragment no
 * longer holds the views once they are gone.
 */
package com.valvirex.alfawzan.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

public class Fm_NavigationDrawer$$ViewBinder<T extends com.valvirex.alfawzan.fragments.Fm_NavigationDrawer> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout missing any of these ids makes ButterKnife throw at bind
   * time rather than leave a null field. The quoted text names the field in that error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_all_doroos, "field 'mAllDoroosView'");
    target.mAllDoroosView = view;
    view = finder.findRequiredView(source, R.id.expand_indicator, "field 'mExpandIndicator'");
    // Only the expand indicator is cast, because it is the one field typed as ImageView. castView
    // reuses the id and field name for its error if the view has another type.
    target.mExpandIndicator = finder.<ImageView>castView(view, R.id.expand_indicator, "field 'mExpandIndicator'");
    view = finder.findRequiredView(source, R.id.container_audios, "field 'mAudiosContainerView'");
    target.mAudiosContainerView = view;
    view = finder.findRequiredView(source, R.id.boosdoroos, "field 'mBoosDoroosView'");
    target.mBoosDoroosView = view;
    view = finder.findRequiredView(source, R.id.fatwa, "field 'mFatwaView'");
    target.mFatwaView = view;
    view = finder.findRequiredView(source, R.id.muhadharat, "field 'mMuhadharahView'");
    target.mMuhadharahView = view;
    view = finder.findRequiredView(source, R.id.khutbah, "field 'mKhotabView'");
    target.mKhotabView = view;
    view = finder.findRequiredView(source, R.id.nur_ala_darb, "field 'mNurAlaDrabView'");
    target.mNurAlaDrabView = view;
    view = finder.findRequiredView(source, R.id.min_ahkam_quran, "field 'mAhkamQuranView'");
    target.mAhkamQuranView = view;
    view = finder.findRequiredView(source, R.id.fatwa_ala_hawa, "field 'mFatwaAlaHawaView'");
    target.mFatwaAlaHawaView = view;
    view = finder.findRequiredView(source, R.id.menu_books, "field 'mBookView'");
    target.mBookView = view;
    view = finder.findRequiredView(source, R.id.menu_bookmarked, "field 'mBookmarkedView'");
    target.mBookmarkedView = view;
    view = finder.findRequiredView(source, R.id.menu_about_shaikh, "field 'mAboutShaikhView'");
    target.mAboutShaikhView = view;
    view = finder.findRequiredView(source, R.id.menu_streaming, "field 'mStreamingView'");
    target.mStreamingView = view;
    view = finder.findRequiredView(source, R.id.ic_twitter, "field 'mTwitterIcon'");
    target.mTwitterIcon = view;
    view = finder.findRequiredView(source, R.id.ic_facebook, "field 'mFacebookIcon'");
    target.mFacebookIcon = view;
    view = finder.findRequiredView(source, R.id.ic_youtube, "field 'mYoutubeIcon'");
    target.mYoutubeIcon = view;
  }

  /**
   * Clears every field that bind set, in the same order, so the fragment keeps no reference to
   * views of a layout that has been torn down.
   */
  @Override public void unbind(T target) {
    target.mAllDoroosView = null;
    target.mExpandIndicator = null;
    target.mAudiosContainerView = null;
    target.mBoosDoroosView = null;
    target.mFatwaView = null;
    target.mMuhadharahView = null;
    target.mKhotabView = null;
    target.mNurAlaDrabView = null;
    target.mAhkamQuranView = null;
    target.mFatwaAlaHawaView = null;
    target.mBookView = null;
    target.mBookmarkedView = null;
    target.mAboutShaikhView = null;
    target.mStreamingView = null;
    target.mTwitterIcon = null;
    target.mFacebookIcon = null;
    target.mYoutubeIcon = null;
  }
}
