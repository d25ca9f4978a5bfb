// Stand-in for the Android support library's android.support.v4.view.ViewPager: a simple pager on
// the platform's own android.widget.FrameLayout (android-all SDK 35). It keeps the pages within
// the offscreen limit of the current one instantiated through its PagerAdapter, shows the current
// page's view, and turns the page on a sideways swipe or on setCurrentItem.
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int curItem;
    private int offscreenPageLimit = 1;
    /** Instantiated pages: position to the object the adapter returned. */
    private final TreeMap<Integer, Object> items = new TreeMap<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataSetChanged();
        }
    };
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            for (Map.Entry<Integer, Object> e : items.entrySet()) {
                this.adapter.destroyItem(this, e.getKey(), e.getValue());
            }
            items.clear();
            removeAllViews();
        }
        this.adapter = adapter;
        curItem = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    /** Kept for callers; only the current page is shown, so no gap is drawn. */
    public void setPageMargin(int marginPixels) {
    }

    public int getCurrentItem() {
        return curItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == curItem && !items.isEmpty()) {
            return;
        }
        boolean changed = item != curItem;
        curItem = item;
        // The support library animates a smooth scroll and reports onPageScrolled at many offsets
        // along the way. This stub jumps at once, reporting SETTLING, one onPageScrolled at offset
        // 0 and then IDLE, all within this call.
        if (smoothScroll) {
            dispatchStateChanged(SCROLL_STATE_SETTLING);
        }
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageSelected(item);
            }
        }
        populate();
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrolled(item, 0f, 0);
        }
        if (smoothScroll) {
            dispatchStateChanged(SCROLL_STATE_IDLE);
        }
    }

    private void dispatchStateChanged(int state) {
        for (OnPageChangeListener l : new ArrayList<>(listeners)) {
            l.onPageScrollStateChanged(state);
        }
    }

    private void dataSetChanged() {
        TreeMap<Integer, Object> kept = new TreeMap<>();
        int newCurItem = curItem;
        for (Map.Entry<Integer, Object> e : items.entrySet()) {
            int newPos = adapter.getItemPosition(e.getValue());
            if (newPos == PagerAdapter.POSITION_UNCHANGED) {
                kept.put(e.getKey(), e.getValue());
            } else if (newPos == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, e.getKey(), e.getValue());
            } else {
                if (e.getKey() == curItem) {
                    newCurItem = newPos;
                }
                kept.put(newPos, e.getValue());
            }
        }
        items.clear();
        items.putAll(kept);
        int count = adapter.getCount();
        newCurItem = Math.max(0, Math.min(newCurItem, count - 1));
        boolean changed = newCurItem != curItem;
        curItem = newCurItem;
        populate();
        if (changed && count > 0) {
            for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageSelected(curItem);
            }
        }
    }

    /** Instantiates the pages within the offscreen limit, destroys the others, shows the current. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int start = Math.max(0, curItem - offscreenPageLimit);
        int end = Math.min(count - 1, curItem + offscreenPageLimit);
        for (Integer pos : new ArrayList<>(items.keySet())) {
            if (pos < start || pos > end) {
                adapter.destroyItem(this, pos, items.remove(pos));
            }
        }
        for (int pos = start; pos <= end; pos++) {
            if (!items.containsKey(pos)) {
                items.put(pos, adapter.instantiateItem(this, pos));
            }
        }
        // The support library's ViewPager lays its pages side by side, scrolls between them and
        // calls the adapter's startUpdate, setPrimaryItem and finishUpdate. This stub calls none
        // of these and only sets every child other than the current page's view to GONE.
        Object current = items.get(curItem);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(current != null && adapter.isViewFromObject(child, current)
                    ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dispatchStateChanged(SCROLL_STATE_DRAGGING);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return adapter != null;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    dispatchStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = ev.getX() - downX;
                    // The support library chooses the target page from the fling velocity and the
                    // distance dragged. This stub turns exactly one page on any release past the
                    // touch slop: a leftward drag goes to the next page, a rightward drag to the
                    // previous one.
                    int target = dx < 0 ? curItem + 1 : curItem - 1;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > touchSlop
                            && target >= 0 && target < adapter.getCount()) {
                        setCurrentItem(target, true);
                    } else {
                        dispatchStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
