/*
 * Binds each Audio to a list row showing just its title, while the base adapter supplies the rows,
 * the loading footer, paging and clicks.
 */
package com.valvirex.alfawzan.adapters;

import android.support.v7.widget.RecyclerView;

import com.valvirex.alfawzan.models.db.Audio;
import com.valvirex.alfawzan.views.AbstractRecyclerViewFooterAdapter;

import java.util.List;

/**
 * Rows of Audio items: the title.
 */
public class AudioListAdapter extends AbstractRecyclerViewFooterAdapter<Audio> {

    /**
     * Adds no method: a click still reports the row's adapter position.
     */
    public interface ClickListener extends AbstractRecyclerViewFooterAdapter.ClickListener {
    }

    public AudioListAdapter(RecyclerView recyclerView, List<Audio> items, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView, items, onLoadMoreListener);
    }

    @Override
    protected void onBindItem(ItemViewHolder holder, Audio item) {
        holder.show(item.title, null, null);
    }
}
