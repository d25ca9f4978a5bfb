/*
 * Settings screen: a checkbox that writes the voice flag to shared preferences on every change,
 * and a button that runs an update check through UpdateManager.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.UpdateManager;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

/**
 * 设置: 语音播报开关 (偏好设置 Utils.KEY_CAN_VOICE, Utils.canVoice 读取), 检查更新
 */
public class SetUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        setStateBar();
        CheckBox voice = (CheckBox) findViewById(R.id.setup_voice);
        // The box is filled from the saved value before the listener is attached, so this initial
        // setChecked does not write the preference back.
        voice.setChecked(Utils.canVoice());
        voice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() queues the write without blocking the UI thread, and later
                // Utils.canVoice calls see the new value.
                App.me().getSharedPreferences().edit().putBoolean(Utils.KEY_CAN_VOICE, isChecked).apply();
            }
        });
        findViewById(R.id.setup_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpdateManager(SetUpActivity.this).checkUpdate(true);
            }
        });
    }
}
