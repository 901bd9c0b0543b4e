/*
 * Builds the fixtures and view helpers for the review and returns tests. receivedOrder writes a
 * paid, received order into the shared store under its lock, so the app's order screens find it
 * when they load. ordersTab opens the order list on a chosen tab, and tabList finds that tab
 * fragment's list. rows, row and inGrid then read the bound rows and the per-line buttons inside
 * them. post sends a form to the local mall server, and next takes the activity that a click
 * started.
 */
package com.galrotix.cn.TieJian.returns;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.AllOrderActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import mall.Store;

/**
 * Helpers of the reviews/returns tests: a received order in the Store as checkout, payment and
 * delivery leave it, and the order tabs of AllOrderActivity as the member reaches them.
 */
public abstract class ReturnsTestCase extends AppTestCase {

    /** A paid order of the member for qty of each sku (of one shop), received daysAgo days back (handleStatus 3, payStatus 2). */
    protected JsonObject receivedOrder(int mid, int daysAgo, int qty, int... skuIds) {
        // The store is locked for the whole build, so the id taken by nextId and the add to the
        // orders table happen together for any other code that locks the same store object.
        synchronized (store()) {
            JsonObject member = store().member(mid);
            JsonObject first = store().byId("skus", skuIds[0]);
            // The shop is the one whose mid equals the memberId of the first sku's goods, so every
            // sku passed is taken as belonging to that shop. skuIds must hold at least one id, or
            // skuIds[0] throws.
            JsonObject shop = store().find("shops", "mid", Store.intOf(store().byId("goods", Store.intOf(first, "productId", 0)), "memberId", 0));
            JsonObject address = store().find("addresses", "mid", mid);
            int orderId = store().nextId("orders");
            String code = "TJ" + orderId;
            // The received time is daysAgo whole days plus one minute before now; for daysAgo 3
            // that is 259,200,000 + 60,000 ms back. The L literal makes the product a long, so
            // large day counts cannot overflow int.
            String received = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L - 60000L));
            double amount = 0;
            JsonArray lines = new JsonArray();
            for (int skuId : skuIds) {
                JsonObject sku = store().byId("skus", skuId);
                JsonObject goods = store().byId("goods", Store.intOf(sku, "productId", 0));
                double price = Store.numOf(sku, "skuPrice", 0);
                // Each line adds price times qty; a skuPrice of 19.9 with qty 2 adds 39.8, which
                // is written as 39.80 below.
                amount += price * qty;
                lines.add(Store.obj("id", orderId * 100 + lines.size() + 1, "orderId", String.valueOf(orderId), "orderCode", code,
                        "skuId", Store.str(sku, "id"), "productId", Store.str(goods, "id"), "productName", Store.str(goods, "name"),
                        "property", Store.str(sku, "property"), "skuPrice", String.format("%.2f", price), "skuQty", qty,
                        "productTime", Store.str(goods, "postTime"), "companyId", Store.str(goods, "memberId"),
                        "shopName", Store.str(shop, "name"), "mid", String.valueOf(mid), "createTime", received,
                        "updateTime", received, "lineDisState", 0, "proType", 0, "resultRejectRowCount", 0));
            }
            // Shipping is fixed at 0.00, so sumAmout always equals productAmout. handleStatus 3
            // with payStatus 2 is the state the done tab lists.
            JsonObject order = Store.obj("id", String.valueOf(orderId), "orderCode", code, "mid", String.valueOf(mid),
                    "account", Store.str(member, "account"), "accountId", Store.str(member, "accountId"),
                    "companyId", Store.str(shop, "mid"), "shopName", Store.str(shop, "name"),
                    "payStatus", "2", "handleStatus", "3", "productAmout", String.format("%.2f", amount),
                    "shipping", "0.00", "sumAmout", String.format("%.2f", amount),
                    "receiveName", Store.str(address, "name"), "receiveMobile", Store.str(address, "mobile"),
                    "provinceId", Store.str(address, "province"), "cityId", Store.str(address, "city"),
                    "areaId", Store.str(address, "county"), "recvProvinceText", Store.str(address, "province_text"),
                    "recvCityText", Store.str(address, "city_text"), "recvAreaText", Store.str(address, "county_text"),
                    "receiveAddress", Store.str(address, "address"), "createTime", received, "updateTime", received,
                    "proType", 0, "orderLineInfoList", lines);
            // The order is added only after it is complete, so a screen that loads it never sees
            // it half-built.
            store().table("orders").add(order);
            return order;
        }
    }

    /** AllOrderActivity as MyFragment starts it, switched to the given tab (4 done, 5 returns). */
    protected AllOrderActivity ordersTab(int tab) {
        // The activity opens on index 0, and the wanted tab is then selected through TabLayout as
        // a user would switch. getTabAt returns null for an index past the last tab, so select
        // would then throw.
        Intent intent = new Intent().putExtra("index", 0);
        AllOrderActivity activity = Robolectric.buildActivity(AllOrderActivity.class, intent).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // This lets the tab switch, and the fragment it shows, run before the caller looks for
        // that fragment's list.
        idleFor(100);
        return activity;
    }

    /** The list (fragment_pin_gou's xListView) of the tab's fragment of this class. */
    protected static ListView tabList(AllOrderActivity activity, Class<?> fragmentClass) {
        // Only a fragment with a view counts, because a fragment that has no view yet has no
        // xListView to return.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f) && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.xListView);
            }
        }
        throw new AssertionError(fragmentClass.getSimpleName() + " is not shown");
    }

    /** The rows the list's adapter holds, without its header and footer rows. */
    protected static int rows(ListView list) {
        // Header and footer rows are included in the adapter's count; a count of 3 with one header
        // and one footer leaves 1 data row. No adapter yet means 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row position of the list (after its header rows) as a view the adapter binds. */
    protected static View row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // The position is shifted past the header rows, and a fresh view is bound with no
        // convertView. Clicks on it run the listeners the adapter sets, without touching the view
        // on screen.
        return adapter.getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** The first view of the type with this id under the row (e.g. a button inside the row's grid). */
    protected static View inGrid(View row, int gridId, int item, int viewId) {
        ViewGroup grid = (ViewGroup) row.findViewById(gridId);
        // The grid must be an AdapterView, or the cast throws. The cell is bound fresh from the
        // grid's adapter at item, and findViewById gives null if the cell lacks viewId.
        View cell = ((android.widget.AdapterView<?>) grid).getAdapter().getView(item, null, grid);
        return cell.findViewById(viewId);
    }

    /** A form POST to the mall stand-in, as the app sends it; the answer's text. */
    protected String post(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        // The form is read as key, value pairs, and a trailing key with no value is skipped;
        // ("a","1","b","x y") gives a=1&b=x+y.
        for (int i = 0; i + 1 < form.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(form[i], "UTF-8")).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mall.port() + "/router/rest/" + path).openConnection();
        // Turning on output makes HttpURLConnection send the written body as a POST.
        c.setDoOutput(true);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // An error status makes getInputStream throw IOException, so only a successful answer
        // comes back as text.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Returns the intent of the next activity this activity started, or null if there is none.
     * Robolectric removes the intent from its queue, so each one can be taken once.
     */
    protected static Intent next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
