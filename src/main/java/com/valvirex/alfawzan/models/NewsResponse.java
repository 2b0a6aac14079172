/*
 * Holds an error flag and the News list of one response.
 */
package com.valvirex.alfawzan.models;

import com.valvirex.alfawzan.models.db.News;

import java.util.List;

public class NewsResponse {
   public boolean error;
   public List<News> newsList;
}
