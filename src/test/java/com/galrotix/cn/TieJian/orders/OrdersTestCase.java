/*
 * Shared base for the order tests: it creates orders through the mall's HTTP checkout endpoint,
 * then changes their state directly in the Store that the mall server serves from, and reads rows
 * back out of the XListView of each order fragment. post is the only way to the server; its base
 * address comes from the mall.server system property. The list helpers allow for XListView's
 * header and footer: the adapter is a HeaderViewListAdapter whose position 0 is the header and
 * whose last position is the footer, so order row i sits at position i + 1.
 */
package com.galrotix.cn.TieJian.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.galrotix.cn.TieJian.my.entity.ReadyToPayItem;
import com.galrotix.cn.TieJian.other.customview.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import mall.Store;

/**
 * Orders for the "my" tab tests: placed through the mall's checkout (order/addOrder), as
 * ConfirmOrderActivity does; the shop's own steps (shipping) are set in the Store.
 */
public abstract class OrdersTestCase extends AppTestCase {

    /** Places one order of qty × sku for member 1 with the default address; returns its id. */
    protected String placeOrder(int skuId, int qty, String couponsIds) {
        // One order line: skuQty units of skuId.
        JsonArray lines = new JsonArray();
        lines.add(Store.obj("skuId", skuId, "skuQty", qty));
        // mid is fixed at "1", so orders always belong to member 1 whatever loginAs was given; the
        // remaining fields are one fixed receiver and address.
        JsonObject data = Store.obj("mid", "1", "orderLineInfo", lines, "couponsIds", couponsIds,
                "receiveName", "张小铁", "receiveMobile", "13800138000", "provinceId", "110000",
                "cityId", "110100", "areaId", "110101", "recvProvinceText", "北京市", "recvCityText", "北京市",
                "recvAreaText", "东城区", "receiveAddress", "东长安街1号");
        // The whole order goes as a single form field "data" holding the JSON text.
        JsonObject json = post("order/addOrder", "data", data.toString());
        // A state of "0" means success; the server's whole answer is the failure message, so a
        // refused checkout shows why.
        assertEquals(json.toString(), "0", json.get("state").getAsString());
        // The new order's id comes back as the string in data.oids.
        return json.getAsJsonObject("data").get("oids").getAsString();
    }

    /** Posts a form to the mall, as the app's HttpUtils does; returns the answer. */
    protected static JsonObject post(String path, String... params) {
        // The body always starts with the fixed appKey and channelId fields, then takes params as
        // name/value pairs; the loop condition i + 1 < length drops a trailing name that has no
        // value, and only the values are URL-encoded.
        try {
            StringBuilder body = new StringBuilder("appKey=12345&channelId=45");
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // For example path "order/addOrder" posts to the mall.server address followed by
            // "/router/rest/order/addOrder".
            HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("mall.server") + "/router/rest/" + path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)).build();
            // A new HttpClient serves each call, and the HTTP status is not checked: whatever body
            // comes back is parsed as a JSON object.
            String answer = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
            return JsonParser.parseString(answer).getAsJsonObject();
        } catch (Exception e) {
            // I/O, interruption and parse errors all come out unchecked, so the calling test fails
            // at this call.
            throw new RuntimeException(e);
        }
    }

    /**
     * The default order is one unit of sku 11 with no coupons.
     */
    protected String placeOrder() {
        return placeOrder(11, 1, "");
    }

    /** The order row of the Store. */
    protected JsonObject order(String id) {
        return store().byId("orders", id);
    }

    /** Sets the order's (handleStatus, payStatus), as payment and the shop's shipping do. */
    protected void setStatus(String id, String handleStatus, String payStatus) {
        // Both fields are written while holding the Store's monitor, so code that also locks the
        // Store sees both changes or neither.
        synchronized (store()) {
            order(id).addProperty("handleStatus", handleStatus);
            order(id).addProperty("payStatus", payStatus);
        }
    }

    /** AllOrderActivity as MyFragment starts it, on the tab "index". */
    protected AllOrderActivity openOrders(int index) {
        // The "index" extra chooses the tab the activity opens on, as the tests use it: 0 all, 1
        // to pay, 2 to ship, 4 completed.
        Intent intent = new Intent().putExtra("index", index);
        return Robolectric.buildActivity(AllOrderActivity.class, intent).setup().get();
    }

    /** The list of the fragment of this class in the activity. */
    protected static XListView list(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the list of the first attached fragment of that class; that fragment must
        // already have created its view, and when there is none the test fails with the class
        // name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (XListView) f.getView().findViewById(R.id.xListView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The number of orders the list holds (without its header and footer). */
    protected static int rows(XListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // Before the first load sets an adapter the count is 0; afterwards it is the wrapped
        // adapter's count, which leaves out the header and footer.
        return adapter == null ? 0 : ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    /** The view of order row i, bound by the list's adapter. */
    protected static View row(XListView listView, int i) {
        // Position i + 1 skips the header; with no convertView each call binds a new row view.
        return listView.getAdapter().getView(i + 1, null, listView);
    }

    /** The order of row i. */
    protected static ReadyToPayItem.DataBean item(XListView listView, int i) {
        return (ReadyToPayItem.DataBean) listView.getAdapter().getItem(i + 1);
    }

    /** The list's footer ("查看更多"). */
    protected static View footer(XListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // The footer is the adapter's last position, after the header and all rows.
        return adapter.getView(adapter.getCount() - 1, null, listView);
    }
}
