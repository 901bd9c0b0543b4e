/*
 * Builds a full-width popup from popup_select_pic with three buttons. Cancel dismisses the popup
 * itself, while take-photo and pick-photo go to the listener the caller passes in, which can tell
 * the two apart by view id.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.galrotix.cn.TieJian.R;

/**
 * 选择头像的弹出窗口: 拍照 / 从相册选择 / 取消
 */
public class SelectPicPopupWindow extends PopupWindow {

    private Button btnTakePhoto, btnPickPhoto, btnCancel;
    private View mMenuView;

    public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated without a parent, so the layout's root params are not applied; the window's
        // width and height are set below instead.
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_select_pic, null);
        btnTakePhoto = (Button) mMenuView.findViewById(R.id.takePhotoBtn);
        btnPickPhoto = (Button) mMenuView.findViewById(R.id.pickPhotoBtn);
        btnCancel = (Button) mMenuView.findViewById(R.id.cancelBtn);
        //取消按钮
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        //拍照、相册按钮交给调用者处理
        btnTakePhoto.setOnClickListener(itemsOnClick);
        btnPickPhoto.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, together with the background drawable set below, lets
        // a touch outside the content or the back key dismiss the window.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // A semi-transparent black drawable fills the window behind the buttons.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
