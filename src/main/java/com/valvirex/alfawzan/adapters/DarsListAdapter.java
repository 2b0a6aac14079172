/*
 * Lists each Dars as a row showing only its title, on the base adapter that keeps the rows, footer
 * and paging.
 */
package com.valvirex.alfawzan.adapters;

import android.support.v7.widget.RecyclerView;

import com.valvirex.alfawzan.models.db.Dars;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.util.List;

/**
 * Rows of Dars items: the title.
 */
public class DarsListAdapter extends AbstractRecyclerViewFooterAdapter<Dars> {

    public interface ClickListener extends AbstractRecyclerViewFooterAdapter.ClickListener {
    }

    /**
     * The list given is the one the screen fills; the rows follow it at each notifyDataSetChanged.
     */
    public DarsListAdapter(RecyclerView recyclerView, List<Dars> items, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, items, onLoadMoreListener);
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, Dars item) {
        holder.show(item.title, null, null);
    }
}
