/*
 * Renders delivery addresses for a selection list. Each row shows the recipient's name, phone
 * number and a joined address, and the default address gets a bold, colored "[默认地址]" prefix.
 * setDatas replaces the list and refreshes; addDatas appends to it.
 */
package com.galrotix.cn.TieJian.classify.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.entity.VipAddressMsg;

import java.util.List;

public class AddressSelectLvAdapter extends BaseAdapter{

    private List<VipAddressMsg> datas;
    private Context context;
    private TextView defaultaddress;
    public AddressSelectLvAdapter(Context context){
        this.context = context;

    }
    public void setDatas(List<VipAddressMsg> datas){
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Appends to the list passed to setDatas, so setDatas must come first, and the caller's own
     * list grows too.
     */
    public void addDatas(List<VipAddressMsg> datas){
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // datas stays unset until setDatas, so setDatas should run before the list view asks for a
        // count.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows keep their child views in the tag, so findViewById runs only when a row is
        // first inflated.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_addressselect_lv,parent,false);
            holder = new ViewHolder();
            holder.receiveName = (TextView) convertView.findViewById(R.id.addressselect_receiptname);
            holder.receiveMobile = (TextView) convertView.findViewById(R.id.addressselect_phonenumber);
            holder.receiveAddress = (TextView) convertView.findViewById(R.id.addressselect_receiptaddress);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        VipAddressMsg vipAddressMsg = datas.get(position);
        holder.receiveName.setText(vipAddressMsg.getName());//设置收件人
            holder.receiveMobile.setText(vipAddressMsg.getMobile());
        // The parts are joined with no separator, in the order province, city, county, street,
        // then the detailed address.
        StringBuilder address = new StringBuilder();
        address.append(vipAddressMsg.getProvince_text());
        address.append(vipAddressMsg.getCity_text());
        address.append(vipAddressMsg.getCounty_text());
        address.append(vipAddressMsg.getStreet_text());
        address.append(vipAddressMsg.getAddress());
        // An isdefault value of 1 marks the default; Html.fromHtml is needed so the prefix markup
        // is drawn instead of shown as raw tags, while other rows get plain text.
        if(vipAddressMsg.getIsdefault() == 1){//是默认地址
            String defaultaddress = "<font color='#c63f48'><b>[默认地址]</b></font>";
            address.insert(0,defaultaddress);
            holder.receiveAddress.setText(Html.fromHtml(address.toString()));
        }else{//不是默认地址
            holder.receiveAddress.setText(address);
        }
        return convertView;
    }
    class ViewHolder{
        TextView receiveName;//收件人
        TextView receiveMobile;//收件人手机号码
        TextView receiveAddress;//地址
    }
}
