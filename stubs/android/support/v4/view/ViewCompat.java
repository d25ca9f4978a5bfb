// Stand-in for the Android support library's android.support.v4.view.ViewCompat: hands on to the
// platform's own android.view.View methods (android-all SDK 35).
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setFitsSystemWindows(View view, boolean fitSystemWindows) {
        view.setFitsSystemWindows(fitSystemWindows);
    }
}
