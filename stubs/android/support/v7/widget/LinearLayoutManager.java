// Stand-in for the Android support library's android.support.v7.widget.LinearLayoutManager: tells
// the RecyclerView stand-in beside this file to line its items up vertically or horizontally, which
// that view does with the platform's own android.widget.LinearLayout (android-all SDK 35).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored here; the library's one honours it.
        this.orientation = orientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.onOrientationChanged(orientation);
        }
    }

    @Override
    int getScrollOrientation() {
        return orientation;
    }
}
