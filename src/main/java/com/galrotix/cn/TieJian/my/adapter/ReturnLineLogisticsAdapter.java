/*
 * Feeds a ListView of return and exchange log lines, showing each line's operation message, an
 * optional remark and its time, with the first row highlighted. Rows are recycled through a
 * ViewHolder kept in the view tag. The given list is read directly, and a null list shows nothing.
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
import com.galrotix.cn.TieJian.my.entity.ReturnLogisticsLine;

import java.util.List;

/**
 * 退换货日志的节点列表适配器：每个节点显示操作信息、备注和时间，第一个节点高亮。
 */
public class ReturnLineLogisticsAdapter extends BaseAdapter {

    private List<ReturnLogisticsLine> list;
    private Context context;

    public ReturnLineLogisticsAdapter(List<ReturnLogisticsLine> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Treating a null list as empty stops the framework from calling getView, which indexes
        // the list without a check.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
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
            holder = (ViewHolder) convertView.getTag();
        }
        ReturnLogisticsLine line = list.get(position);
        // A null message becomes empty text, and a remark is appended after two spaces. Message M
        // with remark R shows "M  R"; a remark alone shows "  R".
        String msg = line.getOperatesMessage() == null ? "" : line.getOperatesMessage();
        if (!TextUtils.isEmpty(line.getRemark())) {
            msg = msg + "  " + line.getRemark();
        }
        holder.tvMsg.setText(msg);
        holder.tvTime.setText(line.getCreateTime() == null ? "" : line.getCreateTime());
        // Both the node and the text colors are reset on each bind, so a recycled view that used
        // to be the first row loses its highlight.
        int color = context.getResources().getColor(position == 0 ? R.color.common_red : R.color.color3);
        holder.node.setBackgroundColor(color);
        holder.tvMsg.setTextColor(context.getResources().getColor(position == 0 ? R.color.common_red : R.color.color2));
        return convertView;
    }

    static class ViewHolder {
        View node;
        TextView tvMsg;
        TextView tvTime;
    }
}
