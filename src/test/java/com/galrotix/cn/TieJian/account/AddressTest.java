/*
 * Exercises the address screens with member 1 signed in. The tests cover list order and default
 * marks, adding through the region popup with its local checks, editing through the intent a row
 * starts, and toggling the default and then deleting behind a confirm dialog. The row helpers read
 * laid-out children of lv_address by index. findText and clickText search a view tree for a
 * visible TextView with exact text, which is how the popup without ids is driven.
 */
package com.galrotix.cn.TieJian.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AddAddressActivity;
import com.galrotix.cn.TieJian.my.activity.AddressActivity;
import com.galrotix.cn.TieJian.my.activity.EditAddressActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mall.Store;

public class AddressTest extends AccountTestCase {

    /** A second, non-default address of member 1 (the seed has 张小铁's default one, id 1). */
    private int addSecondAddress() {
        JsonObject row = store().insert("addresses", Store.obj("mid", 1, "name", "李四", "mobile", "13911112222",
                "tel", "", "email", "", "postcode", "", "province", "440000", "city", "440300", "county", "440305",
                "province_text", "广东省", "city_text", "深圳市", "county_text", "南山区", "street_text", "",
                "address", "科技园1栋", "isdefault", 0, "type", "0"));
        // Returns the id the store gave the new row, or 0 if the row came back without one.
        return Store.intOf(row, "id", 0);
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv_address);
    }

    private static View row(Activity a, int i) {
        // getChildAt counts laid-out row views from the top. With only two short rows, the index
        // matches the adapter position.
        return list(a).getChildAt(i);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void waitForRows(Activity a, int n) {
        // Both counts must match, since the adapter can report n rows before the list has made the
        // row views.
        waitFor(() -> list(a).getAdapter().getCount() == n && list(a).getChildCount() == n);
    }

    @Test
    public void listShowsTheDefaultAddressFirstAndOnce() {
        loginAs(1);
        addSecondAddress();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class).setup().get();
        waitForRows(address, 2);
        assertEquals("张小铁", text(row(address, 0), R.id.tv_address_name));
        // Only the default row shows the default label; the other rows show the checkbox instead.
        assertEquals(View.VISIBLE, row(address, 0).findViewById(R.id.tv_address_default).getVisibility());
        assertEquals("北京市北京市东城区东长安街1号", text(row(address, 0), R.id.tv_address_msg));
        assertEquals("李四", text(row(address, 1), R.id.tv_address_name));
        assertEquals(View.GONE, row(address, 1).findViewById(R.id.tv_address_default).getVisibility());
        assertEquals(View.VISIBLE, row(address, 1).findViewById(R.id.cb_address_default).getVisibility());
    }

    @Test
    public void addAnAddressWithTheRegionPickerAndReturnOkToCheckout() {
        loginAs(1);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add, R.id.et_address_add_person, "王五");
        // Ten digits. The first save fails on the missing district before the phone is checked,
        // and the second fails on this phone.
        type(add, R.id.et_input_phone, "1391234567");
        type(add, R.id.et_input_address_info, "天河路100号");
        click(add, R.id.tv_common_right);
        assertEquals("填写信息不完整!请检查后重试", toast());

        click(add, R.id.ll_select_district);
        // Found through the application's shadow, since the popup is not among the activity's
        // views.
        PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Province, city and county are tapped in order, each list offering the next level's
        // names, then 确定 confirms the choice.
        clickText(pop.getContentView(), "广东省");
        clickText(pop.getContentView(), "深圳市");
        clickText(pop.getContentView(), "南山区");
        clickText(pop.getContentView(), "确定");
        // Moves the clock 10 ms so anything posted with a short delay after 确定 has run before the
        // district text is read.
        idleFor(10);
        assertEquals("广东省 深圳市 南山区", ((TextView) add.findViewById(R.id.tv_address_district)).getText().toString());

        click(add, R.id.tv_common_right);
        assertEquals("输入的手机号有误", toast());
        type(add, R.id.et_input_phone, "13912345678");
        click(add, R.id.tv_common_right);
        waitForToast("保存成功!");
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        JsonObject saved = store().find("addresses", "name", "王五");
        // The county is saved as its code, with the display text stored next to it.
        assertEquals("440305", Store.str(saved, "county"));
        assertEquals("南山区", Store.str(saved, "county_text"));
        assertEquals("13912345678", Store.str(saved, "mobile"));
    }

    @Test
    public void editAnAddressAndTheListShowsTheChange() {
        loginAs(1);
        int id = addSecondAddress();
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity address = controller.get();
        waitForRows(address, 2);
        // Row 1 is 李四, since the default address is listed first.
        row(address, 1).findViewById(R.id.tv_address_edit).performClick();
        Intent edit = nextStarted(address);
        assertEquals(EditAddressActivity.class.getName(), edit.getComponent().getClassName());

        // Built from the captured intent so the edit screen receives the address that row passed
        // on.
        EditAddressActivity editScreen = Robolectric.buildActivity(EditAddressActivity.class, edit).setup().get();
        assertEquals("李四", ((TextView) editScreen.findViewById(R.id.et_address_add_person)).getText().toString());
        type(editScreen, R.id.et_input_phone, "");
        click(editScreen, R.id.tv_common_right);
        assertEquals("输出信息不完整!请检查后重试", toast());
        type(editScreen, R.id.et_input_phone, "13911112222");
        type(editScreen, R.id.et_input_address_info, "科技园2栋");
        click(editScreen, R.id.tv_common_right);
        waitForToast("保存成功!");
        assertEquals("科技园2栋", Store.str(store().byId("addresses", id), "address"));
        // The region was not touched by the edit, so its text is unchanged.
        assertEquals("南山区", Store.str(store().byId("addresses", id), "county_text"));

        // Pausing and resuming brings the list back through onResume, after which it must show the
        // edited street.
        controller.pause().resume();
        waitFor(() -> list(address).getChildCount() == 2
                && "广东省深圳市南山区科技园2栋".equals(text(row(address, 1), R.id.tv_address_msg)));
    }

    @Test
    public void setAndClearTheDefaultThenDeleteAfterConfirming() {
        loginAs(1);
        int id = addSecondAddress();
        ActivityController<AddressActivity> controller = Robolectric.buildActivity(AddressActivity.class).setup();
        AddressActivity address = controller.get();
        waitForRows(address, 2);
        CheckBox box = (CheckBox) row(address, 1).findViewById(R.id.cb_address_default);
        // Ticking 李四 makes it the default, and the seeded row 1 loses its flag, so a member keeps
        // one default at most.
        box.performClick();
        waitFor(() -> "李四".equals(defaultName()));
        assertEquals(0, Store.intOf(store().byId("addresses", 1), "isdefault", 0));
        box.performClick(); // unticked again: the default is cleared
        waitFor(() -> defaultName() == null);
        settle(600); // both reloads of update() have run
        controller.pause().resume();
        waitForRows(address, 2); // with no default every address still shows

        box.performClick(); // 李四 becomes the default again and the list puts it first
        waitFor(() -> "李四".equals(defaultName()));
        settle(600);
        controller.pause().resume();
        waitFor(() -> list(address).getChildCount() == 2 && "李四".equals(text(row(address, 0), R.id.tv_address_name)));

        // 李四 is now first, so row 1 is the seeded address with id 1, and deleting it leaves a
        // single row.
        row(address, 1).findViewById(R.id.tv_address_delecte).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要删除该地址吗？", Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除地址成功!");
        assertNull(store().byId("addresses", 1));
        assertEquals(1, store().where("addresses", "mid", 1).size());
        waitForRows(address, 1);
    }

    private String defaultName() {
        // Reads the server store, not the screen, and returns the first default row of member 1 in
        // store order, or null when there is none.
        List<JsonObject> rows = store().filter("addresses", a -> Store.intOf(a, "isdefault", 0) == 1
                && Store.intOf(a, "mid", 0) == 1);
        return rows.isEmpty() ? null : Store.str(rows.get(0), "name");
    }

    /** Clicks the first visible view under root whose text is this. */
    static void clickText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            // Fails with the missing text named, rather than with a null pointer on performClick.
            throw new AssertionError("no view with text " + text);
        }
        v.performClick();
    }

    static View findText(View view, String text) {
        // Hidden subtrees are skipped, and the search is depth-first with the first match winning,
        // so of two visible views with the same text, the earlier in layout order is returned.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
