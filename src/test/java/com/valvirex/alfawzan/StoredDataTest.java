/*
 * Checks how the ActiveAndroid models keep rows: a save with an existing id replaces the row,
 * saveIfNotExist leaves an existing row as it was, and a Dars lists the Audio rows that point to
 * it.
 */
package com.valvirex.alfawzan;

import com.activeandroid.query.Select;
import com.valvirex.alfawzan.models.db.Article;
import com.valvirex.alfawzan.models.db.Audio;
import com.valvirex.alfawzan.models.db.Dars;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StoredDataTest extends AppTest {

    private static Audio audio(int id, String title, Dars dars) {
        Audio audio = new Audio();
        audio.audioId = id;
        audio.title = title;
        audio.dars = dars;
        return audio;
    }

    @Test
    public void aUniqueIdReplacesTheStoredRowButSaveIfNotExistKeepsIt() {
        // Two saves with articleId 1 leave one row holding the later title.
        for (String title : new String[]{"First", "Second"}) {
            Article article = new Article();
            article.articleId = 1;
            article.title = title;
            article.save();
        }
        List<Article> articles = new Select().from(Article.class).execute();
        assertEquals(1, articles.size());
        assertEquals("Second", articles.get(0).title);

        Audio bookmarked = audio(5, "Stored", null);
        bookmarked.bookmarked = true;
        bookmarked.save();
        // This audio has the same id 5 but a new title and no bookmark; the stored title and
        // bookmark stay.
        Audio.saveIfNotExist(audio(5, "Scraped again", null));
        List<Audio> audios = new Select().from(Audio.class).execute();
        assertEquals(1, audios.size());
        assertEquals("Stored", audios.get(0).title);
        assertTrue(audios.get(0).bookmarked);
    }

    @Test
    public void aDarsGivesTheAudiosThatReferToIt() {
        Dars[] series = new Dars[2];
        for (int i = 0; i < 2; i++) {
            series[i] = new Dars();
            series[i].darsId = 70 + i;
            series[i].save();
        }
        audio(1, "One", series[0]).save();
        audio(2, "Two", series[1]).save();
        audio(3, "Three", series[0]).save();

        // Series 70 gets audios 1 and 3 in save order, and the second of them reads back dars 70.
        List<Audio> audios = series[0].getAudios();
        assertEquals(2, audios.size());
        assertEquals("One", audios.get(0).title);
        assertEquals("Three", audios.get(1).title);
        assertEquals(70, audios.get(1).dars.darsId);
    }
}
