// Stand-in for the Android support library's android.support.v7.widget.RecyclerView: a simple list
// built on the platform's own android.widget.FrameLayout, ScrollView / HorizontalScrollView and
// LinearLayout (android-all SDK 35). Whenever the adapter is set or notifies a change, it makes (or
// re-uses) a ViewHolder for every item through onCreateViewHolder, binds it through
// onBindViewHolder and lines the itemViews up in the LinearLayoutManager's orientation, spaced by
// the ItemDecorations' offsets. Scrolling tells the OnScrollListeners its distance and state.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every item's view in the layout at once inside a ScrollView or HorizontalScrollView,
 * rather than recycling views for only the items on screen as the support library does, so
 * onBindViewHolder runs for all items on every change. The holders list holds one holder per
 * position, created in order and trimmed from the end.
 */
public class RecyclerView extends FrameLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ItemDecoration> itemDecorations = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private final List<ViewHolder> holders = new ArrayList<>();
    private final State state = new State();
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            bindAll();
        }
    };

    private FrameLayout scroller;
    private LinearLayout rows;
    private int orientation = -1;
    private int scrollState = SCROLL_STATE_IDLE;
    private boolean fingerDown;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (!fingerDown) {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpScroller(VERTICAL);
    }

    /** Makes the scrolling container and the row holder for the orientation, keeping the rows. */
    private void setUpScroller(int newOrientation) {
        if (newOrientation == orientation) {
            return;
        }
        orientation = newOrientation;
        if (rows != null) {
            rows.removeAllViews();
            removeView(scroller);
        }
        rows = new LinearLayout(getContext());
        rows.setOrientation(newOrientation);
        if (newOrientation == VERTICAL) {
            scroller = new VerticalScroller(getContext());
            scroller.addView(rows, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            scroller = new HorizontalScroller(getContext());
            scroller.addView(rows, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        addView(scroller, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        for (ViewHolder holder : holders) {
            holder.baseParams = null;
        }
        bindAll();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layoutManager != null) {
            layoutManager.recyclerView = null;
        }
        layoutManager = layout;
        if (layout != null) {
            layout.recyclerView = this;
            setUpScroller(layout.getScrollOrientation());
        }
    }

    void onOrientationChanged(int newOrientation) {
        setUpScroller(newOrientation);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
        }
        holders.clear();
        rows.removeAllViews();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        bindAll();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void addItemDecoration(ItemDecoration decor) {
        itemDecorations.add(decor);
        bindAll();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Makes or re-uses a holder for every item, binds it and lines the itemViews up. */
    @SuppressWarnings("unchecked")
    private void bindAll() {
        if (rows == null) {
            return;
        }
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = i < holders.size() ? holders.get(i) : null;
            if (holder == null) {
                // viewType is always 0 here: unlike the support library, this stub never asks the
                // adapter for an item's view type, so an adapter with several types gets its first
                // kind of holder for every position.
                holder = adapter.onCreateViewHolder(this, 0);
                holders.add(holder);
            }
            adapter.onBindViewHolder(holder, i);
        }
        while (holders.size() > count) {
            ViewHolder removed = holders.remove(holders.size() - 1);
            rows.removeView(removed.itemView);
        }
        Rect offsets = new Rect();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = holders.get(i);
            View itemView = holder.itemView;
            if (holder.baseParams == null) {
                ViewGroup.LayoutParams given = itemView.getLayoutParams();
                if (given instanceof MarginLayoutParams) {
                    holder.baseParams = new LinearLayout.LayoutParams((MarginLayoutParams) given);
                } else if (given != null) {
                    holder.baseParams = new LinearLayout.LayoutParams(given);
                } else if (orientation == VERTICAL) {
                    holder.baseParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                } else {
                    holder.baseParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(holder.baseParams);
            for (ItemDecoration decor : itemDecorations) {
                offsets.setEmpty();
                decor.getItemOffsets(offsets, itemView, this, state);
                lp.leftMargin += offsets.left;
                lp.topMargin += offsets.top;
                lp.rightMargin += offsets.right;
                lp.bottomMargin += offsets.bottom;
            }
            if (itemView.getParent() != rows) {
                if (itemView.getParent() != null) {
                    ((ViewGroup) itemView.getParent()).removeView(itemView);
                }
                rows.addView(itemView, Math.min(i, rows.getChildCount()), lp);
            } else {
                if (rows.indexOfChild(itemView) != i) {
                    rows.removeView(itemView);
                    rows.addView(itemView, i, lp);
                } else {
                    itemView.setLayoutParams(lp);
                }
            }
        }
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public void scrollToPosition(final int position) {
        if (position < 0 || position >= rows.getChildCount()) {
            return;
        }
        final View row = rows.getChildAt(position);
        scroller.post(new Runnable() {
            @Override
            public void run() {
                if (orientation == VERTICAL) {
                    scroller.scrollTo(0, row.getTop());
                } else {
                    scroller.scrollTo(row.getLeft(), 0);
                }
            }
        });
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return scroller.canScrollVertically(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return scroller.canScrollHorizontally(direction);
    }

    private void setScrollState(int newState) {
        if (newState == scrollState) {
            return;
        }
        scrollState = newState;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrollStateChanged(this, newState);
        }
    }

    void onScrollerTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                fingerDown = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                fingerDown = false;
                if (scrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_SETTLING);
                }
                removeCallbacks(idleCheck);
                // Unlike the support library, which goes idle when a drag or fling actually stops,
                // this stub reports IDLE from a timer 100 ms after the last lift or scroll step
                // while no finger is down.
                postDelayed(idleCheck, 100);
                break;
            default:
                break;
        }
    }

    void onScrollerScrolled(int dx, int dy) {
        setScrollState(fingerDown ? SCROLL_STATE_DRAGGING : SCROLL_STATE_SETTLING);
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, 100);
    }

    private class VerticalScroller extends ScrollView {
        VerticalScroller(Context context) {
            super(context);
            setVerticalScrollBarEnabled(true);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            onScrollerTouch(ev);
            return super.dispatchTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            onScrollerScrolled(l - oldl, t - oldt);
        }
    }

    private class HorizontalScroller extends HorizontalScrollView {
        HorizontalScroller(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            onScrollerTouch(ev);
            return super.dispatchTouchEvent(ev);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            onScrollerScrolled(l - oldl, t - oldt);
        }
    }

    /** What a RecyclerView knows of its items while it lays them out. */
    public static class State {
    }

    /** Gives each item its views (through ViewHolders) and data. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) {
                o.onChanged();
            }
        }
    }

    /** Told of an Adapter's changes. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }

    /** Holds an item's view. */
    public abstract static class ViewHolder {
        public final View itemView;
        LinearLayout.LayoutParams baseParams;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** Lays the items out; the stand-in keeps only the orientation (see LinearLayoutManager). */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        int getScrollOrientation() {
            // A LayoutManager that does not override this lines its items up vertically; this stub
            // does no other kind of layout, such as grids.
            return VERTICAL;
        }
    }

    /** Adds space around items (getItemOffsets). */
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        }
    }

    /** Told when the list scrolls and when its scroll state changes. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }
}
