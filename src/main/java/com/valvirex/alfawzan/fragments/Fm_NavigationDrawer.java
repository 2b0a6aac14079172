/*
 * Fills the app's navigation drawer: it inflates the drawer menu, lets one row expand and collapse
 * the list of audio categories, and turns taps on the other rows and the three social icons into
 * activity launches. onCreateView binds the views and wires the listeners. The host must call
 * setup with its DrawerLayout and Toolbar before any menu item is tapped, because onClick closes
 * the drawer through the layout stored there. A stored preference records whether the user has
 * opened the drawer. In the main activity, the drawer opens by itself on a fresh start until that
 * has happened.
 */
package com.valvirex.alfawzan.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;
import com.valvirex.alfawzan.data.Constants;
import com.valvirex.alfawzan.activities.Av_ArticleDetail;
import com.valvirex.alfawzan.activities.Av_AudioList;
import com.valvirex.alfawzan.activities.Av_Books;
import com.valvirex.alfawzan.activities.Av_DarsList;
import com.valvirex.alfawzan.activities.Av_Main;
import com.valvirex.alfawzan.activities.Av_RadioPlayer;
import com.valvirex.alfawzan.utils.StorageUtils;

public class Fm_NavigationDrawer extends Fragment implements View.OnClickListener {

    @Bind(R.id.menu_all_doroos)
    View mAllDoroosView;

    @Bind(R.id.expand_indicator)
    ImageView mExpandIndicator;

    @Bind(R.id.container_audios)
    View mAudiosContainerView;

    @Bind(R.id.boosdoroos)
    View mBoosDoroosView;

    @Bind(R.id.fatwa)
    View mFatwaView;

    @Bind(R.id.muhadharat)
    View mMuhadharahView;

    @Bind(R.id.khutbah)
    View mKhotabView;

    @Bind(R.id.nur_ala_darb)
    View mNurAlaDrabView;

    @Bind(R.id.min_ahkam_quran)
    View mAhkamQuranView;

    @Bind(R.id.fatwa_ala_hawa)
    View mFatwaAlaHawaView;

    @Bind(R.id.menu_books)
    View mBookView;

    @Bind(R.id.menu_bookmarked)
    View mBookmarkedView;

    @Bind(R.id.menu_about_shaikh)
    View mAboutShaikhView;

    @Bind(R.id.menu_streaming)
    View mStreamingView;

    @Bind(R.id.ic_facebook)
    View mFacebookIcon;

    @Bind(R.id.ic_twitter)
    View mTwitterIcon;

    @Bind(R.id.ic_youtube)
    View mYoutubeIcon;

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * Loaded from preferences in setup and set to true on the first drawer opening. While it is
     * false, setup opens the drawer by itself.
     */
    private boolean mUserLearnedDrawer;

    /**
     * True when the fragment is recreated from saved state, so setup does not force the drawer
     * open again after a restore.
     */
    private boolean mFromSavedInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            mFromSavedInstance = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fm_navigation_drawer, container, false);
        // Binding must happen before renderView, which calls setOnClickListener on the bound
        // fields.
        ButterKnife.bind(this, layout);
        renderView();
        return layout;
    }

    private void renderView(){
        // toggles the audio categories section
        mAllDoroosView.setOnClickListener(v -> {
            mAudiosContainerView.setVisibility(mAudiosContainerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            // The icon is chosen after the visibility flip, so it reflects the new state: a
            // visible container shows ic_expand and a hidden one shows ic_collapse.
            mExpandIndicator.setImageResource(mAudiosContainerView.getVisibility() == View.VISIBLE ?R.mipmap.ic_expand : R.mipmap.ic_collapse);
            });

            // All remaining rows and icons share this fragment's onClick, which dispatches on view
            // id. The expand row uses its own lambda instead, so toggling it does not close the
            // drawer.
            mBoosDoroosView.setOnClickListener(this);
            mFatwaView.setOnClickListener(this);
            mMuhadharahView.setOnClickListener(this);
            mKhotabView.setOnClickListener(this);
            mNurAlaDrabView.setOnClickListener(this);

            mFatwaAlaHawaView.setOnClickListener(this);

            mAhkamQuranView.setOnClickListener(this);
            mAboutShaikhView.setOnClickListener(this);
            mStreamingView.setOnClickListener(this);
            mBookView.setOnClickListener(this);
            mBookmarkedView.setOnClickListener(this);

            mTwitterIcon.setOnClickListener(this);
            mFacebookIcon.setOnClickListener(this);
            mYoutubeIcon.setOnClickListener(this);
        }

    /**
     * Maps one of the six audio-category row ids to a localized title, a listing URL and a
     * category code, and passes all three as extras to the audio list activity.
     */
    public void goToAudioList(int viewId){
        String url = null, title = null;
        // For an id outside the switch, category stays CAT_UNKNOWN and url and title stay null.
        // onClick only calls this with the six handled ids.
        int category = Constants.CAT_UNKNOWN;
        switch (viewId){
            case R.id.fatwa:
                title = getString(R.string.fatawa);
                url = Constants.URL_ALL_FATWA;
                category = Constants.CAT_FATWA;
                break;
            case R.id.muhadharat:
                title = getString(R.string.muhadharah);
                url = Constants.URL_ALL_MUHADHARAT;
                category = Constants.CAT_MUHADHARAH;
                break;

            case R.id.khutbah:
                title = getString(R.string.khutbah);
                url = Constants.URL_ALL_KHOTAB;
                category = Constants.CAT_KHOTAB;
                break;

            case R.id.nur_ala_darb:
                title = getString(R.string.nuraladarb);
                url = Constants.URL_ALL_NOOR;
                category = Constants.CAT_NUR_ALA_DARB;
                break;

            case R.id.fatwa_ala_hawa:
                title = getString(R.string.fatawaalalhawa);
                url = Constants.URL_FATWA_ALA_HAWA;
                category = Constants.CAT_FATAWA_ALA_HAWA;
                break;

            case R.id.min_ahkam_quran:
                title = getString(R.string.minahkamquran);
                url = Constants.URL_AHKAM_QURAN;
                category = Constants.CAT_MIN_AHKAM_QURAN;
                break;
        }

        // These asserts run only when Java assertions are enabled. They state the precondition
        // that viewId matched one of the cases.
        assert(url != null);
        assert(title != null);
        Intent intent = new Intent(getActivity(), Av_AudioList.class);
        intent.putExtra("dars_title", title);
        intent.putExtra("dars_url", url);
        intent.putExtra("dars_category", category);
        startActivity(intent);
    }

    public void setup(DrawerLayout drawerLayout, Toolbar toolbar) {
        // The preference is stored as text. Boolean.valueOf yields true only for "true", ignoring
        // case, so a missing value falls back to the default "false".
        mUserLearnedDrawer = Boolean.valueOf(StorageUtils.readFromPreferences(getActivity(), Constants.PREF_USER_LEARNED_DRAWER, "false"));
        mDrawerLayout = drawerLayout;
        // The toggle is built only when the host is Av_Main, compared by simple class name. For
        // any other host no toggle or listener is attached, but mDrawerLayout is still stored so
        // onClick can close the drawer.
        if(getActivity().getClass().getSimpleName().equals(Av_Main.class.getSimpleName())) {
            mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Saved once, on the first opening, as the string "true", so later setup calls
                    // read it back and stop auto-opening.
                    if (!mUserLearnedDrawer) {
                        mUserLearnedDrawer = true;
                        StorageUtils.saveToPreference(getActivity(), Constants.PREF_USER_LEARNED_DRAWER, mUserLearnedDrawer+"");

                    }
                    // Calling invalidateOptionsMenu on both open and close makes the host rebuild
                    // its options menu each time the drawer changes state.
                    getActivity().invalidateOptionsMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    getActivity().invalidateOptionsMenu();
                }
            };
            // Example: a first launch with no saved state has both flags false, so the drawer
            // opens. After a restore, mFromSavedInstance is true and the drawer is left as it was
            // restored.
            if (!mUserLearnedDrawer && !mFromSavedInstance)
                mDrawerLayout.openDrawer(GravityCompat.START);

            mDrawerLayout.setDrawerListener(mDrawerToggle);
            // syncState is posted to run after the layout pass, so the toolbar's drawer icon
            // matches the drawer's current open or closed state.
            mDrawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    mDrawerToggle.syncState();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.boosdoroos){
            startActivity(new Intent(getActivity(), Av_DarsList.class));
        }else if(v.getId() == R.id.fatwa || v.getId() == R.id.muhadharat || v.getId() == R.id.khutbah
                                    || v.getId() == R.id.nur_ala_darb || v.getId() == R.id.fatwa_ala_hawa
                                    || v.getId() == R.id.min_ahkam_quran){
            goToAudioList(v.getId());
        }else if(v.getId() == R.id.menu_bookmarked){
            Intent intent = new Intent(getActivity(), Av_AudioList.class);
            intent.putExtra("load_bookmarked", true);
            startActivity(intent);
        }else if(v.getId() == R.id.menu_about_shaikh){
            Intent intent = new Intent(getActivity(), Av_ArticleDetail.class);
            intent.putExtra("title", getString(R.string.about_shaikh));
            intent.putExtra("url", Constants.URL_ABOUT_SHAIKH);
            startActivity(intent);
        }else if(v.getId() == R.id.menu_books){
            Intent intent = new Intent(getActivity(), Av_Books.class);
            startActivity(intent);
        }else if(v.getId() == R.id.menu_streaming){
            Intent intent = new Intent(getActivity(), Av_RadioPlayer.class);
            startActivity(intent);
        }
        else if(v.getId() == R.id.ic_youtube){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(Constants.URL_YOUTUBE));
            startActivity(i);
        }
        else if(v.getId() == R.id.ic_twitter){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(Constants.URL_TWITTER));
            startActivity(i);
        }
        else if(v.getId() == R.id.ic_facebook){
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(Constants.URL_FACEBOOK));
            startActivity(i);
        }

        // Runs after every branch, including for ids that no branch matches, and depends on setup
        // having stored mDrawerLayout first.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }
}
