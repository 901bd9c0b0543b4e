/*
 * Reformats the text after every edit through XEditText.PhoneFormat. One to eleven digits show as
 * 3-4-4 groups, so 13812345678 becomes 138 1234 5678, while text with other characters or with
 * more digits stays as typed.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 账号/手机号输入框: 输入纯数字时按 3-4-4 用空格分隔显示, 其他账号原样.
 */
public class TelEdittext extends EditText {

    private boolean formatting;

    public TelEdittext(Context context) {
        super(context);
        init();
    }

    public TelEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TelEdittext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The s.replace below fires this watcher again, and the flag makes that nested
                // call return at once.
                if (formatting) {
                    return;
                }
                String formatted = XEditText.PhoneFormat.format(s.toString());
                // Null means the text is not a phone number. The equality check skips the rewrite
                // when the text is already formatted.
                if (formatted != null && !formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
            }
        });
    }
}
