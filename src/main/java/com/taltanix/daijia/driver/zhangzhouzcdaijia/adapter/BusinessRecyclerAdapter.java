/*
 * Recycler adapter that shows business sub-types by name and tracks one selected index. Setting or
 * resetting the data always moves the selection back to index 0. Tapping a row moves the selection
 * to that row, rebinds every row so that only it shows as selected, and then passes the row's
 * position to the listener.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.ZCAndPTType;

import java.util.ArrayList;
import java.util.List;

/**
 * 代叫下单的业务子类型（横向一排），选中的一项高亮；新数据默认选中第一项。
 * 保存调用者的列表（不复制）。
 */
public class BusinessRecyclerAdapter extends RecyclerView.Adapter<BusinessRecyclerAdapter.BusinessHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private Context context;
    private List<ZCAndPTType> list = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    /**
     * Index of the highlighted row; it stays 0 even when the list is empty, and then no row shows
     * it.
     */
    private int selected = 0;

    public BusinessRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setData(List<ZCAndPTType> list) {
        this.list = list == null ? new ArrayList<ZCAndPTType>() : list;
        selected = 0;
        notifyDataSetChanged();
    }

    /**
     * 不再显示任何子类型（不动调用者的列表）
     */
    public void resetData() {
        this.list = new ArrayList<>();
        selected = 0;
        notifyDataSetChanged();
    }

    @Override
    public BusinessHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.business_item, parent, false);
        return new BusinessHolder(view);
    }

    @Override
    public void onBindViewHolder(BusinessHolder holder, final int position) {
        holder.name.setText(list.get(position).name);
        // Only the row whose position equals selected gets the selected state, which the item
        // layout can style.
        holder.name.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with row 0 selected, tapping row 2 sets selected to 2, and the full
                // refresh rebinds row 0 as unselected and row 2 as selected.
                selected = position;
                notifyDataSetChanged();
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class BusinessHolder extends RecyclerView.ViewHolder {
        TextView name;

        BusinessHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.business_name);
        }
    }
}
