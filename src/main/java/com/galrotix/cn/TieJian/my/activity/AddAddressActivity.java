/*
 * Collects a new delivery address and posts it to the member address service. A
 * CitySelectPopWindow, built fresh on each tap of the district row, reports the chosen province,
 * city and district back through a Handler created in init; the handler copies the names and IDs
 * into this activity's fields and closes the popup. save checks that every field is filled and
 * that the phone passes RegularUtils, builds a JSON payload and sends it with xUtils. jsonAddress
 * parses the reply and, on success, returns RESULT_OK to the caller and finishes. Tapping outside
 * the input fields hides the soft keyboard.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.customview.CitySelectPopWindow;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.RegularUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加收货地址
 * Void save(View view):保存
 */
@ContentView(R.layout.activity_add_address)
public class AddAddressActivity extends BaseActivity {
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;//标题
    @ViewInject(R.id.tv_common_right)
    private TextView tvRight;
    @ViewInject(R.id.cb_set_address_defulat)
    private CheckBox cbDefault;//设为默认地址
    @ViewInject(R.id.et_input_address_info)
    private EditText etAddressMsg;//详细地址信息
    @ViewInject(R.id.tv_address_district)
    private TextView tvAddressDistrict;//收货地址省市区
    @ViewInject(R.id.et_address_add_person)
    private EditText etName;//收货人
    @ViewInject(R.id.et_input_phone)
    private EditText etPhone;//收货人手机号码

    /**
     * Replaced by a new instance on every district tap; the handler reads from whichever instance
     * is current.
     */
    private CitySelectPopWindow cityPop;
    //城市选择pop选择时返回到当前的id
    private String mCurrentProviceID;
    /**
     * All three region IDs stay null until the popup posts message 0, and save treats any null ID
     * as an incomplete form.
     */
    private String mCurrentCityID;
    private String mCurrentDistrictCode;

    private String mCurrentProviceName;
    private String mCurrentCityName;
    private String mCurrentDistrictName;
    private JSONObject jsonObj;

    /**
     * Obtained in onCreate and used only by onTouchEvent to hide the keyboard.
     */
    private InputMethodManager imm;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
    }

    /**
     * 右上角弹出菜单
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        //传递上下文和image图片，show
        showPopMenu(AddAddressActivity.this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("添加收货地址");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvRight.setTextColor(getResources().getColor(R.color.home_title_bar));

        // Created on the main thread during onCreate, so handleMessage runs on the UI thread and
        // may update views. It also exists before any district tap, so the popup never receives
        // null.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 0 is acted on: the popup's current selection is copied and shown as
                // province, city and district separated by spaces. Other message codes are
                // ignored.
                if (msg.what == 0) {
                    mCurrentProviceName = cityPop.getCurrentProviceName();
                    mCurrentProviceID = cityPop.getCurrentProviceID();
                    mCurrentCityName = cityPop.getCurrentCityName();
                    mCurrentCityID = cityPop.getCurrentCityID();
                    mCurrentDistrictName = cityPop.getCurrentDistrictName();
                    mCurrentDistrictCode = cityPop.getCurrentDistrictCode();
                    tvAddressDistrict.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
                    cityPop.dismiss();
                }
            }
        };
    }

    /**
     * 选择省市区
     */
    @OnClick(R.id.ll_select_district)
    private void goCitySelecte(View view) {
        // A new popup is built per tap and given the handler from init, so its selection arrives
        // in handleMessage. showAtLocation uses etName only for its window token and places the
        // popup at the bottom centre.
        cityPop = new CitySelectPopWindow(AddAddressActivity.this, handler);
        cityPop.showAtLocation(etName, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// xy表示偏移量
    }

    /**
     * 返回上一级
     */
    @OnClick(R.id.iv_common_back)
    private void goBack(View view) {
        finish();
    }

    /**
     * 保存
     */
    @OnClick(R.id.tv_common_right)
    private void save(View view) {
        // The checkbox state maps to 1 when checked and 0 otherwise, and is sent as the string "1"
        // or "0" in isdefault.
        int isDefault = 0;
        boolean isChecked = cbDefault.isChecked();
        if (isChecked) {
            isDefault = 1;
        }
        LogU.d("save:isDefault", isDefault + "");
        // Requires a member ID in MyApplication.mMid and all three region IDs, which are set only
        // after a popup selection, plus non-empty detail address, name and phone text.
        if (MyApplication.mMid != null && mCurrentCityID != null && !TextUtils.isEmpty(etAddressMsg.getText())
                && mCurrentDistrictCode != null && !TextUtils.isEmpty(etName.getText()) && mCurrentProviceID != null
                && !TextUtils.isEmpty(etPhone.getText())) {
            // The phone format is checked only after completeness, so an incomplete form always
            // gets the incomplete-information toast first.
            if (!RegularUtils.isMobileNO(etPhone.getText().toString().trim())) {
                Toast.makeText(AddAddressActivity.this, "输入的手机号有误", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    jsonObj = new JSONObject();
                    jsonObj.put("mid", MyApplication.mMid);
                    LogU.d("save", isDefault + "");
                    jsonObj.put("isdefault", isDefault + "");
                    jsonObj.put("type", "0");
                    jsonObj.put("city", mCurrentCityID); //城市对应的id
                    jsonObj.put("address", etAddressMsg.getText().toString().trim());
                    jsonObj.put("county", mCurrentDistrictCode); //区县对应的id
                    jsonObj.put("name", etName.getText().toString().trim());
                    jsonObj.put("province", mCurrentProviceID); //省对应的id
                    jsonObj.put("mobile",etPhone.getText().toString().trim());
                    jsonObj.put("province_text", mCurrentProviceName);
                    jsonObj.put("city_text", mCurrentCityName);
                    jsonObj.put("county_text", mCurrentDistrictName);

                    LogU.d("save", jsonObj.toString());
                    // The progress dialog opened here is closed by onFailure, or by jsonAddress
                    // once a reply arrives.
                    showProgressDialog();
                    RequestParams requestParams = new RequestParams();
                    requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
                    requestParams.addBodyParameter("channelId", "45");
                    // The whole address travels as one JSON string in the data form field,
                    // alongside fixed app key and channel parameters.
                    requestParams.addBodyParameter("data", jsonObj.toString());
                    MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.demo-shop.example/router/rest/member/saveConsigneeAddress",  requestParams, new RequestCallBack<Object>() {

                        @Override
                        public void onSuccess(ResponseInfo<Object> response) {
                            String resultMsg = response.result.toString();
                            LogU.d("save", "获取信息成功" + resultMsg);
                            if (resultMsg != null) {
                                jsonAddress(resultMsg);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogU.d("save", "获取信息失败" + msg);
                            closeProgressDialog();
                            Toast.makeText(AddAddressActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            Toast.makeText(AddAddressActivity.this, "填写信息不完整!请检查后重试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Treats state "0" as success: it closes the dialog, reports RESULT_OK so the starting screen
     * can react, and finishes. Any other state shows the server's message field as a toast and
     * keeps the form open for another try.
     */
    private void jsonAddress(String resultMsg) {
        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            //if success
            String result = jsonObject.get("state").toString();
            //result for success
            if ("0".equals(result)) {
                Toast.makeText(AddAddressActivity.this, "保存成功!", Toast.LENGTH_SHORT).show();
                closeProgressDialog();
                setResult(RESULT_OK);
                finish();
            } else {
                closeProgressDialog();
                Toast.makeText(AddAddressActivity.this, jsonObject.get("message").toString(), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // onTouchEvent only sees touches that no child view consumed, so an ACTION_DOWN on blank
        // space dismisses the keyboard from whichever view has focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }


}
