/*
 * Shows a list of orders in a RecyclerView, one card per order, with the order-type name, a
 * relative day plus clock time, the start and end places, and up to two action buttons. The button
 * labels follow the order status and, for statuses 2 to 4, the subStatus of the matching locally
 * stored DynamicOrder. Callers hand over the list through setOrders and register accept, refuse
 * and row-click listeners. Each click reports only the adapter position, so the caller looks the
 * order up in getOrders. Listeners are attached during onBindViewHolder, so register them before
 * rows are bound.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.BaseOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.StringUtils;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Holds the list passed to setOrders by reference, not a copy, so changing it from outside
     * needs a notify call to redraw. It starts as an empty list, so getItemCount works before any
     * data arrives.
     */
    private List<BaseOrder> orders;
    private OnRefuseListener mOnRefuseListener = null;
    private OnAcceptListener mOnAcceptListener = null;
    private ItemOnClickLinsenter mItemClick = null;

    public static interface OnRefuseListener {
        void onRefuse(View v, int item);
    }

    public static interface OnAcceptListener {
        void onAccept(View v, int item);
    }
    public static interface ItemOnClickLinsenter{
        void onClick(int position);

    }
    public WorkOrderAdapter(Context context) {
        this.context = context;
        orders = new ArrayList<>();
    }

    public void setOnRefuseListener(OnRefuseListener l) {
        mOnRefuseListener = l;
    }

    public void setOnAcceptListener(OnAcceptListener l) {
        mOnAcceptListener = l;
    }
    public void setOnItemClickListener(ItemOnClickLinsenter l){
        mItemClick = l;
    }

    /**
     * Swaps in the whole list and redraws every row. There is no per-item notification, so a
     * single changed order also goes through here or through a notify call.
     */
    public void setOrders(List<BaseOrder> orders) {
        this.orders = orders;
        notifyDataSetChanged();
    }

    public List<BaseOrder> getOrders() {
        return orders;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and kept in the holder, so binding a recycled row needs no
        // findViewById calls.
        View view = View.inflate(context, R.layout.work_order_item, null);
        WorkOrderHolder workOrderHolder = new WorkOrderHolder(view);
        workOrderHolder.tvType = view.findViewById(R.id.work_item_type);
        workOrderHolder.tvTime = view.findViewById(R.id.work_item_time);
        workOrderHolder.btnRefuse = view.findViewById(R.id.work_item_refuse);
        workOrderHolder.btnAccept = view.findViewById(R.id.work_item_accept);
        workOrderHolder.rootView = view.findViewById(R.id.root_view);
        workOrderHolder.fromPlace = view.findViewById(R.id.from_place);
        workOrderHolder.toPlace = view.findViewById(R.id.to_place);
        workOrderHolder.to = view.findViewById(R.id.to);
        workOrderHolder.centerLine = view.findViewById(R.id.center_line);
        return workOrderHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WorkOrderHolder workHolder = (WorkOrderHolder) holder;
        // A button listener is attached only if one is registered when the row is bound. Each
        // closure captures the position bound here and passes it to the caller.
        if (mOnAcceptListener != null) {
            workHolder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnAcceptListener.onAccept(v, position);
                }
            });
        }
        if (mOnRefuseListener != null) {
            workHolder.btnRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnRefuseListener.onRefuse(v, position);
                }
            });
        }
        BaseOrder order = orders.get(position);
        workHolder.tvType.setText(order.getOrderType(context));
        // Every branch sets the visibility of both buttons and the divider, because holders are
        // reused and would otherwise keep the previous order's state. Status 1 shows both buttons,
        // statuses 2 to 4 show one button labelled by subStatus, and any other status hides both.
        if (order.status == 1) {
            workHolder.btnRefuse.setVisibility(View.VISIBLE);
            workHolder.btnAccept.setVisibility(View.VISIBLE);
            workHolder.centerLine.setVisibility(View.VISIBLE);
            workHolder.btnAccept.setText("接单");
            workHolder.btnRefuse.setText("拒单");
        } else if (order.status == 2 || order.status == 3 || order.status == 4) {
            workHolder.btnAccept.setVisibility(View.VISIBLE);
            workHolder.btnRefuse.setVisibility(View.GONE);
            workHolder.centerLine.setVisibility(View.GONE);
            // The dynamic order is found by id and type. Its subStatus picks the label in this
            // order: 3, then 2 or 5, then 6, and any other value gets the default text.
            DynamicOrder dynamicOrder = DynamicOrder.findByIDAndType(order.orderId, order.orderType);
            if (dynamicOrder.subStatus == 3) {
                workHolder.btnAccept.setText("计费中");
            } else if (dynamicOrder.subStatus == 2 || dynamicOrder.subStatus == 5) {
                workHolder.btnAccept.setText("等待中");
            } else if (dynamicOrder.subStatus == 6) {
                workHolder.btnAccept.setText("未支付");
            } else {
                workHolder.btnAccept.setText("继续");
            }
        } else {
            workHolder.btnRefuse.setVisibility(View.GONE);
            workHolder.btnAccept.setVisibility(View.GONE);
            workHolder.centerLine.setVisibility(View.GONE);
        }

        String dateTime = Utils.DateFormatUtils.format(order.time, "yyyy-MM-dd HH:mm");
        String today = Utils.DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd");
        // Shifting the order time back one or two days and comparing that date with today tells
        // whether the order falls tomorrow or the day after. For example, an order at 09:30
        // tomorrow moved back 24 hours lands on today's date, so the first check matches and the
        // row shows the tomorrow text followed by 09:30.
        String create_time_tomorrow = Utils.DateFormatUtils.format((order.time - (24 *3600 *1000)), "yyyy-MM-dd");
        String create_time_day_after_tomorrow = Utils.DateFormatUtils.format((order.time - (24 * 2 *3600 *1000)), "yyyy-MM-dd");
        String item_today = Utils.DateFormatUtils.format(order.time, "yyyy-MM-dd");
        String day = "";
        // The checks run in the order tomorrow, day after, today. An order on any other date, a
        // past one included, shows its full yyyy-MM-dd date.
        if (create_time_tomorrow.equals(today)) {
            day = "明天";
        } else if (create_time_day_after_tomorrow.equals(today)) {
            day = "后天";
        } else if (item_today.equals(today)) {
            day = "今天";
        }else {
            day = Utils.DateFormatUtils.format(order.time, "yyyy-MM-dd");
        }
        // dateTime has the form yyyy-MM-dd HH:mm, so the second piece after splitting on the space
        // is the HH:mm clock time.
        String clockTime = dateTime.split(" ")[1];
        String time = day + " " + clockTime;
        workHolder.tvTime.setText(time);
        workHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.onClick(position);
            }
        });
        workHolder.fromPlace.setText(order.fromPlace);
        // With no destination, the place text is cleared so that a recycled row does not keep the
        // previous order's destination, and the connector label switches to the departure text.
        if(StringUtils.isNotBlank(order.toPlace)){
            workHolder.toPlace.setText(order.toPlace);
            workHolder.to.setText("到");
        }else{
            workHolder.toPlace.setText("");
            workHolder.to.setText("出发");
        }
        Log.e("dynamicOrder","dynamicOrder.status-->"+order.status);


    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    /**
     * A plain cache of the row's views; onCreateViewHolder fills its fields, not the constructor.
     */
    class WorkOrderHolder extends RecyclerView.ViewHolder {
        TextView tvType;
        TextView tvTime;
        Button btnAccept;
        Button btnRefuse;
        LinearLayout rootView;
        TextView fromPlace;
        TextView toPlace;
        TextView to;
        View centerLine;

        public WorkOrderHolder(View itemView) {
            super(itemView);
        }
    }
}
