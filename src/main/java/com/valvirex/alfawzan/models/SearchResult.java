/*
 * One search hit: four text fields, each marked with Gson's @Expose.
 */
package com.valvirex.alfawzan.models;

import com.google.gson.annotations.Expose;

public class SearchResult{
    @Expose
    public String title;

    @Expose
    public String url;

    @Expose
    public String excerpt;

    @Expose
    public String info;
}
