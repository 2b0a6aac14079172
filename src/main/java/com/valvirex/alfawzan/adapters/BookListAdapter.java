/*
 * Turns each Book into a one-line row with its title; rows, footer, paging and click handling all
 * come from the base adapter.
 */
package com.valvirex.alfawzan.adapters;

import android.support.v7.widget.RecyclerView;

import com.valvirex.alfawzan.models.db.Book;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.util.List;

/**
 * Rows of Book items: the title.
 */
public class BookListAdapter extends AbstractRecyclerViewFooterAdapter<Book> {

    public interface ClickListener extends AbstractRecyclerViewFooterAdapter.ClickListener {
    }

    public BookListAdapter(RecyclerView recyclerView, List<Book> items, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, items, onLoadMoreListener);
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, Book item) {
        // Passing null for text and info hides both lines under the title.
        holder.show(item.title, null, null);
    }
}
