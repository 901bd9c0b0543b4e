/*
 * Checks the profile screen of MyMsgActivity. It loads the member's data from the server, and the
 * edit checkbox switches between viewing and editing: a first click enters edit mode and the next
 * click validates and saves. Gender is chosen in a wheel dialog. The avatar is taken through the
 * camera and crop intents, and the cropped bitmap is uploaded. Saved values are checked both in
 * the Store and by reopening the screen.
 */
package com.galrotix.cn.TieJian.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrotix.cn.TieJian.AppTestCase;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.MyMsgActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestCase {

    /**
     * The profile loads asynchronously; it counts as loaded once the account label has text.
     */
    private MyMsgActivity openProfile() {
        MyMsgActivity msg = Robolectric.buildActivity(MyMsgActivity.class).setup().get();
        waitFor(() -> text(msg, R.id.mymsg_tvaccount).length() > 0);
        return msg;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void editsNicknameEmailAndGenderAndKeepsThem() {
        loginAs(1);
        MyMsgActivity msg = openProfile();
        assertEquals("小铁", text(msg, R.id.et_name));
        assertEquals("男", text(msg, R.id.tv_gender));
        assertEquals("xiaotie@mail.example", text(msg, R.id.et_email));
        assertEquals("13800138000", text(msg, R.id.mymsg_tvaccount));
        assertEquals("黄金会员", text(msg, R.id.tv_level));

        // The checkbox's text reads 保存 while editing; clicking it again saves.
        CheckBox edit = msg.findViewById(R.id.mymsg_isedit);
        edit.performClick();
        assertEquals("保存", edit.getText().toString());
        ((EditText) msg.findViewById(R.id.et_name)).setText("铁哥");
        ((EditText) msg.findViewById(R.id.et_email)).setText("tiege@mail.example");
        msg.findViewById(R.id.layout_gender).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The wheel's first child holds the item views; child 1 is its first real item, since the
        // wheel is drawn with an offset of one.
        ViewGroup wheelItems = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.wheel_view_wv)).getChildAt(0);
        wheelItems.getChildAt(1).performClick(); // offset 1: the first item, 女
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks posted by the dialog so the gender label is updated before it is read.
        idleFor(0);
        assertEquals("女", text(msg, R.id.tv_gender));
        edit.performClick();

        // A successful save finishes the activity.
        waitFor(msg::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject member = store().member(1);
        assertEquals("铁哥", member.get("nick_name").getAsString());
        assertEquals("tiege@mail.example", member.get("temp_email").getAsString());
        // The gender chosen here, 女, is stored as sex "0".
        assertEquals("0", member.get("sex").getAsString());

        // A fresh screen shows the saved values, so they came back from the server and not from
        // the old views.
        MyMsgActivity again = openProfile();
        assertEquals("铁哥", text(again, R.id.et_name));
        assertEquals("女", text(again, R.id.tv_gender));
        assertEquals("tiege@mail.example", text(again, R.id.et_email));
    }

    @Test
    public void refusesEmptyNicknameAndBadEmail() {
        loginAs(2); // a member without a picture
        MyMsgActivity msg = openProfile();
        CheckBox edit = msg.findViewById(R.id.mymsg_isedit);
        edit.performClick();
        ((EditText) msg.findViewById(R.id.et_email)).setText("not-an-email");
        // An email that fails the check is refused with a toast, and the field is cleared.
        edit.performClick();
        assertEquals("您输入的邮箱不符合规范！请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(msg, R.id.et_email));

        // The button is clicked again to go back into edit mode before the nickname is changed.
        edit.performClick();
        ((EditText) msg.findViewById(R.id.et_name)).setText("");
        edit.performClick();
        assertEquals("昵称不能为空！", ShadowToast.getTextOfLatestToast());
        // An empty nickname is refused, and the field is put back to the stored name.
        assertEquals("演示用户", text(msg, R.id.et_name));
        assertFalse(msg.isFinishing());
        // Neither refused save reached the server: the stored nickname is unchanged.
        assertEquals("演示用户", store().member(2).get("nick_name").getAsString());
    }

    @Test
    public void uploadsANewAvatarFromTheCamera() {
        loginAs(1);
        MyMsgActivity msg = openProfile();
        // Tapping the head row opens the photo menu as a PopupWindow, which Robolectric records on
        // the application's shadow.
        msg.findViewById(R.id.layout_head).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.takePhotoBtn).performClick();

        ShadowActivity shadow = shadowOf(msg);
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data; the app answers it by starting the crop intent.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop result hands back a 300 × 300 blue bitmap under the "data" extra, which the app
        // uploads as the new avatar.
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // The upload runs asynchronously; the test waits until the Store has recorded it.
        waitFor(() -> !store().table("uploads").isEmpty());
        JsonObject upload = store().table("uploads").get(0);
        assertEquals("memLogo", upload.get("type").getAsString());
        assertEquals("jpg", upload.get("extName").getAsString());
        // The member's img is set to the exact URL the upload returned.
        assertEquals(upload.get("url").getAsString(), store().member(1).get("img").getAsString());
        assertTrue(upload.get("size").getAsInt() > 0);
    }
}
