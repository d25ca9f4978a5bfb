/*
 * Tests WCActivity, which lists the public toilets near the given location and marks them on the
 * Baidu map, using the replacement server's places. The tests check the list order with one marker
 * per row, that a row tap centres the map, and that the nav button opens the navigation dialog.
 * They also check that scrolling loads the next page while markers from every page stay, and that
 * a toast appears when nothing is nearby.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import static com.taltanix.daijia.driver.zhangzhouzcdaijia.view.OrderMakeUpActivityTest.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppTestBase;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.SelectDaohangDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WCActivityTest extends AppTestBase {

    @Test
    public void listsTheNearbyToiletsAndMarksThemOnTheMap() {
        WCActivity activity = open(24.5130, 117.6470);
        RecyclerView list = activity.findViewById(R.id.place_recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // These are the five places the server holds near this location, in the order the list
        // shows them.
        assertEquals(Arrays.asList("大同路公厕", "中山公园公厕", "胜利公园公厕", "新华北路公厕", "九龙公园公厕"), names(list));
        BaiduMap map = ((MapView) activity.findViewById(R.id.map_wc)).getMap();
        assertEquals(5, map.getMarkers().size());

        // Tapping row 1 centres the map at zoom 18 on that place; its latitude is the 24.5128 of
        // 中山公园公厕.
        tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(24.5128, map.getMapStatus().target.latitude, 1e-6);
        assertEquals(18f, map.getMapStatus().zoom, 0);
        // The nav button opens SelectDaohangDialog under the tag snai, with the place as the end
        // and the given location as the driver's own position.
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.place_nav));
        SelectDaohangDialog nav = (SelectDaohangDialog) activity.getFragmentManager().findFragmentByTag("snai");
        assertEquals(24.5102, nav.getArguments().getDouble("endLat"), 1e-6);
        assertEquals(24.5130, nav.getArguments().getDouble("myLat"), 1e-6);
    }

    @Test
    public void scrollingShowsTheNextPageAndKeepsEveryPageOnTheMap() {
        for (int i = 0; i < 8; i++) {
            // Eight more places, each 0.0002° of latitude apart, make 13 together with the five
            // already there: 10 on the first page and 3 on the next.
            server.addPlace("元光路公厕" + i, "漳州市芗城区元光路" + i + "号", 24.5140 + i * 0.0002, 117.6470, "厕所");
        }
        WCActivity activity = open(24.5130, 117.6470);
        RecyclerView list = activity.findViewById(R.id.place_recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // The wait ends once the row count is no longer the first page's 10.
        scrollToBottom(activity, list);
        idleUntil(() -> list.getAdapter().getItemCount() != 10);
        // The list now holds the second page, whose 3 names are distinct.
        assertEquals(3, new HashSet<>(names(list)).size());
        Set<String> marked = new HashSet<>();
        for (Marker m : ((MapView) activity.findViewById(R.id.map_wc)).getMap().getMarkers()) {
            // Markers are compared by position, so 13 distinct positions means the places from
            // both pages stay marked.
            marked.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        assertEquals(13, marked.size());
    }

    @Test
    public void noToiletNearbyIsTold() {
        // No place lies near this location, so the query fails with query_wc_fail and no marker is
        // added.
        WCActivity activity = open(24.6000, 117.8000);
        String expected = activity.getString(R.string.query_wc_fail);
        idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((MapView) activity.findViewById(R.id.map_wc)).getMap().getMarkers().size());
    }

    /** Signs in, gives a fix and opens the screen as the menu does (no extras). */
    private WCActivity open(double lat, double lng) {
        signIn("zhangsan", "123456");
        fix(lat, lng);
        return Robolectric.buildActivity(WCActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WCActivity.class)).setup().get();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Reads each adapter position's place_name in order.
            names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.place_name)).getText().toString());
        }
        return names;
    }
}
