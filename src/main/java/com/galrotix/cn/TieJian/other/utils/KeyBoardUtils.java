/*
 * Gives an EditText focus and then shows the soft keyboard after a short delay.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    /**
     * 让输入框获得焦点，界面显示后弹出软键盘
     */
    public static void popKeyBoard(final EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The 300 ms post lets the view finish attaching and laying out before showSoftInput,
        // which can be ignored if called too early. editText is final so the Runnable can capture
        // it.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 300);
    }
}
