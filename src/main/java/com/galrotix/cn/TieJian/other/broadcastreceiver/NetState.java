/*
 * Broadcast receiver that, on each broadcast, checks whether Wi-Fi and then mobile data are
 * connected. It calls the listener's NetOn once for each connected type, and warns the user with a
 * toast when on mobile data. If neither type is connected it calls NetError and shows a disconnect
 * toast. onReceive calls the listener directly, so setOnNetStateChangeLisrtener must have been
 * called before any broadcast arrives.
 */
package com.galrotix.cn.TieJian.other.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class NetState extends BroadcastReceiver{
    private static final String TAG = "NetState";
    private Context mContext;
    private OnNetStateChangeListener onNetStateChangeListener;
    public NetState(Context context){
        this.mContext = context;
    }
    public NetState(){
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(TAG, "网络状态改变");
        // Records whether either network type is up. If Wi-Fi and mobile are both connected, NetOn
        // runs twice and only the mobile toast appears.
        boolean success=false;
        //获得网络连接服务
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //设备可能不具备某种网络，此时getNetworkInfo返回null
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo leaves state null, which never equals CONNECTED, so a missing network
        // type counts as down.
        NetworkInfo.State state = info != null ? info.getState() : null;
        if (NetworkInfo.State.CONNECTED == state) {
            Log.e(TAG, "onReceive: 网络连接WIFI");
            onNetStateChangeListener.NetOn();
            success=true;
        }
        info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        state = info != null ? info.getState() : null;
        if (NetworkInfo.State.CONNECTED == state) {
            Log.e(TAG, "onReceive: 网络连接GPRS");
            onNetStateChangeListener.NetOn();
            Toast.makeText(context, "设备已切换到数据流量，请注意套餐资费！", Toast.LENGTH_SHORT).show();
            success=true;
        }
        // Reached only when neither check above matched, so NetError and NetOn never both fire for
        // one broadcast.
        if(!success){
            Log.e(TAG, "onReceive: 网络中断");
            onNetStateChangeListener.NetError();
            Toast.makeText(context, "网络断开，请检查您的网络!", Toast.LENGTH_SHORT).show();
        }
    }
    public interface OnNetStateChangeListener{
        public void NetError();
        public void NetOn();
    }
    public void setOnNetStateChangeLisrtener(OnNetStateChangeListener onNetStateChangeLisrtener){
        this.onNetStateChangeListener=onNetStateChangeLisrtener;
    }

}
