/*
 * Drives the project list and project detail screens under Robolectric as member 1. The list must
 * load two rows plus a footer, and tapping the row at adapter position 1 must start
 * MyProjrctPartnerActivity with id "7". That same intent then builds the detail screen, whose
 * fields are checked. The test then checks the change list: it holds one entry and is shown after
 * tapping rl_zhi_huan, and a note sent from the dialog must close the dialog and appear in the
 * list.
 */
package com.galrotix.cn.TieJian.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.MyProjectActivity;
import com.galrotix.cn.TieJian.my.activity.MyProjrctPartnerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ProjectsTest extends AppTestCase {

    /**
     * Casts the view found under id to TextView, so it throws a ClassCastException when that view
     * is not a TextView and a NullPointerException when the id is not in the activity.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theMembersProjectsAndOneProjectsDetails() {
        loginAs(1);
        MyProjectActivity projects = Robolectric.buildActivity(MyProjectActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) projects.findViewById(R.id.rcy_project_partner);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // two projects and the footer
        // findViewHolderForAdapterPosition returns null for a position not yet laid out, so the
        // looper is given time after the adapter fills; without it, second would be null below.
        idleFor(100);
        // Position 1 is the second project row; position 0 holds the first.
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("生态茶园认养计划", ((TextView) second.itemView.findViewById(R.id.tv_project_partner_title)).getText().toString());
        assertEquals("12.50%", ((TextView) second.itemView.findViewById(R.id.tv_percent)).getText().toString());
        second.itemView.performClick();
        Intent toDetail = nextStarted(projects);
        assertEquals(MyProjrctPartnerActivity.class.getName(), toDetail.getComponent().getClassName());
        // The project id travels as a String extra, so "7" is compared as text, not as a number.
        assertEquals("7", toDetail.getStringExtra("id"));

        // Building from toDetail hands the detail activity the extras the list sent, so it loads
        // project 7.
        final MyProjrctPartnerActivity detail = Robolectric.buildActivity(MyProjrctPartnerActivity.class, toDetail).setup().get();
        // The name is the signal that the detail has rendered; the fields below are read without
        // waiting, so they must be filled in the same pass as the name.
        waitFor(() -> "农业认养".equals(text(detail, R.id.tv_project_name)));
        assertEquals("2024-04-01", text(detail, R.id.tv_start_time));
        assertEquals("12", text(detail, R.id.tv_remain_day));
        assertEquals("12.50%", text(detail, R.id.tv_percent));
        assertEquals("25", text(detail, R.id.tv_join_person));
        // The participant total is rendered apart from the joined count: 25 in tv_join_person and
        // "/200人" in tv_inventory.
        assertEquals("/200人", text(detail, R.id.tv_inventory));
        assertEquals("浙江省", text(detail, R.id.tv_address));
        // The price is shown with "￥" and one decimal, as 999.0.
        assertEquals("￥999.0", text(detail, R.id.tv_price));
        ListView changes = (ListView) detail.findViewById(R.id.listview);
        assertEquals(1, changes.getAdapter().getCount());
        detail.findViewById(R.id.rl_zhi_huan).performClick();
        assertEquals(View.VISIBLE, changes.getVisibility());

        // 开始时间 opens the 置换备注 dialog; 发送 adds the note to the project's 置换 list
        detail.findViewById(R.id.tv_start_time).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.et_zhi_huan_note)).setText("想换成红茶");
        note.findViewById(R.id.tv_zhi_huan_ok).performClick();
        // The count rising from 1 to 2 is how the test knows the note was stored and the list was
        // refilled.
        waitFor(() -> ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount() == 2);
        assertFalse(note.isShowing());
        ListView updated = (ListView) detail.findViewById(R.id.listview);
        // The note is expected in the row at position 0, so the list puts the newest change first.
        String shown = texts(updated.getAdapter().getView(0, null, updated)).toString();
        // The row text is the assertion message, so a failure shows what was rendered.
        assertTrue(shown, shown.contains("想换成红茶"));
    }
}
