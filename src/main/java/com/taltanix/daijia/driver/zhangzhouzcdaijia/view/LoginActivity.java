/*
 * Validates name and password, then logs in. On success it saves the returned DriverInfo and
 * stores driverID and isLogin in the shared preferences. It then requests company settings with
 * the new token and opens WorkActivity whether or not that request succeeds. The register button
 * opens RegisterActivity, adding the last known location when one exists.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.App;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.SettingInfo;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录: 用户名和密码登录, 保存司机信息后进入工作页面; 也可以去申请成为司机
 */
public class LoginActivity extends BaseActivity {

    private EditText nameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStateBar();
        nameEdit = (EditText) findViewById(R.id.login_name);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void login() {
        // Only the name is trimmed; the password is sent exactly as typed.
        String name = nameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (StringUtils.isBlank(name)) {
            ToastUtil.showMessage(this, getString(R.string.login_name_hint));
            return;
        }
        if (StringUtils.isBlank(password)) {
            ToastUtil.showMessage(this, getString(R.string.login_password_hint));
            return;
        }
        showLoading(false);
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.login(name, password).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // Non-200 statuses go through onFailure, which hides the loading indicator and
                // shows the -100 message.
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                hideLoading();
                NormalBody body = response.body();
                if (body.code == 0) {
                    // The saved driver info is what later screens read through DriverApp, for
                    // example the employToken.
                    DriverInfo driverInfo = new Gson().fromJson(body.data, DriverInfo.class);
                    driverInfo.save();
                    // Stores the driver's id and an isLogin flag; apply writes them
                    // asynchronously.
                    SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
                    editor.putLong("driverID", driverInfo.id);
                    editor.putBoolean("isLogin", true);
                    editor.apply();
                    // The settings request is chained only after a successful login, because it
                    // needs the token returned by login.
                    loadSettings(driverInfo.employToken);
                } else {
                    ToastUtil.showMessage(LoginActivity.this, RetrofitUtils.codeString(LoginActivity.this, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(LoginActivity.this, RetrofitUtils.codeString(LoginActivity.this, -100));
            }
        });
    }

    /**
     * 取公司设置 (是否允许工作车等) 保存后进入工作页面; 取不到时用默认设置
     */
    private void loadSettings(String employToken) {
        RetrofitUtils.createApi(ApiService.class).getSettings(employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                // Settings are saved only for HTTP 200 with code 0; otherwise the previously
                // stored or default settings stay in effect.
                if (response.code() == 200 && response.body().code == 0) {
                    new Gson().fromJson(response.body().data, SettingInfo.class).save();
                }
                // Both outcomes run onFailure, which opens WorkActivity and closes the login
                // screen, so a settings error never blocks the login.
                onFailure(null, null);
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                startActivity(new Intent(LoginActivity.this, WorkActivity.class));
                finish();
            }
        });
    }

    /**
     * 申请成为司机 (带上当前位置)
     */
    private void register() {
        Intent intent = new Intent(this, RegisterActivity.class);
        Location location = DriverApp.getInstance().getLastKnownLocation();
        // Without a known location, RegisterActivity receives no lat or lng extras.
        if (location != null) {
            intent.putExtra("lat", location.getLatitude());
            intent.putExtra("lng", location.getLongitude());
        }
        startActivity(intent);
    }
}
