/*
 * Shows each SearchResult as a row of title, excerpt and info on the base adapter, which keeps the
 * rows, footer and paging.
 */
package com.valvirex.alfawzan.adapters;

import android.support.v7.widget.RecyclerView;

import com.valvirex.alfawzan.models.SearchResult;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.util.List;

/**
 * Rows of SearchResult items: the title, the snippet and the info.
 */
public class SearchListAdapter extends AbstractRecyclerViewFooterAdapter<SearchResult> {

    public interface ClickListener extends AbstractRecyclerViewFooterAdapter.ClickListener {
    }

    public SearchListAdapter(RecyclerView recyclerView, List<SearchResult> items, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, items, onLoadMoreListener);
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, SearchResult item) {
        // A null excerpt or info hides just that line, so a row shows one to three lines.
        holder.show(item.title, item.excerpt, item.info);
    }
}
