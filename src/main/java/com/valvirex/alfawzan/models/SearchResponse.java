/*
 * Holds an error flag and the SearchResult list of one response.
 */
package com.valvirex.alfawzan.models;

import java.util.List;

public class SearchResponse {
    public boolean error;
    public List<SearchResult> searchResults;
}
