/*
 * Checks the order-time address picker against member 1's addresses. The seeded default row comes
 * first, with the [默认地址] prefix and the joined region and street text, and the inserted
 * non-default row comes second. The title button opens AddressActivity, and tapping a row finishes
 * the screen with RESULT_OK and the chosen VipAddressMsg.
 */
package com.galrotix.cn.TieJian.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.activity.AddressSelectActivity;
import com.galrotix.cn.TieJian.my.activity.AddressActivity;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import mall.Store;

public class AddressSelectTest extends AccountTestCase {

    @Test
    public void pickAnAddressForAnOrderAndManageOpensTheAddressList() {
        loginAs(1);
        // Non-default (isdefault 0), so the list has two rows and the picked one can be told apart
        // from the seeded default.
        store().insert("addresses", Store.obj("mid", 1, "name", "李四", "mobile", "13911112222", "tel", "",
                "email", "", "postcode", "", "province", "440000", "city", "440300", "county", "440305",
                "province_text", "广东省", "city_text", "深圳市", "county_text", "南山区", "street_text", "",
                "address", "科技园1栋", "isdefault", 0, "type", "0"));
        AddressSelectActivity select = Robolectric.buildActivity(AddressSelectActivity.class).setup().get();
        ListView list = (ListView) select.findViewById(R.id.addressselect_lv);
        // Waits for both the adapter and two laid-out rows, since the list fills only after the
        // server answers.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("[默认地址]北京市北京市东城区东长安街1号",
                ((TextView) list.getChildAt(0).findViewById(R.id.addressselect_receiptaddress)).getText().toString());
        assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.addressselect_receiptname)).getText().toString());

        click(select, R.id.tv_common_right);
        assertEquals(AddressActivity.class.getName(), nextStarted(select).getComponent().getClassName());

        // Position 1 is the inserted address. The result carries its county code 440305 as stored,
        // not the county text.
        Shadows.shadowOf(list).performItemClick(1);
        ShadowActivity shadow = Shadows.shadowOf(select);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(select.isFinishing());
        Intent result = shadow.getResultIntent();
        VipAddressMsg picked = (VipAddressMsg) result.getSerializableExtra("vipAddressMsg");
        assertEquals("李四", picked.getName());
        assertEquals("440305", picked.getCounty());
    }
}
