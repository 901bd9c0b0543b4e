/*
 * Lets the user edit an existing delivery address and send the changes to the server. The form is
 * filled from launch-intent extras, and the region fields start from those extras too. A city
 * popup replaces the region fields by sending a Handler message whose what is 0. Saving validates
 * the form, builds a JSON payload and POSTs it with the address id. On a server state of "0" the
 * activity returns RESULT_OK with an "addAddress" extra and finishes; otherwise it stays open.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

@ContentView(R.layout.activity_edit_address)
public class EditAddressActivity extends BaseActivity {
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.tv_common_right)
    private TextView tvRight;
    @ViewInject(R.id.et_input_phone)
    private EditText etPhone;
    @ViewInject(R.id.et_address_add_person)
    private EditText etName;
    @ViewInject(R.id.tv_address_district)
    private TextView tvAddressDistrict;
    @ViewInject(R.id.et_input_address_info)
    private EditText etAddressMsg;
    @ViewInject(R.id.cb_set_address_defulat)
    private CheckBox cbDefault;
    @ViewInject(R.id.rl_set_default_address)
    private RelativeLayout rlSetDefault;
    @ViewInject(R.id.iv_setDefallt_bottom)
    private ImageView ivLine;
    /**
     * Region names sent as the *_text fields; they start from intent extras and are overwritten by
     * the handler when a popup choice arrives.
     */
    private String city,county,province;
    /**
     * A new popup is created on each tap of the region row; the handler reads its getters, so it
     * always reads from the latest one.
     */
    private CitySelectPopWindow cityPop;
    private Handler handler;
    /**
     * The three IDs are required by save and sent as codes; the names are only set by the handler,
     * while save sends the province, city and county fields instead.
     */
    private String mCurrentProviceName, mCurrentProviceID, mCurrentCityName, mCurrentCityID, mCurrentDistrictName, mCurrentDistrictCode;

    /**
     * List position of the edited address, -1 when the extra is missing; position 0 forces the
     * address to be saved as the default.
     */
    private int position;
    /**
     * Record id of the address being edited, sent as the "id" body parameter so the server updates
     * rather than creates.
     */
    private String id;
    private JSONObject jsonObj;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate and before init, because it sets the layout and fills the
        // @ViewInject fields that init uses, and binds the @OnClick methods.
        ViewUtils.inject(this);
        init();
    }
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        showPopMenu(this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("编辑收货地址");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("保存");
        tvRight.setTextColor(getResources().getColor(R.color.home_title_bar));
        Intent intent=getIntent();
        id = intent.getStringExtra("id");
        LogU.d("save",id);
        String name=intent.getStringExtra("name");
        String  phone= intent.getStringExtra("phone");
        String district= intent.getStringExtra("district");
        String msg= intent.getStringExtra("msg");
        String isDefault= intent.getStringExtra("isDefault");
        mCurrentProviceID=intent.getStringExtra("provinceID");
        mCurrentCityID=intent.getStringExtra("cityID");
        mCurrentDistrictCode=intent.getStringExtra("countyID");

        province=intent.getStringExtra("province");
        city=intent.getStringExtra("city");
        county=intent.getStringExtra("county");
      position= intent.getIntExtra("position", -1);
        LogU.d("save", id + name + phone + district + msg + isDefault);
        etName.setText(name);
        etPhone.setText(phone);
        tvAddressDistrict.setText(district);
        etAddressMsg.setText(msg);


        // Created here, before any popup exists, because goCitySelecte hands this handler to each
        // new popup.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 0 is handled, as the signal that a region was picked; for example
                // province A, city B and district C show as "A B C" in the label.
                if (msg.what == 0) {
                    mCurrentProviceName = cityPop.getCurrentProviceName();
                    province = mCurrentProviceName;
                    mCurrentProviceID = cityPop.getCurrentProviceID();
                    mCurrentCityName = cityPop.getCurrentCityName();
                    city = mCurrentCityName;
                    mCurrentCityID = cityPop.getCurrentCityID();
                    mCurrentDistrictName = cityPop.getCurrentDistrictName();
                    county= mCurrentDistrictName;
                    mCurrentDistrictCode = cityPop.getCurrentDistrictCode();
                    tvAddressDistrict.setText(mCurrentProviceName + " " + mCurrentCityName + " " + mCurrentDistrictName);
                    // The popup is closed only after its values are copied, since the getters
                    // above read from it.
                    cityPop.dismiss();
                }
            }
        };

    }

    @OnClick(R.id.tv_common_right)
    private void save(View v) {
        int isDefault;
        // For example, position 0 with the box unchecked gives 1, position 3 checked gives 1, and
        // position 3 unchecked gives 0.
        if (position==0 || cbDefault.isChecked()){
            isDefault=1;
        }else {isDefault=0;}

        // Needs a logged-in member id, all three region codes and non-empty address, name and
        // phone. Codes from the intent count, so the address can be saved without reopening the
        // popup.
        if (MyApplication.mMid != null && mCurrentCityID != null && TextUtils.isEmpty(etAddressMsg.getText()) == false &&
                mCurrentDistrictCode != null && TextUtils.isEmpty(etName.getText()) == false && mCurrentProviceID != null &&
                TextUtils.isEmpty(etPhone.getText()) == false) {
            // The phone format check runs only after the completeness check, so each failure gets
            // its own message.
            if (RegularUtils.isMobileNO(etPhone.getText().toString().trim())) {

                try {
                    // A new object is built on each save; isdefault is sent as the string "0" or
                    // "1", and the text fields are trimmed.
                    jsonObj =   new JSONObject();
                    jsonObj.put("mid", MyApplication.mMid);
                    jsonObj.put("isdefault",isDefault+"");// 是否是默认地址
                    jsonObj.put("type","0");// 地址类型(0, "收货地址")
                    jsonObj.put("city", mCurrentCityID);// 市code
                    jsonObj.put("address",etAddressMsg.getText().toString().trim());// 地址明细
                    jsonObj.put("county",mCurrentDistrictCode);// 区code
                    jsonObj.put("name",etName.getText().toString().trim());// 收件人姓名
                    jsonObj.put("province", mCurrentProviceID);// 省code
                    jsonObj.put("province_text", province);// 省
                    jsonObj.put("city_text", city);// 市
                    jsonObj.put("county_text",county);// 区
                    jsonObj.put("mobile", etPhone.getText().toString().trim());// 手机号


                    // The progress dialog is closed in both callbacks, so each request path ends
                    // with it dismissed.
                    showProgressDialog();
                    RequestParams params=new RequestParams();
                    params.addBodyParameter("appKey","YOUR_APP_KEY");
                    params.addBodyParameter("channelId","45");
                    params.addBodyParameter("id",String.valueOf(id));
                    // The whole address travels as one JSON string in the "data" form field,
                    // beside the plain appKey, channelId and id fields.
                    params.addBodyParameter("data",jsonObj.toString());
                    LogU.d("save",jsonObj.toString());
                    LogU.d("save",id+"");
                    MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,"https://mall-open.example/router/rest/member/updateConsigneeAddress", params, new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String resultMsg = responseInfo.result.toString();
                            LogU.d("save", "获取信息成功" + resultMsg);
                            // jsonAddress shows the success or failure toast itself; when it
                            // returns false the activity stays open so the user can change the
                            // form and retry.
                            boolean saved = resultMsg != null && jsonAddress(resultMsg);
                            closeProgressDialog();
                            if (!saved) {
                                return;
                            }
                            // The result goes back to the activity that started this one for a
                            // result, telling it the address was saved.
                            Intent intent=new Intent();
                            intent.putExtra("addAddress", "success");
                            setResult(RESULT_OK,intent);
                            finish();

                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogU.d("save", "获取信息失败" + e.toString());
                            closeProgressDialog();
                            Toast.makeText(EditAddressActivity.this, "保存失败!", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                Toast.makeText(this, "输入的手机号有误", Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, "输出信息不完整!请检查后重试", Toast.LENGTH_SHORT).show();
        }


    }

    @OnClick(R.id.ll_city_select)
    private void goCitySelecte(View v) {
        // Shown anchored to the bottom centre of the window; etName only provides the window
        // token.
        cityPop = new CitySelectPopWindow(this, handler);
        cityPop.showAtLocation(etName, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @OnClick(R.id.iv_common_left)
    private void goBack(View v) {
        finish();
    }
    /**
     * Parses the reply and reads "state" through get().toString(), so both a numeric 0 and the
     * string "0" count as success. A missing "state" or a reply that is not JSON ends in the catch
     * and returns false with no toast.
     */
    private boolean jsonAddress(String resultMsg) {
        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            String result=jsonObject.get("state").toString();
            if ("0".equals(result)) {
                Toast.makeText(this, "保存成功!", Toast.LENGTH_SHORT).show();
                return true;
                }else{
                Toast.makeText(this, "保存失败!", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
