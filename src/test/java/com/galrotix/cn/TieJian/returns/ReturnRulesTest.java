/*
 * Checks the rules on the completed tab and on the return form. Three received orders of different
 * ages produce row labels for the review and return windows. The form for the newest order is then
 * driven through its quantity bounds and its pre-submit checks, none of which may write a
 * "rejects" row. Last, a request for the line's whole quantity is posted directly and a refresh
 * broadcast is sent; the row's return button must then read "退换货中" and be disabled.
 */
package com.galrotix.cn.TieJian.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.ReturnOrChangeActivity;
import com.galrotix.cn.TieJian.my.fragment.CompleteFragment;
import com.galrotix.cn.TieJian.other.utils.Bimp;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

public class ReturnRulesTest extends ReturnsTestCase {

    /**
     * Reads a button from the first line inside the given order row's grid.
     */
    private static Button button(ListView list, int order, int id) {
        return (Button) inGrid(row(list, order), R.id.ready_to_pay_item_scrollview, 0, id);
    }

    @Test
    public void windowsAndQuantities() throws Exception {
        loginAs(1);
        Bimp.tempSelectBitmap.clear();
        receivedOrder(1, 16, 1, 13);                      // row 2: past both windows
        receivedOrder(1, 8, 1, 21);                       // row 1: past the return window only
        JsonObject fresh = receivedOrder(1, 1, 2, 11);    // row 0
        AllOrderActivity orders = ordersTab(4);
        ListView list = tabList(orders, CompleteFragment.class);
        waitFor(() -> rows(list) == 3);
        assertEquals("评价过期", button(list, 2, R.id.btn_cancel_order).getText().toString());
        assertEquals("退换货过期", button(list, 2, R.id.btn_go_to_pay).getText().toString());
        // For a row past both windows, both buttons keep a label but are disabled; a single
        // assertFalse checks the two together.
        assertFalse(button(list, 2, R.id.btn_cancel_order).isEnabled() || button(list, 2, R.id.btn_go_to_pay).isEnabled());
        assertEquals("去评价", button(list, 1, R.id.btn_cancel_order).getText().toString());
        assertEquals("退换货过期", button(list, 1, R.id.btn_go_to_pay).getText().toString());
        assertFalse(button(list, 1, R.id.btn_go_to_pay).isEnabled());

        // the screen's quantity bounds and the checks before anything is sent
        button(list, 0, R.id.btn_go_to_pay).performClick();
        Intent intent = next(orders);
        ReturnOrChangeActivity screen = Robolectric.buildActivity(ReturnOrChangeActivity.class, intent).setup().get();
        EditText number = (EditText) screen.findViewById(R.id.et_num);
        // The line holds 2 units, so typing 3 is refused with a toast that names 2 as the bound.
        number.setText("3");
        assertEquals("请输入一个小于2的数字", ShadowToast.getTextOfLatestToast());
        number.setText("0");
        // At 0, the reduce button shows a toast and leaves 0 in place instead of going negative.
        screen.findViewById(R.id.tv_reduce).performClick();
        assertEquals("请输入一个大于0的数字", ShadowToast.getTextOfLatestToast());
        assertEquals("0", number.getText().toString());
        // The submit checks run in the order quantity, reason, photos, each one stopping at its
        // own toast, so the test fills one field at a time to reach the next check.
        number.setText("");
        screen.findViewById(R.id.rl_submit_change_goods).performClick();
        assertEquals("退换货数量为空~", ShadowToast.getTextOfLatestToast());
        number.setText("2");
        screen.findViewById(R.id.rl_submit_change_goods).performClick();
        assertEquals("您还没有填写退换货原因哦~", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_feed_back)).setText("不合适");
        screen.findViewById(R.id.rl_submit_change_goods).performClick();
        assertEquals("您还没有上传图片哦~", ShadowToast.getTextOfLatestToast());
        // None of the refused submits reached the store.
        assertTrue(store().table("rejects").isEmpty());

        // once every unit of the line is under return, the line shows "退换货中"
        String lineId = Store.str(fresh.getAsJsonArray("orderLineInfoList").get(0).getAsJsonObject(), "id");
        // refuseNumber "2" covers both units of the line, which is the case that changes its
        // label.
        String[] form = {"mid", "1", "oid", Store.str(fresh, "id"), "refuseNumber", "2", "orderLineId", lineId,
                "invoiceType", "2", "province", "110000", "city", "110100", "districe", "110101",
                "dAddress", "东长安街1号", "dName", "张小铁", "dMobile", "13800138000", "description", "不合适",
                "proBackType", "3", "evidence", "1", "imageUrl", ""};
        assertTrue(post("reject/addReject", form).contains("\"state\":\"0\""));
        // Sends a broadcast with this action and an "update" extra, then idles 2500 ms; after
        // that, the completed list is expected to reload with the new label.
        screen.sendBroadcast(new Intent("com.android.broadcast.RECEIVER_ACTION").putExtra("update", "update"));
        idleFor(2500);
        waitFor(() -> rows(list) == 3 && "退换货中".equals(button(list, 0, R.id.btn_go_to_pay).getText().toString()));
        assertFalse(button(list, 0, R.id.btn_go_to_pay).isEnabled());
    }
}
