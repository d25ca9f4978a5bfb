/*
 * Offers two navigation apps and launches the chosen one with a driving route from the driver's
 * position to the destination. Coordinates come from the fragment arguments and the destination
 * name from setToPlace. The Baidu link takes BD-09 points directly, while the other link gets them
 * converted by bd09ToGcj02. If the chosen app is missing, the dialog stays open and a toast names
 * that app.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;

/**
 * 选择导航软件（百度地图、高德地图）的对话框。参数 myLat、myLng、endLat、endLng（百度坐标），
 * setToPlace 给终点名称。
 */
public class SelectDaohangDialog extends DialogFragment implements View.OnClickListener {
    private String toPlace;
    /**
     * Optional; onCreateView falls back to the hosting activity, so onClick uses the activity when
     * no context was set.
     */
    private Context context;

    public void setToPlace(String toPlace) {
        this.toPlace = toPlace;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        if (context == null) {
            context = getActivity();
        }
        View view = inflater.inflate(R.layout.select_daohang_dialog, container, false);
        view.findViewById(R.id.daohang_baidu).setOnClickListener(this);
        view.findViewById(R.id.daohang_gaode).setOnClickListener(this);
        view.findViewById(R.id.daohang_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.daohang_cancel) {
            dismiss();
            return;
        }
        // The arguments must be set before the dialog is shown; a missing key reads as 0.0, the
        // Bundle default.
        Bundle args = getArguments();
        double myLat = args.getDouble("myLat");
        double myLng = args.getDouble("myLng");
        double endLat = args.getDouble("endLat");
        double endLng = args.getDouble("endLng");
        // A null place name becomes empty so the link carries an empty name instead of the text
        // "null".
        String name = toPlace == null ? "" : toPlace;
        String myName = context.getString(R.string.daohang_my_position);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String appName;
        if (id == R.id.daohang_baidu) {
            appName = context.getString(R.string.daohang_baidu);
            // Names pass through Uri.encode so spaces, Chinese text, & or | cannot break the
            // query. coord_type=bd09ll marks the points as BD-09 latitude and longitude, and src
            // carries this package name.
            intent.setData(Uri.parse("baidumap://map/direction?origin=latlng:" + myLat + "," + myLng
                    + "|name:" + Uri.encode(myName)
                    + "&destination=latlng:" + endLat + "," + endLng + "|name:" + Uri.encode(name)
                    + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName()));
            // setPackage limits the intent to that one app, so a missing app raises
            // ActivityNotFoundException instead of offering another handler.
            intent.setPackage("com.baidu.BaiduMap");
        } else {
            // Amap works in GCJ-02, so the Baidu points are converted first.
            appName = context.getString(R.string.daohang_gaode);
            double[] from = bd09ToGcj02(myLat, myLng);
            double[] to = bd09ToGcj02(endLat, endLng);
            intent.setData(Uri.parse("amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                    + "&slat=" + from[0] + "&slon=" + from[1] + "&sname=" + Uri.encode(myName)
                    + "&dlat=" + to[0] + "&dlon=" + to[1] + "&dname=" + Uri.encode(name)
                    + "&dev=0&t=0"));
            intent.setPackage("com.autonavi.minimap");
        }
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            context.startActivity(intent);
            // Dismissed only after a successful launch, so after a failure the user can still pick
            // the other app.
            dismiss();
        } catch (ActivityNotFoundException e) {
            ToastUtil.showMessage(context, context.getString(R.string.daohang_not_installed, appName));
        }
    }

    /**
     * 百度坐标（BD-09）转国测局坐标（GCJ-02），返回 {lat, lng}
     */
    private static double[] bd09ToGcj02(double lat, double lng) {
        // Shifts the point by fixed offsets, takes its radius and angle with small sine and cosine
        // corrections, and then rebuilds latitude from the sine and longitude from the cosine. The
        // result is in the {lat, lng} order that the caller reads as from[0] and from[1].
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
