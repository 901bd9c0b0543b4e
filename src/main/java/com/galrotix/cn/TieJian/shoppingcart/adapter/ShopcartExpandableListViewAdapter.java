/*
 * Binds a two-level cart list in which each GroupInfo is a shop row. Its products are looked up in
 * the children map by the group's id. A checkbox click first writes the new state into the
 * GroupInfo or ProductInfo, then calls CheckInterface so the host can cascade the selection.
 * Plus/minus taps go only to ModifyCountInterface along with the row's two count TextViews; the
 * adapter changes no counts itself. The groups list and children map are held by reference, so
 * edits made by the host show once the list is redrawn.
 */
package com.galrotix.cn.TieJian.shoppingcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.shoppingcart.entity.GroupInfo;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

/**
 * 购物车适配器：组 = 店铺，子项 = 商品行
 */
public class ShopcartExpandableListViewAdapter extends BaseExpandableListAdapter {

    private List<GroupInfo> groups;
    /**
     * Keyed by GroupInfo.getId(); a group with no entry in the map shows no children.
     */
    private Map<String, List<ProductInfo>> children;
    private Context context;
    private CheckInterface checkInterface;
    private ModifyCountInterface modifyCountInterface;

    public ShopcartExpandableListViewAdapter(List<GroupInfo> groups, Map<String, List<ProductInfo>> children, Context context) {
        this.groups = groups;
        this.children = children;
        this.context = context;
    }

    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }

    public void setModifyCountInterface(ModifyCountInterface modifyCountInterface) {
        this.modifyCountInterface = modifyCountInterface;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A missing key counts as zero children instead of throwing.
        List<ProductInfo> childs = children.get(groups.get(groupPosition).getId());
        return childs == null ? 0 : childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Not null-checked like getChildrenCount, so it is only valid for positions below that
        // count.
        return children.get(groups.get(groupPosition).getId()).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Positions double as ids and hasStableIds is false, so ids shift whenever the lists
        // change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled through convertView, and views are looked up with findViewById on
            // every bind.
            convertView = View.inflate(context, R.layout.item_shopcart_group, null);
        }
        final GroupInfo group = (GroupInfo) getGroup(groupPosition);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.determine_chekbox);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_source_name);
        tvName.setText(group.getName());
        cb.setChecked(group.isChoosed());
        // A new listener is set on every bind and replaces the one left on a recycled row, so a
        // click always targets the group at this position.
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked is the
                // new state.
                group.setChoosed(cb.isChecked());
                if (checkInterface != null) {
                    checkInterface.checkGroup(groupPosition, cb.isChecked());
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shopcart_product, null);
        }
        final ProductInfo product = (ProductInfo) getChild(groupPosition, childPosition);
        final CheckBox cb = (CheckBox) convertView.findViewById(R.id.check_box);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_adapter_list_pic);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_intro);
        TextView tvProperty = (TextView) convertView.findViewById(R.id.tv_color_size);
        TextView tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
        final TextView tvBuyNum = (TextView) convertView.findViewById(R.id.tv_buy_num);
        final TextView tvCount = (TextView) convertView.findViewById(R.id.tv_count);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_state);
        LinearLayout llNum = (LinearLayout) convertView.findViewById(R.id.ll_change_num);
        TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
        TextView tvReduce = (TextView) convertView.findViewById(R.id.tv_reduce);

        tvName.setText(product.getDesc());
        tvProperty.setText(StringTool.getPropertyString(product.getColorAndSize()));
        tvPrice.setText("￥" + product.getPrice());
        // count is a String, so this is setText(CharSequence) rather than a resource-id lookup.
        // The same value fills both tvBuyNum and tvCount.
        tvBuyNum.setText(product.getCount());
        tvCount.setText(product.getCount());
        // An onSale value other than 1 shows the off-shelf label first. Zero stock shows
        // out-of-stock only for items on sale. Otherwise the label is hidden, so a recycled row
        // never keeps a stale label.
        if (product.getOnSale() != 1) {
            tvState.setText("已下架");
            tvState.setVisibility(View.VISIBLE);
        } else if (product.getSkuStock() == 0) {
            tvState.setText("无货");
            tvState.setVisibility(View.VISIBLE);
        } else {
            tvState.setVisibility(View.GONE);
        }
        // isHideNum starts as true in ProductInfo, so the +/- controls are hidden until something
        // sets it false.
        llNum.setVisibility(product.isHideNum() ? View.GONE : View.VISIBLE);
        // The image path is joined between a fixed host and a 200x200 size suffix with no
        // separators added, so getImageUrl has to carry its own slashes.
        String url = "https://img.shop.example" + product.getImageUrl() + "s1_200_200.jpg";
        // Picasso shows the placeholder while loading and the error drawable on failure. Loading
        // into a recycled ImageView replaces that view's earlier request.
        Picasso.with(context).load(url).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(ivIcon);

        cb.setChecked(product.isChoosed());
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                product.setChoosed(cb.isChecked());
                if (checkInterface != null) {
                    checkInterface.checkChild(groupPosition, childPosition, cb.isChecked());
                }
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // Passes the row's count views and its current checkbox state; the count
                    // itself is left for the host to change.
                    modifyCountInterface.doIncrease(groupPosition, childPosition, tvCount, tvBuyNum, cb.isChecked());
                }
            }
        });
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modifyCountInterface != null) {
                    // Same arguments as increase; nothing here checks for a lower bound on the
                    // count.
                    modifyCountInterface.doDecrease(groupPosition, childPosition, tvCount, tvBuyNum, cb.isChecked());
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; all interaction goes through the checkbox
        // and the +/- views.
        return false;
    }

    /**
     * 复选框接口：适配器先改好选中状态，再通知
     */
    public interface CheckInterface {
        void checkGroup(int groupPosition, boolean isChecked);

        void checkChild(int groupPosition, int childPosition, boolean isChecked);
    }

    /**
     * 改变数量的接口
     */
    public interface ModifyCountInterface {
        /**
         * showCountView is the row's tvCount and rightCountView its tvBuyNum, and both display the
         * same count.
         */
        void doIncrease(int groupPosition, int childPosition, View showCountView, View rightCountView, boolean isChecked);

        void doDecrease(int groupPosition, int childPosition, View showCountView, View rightCountView, boolean isChecked);
    }
}
