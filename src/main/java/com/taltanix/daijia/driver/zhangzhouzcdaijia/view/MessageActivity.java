/*
 * Shows the driver's notice list, loaded ten at a time from the server with the driver's
 * employToken. queryNotice is the single loader: pull-to-refresh and the read-all action reload
 * page 0, whose response clears the list, while scroll-idle events request later pages that are
 * appended. The shared fields page, total and noticeList tie these paths together, with total from
 * each response deciding whether more pages exist and whether the empty view shows. Tapping a
 * notice marks it read on the server if needed and opens its link in WebBrowserActivity.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter.MessageAdapter;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.Notice;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.NoticeResult2;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.widget.ReadAllPopupWindow;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 进入我的消息列表
 */
public class MessageActivity extends BaseActivity {

    /**
     * These fields are written directly by MessageActivity$$ViewBinder during ButterKnife.bind, so
     * they cannot be private.
     */
    @Bind(R.id.message_recyclerView)
    RecyclerView messageRecyclerView;
    @Bind(R.id.message_refreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.empty_con)
    LinearLayout empty_con;
    @Bind(R.id.read_all_menu)
    ImageView readAllMenu;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero-based index of the most recently requested page; refresh and read-all set it back to 0.
     */
    private int page = 0;
    /**
     * Server's totalElements from the last successful response; while it is 0 the scroll listener
     * requests no further pages.
     */
    private int total;
    private MessageAdapter adapter;  //消息中心的adapter
    /**
     * Kept in the same order as the adapter rows, since a click position is used directly as an
     * index into it.
     */
    private List<Notice> noticeList; //消息中心消息列表
    private ReadAllPopupWindow popupWindow;   //标题栏右上角的全部已读

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must run before onInitView, which uses the bound views straight away.
        ButterKnife.bind(this);
        setStateBar();
        onInitView();
    }

    protected void onInitView() {
        // The refresh listener and the RecyclerView are set up before the first request, so its
        // response finds the adapter ready.
        setRefreshLayout();
        initRecyclerView();
        queryNotice(DriverApp.getInstance().getDriverInfo().employToken, page, 10);
        swipeRefreshLayout.setRefreshing(true);
        noticeList = new ArrayList<>();
        readAllMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup and listener are created on every tap of the menu icon.
                initPop();
                popupWindow.show(v);
            }
        });
    }

    private void initPop() {
        popupWindow = new ReadAllPopupWindow(this);
        popupWindow.setOnClickListener(new ReadAllPopupWindow.OnMenuClickListener() {
            @Override
            public void setMenuOnClickListener(View view) {
                switch (view.getId()) {
                    // Only the read-all item has an action; other ids fall through and do nothing.
                    case R.id.read_all:
                        readAll();
                        break;
                    default:
                }
            }
        });
    }

    /**
     * 全部已读
     */
    private void readAll() {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.readAllNotice(DriverApp.getInstance().getDriverInfo().employToken).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    // A non-200 status reuses the failure path, so the user sees the same
                    // network-error toast.
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        // After a successful read-all the list is reloaded from page 0, so read
                        // flags come fresh from the server.
                        page = 0;
                        queryNotice(DriverApp.getInstance().getDriverInfo().employToken, page, 10);
                    } else {
                        ToastUtil.showMessage(MessageActivity.this, RetrofitUtils.codeString(MessageActivity.this, body.code));
                    }
                }

            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                // -100 is passed to codeString as the code for a network or HTTP failure.
                ToastUtil.showMessage(MessageActivity.this, RetrofitUtils.codeString(MessageActivity.this, -100));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRecyclerView() {
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MessageAdapter(this);
        messageRecyclerView.setAdapter(adapter);
        adapter.setOnMessageClickListener(new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(View view, int position) {
                // If the notice is unread, the read request is only enqueued; the web page opens
                // without waiting for its result.
                Notice notice = noticeList.get(position);
                if (!notice.hasRead) {
                    readNotice(DriverApp.getInstance().getDriverInfo().employToken, notice.id);
                }
                // Notices with a blank url are only marked read and open nothing.
                if (StringUtils.isNotBlank(notice.url)) {
                    Intent intent = new Intent(MessageActivity.this, WebBrowserActivity.class);
                    intent.putExtra("url", notice.url);
                    //设置位通告
                    intent.putExtra("title", getResources().getString(R.string.tongzhi));
                    startActivity(intent);
                }
            }
        });
    }

    private void setRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarting at page 0 makes the response replace the list instead of appending to
                // it.
                page = 0;
                queryNotice(DriverApp.getInstance().getDriverInfo().employToken, page, 10);
            }
        });
        // Sets the spinner to end 24dp below the top, converted to pixels for the current screen
        // density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        messageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page whenever scrolling stops while the next page holds some of
                // the total, even if the user is not at the bottom. With total 25, pages 1 and 2
                // follow page 0 (10, 20 < 25), then it stops at page 2 since 30 is not below 25.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (page + 1) * 10 < total) {
                    page++;
                    queryNotice(DriverApp.getInstance().getDriverInfo().employToken, page, 10);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * 获取消息中心消息
     *
     * @param employToken token
     * @param page        page
     * @param size        size
     */
    public void queryNotice(String employToken, final int page, int size) {
        // The spinner is switched off on every completion path: directly on 200 responses and
        // inside onFailure otherwise.
        swipeRefreshLayout.setRefreshing(true);
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        // The callback reads the final parameter page, not the field, so it acts on the page this
        // request asked for even if the field changed meanwhile.
        apiService.queryNotice(employToken, page, size).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    NormalBody body = response.body();
                    // The clear happens before body.code is checked, so a page-0 reply with a
                    // nonzero code leaves an empty list that is then shown at the else branch.
                    if (page == 0) {
                        noticeList.clear();
                    }
                    if (body.code == 0) {
                        Gson gson = new Gson();
                        // body.data holds JSON text; notice.content carries this page's items and
                        // notice.totalElements the count across all pages.
                        NoticeResult2 result = gson.fromJson(body.data, NoticeResult2.class);
                        noticeList.addAll(result.notice.content);
                        adapter.setNotices(noticeList);
                        total = result.notice.totalElements;
                        // The empty view follows the server total, not the size of noticeList.
                        if (total == 0) {
                            empty_con.setVisibility(View.VISIBLE);
                        } else {
                            empty_con.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showMessage(MessageActivity.this, RetrofitUtils.codeString(MessageActivity.this, body.code));
                        adapter.setNotices(noticeList);
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.showMessage(MessageActivity.this, RetrofitUtils.codeString(MessageActivity.this, -100));
            }
        });
    }

    /**
     * 已读接口
     *
     * @param employToken token
     * @param noticeId    noticeID
     */
    public void readNotice(String employToken, final long noticeId) {
        ApiService apiService = RetrofitUtils.createApi(ApiService.class);
        apiService.readNotice(employToken, noticeId).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        // Flags only the first notice with this id in the local list, so the row
                        // shows as read without refetching.
                        for (Notice notice : noticeList) {
                            if (notice.id == noticeId) {
                                notice.hasRead = true;
                                break;
                            }
                        }
                        adapter.setNotices(noticeList);
                    }
                }

            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
            }
        });
    }
}
