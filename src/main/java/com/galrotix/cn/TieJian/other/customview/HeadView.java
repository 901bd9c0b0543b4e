/*
 * Banner view that fetches ads and rotates through them automatically. loadDatas posts a request
 * through MyApplication.httpUtils, and setVpListener parses the reply with JSONUtils.getHomeAdUse.
 * For a non-empty list it sizes the NavAnimView indicator, installs an adapter that builds one
 * HeadVpFragment per ad, and starts rotation. ImageHandler drives the rotation: MSG_UPDATE_IMAGE
 * moves to the next page and reschedules itself every 3000 ms. The page listener pauses rotation
 * while the user drags, restarts it when scrolling goes idle, and keeps the handler's page index
 * in step with the selected page.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.HomeAdUse;
import com.galrotix.cn.TieJian.other.application.MyApplication;
import com.galrotix.cn.TieJian.other.fragment.HeadVpFragment;
import com.galrotix.cn.TieJian.other.utils.JSONUtils;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.lang.ref.WeakReference;
import java.util.List;

public class HeadView extends FrameLayout {
    private Context context;
    private NavAnimView nv;
    private MyFragmentViewPageAdapter myFragmentViewPageAdapter;
    private LoopViewPager vp;
    private int realPosition;
    private FragmentManager fm;

    /**
     * The FragmentManager is kept for the adapter, which creates the ad fragments through it once
     * data arrives.
     */
    public HeadView(Context context,FragmentManager fm){
        super(context);
        this.context=context;
        this.fm=fm;
        init();
    }

    private void init() {
        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.custem_headview,this,true);
        vp= (LoopViewPager) this.findViewById(R.id.vp_head);
        nv= (NavAnimView) this.findViewById(R.id.nv_head);
    }
    //加载头部轮播广告数据
    public  void loadDatas(String url){
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("appKey", "12345");
        requestParams.addBodyParameter("channelId", "45");
        requestParams.addBodyParameter("code", "mobile_index_ad");
        MyApplication.httpUtils.send(HttpRequest.HttpMethod.POST,url,requestParams,new RequestCallBack<Object>() {
            @Override
            public void onSuccess(ResponseInfo<Object> responseInfo) {
                String resultMsg=responseInfo.result.toString();
                setVpListener(resultMsg);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                LogU.d("loadDatas","获取用户列表成功"+msg);
            }
        });
    }
    //设置监听事件
    private void setVpListener(String resultMsg) {
        if(resultMsg!=null) {
            LogU.d("loadDatas","获取广告业成功"+resultMsg);
            List<HomeAdUse> homeAdUseList = JSONUtils.getHomeAdUse(resultMsg);
            //适配器
            if(homeAdUseList!=null&&homeAdUseList.size()!=0){
                LogU.d("loadDatas","homeAdUseList"+homeAdUseList.toString());
                // The indicator gets one slot per ad; for example, 4 parsed ads give setCount(4).
                nv.setCount(homeAdUseList.size());
                //适配
                myFragmentViewPageAdapter = new MyFragmentViewPageAdapter(fm, homeAdUseList);
                vp.setAdapter(myFragmentViewPageAdapter);
                // 开始自动轮播
                handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
            }
            // Runs on every non-null response, so each successful loadDatas call adds one more
            // page listener to the same pager.
            vpListener();
        }
    }
    private final int AUTO_MSG=1;
    private final int HANDLE_MSG=2;
    private int index=0;
    private ImageHandler handler=new ImageHandler(new WeakReference<>(this));

    private void vpListener(){
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                nv.setIndexAnim(position,positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // The selected page goes through the handler, so currentItem is only ever changed
                // inside handleMessage.
                handler.sendMessage(Message.obtain(handler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        // handleMessage removes pending updates before its switch, and KEEP_SILENT
                        // posts nothing new, so rotation stops while the user drags.
                        handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
                        break;
                    case ViewPager.SCROLL_STATE_IDLE:
                        // This also fires after each automatic scroll settles, which leaves two
                        // pending updates. handleMessage removes the duplicate when the next one
                        // runs, so only one rotation chain survives.
                        handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                        break;
                }
            }
        });
    }
    class MyFragmentViewPageAdapter extends FragmentPagerAdapter {
        private List<HomeAdUse> datas;
        public MyFragmentViewPageAdapter(FragmentManager fm, List<HomeAdUse> datas) {
            super(fm);
            this.datas=datas;
        }

        @Override
        public Fragment getItem(int position) {
            // Stores the LoopViewPager real position in the outer field. The fragment's ad is
            // picked separately with position % getCount(): for example, position 4 with 3 ads
            // gives index 1.
            realPosition=LoopViewPager.toRealPosition(position, getCount());
            HeadVpFragment hf=new HeadVpFragment();
            Bundle bundle=new Bundle();
            // putSerializable only accepts a Serializable, so HomeAdUse must implement it; the
            // fragment reads the ad back under the key "datas".
            bundle.putSerializable("datas", datas.get(position%getCount()));
            LogU.d("getItem",""+datas.get(position%getCount()));
            hf.setArguments(bundle);
            return hf;
        }

        @Override
        public int getCount() {
            return datas.size();
        }
    }
    /**
     * Static, and holding the view only through a WeakReference, so queued messages don't keep a
     * detached HeadView from being collected.
     */
    private static class ImageHandler extends Handler{
        protected static final int MSG_UPDATE_IMAGE  = 1;
        protected static final int MSG_KEEP_SILENT   = 2;
        protected static final int MSG_BREAK_SILENT  = 3;
        protected static final int MSG_PAGE_CHANGED  = 4;

        protected static final long MSG_DELAY = 3000;
        private WeakReference<HeadView> weakReference;
        /**
         * The next page index for rotation. It only grows here and is resynchronised from each
         * MSG_PAGE_CHANGED.
         */
        private int currentItem = 0;

        protected ImageHandler(WeakReference<HeadView> wk){
            weakReference = wk;

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("HeadView",  "receive message " + msg.what);
            // Once the view has been collected nothing reposts MSG_UPDATE_IMAGE, so the rotation
            // chain ends here.
            HeadView mBanner = weakReference.get();
            if (mBanner == null){
                //HeadView已经回收，无需再处理UI了
                return ;
            }
            //检查消息队列并移除未发送的消息，这主要是避免在复杂环境下消息出现重复等问题。
            if (mBanner.handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE)){
                mBanner.handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
            }
            switch (msg.what) {
                case MSG_UPDATE_IMAGE:
                    // Example: currentItem 2 becomes 3 and the pager moves to page 3. Its
                    // onPageSelected(3) then sends MSG_PAGE_CHANGED, which sets currentItem back
                    // to the same 3.
                    currentItem++;
                    mBanner.vp.setCurrentItem(currentItem);
                    //准备下次播放
                    mBanner.handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;
                case MSG_KEEP_SILENT:
                    //只要不发送消息就暂停了
                    break;
                case MSG_BREAK_SILENT:
                    // Restarts rotation with the same 3000 ms delay used after the pager goes
                    // idle.
                    mBanner.handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
                    break;
                case MSG_PAGE_CHANGED:
                    //记录当前的页号，避免播放的时候页面显示不正确。
                    currentItem = msg.arg1;
                    break;
                default:
                    break;
            }
        }

    }


}
