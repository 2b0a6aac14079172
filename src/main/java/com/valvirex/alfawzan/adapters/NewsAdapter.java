/*
 * Shows each News item as a row with its title and, below it, its text; the base adapter keeps the
 * rows, footer and paging.
 */
package com.valvirex.alfawzan.adapters;

import android.support.v7.widget.RecyclerView;

import com.valvirex.alfawzan.models.db.News;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.util.List;

/**
 * Rows of News items: the title and the text.
 */
public class NewsAdapter extends AbstractRecyclerViewFooterAdapter<News> {

    public interface ClickListener extends AbstractRecyclerViewFooterAdapter.ClickListener {
    }

    public NewsAdapter(RecyclerView recyclerView, List<News> items, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, items, onLoadMoreListener);
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, News item) {
        // A null text hides the text line; the info line stays hidden.
        holder.show(item.title, item.text, null);
    }
}
