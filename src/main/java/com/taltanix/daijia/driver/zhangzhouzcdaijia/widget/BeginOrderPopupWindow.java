/*
 * Drop-down menu anchored below a view, whose items are shown or hidden once at construction from
 * the service type and the order sub-status. Each item click dismisses the popup and then hands
 * the clicked view to the single registered listener, if one is set. The listener can tell the
 * items apart by their view ids.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * 订单流程界面右上角的菜单：取消订单、转单（计费开始前才有）、联系调度、同单司机（代驾、跑腿）
 */
public class BeginOrderPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnMenuClickListener {
        /**
         * Called once per item click, after the popup has already been dismissed.
         */
        void setMenuOnClickListener(View view);
    }

    private OnMenuClickListener listener;

    /**
     * @param serviceType "daijia" "zhuanche" "paotui"
     * @param subStatus   DynamicOrder.subStatus; from 3 (metering) on the order can no longer be
     *                    cancelled or handed over
     */
    public BeginOrderPopupWindow(Context context, String serviceType, int subStatus) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.begin_order_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a touch outside the menu, or the back key, close
        // it. A background drawable is needed for outside touches to dismiss a PopupWindow on
        // older Android, and a transparent one keeps the layout's own look.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View cancel = view.findViewById(R.id.begin_cancel_order);
        View assignment = view.findViewById(R.id.begin_assignment_order);
        View contact = view.findViewById(R.id.begin_contact);
        View sameDriver = view.findViewById(R.id.begin_same_driver);
        cancel.setOnClickListener(this);
        assignment.setOnClickListener(this);
        contact.setOnClickListener(this);
        sameDriver.setOnClickListener(this);

        // Sub-status 0 to 2 shows cancel and hand-over, and 3 or higher hides both. For example,
        // subStatus 3 leaves only contact, plus same-driver for daijia or paotui.
        boolean beforeMeter = subStatus < 3;
        cancel.setVisibility(beforeMeter ? View.VISIBLE : View.GONE);
        assignment.setVisibility(beforeMeter ? View.VISIBLE : View.GONE);
        // Same-driver is shown only for "daijia" and "paotui". "zhuanche", any other string and
        // null all hide it, and calling equals on the literal means a null type does not throw.
        sameDriver.setVisibility("daijia".equals(serviceType) || "paotui".equals(serviceType) ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the listener can open another dialog without the menu still on
        // screen.
        dismiss();
        if (listener != null) {
            listener.setMenuOnClickListener(v);
        }
    }
}
