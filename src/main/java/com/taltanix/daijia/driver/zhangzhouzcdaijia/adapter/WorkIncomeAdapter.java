/*
 * Shows a list of pay records in a RecyclerView, one row per record with its type, order number,
 * time of day and money. setRecords swaps in a new list and refreshes every row.
 * onCreateViewHolder inflates a row, and IncomeHolder looks up its four text views once.
 * onBindViewHolder then fills those views from the record at that position. typeName, static and
 * package-visible, turns an order type code into a display label using only a Context.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.PayRecord;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作主界面今日收入列表：业务类型、订单号、时间、金额
 */
public class WorkIncomeAdapter extends RecyclerView.Adapter<WorkIncomeAdapter.IncomeHolder> {
    private Context context;
    /**
     * Never null: it starts empty and setRecords replaces a null list with an empty one, so
     * getItemCount and onBindViewHolder need no null checks.
     */
    private List<PayRecord> records = new ArrayList<>();

    public WorkIncomeAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<PayRecord> records) {
        // The caller's list itself is kept, so later changes to it show only after another notify
        // call.
        this.records = records == null ? new ArrayList<PayRecord>() : records;
        notifyDataSetChanged();
    }

    @Override
    public IncomeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are built for it.
        View view = LayoutInflater.from(context).inflate(R.layout.work_income_item, parent, false);
        return new IncomeHolder(view);
    }

    @Override
    public void onBindViewHolder(IncomeHolder holder, int position) {
        PayRecord record = records.get(position);
        holder.type.setText(typeName(context, record.orderType));
        holder.orderNumber.setText(record.orderNumber);
        // Only hour and minute are shown, in 24-hour form, so a record at 14:05 on any day shows
        // 14:05.
        holder.time.setText(Utils.DateFormatUtils.format(record.happend, "HH:mm"));
        // money goes through String.valueOf, so 12.0 shows as 12.0 and 12.5 as 12.5 inside the
        // income_money format string.
        holder.money.setText(context.getString(R.string.income_money, String.valueOf(record.money)));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * 业务类型的名字，与 BaseOrder.getOrderType 相同；不认识的原样返回
     */
    static String typeName(Context context, String orderType) {
        // A null type gives an empty label, because a switch on a null String would throw.
        if (orderType == null) {
            return "";
        }
        switch (orderType) {
            case "daijia":
                return context.getString(R.string.daijia);
            case "zhuanche":
                return context.getString(R.string.zhuan_che);
            case "freight":
                return context.getString(R.string.business_huoyun);
            case "errand":
                return context.getString(R.string.paotui);
            // Any other code is shown as it is, for example paotui shows paotui.
            default:
                return orderType;
        }
    }

    static class IncomeHolder extends RecyclerView.ViewHolder {
        TextView type;
        TextView orderNumber;
        TextView time;
        TextView money;

        IncomeHolder(View itemView) {
            super(itemView);
            type = (TextView) itemView.findViewById(R.id.income_type);
            orderNumber = (TextView) itemView.findViewById(R.id.income_order_number);
            time = (TextView) itemView.findViewById(R.id.income_time);
            money = (TextView) itemView.findViewById(R.id.income_money);
        }
    }
}
