/*
 * Base class for the app's screens. onCreate adds each activity to the AppManager singleton.
 * onStart registers eight broadcast receivers under the INNER_BROADCAST permission, and onStop
 * unregisters them. In between, the receivers turn broadcasts into dialogs, AppManager calls or
 * WorkActivity methods. The class also forwards resume and pause to JPush, shows and hides a
 * shared progress HUD, and checks GPS before work that needs location.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.AppManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.PhoneFunc;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.ProgressHUD;

/**
 * Subclasses inherit every receiver; several receivers check the concrete type, so only
 * WorkActivity, and for location failure also LoginActivity, get the full reaction.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds only the HUD from the latest showLoading call. Calling showLoading twice without
     * hideLoading drops the reference to the first HUD, so hideLoading can no longer dismiss it.
     */
    protected ProgressHUD progressHUD;
    /**
     * Each receiver field is replaced in every onStart, and onStop passes these same instances to
     * unregisterReceiver. Reassigning one in between would make unregisterReceiver throw
     * IllegalArgumentException, because that instance was never registered.
     */
    protected GetuiBroadcastReceiver getuiBroadcastReceiver;
    protected NetBroadcastReceiver netBroadcastReceiver;
    protected TokenOutDateReceiver tokenOutDateReceiver;
    protected NewNoticeReceiver noticeReceiver;
    protected ForceOfflineReceiver offlineReceiver;
    protected LoseWorkcarReceiver loseWorkcarReceiver;
    protected GetWorkReceiver getWorkReceiver;
    protected LocFailReceiver locFailReceiver;
    /**
     * Stops no-network dialogs from stacking when several flag-0 broadcasts arrive. It is per
     * activity, so each started activity can still show its own dialog.
     */
    private boolean noNetDialogShown = false;

    /**
     * Action names matched by the filters in onStart. A sender's intent must use the exact string
     * and hold INNER_BROADCAST to reach these receivers.
     */
    public static final String RECONNECTED_GETUI = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.RECONNECTED_GETUI";

    public static final String RECONNECTED_NET = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.RECONNECTED_NET";

    public static final String NEW_NOTICE = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.NEW_NOTICE";

    public static final String FORCE_OFFLINE = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.FORCE_OFFLINE";

    public static final String HAVE_ORDER_PAY = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.HAVE_ORDER_PAY";

    /**
     * The signature permission that the app's own broadcasts (token out of date, forced offline,
     * order refresh...) come under: the receivers registered with it take them only from this app.
     */
    public static final String INNER_BROADCAST = "com.taltanix.daijia.driver.zhangzhouzcdaijia.permission.INNER_BROADCAST";

    public static final String LOSE_WORKCAR = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LOSE_WORKCAR";

    public static final String GET_WORKCAR = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.GET_WORKCAR";

    public static final String LOC_FAILED = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.LOC_FAILED";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the AppManager calls in the receivers below (finishAllActivity,
        // finishWaiting, finishWorkCarLineBookingWork) reach this activity.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lives in onStart/onStop, so only activities between those calls receive
        // broadcasts. A stopped activity in the back stack misses them, while two started
        // activities each handle the same broadcast once.
        getuiBroadcastReceiver = new GetuiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(RECONNECTED_GETUI);
        // Passing INNER_BROADCAST as broadcastPermission delivers only from senders that hold it.
        // The null scheduler runs onReceive on the main thread, which is why the receivers can
        // build dialogs directly.
        registerReceiver(getuiBroadcastReceiver, intentFilter, INNER_BROADCAST, null);

        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter orderAcceptFilter = new IntentFilter(RECONNECTED_NET);
        registerReceiver(netBroadcastReceiver, orderAcceptFilter, INNER_BROADCAST, null);

        tokenOutDateReceiver = new TokenOutDateReceiver();
        // Unlike the other filters, this action is a literal under a ".location." path, not one of
        // the class constants, so senders must use this exact text.
        IntentFilter tokenFilter = new IntentFilter("com.taltanix.daijia.driver.zhangzhouzcdaijia.location.TOKEN_OUT_DATE");
        registerReceiver(tokenOutDateReceiver,tokenFilter, INNER_BROADCAST, null);

        noticeReceiver = new NewNoticeReceiver();
        IntentFilter noticeFilter = new IntentFilter(NEW_NOTICE);
        registerReceiver(noticeReceiver,noticeFilter, INNER_BROADCAST, null);

        offlineReceiver = new ForceOfflineReceiver();
        IntentFilter offlineFilter = new IntentFilter(FORCE_OFFLINE);
        registerReceiver(offlineReceiver,offlineFilter, INNER_BROADCAST, null);

        loseWorkcarReceiver = new LoseWorkcarReceiver();
        IntentFilter loseWorkFilter = new IntentFilter(LOSE_WORKCAR);
        registerReceiver(loseWorkcarReceiver,loseWorkFilter, INNER_BROADCAST, null);

        getWorkReceiver = new GetWorkReceiver();
        IntentFilter getWorkFilter = new IntentFilter(GET_WORKCAR);
        registerReceiver(getWorkReceiver,getWorkFilter, INNER_BROADCAST, null);

        locFailReceiver = new LocFailReceiver();
        IntentFilter locFailedFilter = new IntentFilter(LOC_FAILED);
        registerReceiver(locFailReceiver,locFailedFilter, INNER_BROADCAST, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush gets a resume/pause call for every visible period of each screen; a subclass that
        // overrides onResume or onPause must call super to keep the pair.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        // Must mirror the eight registrations in onStart one for one. A receiver added there
        // without a line here stays registered after the activity stops.
        unregisterReceiver(getuiBroadcastReceiver);
        unregisterReceiver(netBroadcastReceiver);
        unregisterReceiver(tokenOutDateReceiver);
        unregisterReceiver(noticeReceiver);
        unregisterReceiver(offlineReceiver);
        unregisterReceiver(loseWorkcarReceiver);
        unregisterReceiver(getWorkReceiver);
        unregisterReceiver(locFailReceiver);
        super.onStop();
        // Runs after the receivers are gone, so a HUD left open by a subclass does not stay on a
        // screen that is no longer visible.
        hideLoading();
    }

    /**
     * progressHUD逻辑
     */
    public void showLoading(boolean cancelable) {
        // cancelable decides whether the user can dismiss the HUD with back; the text comes from
        // R.string.wait.
        progressHUD = ProgressHUD.show(this,
                StringUtils.getString(this, R.string.wait), false, cancelable, null);
    }

    /**
     * 停止progressHUD
     */
    public void hideLoading() {
        // The null check covers onStop running before any showLoading call; isShowing skips a HUD
        // that was already dismissed or cancelled.
        if (progressHUD != null && progressHUD.isShowing()) {
            progressHUD.dismiss();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStateBar(){
        // Below Lollipop the method does nothing. From Lollipop on it makes the status bar
        // translucent and sets fitsSystemWindows on the first child of the content view so the
        // layout is padded below the bar. Call it after setContentView: before that getChildAt(0)
        // is null, the flag is still set, and content draws under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
    }

    /**
     *检查GPS定位 是否开启
     */

    protected boolean checkGps() {

        // The missing-GPS-hardware and Wi-Fi checks only show toasts and never change the result.
        // Example: GPS hardware present, Wi-Fi check false, GPS enabled gives one toast and
        // returns true.
        if (!PhoneFunc.hasGps(this)) {
            ToastUtil.showMessage(this,
                    this.getResources().getString(R.string.no_gps), Toast.LENGTH_LONG);
        }

        if (!PhoneFunc.checkWifi(this)) {
            ToastUtil.showMessage(this,
                    this.getResources().getString(R.string.closed_wifi), Toast.LENGTH_LONG);
        }

        // Only a disabled GPS makes the method return false. It returns right after showing the
        // dialog, without waiting for the user, so callers must check again later, for example on
        // the next resume.
        if (!PhoneFunc.isGPSEnable(this)) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(this.getResources().getString(R.string.hint));
            builder.setMessage(this.getResources().getString(R.string.please_open_gps));

            builder.setNegativeButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // GPS is checked again at click time. If the user turned it on while the
                    // dialog was open, the button only dismisses; otherwise it sends them to
                    // location settings.
                    if (!PhoneFunc.isGPSEnable(BaseActivity.this)) {
                        try {
                            // ZTE devices get a toast instead of the settings intent. Any
                            // exception from starting the settings screen, such as no activity
                            // handling the action, falls back to the same toast.
                            if ("ZTE".equalsIgnoreCase(Build.MANUFACTURER)) {
                                ToastUtil.showMessage(BaseActivity.this,
                                        BaseActivity.this.getResources().getString(R.string.please_open_gps));
                            } else {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(BaseActivity.this,
                                    BaseActivity.this.getResources().getString(R.string.please_open_gps));
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
            return false;
        }

        return true;
    }

    /**---------------------------------------- 子类通用 ---------------------------------------**/

    /**
     * 切换用户token过期
     */
    class TokenOutDateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Order of logout: toast, write isLogin=false with apply (an asynchronous write),
            // close the registered activities through AppManager, then start LoginActivity from
            // this activity.
            ToastUtil.showMessage(context, BaseActivity.this.getResources().getString(R.string.login_out_date));
            SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
            editor.putBoolean("isLogin", false);
            editor.apply();
            AppManager appManager = AppManager.getAppManager();
            appManager.finishAllActivity();
            Intent toLogin = new Intent();
            toLogin.setClass(BaseActivity.this, LoginActivity.class);
            startActivity(toLogin);
        }
    }

    /**
     * 推送服务重连上指令
     */
    class GetuiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Offers a restart through Utils.restartApplication. Cancel has no listener and just
            // closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
            builder.setMessage(StringUtils.getString(BaseActivity.this, R.string.yi_chang));
            builder.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Utils.restartApplication(BaseActivity.this);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(StringUtils.getString(BaseActivity.this, R.string.cancel), null);
            builder.show();
        }

    }


    /**
     * 更新网络状态
     */
    class NetBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "flag" extra reads as 0, so it counts as no network; any non-zero value
            // counts as reconnected. Example: flag=1 shows no dialog and, on WorkActivity, calls
            // showInternetReconned.
            int flag = intent.getIntExtra("flag", 0);
            if (!noNetDialogShown && flag == 0) {
                noNetDialogShown = true;
                AlertDialog.Builder builder=new AlertDialog.Builder(BaseActivity.this);
                builder.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
                builder.setMessage(StringUtils.getString(BaseActivity.this, R.string.no_net));
                builder.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                noNetDialogShown = false;
                            }
                        }).show().setCancelable(false); // only the button resets noNetDialogShown
            }
            // This runs whether or not the dialog was suppressed, so WorkActivity gets
            // showNoInternet on every flag-0 broadcast, even while a dialog is already up.
            if(BaseActivity.this instanceof WorkActivity){
                WorkActivity wa = (WorkActivity)BaseActivity.this;
                if (flag == 0) {
                    wa.showNoInternet();
                }
                else{
                    wa.showInternetReconned();
                }
            }
        }
    }


    /**
     * 新消息
     */
    class NewNoticeReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only WorkActivity reacts; other started activities ignore new-notice broadcasts.
            if(BaseActivity.this instanceof  WorkActivity){
                WorkActivity wa= (WorkActivity) BaseActivity.this;
                wa.refreshNotice();
            }
        }
    }

    /**
     * 强制下线
     */
    class ForceOfflineReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forced offline is handled only when the receiving screen is a WorkActivity; other
            // screens ignore it.
            if(BaseActivity.this instanceof  WorkActivity){
                WorkActivity wa= (WorkActivity) BaseActivity.this;
                wa.tuisongOffline();
            }
        }
    }

    /**
     * 失去工作车辆
     */
    class LoseWorkcarReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent)
        {
            AppManager appManager=AppManager.getAppManager();
            // Any started activity triggers this, so with two activities started
            // AppManager.finishWaiting is called twice for one broadcast.
            appManager.finishWaiting();      //finish等待派单页面的Activity
        }
    }

    /**
     *得到工作车辆
     */
    class GetWorkReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
           AppManager appManager=AppManager.getAppManager();
            // Like LoseWorkcarReceiver, this runs in every started activity, whatever its type.
            appManager.finishWorkCarLineBookingWork();
        }
    }

    /**
     * 定位失败
     */
    private AlertDialog locFailedDialog;

    class LocFailReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(locFailedDialog == null){
                locFailedDialog = new AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.hint))
                        .setMessage(context.getString(R.string.lc_failed))
                        .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // OK opens this app's details page in system settings, where
                                // location permission can be granted. The package name comes from
                                // PackageInfo for getPackageName(), and a NameNotFoundException is
                                // only printed.
                                PackageManager pm = getPackageManager();
                                String applicationPackName = "";
                                try {
                                    PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
                                    applicationPackName = pi.packageName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                Uri packageURI = Uri.parse("package:" + applicationPackName);
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                startActivity(intent);
                            }
                        })
                        .create();
                locFailedDialog.setCanceledOnTouchOutside(false);
                locFailedDialog.setCancelable(false);
            }
            // The dialog is built in every activity but shown only on WorkActivity or
            // LoginActivity, and only when not already showing, so repeated broadcasts never stack
            // it.
            if(!locFailedDialog.isShowing() &&
                    ((BaseActivity.this instanceof WorkActivity) || (BaseActivity.this instanceof LoginActivity)) ){
                locFailedDialog.show();
            }
        }
    }


    /**
     * 返回按钮触发
     */
    public void backAction(View v){
        // The (View) parameter matches the android:onClick signature, so layouts can bind a back
        // button to it; it only finishes this activity.
        finish();
    }

}
