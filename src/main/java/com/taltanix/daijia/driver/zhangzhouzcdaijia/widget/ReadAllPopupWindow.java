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
 * 消息中心右上角的菜单：全部已读
 */
public class ReadAllPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnMenuClickListener {
        void setMenuOnClickListener(View view);
    }

    private OnMenuClickListener listener;

    public ReadAllPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.read_all_popup, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Focusable, outside-touchable and a background drawable together let a touch outside or
        // Back dismiss the menu.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.findViewById(R.id.read_all).setOnClickListener(this);
    }

    public void setOnClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    @Override
    public void onClick(View v) {
        // The menu closes first. With no listener set, a tap only closes it.
        dismiss();
        if (listener != null) {
            listener.setMenuOnClickListener(v);
        }
    }
}
