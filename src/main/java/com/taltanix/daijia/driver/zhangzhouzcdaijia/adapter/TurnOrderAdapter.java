/*
 * Recycler adapter listing drivers that an order can be handed to, with name, phone, distance and
 * a turn button on each row. Distance is divided by 1000 and formatted through Utils.format. The
 * button passes the bound driver entry to an optional listener.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.TurnOrderBean;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可转单的司机列表：姓名、电话、距离，点"转单"把订单转给这名司机。
 * 保存调用者的列表（不复制）。
 */
public class TurnOrderAdapter extends RecyclerView.Adapter<TurnOrderAdapter.TurnOrderHolder> {

    public interface TurnOrderOnClickLinsenter {
        void onClick(TurnOrderBean bean);
    }

    private Context context;
    private List<TurnOrderBean> data = new ArrayList<>();
    private TurnOrderOnClickLinsenter listener;

    public TurnOrderAdapter(Context context) {
        this.context = context;
    }

    public void setListener(TurnOrderOnClickLinsenter listener) {
        this.listener = listener;
    }

    public void setData(List<TurnOrderBean> data) {
        // A null list is stored as an empty one, so getItemCount stays valid.
        this.data = data == null ? new ArrayList<TurnOrderBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public TurnOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.turn_order_item, parent, false);
        return new TurnOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(TurnOrderHolder holder, int position) {
        final TurnOrderBean bean = data.get(position);
        holder.name.setText(bean.driverName);
        holder.phone.setText(bean.driverPhone);
        // distance is in metres
        holder.distance.setText(context.getString(R.string.turn_order_distance, Utils.format(bean.distance / 1000.0)));
        holder.turn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean, not the position, is handed over, so the callback gets the entry shown
                // in that row when it was bound.
                if (listener != null) {
                    listener.onClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TurnOrderHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView phone;
        TextView distance;
        View turn;

        TurnOrderHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.turn_driver_name);
            phone = (TextView) itemView.findViewById(R.id.turn_driver_phone);
            distance = (TextView) itemView.findViewById(R.id.turn_driver_distance);
            turn = itemView.findViewById(R.id.turn_driver_btn);
        }
    }
}
