/*
 * Base of the cart and checkout tests. It runs on a tall screen so every cart line is laid out as
 * a child view of the list. It seeds and reads the "carts" and "skus" tables through the store,
 * and it can POST forms to the local mall server. It also has view helpers to find rows and read
 * their texts.
 */
package com.galrotix.cn.TieJian.cart;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mall.Store;

/** Helpers of the cart/checkout/payment tests; a tall screen shows every cart line. */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class CartTestCase extends AppTestCase {

    /** Puts a line in the member's cart, as goods detail's "add to cart" leaves it. */
    protected void inCart(int mid, int skuId, int amount) {
        // The cart line copies the sku's productId, or 0 when the sku row has none.
        JsonObject sku = store().byId("skus", skuId);
        store().insert("carts", Store.obj("mid", mid, "skuId", skuId, "productId", Store.intOf(sku, "productId", 0),
                "amount", amount, "postTime", Store.now()));
    }

    /** The quantity of the sku in the member's cart, 0 when absent. */
    protected int cartAmount(int mid, int skuId) {
        // Only the first line with this sku counts, and 0 means the member has no such line.
        for (JsonObject c : store().where("carts", "mid", mid)) {
            if (Store.intOf(c, "skuId", 0) == skuId) return Store.intOf(c, "amount", 0);
        }
        return 0;
    }

    protected int stock(int skuId) {
        return Store.intOf(store().byId("skus", skuId), "stock", 0);
    }

    /** POSTs a form to the mall stand-in and returns the answer. */
    protected JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // Arguments are read as key/value pairs; a trailing key with no value is skipped by the i
        // + 1 bound. Only the values are URL-encoded.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (body.length() > 0) body.append('&');
            body.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The request goes to the port reported by mall.port() on the loopback address, under
        // /router/rest/.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + mall.port() + "/router/rest/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The whole answer is read as UTF-8 and must be a JSON object, or the parse throws.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The rows of a list whose view holds the id, in order. */
    protected static List<View> rows(ListView list, int id) {
        List<View> out = new ArrayList<View>();
        // getChildCount covers only the rows laid out on screen, which is why the class asks for a
        // tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(id) != null) out.add(row);
        }
        return out;
    }

    protected static String text(View root, int id) {
        // The id must name a TextView under root; a missing id makes the cast and call fail.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
