/*
 * Holds an error flag and the Article list of one response.
 */
package com.valvirex.alfawzan.models;

import com.valvirex.alfawzan.models.db.Article;

import java.util.List;

public class ArticleResponse {
    public boolean error;
    public List<Article> articleList;
}
