/*
 * Looks up each of the six views of the contact form (the toolbar, four text fields and the send
 * button) by its id in the given source. It casts each view to its field's type and stores it on
 * the target. Unbind sets all six fields back to null.
 */
package com.valvirex.alfawzan.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

/**
 * Binds the views of {@link Av_Contact} to their fields by id and clears them on unbind.
 */
public class Av_Contact$$ViewBinder<T extends Av_Contact> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup. Each id is passed with its field label both to
        // findRequiredView and to castView.
        View view;
        view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = (View) finder.findRequiredView(source, R.id.name, "field 'mNameView'");
        target.mNameView = (AutoCompleteTextView) finder.castView(view, R.id.name, "field 'mNameView'");
        view = (View) finder.findRequiredView(source, R.id.email, "field 'mEmailView'");
        target.mEmailView = (AutoCompleteTextView) finder.castView(view, R.id.email, "field 'mEmailView'");
        view = (View) finder.findRequiredView(source, R.id.subject, "field 'mSubjectView'");
        target.mSubjectView = (AutoCompleteTextView) finder.castView(view, R.id.subject, "field 'mSubjectView'");
        view = (View) finder.findRequiredView(source, R.id.message, "field 'mMessageView'");
        target.mMessageView = (AutoCompleteTextView) finder.castView(view, R.id.message, "field 'mMessageView'");
        view = (View) finder.findRequiredView(source, R.id.btn_send, "field 'mSendButton'");
        target.mSendButton = (Button) finder.castView(view, R.id.btn_send, "field 'mSendButton'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the target's references to the form's views until bind runs
        // again.
        target.mToolbar = null;
        target.mNameView = null;
        target.mEmailView = null;
        target.mSubjectView = null;
        target.mMessageView = null;
        target.mSendButton = null;
    }
}
