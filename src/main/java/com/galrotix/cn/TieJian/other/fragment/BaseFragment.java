/*
 * Base for the app's fragments. onCreateView inflates the subclass layout into root and creates
 * the popup menu. onActivityCreated then runs initViews, initEvents and initDatas in that order,
 * so subclasses can look up controls through root. It also gives subclasses a progress dialog, a
 * popup menu whose items open activities, and a broadcast that tells listeners to update.
 */
package com.galrotix.cn.TieJian.other.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.find.ui.activities.PublicActivity;
import com.galrotix.cn.TieJian.other.activity.MainActivity;
import com.galrotix.cn.TieJian.other.customview.CustomProgressDialog;
import com.galrotix.cn.TieJian.other.customview.PopupMenu;

/**
 * 碎片的基类
 */

public abstract class BaseFragment extends Fragment {
    /**
     * 设置布局文件  用于onCreateView
     *
     * @return 布局资源id
     */
    protected abstract int getLayout();

    /**
     * 设置控件
     */
    protected abstract void initViews();

    /**
     * 初始化事件   会在OnactivityCreated调用
     */
    protected abstract void initEvents();

    /**
     * 获取上级根布局 用于查找控件
     */
    protected View root;


    /**
     * 初始化数据  会在Onactivitycreated调用
     */
    protected abstract void initDatas();

    public PopupMenu popupMenu;



    /**
     * Builds a fragment through its public no-argument constructor by reflection. A null class, or
     * any exception such as a missing constructor, yields null, so callers must check the result.
     */
    public static <T extends BaseFragment> T newInstance(Class<T> tClass){
        //反射创建对象
        if (tClass != null) {
            try {
                return tClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Inflating with attachToRoot false leaves attaching the view to the fragment manager. root is
     * set here, before any of the init methods run.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载布局
        root = inflater.inflate(getLayout(), container, false);
        //初始化PopMenu
        initPopMenu();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //初始化控件
        initViews();
        //初始化事件
        initEvents();
        //初始化数据
        initDatas();
    }

    /*展示进度条的方法*/
    public CustomProgressDialog dialog;

    /**
     * Every call builds a new dialog and overwrites the field, so closeProgressDialog dismisses
     * only the most recent one.
     */
    public void showProgressDialog() {
        dialog = new CustomProgressDialog(getActivity(), "正在加载中...", R.anim.frame);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);//设置点击屏幕即是否可以取消
        Window wd = dialog.getWindow();
        WindowManager.LayoutParams lp = wd.getAttributes();
        lp.alpha = 0.8f;  //设置透明度
        // Window.setLayout takes pixels, so the dialog is 350 by 350 pixels whatever the screen
        // density. The alpha of 0.8 leaves it slightly see-through.
        wd.setLayout(350, 350);
        wd.setAttributes(lp);
    }

    /*关闭进度条的方法*/
    public void closeProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    public void initPopMenu(){
        popupMenu = new PopupMenu(getActivity());

    }

    /**
     * The listener is set after showLocation and is replaced on each call. Labels other than the
     * three handled here do nothing. context only sets the intent targets, and the intents are
     * started through this fragment.
     */
    public void showPopMenu(final Context context, int location){
        popupMenu.showLocation(location);
        popupMenu.setOnItemClickListener(new PopupMenu.OnItemClickListener() {
            @Override
            public void onClick(PopupMenu.MENUITEM item, String label) {
                if("首页".equals(label)) {
                    //返回首页
                    Intent intent = new Intent();
                    intent.setClass(context,MainActivity.class);
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it are finished rather than a new copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                else if ("发现".equals(label)){
                    Intent intent = new Intent();
                    intent.setClass(context, PublicActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                }
                else if("购物车".equals(label)){
                    Intent intent = new Intent();
                    intent.setClass(context,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Same target and flag as the home item. The shop extra is the only
                    // difference, for MainActivity to tell the two apart.
                    intent.putExtra("shop","shop");
                    startActivity(intent);
                }
            }
        });
    }
    //发送更新广播
    protected void sendBroad() {
        Intent intent = new Intent();
        intent.putExtra("update","update");
        // Only receivers registered for this action get the update extra.
        intent.setAction("com.android.broadcast.RECEIVER_ACTION");
        getActivity().sendBroadcast(intent);
    }
}
