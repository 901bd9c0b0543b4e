/*
 * Shows the available funds as a single expandable group whose children are the entries of
 * fund.getData(). For each child it works out how many fund units may be used and the deduction
 * that count yields. The count is the lower of the fund's gold balance and a limit built from the
 * eligible product total, the maximum use ratio and the exchange ratio. Drawing a child records
 * its summary text in the static mapDerateFund by child position, and drawing the group stores its
 * header TextView in the static tvSelectfund, so other code can read both after rendering. Views
 * are inflated anew on every call rather than recycled.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.Fund;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.shoppingcart.entity.ProductInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 基金ELV的Adapter.
 */
public class FundELVAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Fund fund;
    private String productClass;
    private List productList;
    public static TextView tvSelectfund;
    /**
     * Every constructor call replaces this with a new empty map, so it holds entries only for
     * children drawn since the newest adapter was built. Redrawing a child overwrites its key.
     */
    public static HashMap<Integer, String> mapDerateFund;

    /**
     * productList must be non-empty, because its first element decides whether the list holds
     * ProductInfo items or a single Double amount.
     */
    public FundELVAdapter(Context context, Fund fund, String productClass, List productList) {
        this.fund = fund;
        this.context = context;
        this.productClass = productClass;
        this.productList = productList;
        mapDerateFund = new HashMap<>();
    }

    @Override
    public int getGroupCount() {
        // There is always exactly one group, so getGroup returns null and getGroupId returns 0
        // regardless of position.
        return 1;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return fund.getData().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return fund.getData().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View groupView = View.inflate(context, R.layout.item_fund_group, null);
        tvSelectfund = (TextView) groupView.findViewById(R.id.tv_selectfund);
        ImageView ivIndicator = (ImageView) groupView.findViewById(R.id.iv_indicator);
        if (isExpanded) {
            ivIndicator.setImageResource(R.drawable.arrowdown_btn);
        } else {
            ivIndicator.setImageResource(R.drawable.mine_indicator_btn_bg);
        }
        return groupView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        Fund.Data data = fund.getData().get(childPosition);
        View childView = View.inflate(context, R.layout.item_fund_child, null);
        TextView tvFundname = (TextView) childView.findViewById(R.id.tv_fundname);
        TextView tvFundnum = (TextView) childView.findViewById(R.id.tv_fundnum);
        TextView tvDeratefund = (TextView) childView.findViewById(R.id.tv_deratefund);
        tvFundname.setText(data.getFundName());
        // Both ratios are parsed from strings, and a non-numeric value throws
        // NumberFormatException. Example: an eligible amount of 200, max use ratio 0.5 and
        // exchange ratio 10 give a limit of 200 * 0.5 / 10 = 10. A gold balance of 7.8 then yields
        // fundNum 7, and a balance of 12 yields 10.
        double limitbyCanUseAmount = getCanUseAmount(data) * Double.parseDouble(fund.getFundSystemMap().getFundMaxUseRatio())
                / Double.parseDouble(fund.getFundSystemMap().getFundExchangeRatio());
        double fundAmount = data.getGold();
        LogU.d("getChildView", fund.getFundSystemMap().getFundMaxUseRatio() + "," +
                fund.getFundSystemMap().getFundExchangeRatio());
        LogU.d("getChildView", limitbyCanUseAmount + "  " + fundAmount);
        int fundNum;
        if (fundAmount > limitbyCanUseAmount) {
            fundNum = (int) Math.floor(limitbyCanUseAmount);
        } else {
            fundNum = (int) Math.floor(fundAmount);
        }
        tvFundnum.setText(String.valueOf(fundNum));
        // The exchange ratio must be an integer string. The deduction keeps its fraction, so a
        // ratio of 10 with fundNum 5 gives 50 / 100 = 0.5.
        tvDeratefund.setText("抵扣¥" + formatDerate(Integer.parseInt(fund.getFundSystemMap().getFundExchangeRatio()) * fundNum));
        // Stores the fund name, the count and the same deduction text shown in the row, keyed by
        // child position.
        mapDerateFund.put(childPosition, data.getFundName() + fundNum + "抵扣¥" + formatDerate(Integer.parseInt(fund.getFundSystemMap().getFundExchangeRatio()) * fundNum));

        return childView;
    }

    /**
     * Treats the amount as hundredths. 300 becomes "3", while 250 takes the fractional path and
     * becomes "2.5".
     */
    private String formatDerate(int amount) {
        return amount % 100 == 0 ? String.valueOf(amount / 100) : String.valueOf(amount / 100.0);
    }

    /**
     * 获取购物车中产品可用此产品的可用总额
     */
    private double getCanUseAmount(Fund.Data item) {
        double canUseAmount = 0;
        // For ProductInfo lists, sums getTotal of each product whose productId equals a code found
        // in both the fund's comma-separated productClass and the adapter's productClass. A code
        // repeated in either list is counted again. Otherwise the first element is unboxed as the
        // amount itself.
        if (productList.get(0) instanceof ProductInfo) {
            String[] canUseClass = item.getProductClass().split(",");
            String[] productCanuse = productClass.split(",");
            for (String c : canUseClass) {
                for (String p : productCanuse) {
                    if (p.equals(c)) {
                        LogU.d("getCanUseAmount");
                        for (int i = 0; i < productList.size(); i++) {
                            ProductInfo productInfo = (ProductInfo) productList.get(i);
                            if (productInfo.getProductId().equals(p)) {
                                // Each total is parsed as a double, so a non-numeric total throws
                                // NumberFormatException.
                                canUseAmount += Double.parseDouble(productInfo.getTotal());
                                LogU.d("getCanUseAmount", canUseAmount + "");
                            }
                        }
                    }
                }
            }
        } else {
            canUseAmount += (double) productList.get(0);
        }
        return canUseAmount;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
