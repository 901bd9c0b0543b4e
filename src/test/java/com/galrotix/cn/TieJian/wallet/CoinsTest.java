/*
 * Tests the consumption-coin wallet: its balance and log, and a transfer to another member. Each
 * step builds the next activity from the intent the last click queued. The store's member balances
 * are checked after the server has acted. The second test tries each refusal in turn: empty input,
 * one's own account, an unknown account, an amount over the balance the app keeps, and an amount
 * above the coins stored on the server.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.ConsumeBActivity;
import com.galrotix.cn.TieJian.my.activity.OtherAccountInfoActivity;
import com.galrotix.cn.TieJian.other.activity.TransferConsumeBActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import mall.Store;

public class CoinsTest extends AppTestCase {

    /**
     * Returns the text of the TextView with this id; a view of another type makes the cast throw.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the latest alert dialog carries exactly this message, then presses its positive
     * button, after which the transfer request is made.
     */
    private static void confirm(String message) {
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void coinsLogAndTransferToAnotherMemberFoundByAccount() {
        loginAs(1);
        // This is set before the activity is built; the balance shown and the transfer limit
        // "(120)" both match this value.
        MyApplication.coins = "120"; // as the wallet keeps it
        final ConsumeBActivity coins = Robolectric.buildActivity(ConsumeBActivity.class).setup().get();
        final PullToRefreshListView log = (PullToRefreshListView) coins.findViewById(R.id.lv_consume_b);
        // Waits until the balance shows 120 and the log holds its 3 rows.
        waitFor(() -> "120".equals(text(coins, R.id.tv_account_consume_b)) && Lists.count(log) == 3);

        coins.findViewById(R.id.btn_transfer_consume_b).performClick();
        Intent toTransfer = nextStarted(coins);
        assertEquals(TransferConsumeBActivity.class.getName(), toTransfer.getComponent().getClassName());
        final TransferConsumeBActivity lookup = Robolectric.buildActivity(TransferConsumeBActivity.class, toTransfer).setup().get();
        ((EditText) lookup.findViewById(R.id.et_collectAccount)).setText("demo");
        lookup.findViewById(R.id.tv_next).performClick();
        // A one-element array carries the intent out of the lambda, which can only capture
        // effectively final locals. The account lookup is a request, so the intent appears only
        // after the answer comes back.
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted(lookup)) != null);
        assertEquals(OtherAccountInfoActivity.class.getName(), found[0].getComponent().getClassName());

        final OtherAccountInfoActivity transfer = Robolectric.buildActivity(OtherAccountInfoActivity.class, found[0]).setup().get();
        assertEquals("demo", text(transfer, R.id.tv_other_account));
        assertEquals("演示用户", text(transfer, R.id.tv_other_nice_name));
        // The most that can be sent is shown as the 120 set above.
        assertEquals("(120)", text(transfer, R.id.tv_most_money));
        ((EditText) transfer.findViewById(R.id.et_transfer_money)).setText("50");
        transfer.findViewById(R.id.btn_transfer).performClick();
        confirm("确定转让50消费币到demo的账户上嘛？");
        final Intent[] back = new Intent[1];
        waitFor(() -> (back[0] = nextStarted(transfer)) != null);
        assertEquals(ConsumeBActivity.class.getName(), back[0].getComponent().getClassName());
        assertEquals("转让消费币成功！等待对方确认哦~", ShadowToast.getTextOfLatestToast());
        // The sender goes from 120 to 70, and member 2, found as demo, goes from 0 to 50.
        assertEquals(70.0, Store.numOf(store().member(1), "coins", -1), 0.001);
        assertEquals(50.0, Store.numOf(store().member(2), "coins", -1), 0.001);

        final ConsumeBActivity after = Robolectric.buildActivity(ConsumeBActivity.class, back[0]).setup().get();
        final PullToRefreshListView newLog = (PullToRefreshListView) after.findViewById(R.id.lv_consume_b);
        // The reopened screen shows 70 and one more log row; the transfer comes first, at -50.0.
        waitFor(() -> "70".equals(text(after, R.id.tv_account_consume_b)) && Lists.count(newLog) == 4);
        List<String> first = Lists.row(newLog, 0);
        assertTrue(first.toString(), first.contains("转让给demo") && first.contains("-50.0"));
    }

    @Test
    public void transferGoesNeitherToOneselfNorToAnUnknownAccountNorAboveOnesCoins() {
        loginAs(1);
        final TransferConsumeBActivity lookup = Robolectric.buildActivity(TransferConsumeBActivity.class).setup().get();
        EditText account = (EditText) lookup.findViewById(R.id.et_collectAccount);
        lookup.findViewById(R.id.tv_next).performClick();
        // The empty check runs before any request, so the toast is there at once.
        assertEquals("输入的信息为空哦~", ShadowToast.getTextOfLatestToast());
        account.setText("13800138000");
        lookup.findViewById(R.id.tv_next).performClick();
        // The account typed here is the logged-in member's own, and it is caught at once without
        // waiting for the server.
        assertEquals("您不能自己给自己转让哦~", ShadowToast.getTextOfLatestToast());
        account.setText("nobody");
        lookup.findViewById(R.id.tv_next).performClick();
        // An unknown account needs the server's answer, so the toast is awaited, and no screen
        // starts.
        waitFor(() -> "您输入的账户不存在！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(lookup));

        account.setText("demo");
        lookup.findViewById(R.id.tv_next).performClick();
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStarted(lookup)) != null);
        MyApplication.coins = "120";
        OtherAccountInfoActivity transfer = Robolectric.buildActivity(OtherAccountInfoActivity.class, found[0]).setup().get();
        EditText amount = (EditText) transfer.findViewById(R.id.et_transfer_money);
        // 121 is one over the 120 the app keeps, so it is refused before any confirm dialog
        // appears.
        amount.setText("121");
        transfer.findViewById(R.id.btn_transfer).performClick();
        assertTrue(ShadowToast.showedToast("转让消费币数量超出最大额度"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // coins spent elsewhere meanwhile: the server refuses and says why
        store().member(1).addProperty("coins", 10);
        // The app still holds 120, so 50 passes its own check. The store holds 10, so the server
        // refuses, and the balances stay at 10 and 0.
        amount.setText("50");
        transfer.findViewById(R.id.btn_transfer).performClick();
        confirm("确定转让50消费币到demo的账户上嘛？");
        waitFor(() -> "消费币不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10.0, Store.numOf(store().member(1), "coins", -1), 0.001);
        assertEquals(0.0, Store.numOf(store().member(2), "coins", -1), 0.001);
    }
}
