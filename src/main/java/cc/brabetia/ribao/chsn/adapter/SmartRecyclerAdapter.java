/*
 * Puts up to two extra rows around another adapter's rows: position 0 is the header when one is
 * set, and the last position is the footer when one is set, so a wrapped row at index i sits at i
 * plus the header count. Calls for wrapped rows are shifted by that count and forwarded, while
 * header and footer rows get fixed holders that wrap the given views. The wrapped adapter's change
 * notices are relayed with the positions it gave, with no header count added. Set the layout
 * manager on the RecyclerView before this adapter, so the grid span lookup gets wrapped.
 */
package cc.brabetia.ribao.chsn.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a RecyclerView adapter and adds an optional header row before its items and an optional
 * footer row after them. The header and footer take a whole row in a grid; the wrapped adapter's
 * changes are handed on with its positions moved past the header.
 */
public class SmartRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both fixed types sit at the bottom of the int range; the wrapped adapter's own view types
     * must differ from these two values, or its rows would be given fixed holders in
     * onCreateViewHolder.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    /**
     * Fills the middle rows; it is always called with the header count taken away from the
     * position.
     */
    private final RecyclerView.Adapter adapter;
    /**
     * Null means no header row; one View instance backs every header holder.
     */
    private View headerView;
    private View footerView;

    public SmartRecyclerAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        // The wrapped adapter's notices already name list positions (ChannelAdapter.notifyItem
        // counts the header row itself), so they pass through as they are.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A range move is relayed as single moves paired by offset: fromPosition 2,
                // toPosition 5 and itemCount 2 give 2 to 5, then 3 to 6.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i, toPosition + i);
                }
            }
        });
    }

    public void setHeaderView(View view) {
        boolean had = hasHeader();
        headerView = view;
        // Replacing a header keeps the row count, so everything is redrawn; with no header before,
        // a new row appears at 0.
        if (had) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(0);
        }
    }

    public void removeHeaderView() {
        // Without a header nothing is changed or notified.
        if (hasHeader()) {
            headerView = null;
            notifyItemRemoved(0);
        }
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public void setFooterView(View view) {
        boolean had = footerView != null;
        footerView = view;
        if (had) {
            notifyDataSetChanged();
        } else {
            // The footer lands after every other row: with a header and 10 wrapped rows it is
            // inserted at 11.
            notifyItemInserted(getHeaderCount() + adapter.getItemCount());
        }
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    private boolean isFooter(int position) {
        // Depends on getItemCount: a header, 10 wrapped rows and a footer make 12 rows, so the
        // footer is at 11.
        return footerView != null && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + adapter.getItemCount() + (footerView == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) return TYPE_HEADER;
        if (isFooter(position)) return TYPE_FOOTER;
        // Wrapped rows take the inner adapter's type at the shifted index; with a header, position
        // 3 asks for index 2.
        return adapter.getItemViewType(position - getHeaderCount());
    }

    @Override
    public long getItemId(int position) {
        // Header and footer rows report no stable id.
        if (isHeader(position) || isFooter(position)) return RecyclerView.NO_ID;
        return adapter.getItemId(position - getHeaderCount());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Fixed rows wrap the stored view itself rather than inflating one; detach first frees it
        // from any earlier parent, since an Android view can have only one parent.
        if (viewType == TYPE_HEADER) return new FixedViewHolder(detach(headerView));
        if (viewType == TYPE_FOOTER) return new FixedViewHolder(detach(footerView));
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed rows have nothing to bind; a staggered grid only needs them marked full span so
        // they cross every column.
        if (holder instanceof FixedViewHolder) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
            return;
        }
        adapter.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
        // The layout manager is read once here, so one set after attaching never gets this lookup.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Fixed rows fill the whole row; other rows keep the span the earlier lookup
                    // gives for their shifted index.
                    if (isHeader(position) || isFooter(position)) return grid.getSpanCount();
                    return inner.getSpanSize(position - getHeaderCount());
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Forwarded so the inner adapter sees the same attach and detach pair.
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * A header or footer view kept by an earlier RecyclerView is taken out of it first.
     */
    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    /**
     * Marks header and footer holders; onBindViewHolder tells them from the inner adapter's
     * holders by this type.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
