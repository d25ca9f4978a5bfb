package com.taltanix.daijia.driver.zhangzhouzcdaijia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;

/**
 * 电话和耳机状态 (WorkActivity 以 ACTION_HEAD_PHONE 启动): 来电、通话中或拔出耳机时停止语音播报
 */
public class PhoneStateService extends Service {

    public static final String ACTION_HEAD_PHONE = "com.taltanix.daijia.driver.zhangzhouzcdaijia.ACTION_HEAD_PHONE";

    private TelephonyManager telephonyManager;

    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                stopSpeak();
            }
        }
    };

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast() && intent.getIntExtra("state", 0) == 0) {
                stopSpeak();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void stopSpeak() {
        if (DriverApp.mSpeechSynthesizer != null) {
            DriverApp.mSpeechSynthesizer.stop();
        }
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        unregisterReceiver(headsetReceiver);
        super.onDestroy();
    }
}
