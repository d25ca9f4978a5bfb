// Stand-in for the Android support library's android.support.v7.app.AppCompatActivity: hands on to
// the platform's own android.app.Activity (android-all SDK 35); the app uses only Activity's members.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
