package net.sytador.common.shopping.curation.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the headers of a StickyRecyclerHeadersAdapter above the first row of each header group.
 * The header of the topmost visible row sticks to the top of the list until the next header
 * pushes it up.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /** Header holders by header id, measured and bound once until invalidateHeaders. */
    private final LongSparseArray<RecyclerView.ViewHolder> mHeaderHolders = new LongSparseArray<>();
    /** Where each header was drawn last, by the adapter position it was drawn for. */
    private final SparseArray<Rect> mHeaderRects = new SparseArray<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Drops the cached header views, so the next draw creates and binds them again.
     */
    public void invalidateHeaders() {
        mHeaderHolders.clear();
        mHeaderRects.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && hasNewHeader(position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        mHeaderRects.clear();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            // The first visible row always shows its header (the sticky one); other rows only
            // when they start a new group.
            if (i != 0 && !hasNewHeader(position)) {
                continue;
            }

            View header = getHeaderView(parent, position);
            int left = parent.getPaddingLeft();
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                top = Math.max(parent.getPaddingTop(), top);
                // The next group's header pushes the sticky one up.
                View next = findNextHeaderChild(parent, i, mAdapter.getHeaderId(position));
                if (next != null) {
                    top = Math.min(top, next.getTop() - header.getHeight() * 2);
                }
            }

            canvas.save();
            canvas.translate(left, top);
            header.draw(canvas);
            canvas.restore();
            mHeaderRects.put(position, new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
        }
    }

    /**
     * The adapter position whose header was drawn at x, y, or -1.
     */
    public int findHeaderPositionUnder(int x, int y) {
        for (int i = 0; i < mHeaderRects.size(); i++) {
            if (mHeaderRects.valueAt(i).contains(x, y)) {
                return mHeaderRects.keyAt(i);
            }
        }
        return -1;
    }

    public View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderHolders.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            View header = holder.itemView;
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            mHeaderHolders.put(headerId, holder);
        }
        return holder.itemView;
    }

    private boolean hasNewHeader(int position) {
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        return position == 0 || mAdapter.getHeaderId(position - 1) != headerId;
    }

    private View findNextHeaderChild(RecyclerView parent, int index, long currentHeaderId) {
        for (int i = index + 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != RecyclerView.NO_POSITION && hasNewHeader(position)
                    && mAdapter.getHeaderId(position) != currentHeaderId) {
                return child;
            }
        }
        return null;
    }
}
