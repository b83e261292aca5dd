package cc.brabetia.ribao.chsn.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView adapter of sections: each section is a header row (view type -2) followed by its
 * item rows (view type -1). Positions passed to subclasses are split into the section index, the
 * row index within the section and the adapter-wide position.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int section, int absolutePosition);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition);

    /**
     * Header rows take the whole width of a grid; item rows take one span.
     */
    public void setLayoutManager(final GridLayoutManager layoutManager) {
        if (layoutManager == null) return;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    public boolean isHeader(int position) {
        return getSectionIndexAndRelativePosition(position)[1] == -1;
    }

    /**
     * Returns {section, row within the section}; the row is -1 for the section's header. A
     * position past the last row gives {-1, -1}.
     */
    public int[] getSectionIndexAndRelativePosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getItemCount(section);
            if (position == start) {
                return new int[]{section, -1};
            }
            if (position <= start + count) {
                return new int[]{section, position - start - 1};
            }
            start += count + 1;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getItemCount(section) + 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] index = getSectionIndexAndRelativePosition(position);
        if (index[1] == -1) {
            onBindHeaderViewHolder(holder, index[0], position);
        } else {
            onBindViewHolder(holder, index[0], index[1], position);
        }
    }
}
