/*
 * Builds its content in code: a vertical, centred layout holding an ImageView that shows the given
 * drawable resource and a TextView with the message. show() starts the drawable when it is an
 * AnimationDrawable, so a frame animation runs only once the dialog is displayed, and any other
 * drawable is simply shown still.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;

/**
 * 自定义进度窗: 帧动画 + 提示文字
 */
public class CustomProgressDialog extends Dialog {
    /**
     * Kept as a field because show() needs to reach the drawable again after construction.
     */
    private final ImageView ivAnim;

    public CustomProgressDialog(Context context, String msg, int animResId) {
        super(context, R.style.FullHeightDialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ivAnim = new ImageView(context);
        Drawable drawable = context.getResources().getDrawable(animResId);
        ivAnim.setImageDrawable(drawable);
        layout.addView(ivAnim);
        TextView tvMsg = new TextView(context);
        tvMsg.setText(msg);
        layout.addView(tvMsg);
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        // The animation is started after super.show(), once the dialog window is showing.
        super.show();
        if (ivAnim.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) ivAnim.getDrawable()).start();
        }
    }
}
