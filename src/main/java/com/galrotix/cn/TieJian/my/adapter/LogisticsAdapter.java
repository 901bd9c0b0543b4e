/*
 * Feeds a ListView of project exchange records, turning each record into one combined text line
 * plus a time, with the first row in the highlight color. Recycled rows are reused through a
 * ViewHolder kept as the view tag. The adapter reads the list it was given directly, so changes to
 * that list appear once the owner calls notifyDataSetChanged.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.MyProjrctParnerInfo;

import java.util.List;

/**
 * 项目置换记录的节点列表适配器：每个节点显示置换类型、内容、回复和时间，第一个节点高亮。
 */
public class LogisticsAdapter extends BaseAdapter {

    private List<MyProjrctParnerInfo.MemberChangeListBean> list;
    private Context context;

    public LogisticsAdapter(List<MyProjrctParnerInfo.MemberChangeListBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which keeps the framework from calling getItem or getView,
        // since both index the list without a check.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_logistics_node, parent, false);
            holder = new ViewHolder();
            holder.node = convertView.findViewById(R.id.v_logistics_node);
            holder.tvMsg = (TextView) convertView.findViewById(R.id.tv_logistics_msg);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_logistics_time);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its holder in the tag, which avoids repeating the findViewById
            // lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        MyProjrctParnerInfo.MemberChangeListBean bean = list.get(position);
        // For type name A, content B and reply C the text is "[A] B", then a new line with the
        // reply label and C. An empty type or reply is dropped, and null content adds nothing.
        StringBuilder msg = new StringBuilder();
        if (!TextUtils.isEmpty(bean.getTYPE_NAME())) {
            msg.append("[").append(bean.getTYPE_NAME()).append("] ");
        }
        if (bean.getCONTENT() != null) {
            msg.append(bean.getCONTENT());
        }
        if (!TextUtils.isEmpty(bean.getREPLY_CONTENT())) {
            msg.append("\n回复：").append(bean.getREPLY_CONTENT());
        }
        holder.tvMsg.setText(msg.toString());
        holder.tvTime.setText(bean.getCREATE_TIME() == null ? "" : bean.getCREATE_TIME());
        // Colors are set on every bind, not only when the row is created; otherwise a recycled
        // view that once showed row 0 would keep the highlight.
        holder.node.setBackgroundColor(context.getResources().getColor(position == 0 ? R.color.common_red : R.color.color3));
        holder.tvMsg.setTextColor(context.getResources().getColor(position == 0 ? R.color.common_red : R.color.color2));
        return convertView;
    }

    static class ViewHolder {
        View node;
        TextView tvMsg;
        TextView tvTime;
    }
}
