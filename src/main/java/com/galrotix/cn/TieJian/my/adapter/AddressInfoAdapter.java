/*
 * Shows a list of shipping addresses, one row per VipAddressMsg, and lets the user edit or delete
 * a row or change which address is the default. The row at position 0 is shown as the default with
 * a label, and every other row gets a checkbox. Ticking or unticking that checkbox calls
 * changeDefaultAd, which POSTs the whole address with an isdefault flag. jsonAddress then reads
 * the reply and, when state is "0", calls OnChangedDefaultListener.update so the owner can
 * refresh. Delete asks for confirmation, POSTs the address id, and on state "0" removes the row
 * from the shared list and redraws.
 */
package com.galrotix.cn.TieJian.my.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.EditAddressActivity;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.utils.LogU;
import com.galrotix.cn.TieJian.other.utils.ToUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter over a list that the caller also holds. The fields from address through county are
 * overwritten on every getView call, so they hold the values of whichever row was bound last, not
 * of any one row.
 */
public class AddressInfoAdapter extends BaseAdapter {
    private Context context;
    private List<VipAddressMsg> data;
    private JSONObject jsonObj;
    private String addressMsg1;
    private String address;
    private String id;
    private String provinceID;
    private String cityID;
    private String countyID;
    private String province;
    private String city;
    private String county;
    /**
     * Must be set through setOnChangedDefaultListener before a default-change reply with state "0"
     * arrives, because jsonAddress calls it without a null check.
     */
    OnChangedDefaultListener onChangedDefaultListener;

    /**
     * Keeps the caller's list reference as it is, so removing a row after a delete also changes
     * the caller's list.
     */
    public AddressInfoAdapter(Context context, List<VipAddressMsg> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever rows are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflates and caches child views only for new rows; recycled rows reuse the ViewHolder
        // stored in the tag.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address_item,parent,false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_address_name);
            holder.tvPhone = (TextView) convertView.findViewById(R.id.tv_address_phone);
            holder.tvAddressMsg = (TextView) convertView.findViewById(R.id.tv_address_msg);
            holder.tvDefault = (TextView) convertView.findViewById(R.id.tv_address_default);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb_address_default);
            holder.tvEdit = (TextView) convertView.findViewById(R.id.tv_address_edit);
            holder.tvDelete = (TextView) convertView.findViewById(R.id.tv_address_delecte);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VipAddressMsg vipAddressMsg = data.get(position);
        holder.tvName.setText(vipAddressMsg.getName());
        holder.tvPhone.setText(vipAddressMsg.getMobile());
        // The listener is cleared first so that setChecked below, and any listener left over from
        // a recycled row, does not fire changeDefaultAd during binding.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(position == 0);
        // Only rows other than the first show a checkbox, so only they can trigger a default
        // change; row 0 shows the label and keeps a hidden checkbox that is checked.
        if (position == 0){
            holder.tvDefault.setVisibility(View.VISIBLE);
            holder.cb.setVisibility(View.GONE);
        }else {
            holder.tvDefault.setVisibility(View.GONE);
            holder.cb.setVisibility(View.VISIBLE);
        }
        holder.cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking sends flag 1 to make this address the default; unchecking sends flag 0
                // to clear it.
                if (isChecked){
                    changeDefaultAd(vipAddressMsg,1);
                }else {
                    changeDefaultAd(vipAddressMsg,0);
                }
            }
        });
        // addressMsg1 joins the region parts with spaces but is only logged. The displayed text
        // joins all four parts with no separator, so province "A", city "B", county "C" and
        // address "D" show as "ABCD".
        province = vipAddressMsg.getProvince_text();
        city = vipAddressMsg.getCity_text();
        county = vipAddressMsg.getCounty_text();
        address = vipAddressMsg.getAddress();
        addressMsg1 = province + " " + city + " " +county;
        LogU.d("AddressInfoAdapter", addressMsg1);
        holder.tvAddressMsg.setText(province + city + county + address);
        id = ""+vipAddressMsg.getId();
        LogU.d("AddressActivity", "所有id:"+id);
        provinceID = ""+vipAddressMsg.getProvince();
        cityID = ""+vipAddressMsg.getCity();
        countyID = ""+ vipAddressMsg.getCounty();
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑收货地址
                Intent intent = new Intent();
                intent.setClass(context, EditAddressActivity.class);
                // Reads the id from the list at click time, using the position captured when this
                // row was bound.
                intent.putExtra("id", "" + (data.get(position).getId()));
                LogU.d("save","编辑id："+data.get(position).getId());
                intent.putExtra("name", vipAddressMsg.getName());
                intent.putExtra("phone",vipAddressMsg.getMobile());
                intent.putExtra("district",vipAddressMsg.getProvince_text() + " " + vipAddressMsg.getCity_text() + " " + vipAddressMsg.getCounty_text());
                intent.putExtra("msg",vipAddressMsg.getAddress());
                // Sends "true" or "false" as a string. For row 0 this is "true", because its
                // hidden checkbox was set checked above.
                intent.putExtra("isDefault",""+holder.cb.isChecked());
                intent.putExtra("provinceID",""+vipAddressMsg.getProvince());
                intent.putExtra("cityID",""+vipAddressMsg.getCity());
                intent.putExtra("countyID",""+vipAddressMsg.getCounty());
                intent.putExtra("province",vipAddressMsg.getProvince_text());
                intent.putExtra("city",vipAddressMsg.getCity_text());
                intent.putExtra("county",vipAddressMsg.getCounty_text());
                // Passes the row index so the edit screen can report which entry it changed.
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除收货地址
                AlertDialog alert=new AlertDialog.Builder(context).create();
                alert.setMessage("确定要删除该地址吗？");
                alert.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //调用删除地址接口
                        RequestParams requestParams = new RequestParams();
                        // The same fixed appKey and channelId body parameters are sent with the
                        // update request in changeDefaultAd.
                        requestParams.addBodyParameter("appKey", "12345");
                        requestParams.addBodyParameter("channelId", "45");
                        requestParams.addBodyParameter("id",""+data.get(position).getId());//根据地址的id删除地址
                        LogU.d("AddressActivity", "adapter 删除id:" + id);
                        // The request runs asynchronously through the shared httpUtils, so the
                        // callbacks below run after the dialog has closed.
                        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/router/rest/member/delConsigneeAddress",
                                requestParams,new RequestCallBack<Object>() {
                                    @Override
                                    public void onSuccess(ResponseInfo<Object> responseInfo) {
                                        String resultMsg =  responseInfo.result.toString() ;

                                        LogU.d("HttpRequest", "请求成功" + resultMsg);
                                        try {
                                            JSONObject jsonObject = new JSONObject(resultMsg);
                                            // A reply without a state field makes get throw
                                            // JSONException; that is caught below, only the stack
                                            // trace is printed, and no toast is shown.
                                            String result = jsonObject.get("state").toString();
                                            if("0".equals(result)){//执行删除操作成功
                                                ToUtil.showToast(context,"删除地址成功!");
                                                // Removes the row by the position captured at bind
                                                // time, then notifyDataSetChanged makes the list
                                                // rebind every visible row.
                                                data.remove(position);//移除position处的数据
                                                notifyDataSetChanged();
                                            }else{ //执行删除操作失败
                                                ToUtil.showToast(context,"删除地址失败!");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    @Override
                                    public void onFailure(HttpException error, String msg) {
                                        LogU.d("HttpRequest", "请求失败" + msg);
                                        ToUtil.showToast(context,"删除收获地址失败！");
                                    }
                                });
                    }
                });
                alert.show();

            }
        });
        return convertView;
    }

    /**
     * Does nothing when data is null. Otherwise it rebuilds the full address as JSON with the new
     * isdefault value, sends it as the data parameter together with the address id, and leaves the
     * outcome to jsonAddress or the failure toast.
     */
    private void changeDefaultAd(VipAddressMsg data, final int flag) {
        if (data != null){
        try {
            jsonObj = new JSONObject();
            jsonObj.put("mid", MyApplication.mMid);
            // The flag is sent as the string "1" or "0", not as a number.
            jsonObj.put("isdefault", ""+flag);
            jsonObj.put("type", "0");
            jsonObj.put("city",""+data.getCity());
            jsonObj.put("address",data.getAddress());
            jsonObj.put("county",data.getCounty());
            jsonObj.put("name",data.getName());
            jsonObj.put("province",data.getProvince());
            jsonObj.put("postcode ",532168);
            jsonObj.put("mobile",data.getMobile());


            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("appKey", "12345");
            requestParams.addBodyParameter("channelId", "45");
            // The id goes in its own parameter outside the JSON, and it selects which stored
            // address the server updates.
            requestParams.addBodyParameter("id", String.valueOf(data.getId()));//根据地址的id修改指定的地址
            requestParams.addBodyParameter("data", jsonObj.toString());
            LogU.d("save", jsonObj.toString());

            MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.mall.example/router/rest/member/updateConsigneeAddress",
                    requestParams,new RequestCallBack<Object>() {
                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            String resultMsg =  responseInfo.result.toString();

                            LogU.d("save", "获取信息成功" + resultMsg);
                            // The reply is only parsed when it is non-null; otherwise nothing
                            // happens and no message is shown.
                            if (resultMsg != null){
                                jsonAddress(resultMsg,flag);
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogU.d("save", "获取信息失败" + error.toString());
                            // The failure message depends on the flag; a flag other than 0 or 1
                            // would show no toast.
                            if(1 == flag){
                                Toast.makeText(context, "设置默认地址失败!请稍后再试", Toast.LENGTH_SHORT).show();
                            }else if(flag == 0){
                                Toast.makeText(context, "取消默认地址失败!请稍后再试", Toast.LENGTH_SHORT).show();
                            }

                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    }

    /**
     * Parses the update reply. Only state "0" notifies the listener; any other state, or
     * unparsable JSON, ends silently with no toast, and the checkbox keeps whatever state the user
     * left it in.
     */
    private void jsonAddress(String resultMsg, int flag) {
        try {
            JSONObject jsonObject = new JSONObject(resultMsg);
            String result = jsonObject.get("state").toString();
            if("0".equals(result)){
                //修改收货地址成功
                LogU.d("changeDefaultAd");
               onChangedDefaultListener.update();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; only one can be registered at a time.
     */
    public void setOnChangedDefaultListener(OnChangedDefaultListener onChangedDefaultListener) {
        this.onChangedDefaultListener = onChangedDefaultListener;
    }
    public interface OnChangedDefaultListener{
        void update();
    }

    /**
     * Holds the child views of one row, so getView does not need findViewById again when a row
     * view is recycled.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvAddressMsg;
        TextView tvDefault;
        TextView tvEdit;
        TextView tvDelete;
        CheckBox cb;
    }
}
