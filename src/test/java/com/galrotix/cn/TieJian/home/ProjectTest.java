/*
 * Tests the project booking screen, ProjrctPartnerActivity, built from an intent that carries a
 * hand-made project bean. The test reads figures derived from the bean, steps and types quantities
 * against the stock bound, and picks a contact by running SelectLinkManActivity and passing its
 * result back. Booking is checked end to end: a new order in the store with the right product,
 * quantity and receiver, sku stock reduced, and a payment screen started. Invalid input must leave
 * the store empty.
 */
package com.galrotix.cn.TieJian.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.entity.SucceedOrder;
import com.galrotix.cn.TieJian.homepage.activity.ProjrctPartnerActivity;
import com.galrotix.cn.TieJian.homepage.entity.ProjectParner;
import com.galrotix.cn.TieJian.my.activity.SelectLinkManActivity;
import com.galrotix.cn.TieJian.wxapi.OrderPaymentActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import mall.Store;

public class ProjectTest extends AppTestCase {

    /** The project as a list of projects would hand it on (group-buy goods 4 as its product). */
    private ProjrctPartnerActivity open() {
        // The quantity 200 reappears as the shown stock 库存：200 and as the upper bound in the
        // quantity toasts; the price string is shown with a ￥ prefix.
        ProjectParner.DataBean.DataBean1 p = new ProjectParner.DataBean.DataBean1();
        p.setId("7");
        p.setName("生态茶园认养计划");
        p.setQty(200);
        p.setApplySumAmout(50);
        p.setScene1("project/7/scene1.jpg");
        p.setStartTime("2024-04-01");
        p.setDays("12");
        p.setApplyPersonNum("25");
        p.setProvinceText("浙江省");
        p.setCityText("杭州市");
        p.setDistriceText("西湖区");
        p.setPrice("99.00");
        p.setContext("认养一分茶园，收获全年好茶。");
        p.setProjectDesc("<p>认养期一年，每季度寄送新茶。</p>");
        p.setProductId("4");
        // The bean travels as the "projectPartner" extra, as a project list would pass it,
        // together with a "fullPath" string.
        Intent intent = new Intent().putExtra("projectPartner", p).putExtra("fullPath", "http://img.shop.example/");
        return Robolectric.buildActivity(ProjrctPartnerActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The contact as SelectLinkManActivity returns it after manual entry. */
    private void pickContact(ProjrctPartnerActivity a, String name, String phone) {
        a.findViewById(R.id.tv_select_contact).performClick();
        // The contact link starts SelectLinkManActivity for result; the request intent is kept so
        // that the result can be matched back to this activity.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectLinkManActivity.class.getName(), started.intent.getComponent().getClassName());
        // Draining the same start from the plain queue is what lets a later nextStarted(a) see
        // only what booking starts, or null when booking is refused.
        nextStarted(a);
        SelectLinkManActivity select = Robolectric.buildActivity(SelectLinkManActivity.class, started.intent).setup().get();
        ((EditText) select.findViewById(R.id.et_link_man_name)).setText(name);
        ((EditText) select.findViewById(R.id.et_link_man_phone)).setText(phone);
        select.findViewById(R.id.tv_save_linkman).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // Delivering the picked contact as a RESULT_OK activity result is what fills tv_link_name
        // and tv_link_phone.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
    }

    @Test
    public void projectFiguresQuantityContactAndOrder() {
        loginAs(1);
        ProjrctPartnerActivity a = open();
        assertEquals("生态茶园认养计划", text(a, R.id.tv_project_name));
        // The percent label and the progress bar agree: 25.00% is drawn as progress 25.
        assertEquals("25.00%", text(a, R.id.tv_percent));
        assertEquals(25, ((ProgressBar) a.findViewById(R.id.progressbar_project_partner)).getProgress());
        assertEquals("2024-04-01", text(a, R.id.tv_start_time));
        assertEquals("12", text(a, R.id.tv_remain_day));
        assertEquals("库存：200", text(a, R.id.tv_inventory));
        assertEquals("浙江省杭州市西湖区", text(a, R.id.tv_address));
        assertEquals("￥99.00", text(a, R.id.tv_price));

        EditText num = (EditText) a.findViewById(R.id.et_num);
        assertEquals("1", num.getText().toString());
        // Each tap adds one, going from 1 to 2 to 3, the quantity that is booked later.
        a.findViewById(R.id.tv_add).performClick();
        a.findViewById(R.id.tv_add).performClick();
        assertEquals("3", num.getText().toString());

        pickContact(a, "张三", "13912345678");
        assertEquals("张三", text(a, R.id.tv_link_name));
        assertEquals("13912345678", text(a, R.id.tv_link_phone));

        // The stock of sku 41 is read before booking so that its drop by the booked quantity can
        // be checked.
        int stock = Store.intOf(store().byId("skus", 41), "stock", 0);
        a.findViewById(R.id.bt_goBook).performClick();
        waitFor(a::isFinishing);
        // Booking finishes the screen and starts payment with a SucceedOrder, whose oids and
        // oCodes locate and confirm the new order in the store.
        Intent pay = nextStarted(a);
        assertEquals(OrderPaymentActivity.class.getName(), pay.getComponent().getClassName());
        SucceedOrder so = (SucceedOrder) pay.getExtras().getSerializable("succeedOrder");
        JsonObject order = store().byId("orders", so.getOids());
        assertEquals(so.getOCodes(), Store.str(order, "orderCode"));
        JsonObject line = order.getAsJsonArray("orderLineInfoList").get(0).getAsJsonObject();
        // The line carries the project's product id 4 and the chosen quantity 3; the stock falls
        // by the same 3, and the receiver is the picked contact.
        assertEquals("4", Store.str(line, "productId"));
        assertEquals(3, Store.intOf(line, "skuQty", 0));
        assertEquals(stock - 3, Store.intOf(store().byId("skus", 41), "stock", 0));
        assertEquals("张三", Store.str(order, "receiveName"));
    }

    @Test
    public void quantityBoundsAndContactAreChecked() {
        loginAs(1);
        ProjrctPartnerActivity a = open();
        EditText num = (EditText) a.findViewById(R.id.et_num);
        // At 1 the minus button is refused with a toast and the field stays at 1, so the quantity
        // never drops below one.
        a.findViewById(R.id.tv_reduce).performClick();            // 1 - 1: refused
        assertEquals("请输入一个大于0的数字", ShadowToast.getTextOfLatestToast());
        assertEquals("1", num.getText().toString());
        // The toast appears right after setText with no click, so the field validates as it
        // changes.
        num.setText("300");
        assertEquals("请输入一个小于200的数字", ShadowToast.getTextOfLatestToast());
        // Eleven digits do not fit in an int; this input must still give the upper-bound toast
        // rather than a parse failure.
        num.setText("99999999999");                              // too many digits: refused, no crash
        assertEquals("请输入一个小于200的数字", ShadowToast.getTextOfLatestToast());

        num.setText("2");
        // With a valid quantity but no contact, booking stops at the contact check.
        a.findViewById(R.id.bt_goBook).performClick();           // no contact yet
        waitFor(() -> "联系人姓名和号码不能为空".equals(ShadowToast.getTextOfLatestToast()));

        pickContact(a, "李四", "13712345678");
        num.setText("300");
        // Clearing toasts makes the wait below match a toast raised by the booking click, not the
        // one setText has just shown.
        ShadowToast.reset();
        a.findViewById(R.id.bt_goBook).performClick();           // above the stock: not submitted
        waitFor(() -> "请输入一个小于200的数字".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!a.isFinishing());
        assertNull(nextStarted(a));
        // Nothing finished, nothing started and nothing stored: the over-stock booking never
        // reached order creation.
        assertTrue(store().table("orders").isEmpty());
    }
}
