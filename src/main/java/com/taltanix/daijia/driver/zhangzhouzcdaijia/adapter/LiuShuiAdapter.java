/*
 * Recycler adapter that fills one row per business-record entry with a formatted order number,
 * type name, time, places and amount. Formatting goes through string resources, the income
 * adapter's type naming and the date formatting utility. A tap reports the row position to an
 * optional listener.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.LiushuiBean;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务流水列表：订单号、业务类型、时间、起点、终点、金额。
 * 保存调用者的列表（不复制），位置与调用者的列表一一对应。
 */
public class LiuShuiAdapter extends RecyclerView.Adapter<LiuShuiAdapter.LiuShuiHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private List<LiushuiBean> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public LiuShuiAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LiushuiBean> data) {
        // A null list becomes empty, so getItemCount returns 0.
        this.data = data == null ? new ArrayList<LiushuiBean>() : data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public LiuShuiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.liushui_item, parent, false);
        return new LiuShuiHolder(view);
    }

    @Override
    public void onBindViewHolder(LiuShuiHolder holder, final int position) {
        LiushuiBean bean = data.get(position);
        // The order number is placed inside a formatted string resource rather than shown raw.
        holder.orderNumber.setText(context.getString(R.string.liushui_order_number, bean.orderNumber));
        // The label lookup for the order type is shared with WorkIncomeAdapter rather than defined
        // here.
        holder.type.setText(WorkIncomeAdapter.typeName(context, bean.orderType));
        // The pattern drops seconds, so entries within the same minute show the same time.
        holder.time.setText(Utils.DateFormatUtils.format(bean.time, "yyyy-MM-dd HH:mm"));
        holder.fromPlace.setText(bean.fromPlace);
        holder.toPlace.setText(bean.toPlace);
        // The amount becomes text through String.valueOf before the income_money resource wraps
        // it, so no rounding or fixed decimals are applied here.
        holder.money.setText(context.getString(R.string.income_money, String.valueOf(bean.money)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Only the position is passed; the listener looks the entry up in its own
                    // list, which is the same list object held here.
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the six text views, found once per inflated row, so binding does not repeat the
     * lookups.
     */
    static class LiuShuiHolder extends RecyclerView.ViewHolder {
        TextView orderNumber;
        TextView type;
        TextView time;
        TextView fromPlace;
        TextView toPlace;
        TextView money;

        LiuShuiHolder(View itemView) {
            super(itemView);
            orderNumber = (TextView) itemView.findViewById(R.id.liushui_order_number);
            type = (TextView) itemView.findViewById(R.id.liushui_type);
            time = (TextView) itemView.findViewById(R.id.liushui_time);
            fromPlace = (TextView) itemView.findViewById(R.id.liushui_from_place);
            toPlace = (TextView) itemView.findViewById(R.id.liushui_to_place);
            money = (TextView) itemView.findViewById(R.id.liushui_money);
        }
    }
}
