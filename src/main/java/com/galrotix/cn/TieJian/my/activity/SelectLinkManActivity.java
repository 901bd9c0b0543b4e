/*
 * Lets the user supply a contact name and mobile number, either typed in or picked from the system
 * address book, and returns them to the calling screen as an activity result. Typed input has its
 * spaces removed by splitPhone and is checked by saveLinkMan, then returned under linkManNamePut
 * and linkManPhonePut. Picking launches the contacts picker with request code 1, and
 * onActivityResult returns the picked contact under linkManName and linkManPhone, so the caller
 * receives one of two key pairs.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.customview.XEditText;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;

/**
 * 选择联系人界面
 */

@ContentView(R.layout.activity_select_link_man)
public class SelectLinkManActivity extends BaseActivity{


    @ViewInject(R.id.tv_linkman_name)
    private TextView tvLinkName;
    @ViewInject(R.id.tv_linkman_phone)
    private TextView tvLinkPhone;
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    /**
     * Written only in onActivityResult, where it ends up holding the display name from the last
     * row of the second cursor.
     */
    private String contact;
    @ViewInject(R.id.et_link_man_name)
    private EditText etLinkName;
    @ViewInject(R.id.et_link_man_phone)
    private XEditText etLinkPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and @OnClick handlers, so it must run before init writes to
        // tvTitle.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        //初始化标题
        tvTitle.setText("选择联系方式");
    }


    /**
     * 返回
     * @param view
     */
    @OnClick(R.id.iv_common_left)
    private void goBack(View view) {
        finish();
    }

    /**
     * 从系统通讯录选择
     * @param view
     */
    @OnClick(R.id.tv_select_sys)
    private void selectFormSys(View view) {
        Intent intent=new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI); //跳转到系统通讯录
        // Request code 1 must match the case in onActivityResult, which ignores every other code.
        startActivityForResult(intent,1);
    }




    /**
     * 保存信息返回退货列表
     * @param view
     */
    @OnClick(R.id.tv_save_linkman)
    private void saveLinkMan(View view) {
        String name=etLinkName.getText().toString().trim();
        String phone=etLinkPhone.getText().toString().trim();
        // Splitting on spaces and joining the pieces removes every space before the checks, e.g.
        // "12 34 56" becomes "123456".
        String mobile = splitPhone(phone).toString();
        // The checks run in order and only the first one that fails shows a toast; nothing is
        // returned until all of them pass.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this,"联系人姓名为空",Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(this,"联系人号码为空",Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(mobile)&& !RegularUtils.isMobileNO(mobile)) {
            Toast.makeText(this,"联系人号码输入不合规范",Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(phone)&&RegularUtils.isMobileNO(mobile)) {
            // The target class only labels the intent; setResult delivers it to whichever activity
            // started this one for a result.
            Intent intent=new Intent(this,ReturnOrChangeActivity.class);
            intent.putExtra("linkManNamePut",name);
            intent.putExtra("linkManPhonePut",mobile);
            setResult(RESULT_OK,intent);
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode==RESULT_OK) {
                    Uri contactData=data.getData();
                    // The first cursor is moved to its first row so that getContactPhone can read
                    // HAS_PHONE_NUMBER and _ID from it.
                    Cursor cursor=managedQuery(contactData,null,null,null,null);
                    cursor.moveToFirst();
                    String num=this.getContactPhone(cursor);
                    ContentResolver cr = getContentResolver();
                    // A second query on the same contact URI reads the display name.
                    Cursor cursor2 = cr.query(contactData, null, null, null, null);
                    while (cursor2.moveToNext()) {
                        int nameFieldColumnIndex=cursor2.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        contact=cursor2.getString(nameFieldColumnIndex);
                    }
                    //通讯录选择完毕，跳转回说明界面
                    Intent intent = new Intent(SelectLinkManActivity.this,ReturnOrChangeActivity.class);
                    intent.putExtra("linkManName", contact);
                    // num is an empty string when the contact has no phone number; a picked number
                    // skips the space removal and format check that typed input gets.
                    intent.putExtra("linkManPhone", num);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机号码字符串
     * @param cursor
     * @return
     */
    private String getContactPhone(Cursor cursor) {
        // The contact's phone rows are queried by its _ID only when HAS_PHONE_NUMBER is above
        // zero; otherwise the empty string is returned.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String phoneResult = "";
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{contactId},null);
            if (phone.moveToFirst()) {
                // Each row overwrites phoneResult, so a contact with several numbers yields the
                // number in the last row.
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_type = phone.getInt(typeindex);
                    String phoneNumber = phone.getString(index);
                    phoneResult=phoneNumber;
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
            }
        }
        return phoneResult;
    }

    /**
     * 得到拆分后的手机号码
     * @param pNumber
     * @return
     */
    @NonNull
    private StringBuffer splitPhone(String pNumber) {
        // Consecutive spaces give empty pieces that append nothing, e.g. "12  34" becomes "1234";
        // a null input only shows a toast.
        StringBuffer sb=null;

        if (pNumber!=null) {
            String[] split = pNumber.split(" ");
            sb=new StringBuffer();
            for (int i=0;i<split.length;i++) {
                sb.append(split[i]);
            }
        } else {
            Toast.makeText(this,"手机号码不合规范",Toast.LENGTH_SHORT).show();
        }
        return sb;
    }



}
