/*
 * Fetches the company's announcements for the logged-in driver and shows each one as a single text
 * row in a plain ListView. The list starts empty, so the empty view stays visible until a
 * successful reply fills the adapter. Errors only show a toast and leave the current rows as they
 * are.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.Notice;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 公告: 公司发布的公告列表 (标题、时间、内容)
 */
public class NoticeActivity extends BaseActivity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setStateBar();
        ListView listView = (ListView) findViewById(R.id.notice_list);
        // ListView shows this view whenever the adapter has no rows, including while loading and
        // after an empty reply.
        listView.setEmptyView(findViewById(R.id.notice_empty));
        // The backing list is a fresh ArrayList, so clear and add can change it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        queryAnnouncement();
    }

    private void queryAnnouncement() {
        showLoading(true);
        RetrofitUtils.createApi(ApiService.class)
                .queryAnnouncement(DriverApp.getInstance().getDriverInfo().employToken)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        hideLoading();
                        // Non-200 statuses reuse onFailure, so they look like a network error to
                        // the user.
                        if (response.code() != 200) {
                            onFailure(null, null);
                            return;
                        }
                        NormalBody body = response.body();
                        if (body.code == 0) {
                            Gson gson = new Gson();
                            // Clearing first means each reply replaces the list instead of adding
                            // to it.
                            adapter.clear();
                            for (JsonElement je : body.data.getAsJsonArray()) {
                                Notice notice = gson.fromJson(je, Notice.class);
                                // Each row is the title, two spaces and the creation time as
                                // yyyy-MM-dd HH:mm, then a line break and the content, so the
                                // title and time share the first line.
                                adapter.add(notice.title + "  "
                                        + Utils.DateFormatUtils.format(notice.created, "yyyy-MM-dd HH:mm")
                                        + "\n" + notice.content);
                            }
                        } else {
                            ToastUtil.showMessage(NoticeActivity.this, RetrofitUtils.codeString(NoticeActivity.this, body.code));
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {
                        hideLoading();
                        ToastUtil.showMessage(NoticeActivity.this, RetrofitUtils.codeString(NoticeActivity.this, -100));
                    }
                });
    }
}
