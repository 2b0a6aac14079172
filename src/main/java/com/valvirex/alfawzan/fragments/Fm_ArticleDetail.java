/*
 * Shows a single article. The title comes straight from the fragment arguments, and the body text
 * is downloaded from the article's page in the background. The lifecycle sets the order: onCreate
 * reads the arguments, onCreateView inflates the layout and binds the views, and onViewCreated
 * shows the title and starts the download. While the download runs the progress bar is visible,
 * and when it ends the parsed text fills the content view.
 */
package com.valvirex.alfawzan.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvirex.alfawzan.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Fm_ArticleDetail extends Fragment {
    /**
     * These key strings are the same as the extra names that Fm_ArticleList puts on its Intent.
     */
    public static final String ARG_TITLE = "title";
    public static final String ARG_PAGE_URL = "url";

    private String title;
    private String url;

    @Bind(R.id.title)
    TextView mTitleText;

    @Bind(R.id.content)
    TextView mContentText;

    @Bind(R.id.progress_bar)
    ProgressBar mProgressBar;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Load passed argument(s)
        title = getArguments().getString(ARG_TITLE);
        url = getArguments().getString(ARG_PAGE_URL);
        // If either argument is missing, the host activity is finished. This method still returns
        // normally, so the later callbacks can run with url set to null.
        if (title == null || url == null) {
            getActivity().finish();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.article_detail, container,
				false);

		// Fills mTitleText, mContentText and mProgressBar. It has to happen before onViewCreated,
		// which reads them.
		ButterKnife.bind(this, rootView);

		return rootView;
	}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitleText.setText(title);
        // Without an address onCreate has closed the host, and there is nothing to load.
        if (url != null) {
            getContent();
        }
    }

    /**
     * Runs the page download on the thread pool, so the blocking network call never runs on the
     * main thread and does not wait behind other AsyncTasks. The pre and post steps run on the
     * main thread and show and hide the progress bar around the download.
     */
    private void getContent() {
        AsyncTask<Void, Void, String> textLoader = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected String doInBackground(Void... params) {
                String text = null;
                try {
                    // Network or HTTP failures throw IOException, which is caught below, and the
                    // method then returns null.
                    Document doc = Jsoup.connect(url).get();
                    Elements el_field_items = doc.select("div.content");
                    // The article body is the second "div.content" on the page
                    Element el = el_field_items.size() > 1 ? el_field_items.get(1) : null;
                    if (el != null) {
                        // text() gives the element's combined text with its tags removed.
                        text = el.text();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("IX", "Error load content:"+e.getMessage());
                }
                return text;
            }

            @Override
            protected void onPostExecute(String text) {
                super.onPostExecute(text);
                // Null means the download failed or the page had fewer than two div.content
                // elements. In that case the content view keeps what it already showed, but the
                // progress bar is hidden either way.
                if (text != null) {
                    mContentText.setText(Html.fromHtml(text));
                }
                mProgressBar.setVisibility(View.GONE);
            }
        };
        textLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
