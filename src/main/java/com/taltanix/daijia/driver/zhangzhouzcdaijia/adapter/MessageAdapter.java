/*
 * Recycler adapter for notices: each row shows the title, the content, the creation time to the
 * minute, and an unread marker driven by the hasRead flag. The list handed in is kept as it is. A
 * tap reports only the row position to an optional listener.
 */
package com.taltanix.daijia.driver.zhangzhouzcdaijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltanix.daijia.driver.zhangzhouzcdaijia.R;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.bean.Notice;
import com.taltanix.daijia.driver.zhangzhouzcdaijia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心列表：标题、内容、时间，未读的带红点。
 * 保存调用者的列表（不复制），位置与调用者的列表一一对应。
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder> {

    public interface OnMessageClickListener {
        void onMessageClick(View view, int position);
    }

    private Context context;
    private List<Notice> notices = new ArrayList<>();
    private OnMessageClickListener onMessageClickListener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setNotices(List<Notice> notices) {
        // A null list becomes empty, so the item count stays valid.
        this.notices = notices == null ? new ArrayList<Notice>() : notices;
        notifyDataSetChanged();
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        this.onMessageClickListener = listener;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, final int position) {
        Notice notice = notices.get(position);
        holder.title.setText(notice.title);
        holder.content.setText(notice.content);
        holder.time.setText(Utils.DateFormatUtils.format(notice.created, "yyyy-MM-dd HH:mm"));
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
        // same.
        holder.unread.setVisibility(notice.hasRead ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after binding still
                // receives clicks.
                if (onMessageClickListener != null) {
                    onMessageClickListener.onMessageClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        TextView time;
        /**
         * A plain View, since only its visibility changes.
         */
        View unread;

        MessageHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.message_title);
            content = (TextView) itemView.findViewById(R.id.message_content);
            time = (TextView) itemView.findViewById(R.id.message_time);
            unread = itemView.findViewById(R.id.message_unread);
        }
    }
}
