/*
 * Shows the installed version name and the company phone taken from the logged-in driver's info.
 * Tapping the phone opens the dialer through Utils.call.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

/**
 * 关于我们: 应用名、版本号和公司电话 (点击拨打)
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setStateBar();
        // Stays empty if the package lookup fails, so the version line still shows.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version, version));
        // Read once when the screen is created and captured by the click listener, so later
        // changes to the driver info only appear after the screen reopens.
        final String phone = DriverApp.getInstance().getDriverInfo().companyTelephone;
        TextView phoneView = (TextView) findViewById(R.id.about_phone);
        phoneView.setText(getString(R.string.company_phone, phone));
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.call(AboutUsActivity.this, phone);
            }
        });
    }
}
