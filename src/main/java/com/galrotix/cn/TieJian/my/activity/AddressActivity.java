/*
 * Lists the member's saved delivery addresses with the default one first. Every onResume clears
 * both lists and starts a chain: requestAddress fetches all addresses into listAddress, its
 * success callback calls requestDefaultAddress, and getVipDefault merges the default into
 * dataList, the list the adapter displays, then refreshes the view. The adapter calls update
 * through OnChangedDefaultListener, which after a short delay clears everything and reruns the
 * same chain. Adding an address opens AddAddressActivity, and the list refreshes through onResume
 * when this screen comes back.
 */
package com.galrotix.cn.TieJian.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.galrotix.cn.TieJian.my.adapter.AddressInfoAdapter;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.activity.BaseActivity;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址管理
 */
@ContentView(R.layout.activity_address)
public class AddressActivity extends BaseActivity implements AdapterView.OnItemClickListener, AddressInfoAdapter.OnChangedDefaultListener {
    @ViewInject(R.id.tv_common_centre)
    private TextView tvTitle;
    @ViewInject(R.id.iv_common_right)
    private ImageView ivRight;
    @ViewInject(R.id.lv_address)
    private ListView lvAddress;

    /**
     * Holds the raw server list; it is reassigned on every fetch, and is null when the reply
     * failed to parse or its state was not "0".
     */
    private List<VipAddressMsg> listAddress;
    /**
     * Handed to the adapter once in init and only mutated in place afterwards; reassigning it
     * would leave the adapter showing the old list.
     */
    private List<VipAddressMsg> dataList;
    private AddressInfoAdapter addressInfoAdapter;

    private static final int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        init();

        loadDatas();
    }

    private void loadDatas() {
    }

    /**
     * 右上角弹出菜单
     */
    @OnClick(R.id.iv_common_right)
    private void showPopMenu(View v) {
        //传递上下文和image图片，show
        showPopMenu(AddressActivity.this, R.id.iv_common_right);
    }

    private void init() {
        tvTitle.setText("管理收货地址");
        ivRight.setVisibility(View.VISIBLE);
        listAddress = new ArrayList<>();
        dataList = new ArrayList<>();
        addressInfoAdapter = new AddressInfoAdapter(AddressActivity.this, dataList);
        lvAddress.setAdapter(addressInfoAdapter);
        lvAddress.setOnItemClickListener(this);

        addressInfoAdapter.setOnChangedDefaultListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before the new request keeps the previous visit's results from being appended
        // twice, and the notify shows an empty list until the reply arrives.
        if (listAddress != null) {
            listAddress.clear();
        }
        if (dataList != null) {
            dataList.clear();
        }
        if (addressInfoAdapter != null) {
            addressInfoAdapter.notifyDataSetChanged();
        }

        //获取网络数据
        requestAddress();
    }

    /**
     * 返回上一级
     */
    @OnClick(R.id.iv_common_back)
    private void goBack(View view) {
        finish();
    }


    /**
     * 请求网络数据
     */
    public void requestAddress() {
        RequestParams requestParams = getRequestParams();
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.demo-shop.example/router/rest/member/getMemberConsigneeAddress",
                requestParams, new RequestCallBack<Object>() {

                    @Override
                    public void onSuccess(ResponseInfo<Object> response) {
                        String resultMsg = response.result.toString();
                        LogU.d("requestAddress", "获取会员地址成功" + resultMsg);
                        // The default address is requested only after this list is in place, so
                        // getVipDefault can merge both. On failure the chain stops and the view
                        // stays empty.
                        listAddress = getVipAddress(resultMsg);
                        LogU.d("requestAddress", "获取会员地址成功" + listAddress);
                        //获取默认地址
                        requestDefaultAddress();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("requestAddress", "获取会员地址失败" + msg);
                    }
                });
    }

    private void requestDefaultAddress() {
        RequestParams requestParams = getRequestParams();
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "http://mall-open.demo-shop.example/router/rest/member/getDefaultConsigneeAddressByMid",
                requestParams, new RequestCallBack<Object>() {
                    @Override
                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                        String resultMsg = responseInfo.result.toString();
                        LogU.d("requestAddress", "获取会员默认地址成功1" + resultMsg);
                        getVipDefault(resultMsg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogU.d("requestAddress", "获取会员默认地址失败" + msg);
                    }
                });
    }

    /**
     * Returns the data array as VipAddressMsg objects when state is "0". It returns null for null
     * input, for any other state or for any parse error.
     */
    private List<VipAddressMsg> getVipAddress(String json) {
        if (json == null) {
            return null;
        }
        List<VipAddressMsg> datas = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if ("0".equals(jsonObject.getString("state"))) {
                JSONArray data = jsonObject.getJSONArray("data");
                TypeToken<List<VipAddressMsg>> tt = new TypeToken<List<VipAddressMsg>>() {
                };
                datas = new Gson().fromJson(data.toString(), tt.getType());
            }
            return datas;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    /**
     * Does nothing unless state is "0". A data value of "{}" means there is no default, and all
     * fetched addresses are then shown in server order.
     */
    private void getVipDefault(String json) {
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if ("0".equals(jsonObject.getString("state"))) {
                    //解析Json数据
                    String dataString = jsonObject.getString("data");
                    LogU.d("requestAddress", dataString);
                    if (!"{}".equals(dataString)) {
                        VipAddressMsg vipAddressMsg = new Gson().fromJson(dataString, VipAddressMsg.class);
                        LogU.d("requestAddress", "获取会员默认地址成功2" + vipAddressMsg.toString());
                        if (listAddress == null) {
                            listAddress = new ArrayList<>();
                        }
                        // The default is inserted at index 0 so the loop below compares each entry
                        // against it, including itself at index 0, which is therefore skipped.
                        listAddress.add(0, vipAddressMsg);
                        LogU.d("requestAddress", "获取会员默认地址成功3:listAddress" + listAddress);
                        dataList.add(vipAddressMsg);
                        LogU.d("requestAddress", "我的获取会员地址成功:" + dataList);
                        // Copies the entries that differ from the default in name, mobile or
                        // address, which drops the copy of the default that the server list
                        // already holds. Example: fetched [A, B, C] with default B gives
                        // listAddress [B, A, B, C] and dataList [B, A, C].
                        for (int i = 0; i < listAddress.size(); i++) {
                            if ((!listAddress.get(0).getName().equals(listAddress.get(i).getName())) ||
                                    (!listAddress.get(0).getMobile().equals(listAddress.get(i).getMobile())) ||
                                    (!listAddress.get(0).getAddress().equals(listAddress.get(i).getAddress()))
                                   ) {
                                LogU.d("remove", i + "");
                                dataList.add(listAddress.get(i));
                            }
                        }
                    } else if (listAddress != null) {
                        dataList.addAll(listAddress);
                    }
                    LogU.d("requestAddress", "我的获取会员地址成功:" + dataList);
                    addressInfoAdapter.notifyDataSetChanged();


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by both requests: a fixed app key and channel, plus the member ID from
     * MyApplication.mMid.
     */
    @NonNull
    private RequestParams getRequestParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("appKey", "YOUR_APP_KEY");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("mid", MyApplication.mMid);
        return requestParams;
    }

    /**
     * 添加收货地址
     */
    @OnClick(R.id.ll_add_address)
    private void GoAdd(View view) {
        // Started for a result, but the refresh after a save comes from onResume, which runs when
        // this screen returns to the foreground.
        startActivityForResult(new Intent(AddressActivity.this, AddAddressActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

    @Override
    public void update() {
        // Waits 200 ms off the main thread, then posts the reload through a Handler. The Handler
        // field is initialised while update constructs this Runnable, so it is bound to the looper
        // of the thread calling update, and the reload runs there.
        new Thread(new Runnable() {
            public Handler handler = new Handler();

            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Repeats the reset done in onResume, so the reloaded list does not keep
                        // the entries shown before the change.
                        if (listAddress != null) {
                            listAddress.clear();
                        }
                        if (dataList != null) {
                            dataList.clear();
                        }
                        if (addressInfoAdapter != null) {
                            addressInfoAdapter.notifyDataSetChanged();
                        }
                        requestAddress();

                    }
                });

            }
        }).start();
    }
}
