/*
 * Shared string and number constants. BASE_URL is the prefix of every site-section address, so
 * changing it moves every derived address at once. Fm_ArticleList starts paging from
 * URL_ALL_ARTICLES and returns to it on each refresh. The PREF_ values are a preference file name
 * and key names, and the CAT_ values are integer category codes.
 */
package com.valvirex.alfawzan.data;

public class Constants {

    public final static String TAG = "ALFAWZAN";
    /**
     * Concatenated into the section addresses below when the class is initialised, so each derived
     * constant is fixed at compile time.
     */
    public final static String BASE_URL = "http://www.alfawzan.af.org.sa";
    public final static String PREF_FILE_NAME = "pref_alfawzan";

    public static final String PREF_USER_LEARNED_DRAWER = "user_learned_drawer";
    public static final String PREF_FRESH_INSTALL = "pref_fresh_install";

    public static final String URL_RADIO = "http://aldawah.primcast.com:9304/;stream.mp3";
    public static final String URL_FACEBOOK = "https://www.facebook.com/salihalfwzan";
    public static final String URL_TWITTER = "https://twitter.com/salihalfawzan";
    public static final String URL_YOUTUBE = "http://www.youtube.com/user/salihalfawzan";

    public static final String URL_AHKAM_QURAN = BASE_URL + "/ahkam";
    public static final String URL_ABOUT_SHAIKH = BASE_URL + "/node/13198";
    public static final String URL_ALL_ARTICLES = BASE_URL + "/allarticle";
    public static final String URL_ALL_DOROOS = BASE_URL + "/alldroos";
    public static final String URL_ALL_BOOSDOROOS = BASE_URL + "/boosdroos";
    public static final String URL_ALL_MUHADHARAT = BASE_URL + "/allmohadrat";
    public static final String URL_ALL_KHOTAB = BASE_URL + "/allkhotab";
    public static final String URL_ALL_BOOKS = BASE_URL + "/allbooks";
    public static final String URL_ALL_FATWA = BASE_URL + "/allftwa";
    public static final String URL_FATWA_ALA_HAWA = BASE_URL + "/alhawa";
    public static final String URL_ALL_NEWS = BASE_URL + "/more";
    public static final String URL_ALL_NOOR = BASE_URL + "/allnoor";
    public static final String URL_CONTACT = BASE_URL + "/contact";

    /**
     * Ends in a slash so a search term can be appended directly as the last path segment.
     */
    public static final String URL_BASE_SEARCH = BASE_URL + "/search/node/";

    /**
     * Category codes are distinct consecutive integers from 0 to 6; code that compares categories
     * should use these names rather than the literal numbers.
     */
    public static final int CAT_UNKNOWN = 0;
    public static final int CAT_FATWA = 1;
    public static final int CAT_MUHADHARAH = 2;
    public static final int CAT_KHOTAB = 3;
    public static final int CAT_NUR_ALA_DARB = 4;
    public static final int CAT_FATAWA_ALA_HAWA = 5;
    public static final int CAT_MIN_AHKAM_QURAN = 6;

}
