/*
 * Tracks opened activities on one lazily created stack so that groups of them can be closed
 * together. Each add first prunes entries that are already finishing. Lookups skip finishing
 * entries. Closing by kind matches an activity's own class or any of its superclasses by full name
 * under the view package.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的页面 (BaseActivity.onCreate 时加入), 用于关闭一组页面或整个应用
 */
public class AppManager {

    /**
     * Package prefix joined with a simple class name to build the full names that finishKindOf
     * compares against.
     */
    private static final String VIEW = "com.taltanix.daijia.driver.zhangzhouzcdaijia.view.";

    private static AppManager instance;

    private Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加页面 (同时去掉已经关闭的页面)
     */
    public void addActivity(Activity activity) {
        // Walks from the end so that removing index i never shifts entries not yet checked.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i).isFinishing()) {
                activityStack.remove(i);
            }
        }
        activityStack.add(activity);
    }

    /**
     * 当前页面 (最后打开且没有关闭的页面), 没有时为 null
     */
    public Activity currentActivity() {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 关闭所有页面
     */
    public void finishAllActivity() {
        // finish only asks each activity to close; the stack is emptied right after either way.
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 关闭所有订单页面 (OrderBaseActivity 的子类)
     */
    public void finishAllOrderActivity() {
        finishKindOf(VIEW + "OrderBaseActivity");
    }

    /**
     * 关闭等待派单页面
     */
    public void finishWaiting() {
        finishKindOf(VIEW + "WaitingDriverActivity");
    }

    /**
     * 关闭工作车线路和预约页面
     */
    public void finishWorkCarLineBookingWork() {
        finishKindOf(VIEW + "WorkCarLine");
        finishKindOf(VIEW + "BookingWorkCar");
    }

    private void finishKindOf(String className) {
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            // Climbs the class chain, so a subclass of OrderBaseActivity matches on its second
            // step. The break stops the climb once the entry has been removed.
            for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
                if (c.getName().equals(className)) {
                    activity.finish();
                    activityStack.remove(i);
                    break;
                }
            }
        }
    }
}
