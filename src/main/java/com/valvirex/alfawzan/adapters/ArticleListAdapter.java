/*
 * Shows each Article as a row with its title alone; the base adapter keeps the rows, footer and
 * paging, and calls onBindItem for each item row.
 */
package com.valvirex.alfawzan.adapters;

import android.support.v7.widget.RecyclerView;

import com.valvirex.alfawzan.models.db.Article;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.util.List;

/**
 * Rows of Article items: the title.
 */
public class ArticleListAdapter extends AbstractRecyclerViewFooterAdapter<Article> {

    public interface ClickListener extends AbstractRecyclerViewFooterAdapter.ClickListener {
    }

    public ArticleListAdapter(RecyclerView recyclerView, List<Article> items, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, items, onLoadMoreListener);
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, Article item) {
        // Null text and info hide those two lines, leaving one line per row.
        holder.show(item.title, null, null);
    }
}
