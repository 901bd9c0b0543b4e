/*
 * Renders a CompoundButton as a colored text toggle. Every change of checked state goes through
 * setChecked, which refreshes the label and colors.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换选中状态，显示 "开"/"关"
 */
public class SwitchButton extends CompoundButton {

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        showState();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        showState();
    }

    private void showState() {
        setText(isChecked() ? "开" : "关");
        setTextColor(isChecked() ? Color.WHITE : Color.DKGRAY);
        setBackgroundColor(isChecked() ? 0xFFE4393C : 0xFFDDDDDD);
    }
}
