/*
 * Maps one news item to the News table through ActiveAndroid, with every field exposed to Gson.
 */
package com.valvirex.alfawzan.models.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.google.gson.annotations.Expose;

@Table(name = "News")
public class News extends Model{
    /**
     * Unique key; a saved row with an existing news_id replaces the stored one.
     */
    @Expose
    @Column(name = "news_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public int newsId;

    @Expose
    @Column(name = "title")
    public String title;

    @Expose
    @Column(name = "text")
    public String text;

    @Expose
    @Column(name = "url")
    public String url;

    public News() {
        super();
    }
}
