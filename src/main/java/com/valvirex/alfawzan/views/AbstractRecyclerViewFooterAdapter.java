package com.valvirex.alfawzan.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valvirex.alfawzan.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: one list_item row for each element of the list it is given (the same
 * list object that the screen fills), and a loading footer row while the next page is fetched.
 * The rows shown are those the list held at the last notifyDataSetChanged, so that a list changed
 * off the main thread leaves the rows on screen as they are until the screen notifies.
 * When the list is scrolled to its last row, the footer appears and onLoadMore is called once;
 * stopLoading ends that loading, and disableLoadMore stops any further call until enableLoadMore.
 * The screen's loads run side by side: the current load is the one whose page counts, so that a
 * reset takes over from a load begun before it; a next page starts only while no load runs, and a
 * footer asked for meanwhile stays until the running load stops the loading.
 */
public abstract class AbstractRecyclerViewFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    private List<T> rows = new ArrayList<>();
    private ClickListener clickListener;
    // loading is set at the scroll, footer once the posted insert runs; a stopLoading in between
    // cancels that insert and its load
    private boolean loading;
    private boolean footer;
    private volatile boolean loadMoreEnabled = true;
    private Object currentLoad;

    public AbstractRecyclerViewFooterAdapter(RecyclerView recyclerView, List<T> dataSet,
                                             final OnLoadMoreListener onLoadMoreListener) {
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rows = new ArrayList<>(dataSet);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int shown = rows.size();
                if (!loading && loadMoreEnabled && shown > 0
                        && layoutManager.findLastVisibleItemPosition() >= shown - 1) {
                    loading = true;
                    // posted: a scroll callback may run inside a layout pass, where the rows can't change
                    recyclerView.post(() -> {
                        if (loading && !footer) {
                            footer = true;
                            notifyItemInserted(rows.size());
                            onLoadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });
    }

    /**
     * Fills a row with what the list's element at that position holds.
     */
    protected abstract void onBindItem(ItemViewHolder holder, T item);

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void stopLoading() {
        loading = false;
        footer = false;
        notifyDataSetChanged();
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    /**
     * Makes load the one whose page the list takes, or with null, none, as a screen starts a load.
     */
    public synchronized void setCurrentLoad(Object load) {
        currentLoad = load;
    }

    /**
     * Ends load and tells whether it was the current one: a load that a reset took over from ends
     * with false and shows nothing.
     */
    public synchronized boolean endLoad(Object load) {
        boolean current = currentLoad == load;
        if (current) {
            currentLoad = null;
        }
        return current;
    }

    public synchronized boolean isCurrentLoad(Object load) {
        return currentLoad == load;
    }

    /**
     * Runs a change of the screen's paging (its next address, or the end of paging) only while
     * load is the current one, so that a load a reset took over from changes nothing.
     */
    public synchronized void ifCurrentLoad(Object load, Runnable change) {
        if (currentLoad == load) {
            change.run();
        }
    }

    @Override
    public int getItemCount() {
        return rows.size() + (footer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < rows.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return new RecyclerView.ViewHolder(new ProgressBar(parent.getContext())) {
            };
        }
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false), this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            onBindItem((ItemViewHolder) holder, rows.get(position));
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface ClickListener {
        void onItemClick(int position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView text;
        private final TextView info;

        ItemViewHolder(View row, AbstractRecyclerViewFooterAdapter<?> adapter) {
            super(row);
            title = (TextView) row.findViewById(R.id.title);
            text = (TextView) row.findViewById(R.id.text);
            info = (TextView) row.findViewById(R.id.info);
            row.setOnClickListener(v -> {
                if (adapter.clickListener != null) {
                    adapter.clickListener.onItemClick(getAdapterPosition());
                }
            });
        }

        /**
         * Shows the title, and the text and info lines only when they are given.
         */
        public void show(String title, String text, String info) {
            this.title.setText(title);
            this.text.setText(text);
            this.text.setVisibility(text == null ? View.GONE : View.VISIBLE);
            this.info.setText(info);
            this.info.setVisibility(info == null ? View.GONE : View.VISIBLE);
        }
    }
}
