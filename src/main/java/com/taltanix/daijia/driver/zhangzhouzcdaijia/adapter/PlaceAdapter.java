/*
 * Recycler adapter for nearby places. Each row shows a name and an address and has two click
 * paths, a navigation button and the row itself, both routed to one listener interface. setList
 * swaps the whole backing list, so earlier rows are gone once a new list is given.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.WcInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近地点（厕所）列表：名称、地址和导航按钮。setList 换上新的一页。
 */
public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceHolder> {

    /**
     * Callback pair: onNavClick gets the place alone for the navigation button, and onItemClick
     * gets the place and its position for the row.
     */
    public interface NavLinsenter {
        void onNavClick(WcInfo place);

        void onItemClick(WcInfo place, int position);
    }

    private Context context;
    private NavLinsenter listener;
    private List<WcInfo> list = new ArrayList<>();

    public PlaceAdapter(Context context, NavLinsenter listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The caller hands over only the page just loaded; the list shows that page.
     */
    public void setList(List<WcInfo> list) {
        // A null argument clears the rows instead of failing.
        this.list = list == null ? new ArrayList<WcInfo>() : list;
        notifyDataSetChanged();
    }

    @Override
    public PlaceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.place_item, parent, false);
        return new PlaceHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceHolder holder, final int position) {
        // Captured as final so that both click handlers report the place bound here.
        final WcInfo place = list.get(position);
        holder.name.setText(place.name);
        holder.address.setText(place.address);
        holder.nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener, which the constructor accepts, makes both clicks do nothing.
                if (listener != null) {
                    listener.onNavClick(place);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(place, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class PlaceHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView address;
        View nav;

        PlaceHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.place_name);
            address = (TextView) itemView.findViewById(R.id.place_address);
            nav = itemView.findViewById(R.id.place_nav);
        }
    }
}
