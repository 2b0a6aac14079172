/*
 * Checks that the article screen needs both extras, then shows the title at once and the fetched
 * body later.
 */
package com.valvirex.alfawzan;

import android.content.Intent;

import com.valvirex.alfawzan.activities.Av_ArticleDetail;
import com.valvirex.alfawzan.data.Constants;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class ArticleTest extends AppTest {

    @Test
    public void anArticleShowsItsTitleThenItsBodyAndNeedsBothExtras() {
        Intent article = new Intent(app, Av_ArticleDetail.class).putExtra("title", "About the scholar");
        // With only the title, onCreate finishes the activity.
        assertTrue(start(Av_ArticleDetail.class, article).isFinishing());

        Av_ArticleDetail screen = start(Av_ArticleDetail.class, article.putExtra("url", Constants.URL_ABOUT_SHAIKH));
        assertTrue(shows(screen.findViewById(R.id.item_detail_container), "About the scholar"));
        // The body comes over the network, so the main looper idles until it shows.
        waitFor(() -> shows(screen, "A made-up biography of the scholar: his studies, his teachers and his books."));
    }
}
