/*
 * A dropdown popup built from a given layout, showing four date-range radio buttons. It checks the
 * button matching dateType when created. Any later change of selection dismisses the popup and
 * then reports the group and the checked id to the listener, if one is set. show anchors the popup
 * below a view.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;

/**
 * 流水的日期选择弹窗（今日、昨日、上月、本月），选中后关闭并把选中项交给 OnMenuClickListener
 */
public class LiuShuiPopupWindow extends PopupWindow {

    public interface OnMenuClickListener {
        /**
         * Called with the group and the id that is now checked.
         */
        void setMenuOnClickListener(RadioGroup group, int checkedId);
    }

    private OnMenuClickListener listener;

    /**
     * @param layoutId the popup's layout: a RadioGroup holding radio_today, radio_yesterday,
     *                 radio_last_month and radio_this_month
     * @param dateType "today" "yesterday" "lastmonth" "thismonth": the one checked at first
     */
    public LiuShuiPopupWindow(Context context, int layoutId, String dateType) {
        super(context);
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with a transparent background, so a touch outside or the back key dismisses
        // it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The group is found as the direct parent of radio_today, so the layout must nest that
        // button directly inside the RadioGroup.
        RadioGroup group = (RadioGroup) view.findViewById(R.id.radio_today).getParent();
        // Any other dateType, including null, leaves no button checked.
        if ("today".equals(dateType)) {
            group.check(R.id.radio_today);
        } else if ("yesterday".equals(dateType)) {
            group.check(R.id.radio_yesterday);
        } else if ("lastmonth".equals(dateType)) {
            group.check(R.id.radio_last_month);
        } else if ("thismonth".equals(dateType)) {
            group.check(R.id.radio_this_month);
        }
        // The listener is attached after the initial check, so pre-selecting a button neither
        // dismisses the popup nor calls the listener.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The popup is dismissed before the callback, so the callback runs with the popup
                // already closed.
                dismiss();
                if (listener != null) {
                    listener.setMenuOnClickListener(group, checkedId);
                }
            }
        });
    }

    /**
     * May be set after construction; while it is null, a selection only dismisses the popup.
     */
    public void setOnClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
