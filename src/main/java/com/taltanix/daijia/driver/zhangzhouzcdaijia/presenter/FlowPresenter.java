/*
 * Runs a driver's order flow. Arrival, start-of-service and destination-change requests each show
 * loading on DJFlowView, then send success, a server error code or a network failure to view
 * callbacks, with a toast on failure. It also counts waiting and travel time per order. startWait
 * and startDrive first restore any seconds carried over from a pause timestamp stored on the
 * DynamicOrder. They then run a one-second TimerTask that adds whole minutes to the order, saves
 * them and posts them through the Handler to the view. onPause saves the partial minute as a
 * backdated pause timestamp and stops the timer, and onResume restarts travel counting for
 * sub-status 3.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.DriverApp;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.ApiService;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.http.NormalBody;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.RetrofitUtilsWx;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.viewinterface.DJFlowView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 代驾订单流程Presenter
 */
public class FlowPresenter {
    /**
     * Message.what codes the handler switches on. SHOW_WAIT carries the order's waited minutes in
     * msg.obj and SHOW_TAXI its travel minutes, each cast back to int on delivery.
     */
    public static final int SHOW_TAXI = 1, SHOW_WAIT = 0;
    public DJFlowView view;//代驾线上订单流程view
    Context context;
    Handler handler;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Read once at construction and used only by DJchangeEnd; the other requests reread the token
     * from DriverApp on each call.
     */
    private String employToken;
    /**
     * Seconds into the current waiting minute, shared with the timer thread; after each tick or
     * restore it is in 0..59, because reaching 60 turns into one stored minute.
     */
    private long waitSec;
    /**
     * Seconds into the current travel minute, kept in 0..59 exactly as waitSec is for waiting.
     */
    private long travelSec;
    /**
     * Order the running timer updates; startWait, startDrive, onPause and onResume each replace it
     * with a fresh lookup by id and type.
     */
    DynamicOrder order;
    /**
     * One callback shared by DJchangeEnd, ZCchangeEnd and PTchangeEnd, so all three report success
     * and failure the same way.
     */
    private Callback<NormalBody> changeEndCallback;


    public FlowPresenter(Context context, DJFlowView view) {
        this.context = context;
        this.view = view;
        this.employToken = DriverApp.getInstance().getDriverInfo().employToken;
        // Bound to the Looper of the thread that builds the presenter, so minute updates posted
        // from the Timer thread reach the view on that thread instead.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SHOW_WAIT: {

                        int waitTime = (int) msg.obj;
                        view.changeWaitTimeAndFee(waitTime);

                    }
                    break;
                    case SHOW_TAXI: {

                        int travelTime = (int) msg.obj;
                        view.showTravelTimeAndFee(travelTime);

                    }
                    break;
                }
                // Returning false lets Handler fall through to its own handleMessage, which is not
                // overridden here.
                return false;
            }
        });
        changeEndCallback = new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.actHideLoading();
                // Any HTTP status other than 200 is handled exactly like a network failure;
                // onFailure ignores its null arguments.
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                // Code 0 means success; any other code is turned into a message by
                // RetrofitUtils.codeString before changeEndFailed is called.
                if (body.code == 0) {
                    view.changeEndSuccess();
                } else {
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                    view.changeEndFailed();
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.actHideLoading();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
                view.changeEndFailed();
            }
        };
    }

    /**
     * 司机到达预约点
     */
    public void arrivePlace(Long orderId) {

        // Loading is shown before the request, and every callback path hides it first so the view
        // never stays blocked.
        view.actShowLoading();
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        api.arrivePlace(employToken, orderId).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.actHideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                // On success the view switches to waiting at the pickup point; a non-zero code
                // calls arriveFailed and then shows the code's message.
                if (body.code == 0) {
                    //到达预约点
                    view.arriveAppoAndWait();
                } else {
                    view.arriveFailed();
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.actHideLoading();
                view.arriveFailed();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        });
    }


    /**
     * Reports that service starts, sending the minutes already waited. On success the view is told
     * and, when a speech synthesizer exists and Utils.canVoice allows it, "开始服务" is spoken.
     */
    public void uploadStartDrive(final Long orderId, Integer waitTime) {
        view.actShowLoading();
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        RetrofitUtils.createApi(ApiService.class).startDrive(employToken, orderId, waitTime).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.actHideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    //成功
                    view.startDriveSuccess();
                    //语音
                    if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                        DriverApp.mSpeechSynthesizer.speak("开始服务");
                    }
                } else {
                    view.startDriveFailed();
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.actHideLoading();
                view.startDriveFailed();
                ToastUtil.showMessage(context, -100);
            }
        });
    }

    /**
     * 开始计算等待时间
     */
    public synchronized void startWait(Long orderId, String type) {

        // Stops any running wait or travel timer first so only one TimerTask ever ticks the shared
        // counters and order.
        cancelTimer();
        order = DynamicOrder.findByIDAndType(orderId, type);
        // The waiting start time is stamped and saved only on the first start; later restarts keep
        // the original value.
        if (order.waitTimeStamp == 0) {
            order.waitTimeStamp = System.currentTimeMillis();
            order.updateWaitTimestamp();
        }
        if (order.waitSecondsPauseTime == 0) {
            waitSec = 0;
        } else {
            // Example: paused with waitSec 20 at time T, the stored pause time is T-20 s;
            // restarting at T+130 s gives 150 s, so 2 minutes are added to waitedTime, waitSec
            // becomes 30 and the new total is posted.
            waitSec = (System.currentTimeMillis() - order.waitSecondsPauseTime) / 1000;
            if (waitSec / 60 > 0) {
                order.waitedTime += waitSec / 60;
                order.updateWaitMin();
                waitSec %= 60;
                Message msg = new Message();
                msg.what = SHOW_WAIT;
                msg.obj = order.waitedTime;
                handler.sendMessage(msg);
            }
        }
        // A fresh Timer is built on every start because a cancelled java.util.Timer cannot
        // schedule new tasks.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The main thread reads and replaces the counter and the order in onPause.
                synchronized (FlowPresenter.this) {
                    // The first tick runs at once, then every second; the tick that makes 60
                    // seconds adds one minute, saves it, resets the counter and posts the total to
                    // the view.
                    waitSec += 1;
                    if (waitSec / 60 > 0) {
                        order.waitedTime += 1;
                        order.updateWaitMin();
                        waitSec = 0;
                        Message msg = new Message();
                        msg.what = SHOW_WAIT;
                        msg.obj = order.waitedTime;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
        timer.schedule(timerTask, 0, 1000);

        // Clearing the saved pause time after restoring it stops a later restart without an
        // onPause from adding the same gap a second time.
        order.waitSecondsPauseTime = 0;
        order.updateWaitPauseTime();
    }


    /**
     * Saves where counting stopped so it can continue later. Sub-status 2 or 5 saves the waiting
     * pause time and 3 saves the travel pause time; any other sub-status or a missing order saves
     * nothing, but the timer is cancelled in every case.
     */
    public synchronized void onPause(Long id, String orderType) {
        order = DynamicOrder.findByIDAndType(id, orderType);
        if (order != null) {
            if (order.subStatus == 2 || order.subStatus == 5) {
                //当前已经等待时间
                order.waitSecondsPauseTime = System.currentTimeMillis() - waitSec * 1000;
                order.updateWaitPauseTime();
            } else if (order.subStatus == 3) {
                //服务中时长
                order.travelSecondsPauseTime = System.currentTimeMillis() - travelSec * 1000;
                order.updateTravelPauseTime();
            }
        }
        cancelTimer();
    }

    /**
     * Not synchronized; the null checks make it safe to call before any timer has been started,
     * and cancelling an already cancelled timer has no effect.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
    }


    /**
     * Moves the order to sub-status 3 with isCheck 0 if it is not there yet and saves both. It
     * then restores and ticks travel time the same way startWait does for waiting time.
     */
    public synchronized void startDrive(final Long orderId, String orderType) {
        cancelTimer();
        order = DynamicOrder.findByIDAndType(orderId, orderType);
        if (order.subStatus != 3) {
            order.subStatus = 3;
            order.isCheck = 0;
            order.updateSubStatusAndCheck();
        }
        // The travel start time is stamped only on the first start of service; later restarts keep
        // it.
        if (order.travelTimeStamp == 0) {
            order.travelTimeStamp = System.currentTimeMillis();
            order.updateWaitTimestamp();
        }
        if (order.travelSecondsPauseTime == 0) {
            travelSec = 0;
        } else {
            // Same carry-over as waiting time: 150 s since a pause backdated by 20 s adds 2 travel
            // minutes and leaves travelSec at 30, then the total is posted.
            travelSec = (System.currentTimeMillis() - order.travelSecondsPauseTime) / 1000;
            if (travelSec / 60 > 0) {
                order.travelTime += travelSec / 60;
                order.updateTravelMin();
                travelSec %= 60;
                Message msg = new Message();
                msg.what = SHOW_TAXI;
                msg.obj = order.travelTime;
                handler.sendMessage(msg);
            }
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (FlowPresenter.this) {
                    travelSec += 1;
                    if (travelSec / 60 > 0) {
                        order.travelTime += 1;
                        order.updateTravelMin();
                        travelSec = 0;
                        Message msg = new Message();
                        msg.what = SHOW_TAXI;
                        msg.obj = order.travelTime;
                        handler.sendMessage(msg);
                    }
                }
            }
        };
        // Ticks every 1000 ms starting immediately, adding a travel minute and posting it on each
        // 60th second.
        timer.schedule(timerTask, 0, 1000);

        // Cleared after use so the same paused gap is never added twice.
        order.travelSecondsPauseTime = 0;
        order.updateTravelPauseTime();
    }


    /**
     * Only sub-status 3 restarts a timer here, through startDrive; for any other sub-status the
     * timer stays stopped.
     */
    public void onResume(Long orderId, String type) {
        order = DynamicOrder.findByIDAndType(orderId, type);
        if (order.subStatus == 3) {
            startDrive(orderId, type);
        }
    }


    /**
     * Same arrival report and callbacks as arrivePlace, but sent through RetrofitUtilsWx with
     * appKey, appId and a signature.
     */
    public void ZCarrivePlace(Long orderId) {
        view.actShowLoading();
        ApiService api = RetrofitUtilsWx.createApi(ApiService.class);
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        map.put("appKey", appKey);
        map.put("employToken", employToken);
       // The signature comes from Utils.getMapKV over orderId, appKey and employToken only; appId
       // is sent but not part of the signed map.
       String sign = Utils.getMapKV(map);
        api.ZCarrive(orderId, employToken, appKey, appId, sign)
                .enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.actHideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    //到达预约点
                    view.arriveAppoAndWait();
                } else {
                    view.arriveFailed();
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.actHideLoading();
                view.arriveFailed();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        });
    }

    /**
     * Sends no request and shows no loading; the view moves straight to the waiting state.
     */
    public void PTarrivePlace(Long orderId) {

        view.arriveAppoAndWait();
    }




    /**
     * Signed start-of-service report through RetrofitUtilsWx with ZCrun. It sends no waiting time,
     * and its success and failure handling matches uploadStartDrive, including the spoken prompt.
     */
    public void ZCuploadStartDrive(final Long orderId) {
        view.actShowLoading();
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        map.put("appKey", appKey);
        map.put("employToken", employToken);
        String sign = Utils.getMapKV(map);
        RetrofitUtilsWx.createApi(ApiService.class).ZCrun(orderId, employToken, appKey, appId, sign).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.actHideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    //成功
                    view.startDriveSuccess();
                    //语音
                    if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                        DriverApp.mSpeechSynthesizer.speak("开始服务");
                    }
                } else {
                    view.startDriveFailed();
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.actHideLoading();
                view.startDriveFailed();
                ToastUtil.showMessage(context, -100);
            }
        });
    }


    /**
     * Same as ZCuploadStartDrive but through PTrun; network failure here shows the -100 message
     * through codeString.
     */
    public void PTuploadStartDrive(final Long orderId) {
        view.actShowLoading();
        String employToken = DriverApp.getInstance().getDriverInfo().employToken;
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(orderId));
        map.put("appKey", appKey);
        map.put("employToken", employToken);
        String sign = Utils.getMapKV(map);
        RetrofitUtilsWx.createApi(ApiService.class).PTrun(orderId, employToken, appKey, appId, sign).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                view.actHideLoading();
                if (response.code() != 200) {
                    onFailure(null, null);
                    return;
                }
                NormalBody body = response.body();
                if (body.code == 0) {
                    //成功
                    view.startDriveSuccess();
                    //语音
                    if (DriverApp.mSpeechSynthesizer != null && Utils.canVoice()) {
                        DriverApp.mSpeechSynthesizer.speak("开始服务");
                    }
                } else {
                    view.startDriveFailed();
                    ToastUtil.showMessage(context, RetrofitUtils.codeString(context, body.code));
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                view.actHideLoading();
                view.startDriveFailed();
                ToastUtil.showMessage(context, RetrofitUtils.codeString(context, -100));
            }
        });
    }



    /**
     * Uses the token cached at construction; loading is hidden by changeEndCallback on every
     * outcome.
     */
    public void DJchangeEnd(Long orderId, String to, Double lng, Double lat) {
        view.actShowLoading();
        RetrofitUtils.createApi(ApiService.class).DJchangeEnd(employToken, orderId, to, lng, lat).enqueue(changeEndCallback);
    }


    /**
     * Sends the new destination name and coordinates through RetrofitUtilsWx, with appKey and
     * appId, and reports through changeEndCallback.
     */
    public void ZCchangeEnd(Long orderId, String to, Double lng, Double lat) {
        view.actShowLoading();
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(order));
        map.put("longitude", String.valueOf(lng));
        map.put("latitude", String.valueOf(lat));
        map.put("toPlace", to);
        map.put("appKey", appKey);
        String sign = "";
        RetrofitUtilsWx.createApi(ApiService.class).ZCchangeEnd(orderId, to, lng, lat,appKey,sign,appId).enqueue(changeEndCallback);
    }



    /**
     * Same request shape as ZCchangeEnd but through PTchangeEnd, with the same shared callback.
     */
    public void PTchangeEnd(Long orderId, String to, Double lng, Double lat) {
        view.actShowLoading();
        String appKey = "YOUR_APP_KEY";
        String appId = "YOUR_WX_APP_ID";
        Map<String, String> map = new HashMap<>();
        map.put("orderId", String.valueOf(order));
        map.put("longitude", String.valueOf(lng));
        map.put("latitude", String.valueOf(lat));
        map.put("toPlace", to);
        map.put("appKey", appKey);
        String sign = "";
        RetrofitUtilsWx.createApi(ApiService.class).PTchangeEnd(orderId, to, lng, lat,appKey,sign,appId).enqueue(changeEndCallback);
    }





}
