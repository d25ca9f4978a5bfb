/*
 * Checks the old, new and confirmation passwords locally, then sends the old and new ones with the
 * driver's employToken. The screen closes only when the server reports code 0. A non-200 status
 * takes the same path as a network failure. A nonzero code shows the text that
 * RetrofitUtils.codeString gives for it.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码: 原密码、新密码 (输入两次), 成功后关闭
 */
public class ChangePasswordActivity extends BaseActivity {

    private EditText oldEdit;
    private EditText newEdit;
    private EditText confirmEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setStateBar();
        oldEdit = (EditText) findViewById(R.id.password_old);
        newEdit = (EditText) findViewById(R.id.password_new);
        confirmEdit = (EditText) findViewById(R.id.password_confirm);
        findViewById(R.id.password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
    }

    private void changePassword() {
        // Passwords are not trimmed: isBlank only rejects empty or all-whitespace input, and any
        // spaces inside a password are sent as typed.
        String oldPassword = oldEdit.getText().toString();
        String newPassword = newEdit.getText().toString();
        if (StringUtils.isBlank(oldPassword) || StringUtils.isBlank(newPassword)) {
            ToastUtil.showMessage(this, getString(R.string.password_empty));
            return;
        }
        // The confirmation must match the new password exactly. Since the new password is already
        // known to be non-blank, a blank confirmation also fails here.
        if (!newPassword.equals(confirmEdit.getText().toString())) {
            ToastUtil.showMessage(this, getString(R.string.password_differ));
            return;
        }
        showLoading(false);
        // The token comes from the driver info saved at login.
        RetrofitUtils.createApi(ApiService.class)
                .changePassword(DriverApp.getInstance().getDriverInfo().employToken, oldPassword, newPassword)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        if (response.code() != 200) {
                            // Passing nulls works because onFailure reads neither argument; it
                            // only hides the loading indicator and shows the -100 text.
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            ToastUtil.showMessage(ChangePasswordActivity.this, getString(R.string.password_success));
                            // The screen closes only on server code 0; other codes keep it open so
                            // the user can retry.
                            finish();
                        } else {
                            ToastUtil.showMessage(ChangePasswordActivity.this,
                                    RetrofitUtils.codeString(ChangePasswordActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(ChangePasswordActivity.this,
                                RetrofitUtils.codeString(ChangePasswordActivity.this, -100));
                    }
                });
    }
}
