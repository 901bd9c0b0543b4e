/*
 * Walks through a whole exchange request starting from a completed order. The apply button of the
 * first line in the completed tab opens ReturnOrChangeActivity. There the test picks exchange,
 * lowers the quantity and writes a reason, then feeds back two photos from the image selector and
 * an address and a contact through receiveResult, and submits. It then checks the "rejects" row
 * and the "uploads" table written to the test store, and that the returns tab lists the new
 * request.
 */
package com.galrotix.cn.TieJian.returns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.AddressSelectActivity;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.activity.ReturnOrChangeActivity;
import com.galrotix.cn.TieJian.my.activity.SelectLinkManActivity;
import com.galrotix.cn.TieJian.my.customview.MultiImageSelectorActivity;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.my.fragment.CompleteFragment;
import com.galrotix.cn.TieJian.my.fragment.ReturnOrChangeGoodsFragment;
import com.galrotix.cn.TieJian.other.utils.Bimp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import mall.Store;

public class ReturnRequestTest extends ReturnsTestCase {

    @Test
    public void applyForExchange() throws Exception {
        loginAs(1);
        // Bimp.tempSelectBitmap is static and outlives a test, so it is emptied here; otherwise
        // the count of 2 checked below would not hold.
        Bimp.tempSelectBitmap.clear();
        // Granted before the screen is built, so the photo steps below run with read access to
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        JsonObject order = receivedOrder(1, 1, 2, 11);
        AllOrderActivity orders = ordersTab(4);
        ListView done = tabList(orders, CompleteFragment.class);
        waitFor(() -> rows(done) > 0);
        // The apply button sits inside the row's grid of order lines; position 0 is the first
        // line.
        Button apply = (Button) inGrid(row(done, 0), R.id.ready_to_pay_item_scrollview, 0, R.id.btn_go_to_pay);
        assertEquals("申请退换货", apply.getText().toString());
        apply.performClick();
        Intent intent = next(orders);
        assertEquals(ReturnOrChangeActivity.class.getName(), intent.getComponent().getClassName());
        ReturnOrChangeActivity screen = Robolectric.buildActivity(ReturnOrChangeActivity.class, intent).setup().get();
        EditText number = (EditText) screen.findViewById(R.id.et_num);
        // The quantity starts at the line's full count of 2, and the reduce tap below brings it to
        // 1.
        assertEquals("2", number.getText().toString());

        // exchange, one of the two, with a reason
        screen.findViewById(R.id.rl_serve).performClick();
        screen.findViewById(R.id.rl_serve_item_change).performClick();
        assertEquals("换货", ((TextView) screen.findViewById(R.id.tv_serve_state)).getText().toString());
        // Choosing exchange makes the address section visible, and the address step below taps it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_address).getVisibility());
        screen.findViewById(R.id.tv_reduce).performClick();
        assertEquals("1", number.getText().toString());
        ((EditText) screen.findViewById(R.id.et_feed_back)).setText("尺码偏小，想换大一号");

        // two photos picked in the image selector
        GridView photos = (GridView) screen.findViewById(R.id.noScrollgridview);
        // With no photos yet, cell 0 is the add cell; tapping it starts the selector with a limit
        // of 3 images.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent pick = next(screen);
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(3, pick.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        ArrayList<String> picked = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            // Real 4x4 JPEG files are written so that the paths returned under "select_result"
            // point at images that can be decoded.
            File f = File.createTempFile("photo", name);
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "jpg", f);
            picked.add(f.getAbsolutePath());
        }
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        assertEquals(2, Bimp.tempSelectBitmap.size());
        assertEquals("both photos and the add cell are shown", 3, photos.getCount());

        // delivery address for the exchange, then the contact
        screen.findViewById(R.id.ll_address).performClick();
        Intent chooseAddress = next(screen);
        assertEquals(AddressSelectActivity.class.getName(), chooseAddress.getComponent().getClassName());
        // Row 1 of the store's "addresses" table is turned into a VipAddressMsg with Gson and
        // returned under "vipAddressMsg".
        VipAddressMsg address = new Gson().fromJson(store().byId("addresses", 1), VipAddressMsg.class);
        shadowOf(screen).receiveResult(chooseAddress, Activity.RESULT_OK, new Intent().putExtra("vipAddressMsg", address));
        screen.findViewById(R.id.rl_select_linkman).performClick();
        Intent chooseContact = next(screen);
        assertEquals(SelectLinkManActivity.class.getName(), chooseContact.getComponent().getClassName());
        shadowOf(screen).receiveResult(chooseContact, Activity.RESULT_OK,
                new Intent().putExtra("linkManName", "李四").putExtra("linkManPhone", "13900139000"));
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_link_name)).getText().toString());

        screen.findViewById(R.id.rl_submit_change_goods).performClick();
        // Submission completes asynchronously, so the test waits for the screen to finish before
        // reading the toast and the store.
        waitFor(screen::isFinishing);
        assertEquals("退换货申请成功！", ShadowToast.getTextOfLatestToast());

        List<JsonObject> rejects = store().where("rejects", "oid", Store.str(order, "id"));
        assertEquals(1, rejects.size());
        JsonObject r = rejects.get(0);
        // invoiceType is "1" for this exchange, whereas the return requests posted in the other
        // tests send "2".
        assertEquals("1", Store.str(r, "invoiceType"));
        assertEquals(1, Store.intOf(r, "refuseNumber", 0));
        // Name and phone come from the contact picked last, while the region codes and street
        // checked below come from the chosen address.
        assertEquals("李四", Store.str(r, "dName"));
        assertEquals("13900139000", Store.str(r, "dMobile"));
        assertTrue(Store.str(r, "dAddress").contains("东长安街1号"));
        assertEquals("110000", Store.str(r, "province"));
        assertEquals("110101", Store.str(r, "districe"));
        assertEquals("尺码偏小，想换大一号", Store.str(r, "description"));
        // imageUrl holds one part per photo separated by "||", so two photos give two parts,
        // matching the two rows in "uploads".
        assertEquals(2, Store.str(r, "imageUrl").split("\\|\\|").length);
        assertEquals(2, store().table("uploads").size());

        // the returns tab lists it (refreshed by the screen's broadcast)
        ((TabLayout) orders.findViewById(R.id.tabLayout)).getTabAt(5).select();
        // Idling 2500 ms after selecting the tab gives the refresh time to run before the list is
        // polled.
        idleFor(2500);
        ListView returns = tabList(orders, ReturnOrChangeGoodsFragment.class);
        waitFor(() -> rows(returns) == 1);
        List<String> shown = texts(row(returns, 0));
        // Passing shown as the message prints every text in the row when one is missing; "x1" is
        // the single unit that was requested.
        assertTrue(shown.toString(), shown.contains("待审核") && shown.contains("纯棉圆领T恤") && shown.contains("x1"));
    }
}
