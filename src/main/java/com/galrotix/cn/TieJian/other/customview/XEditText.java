/*
 * Formats phone input as 3-4-4 groups on every edit with PhoneFormat and forwards the TextWatcher
 * callbacks to one OnTextChangeListener. The before and on callbacks are held back during the
 * watcher's own rewrite, so the listener sees the user's edit and then one afterTextChanged with
 * the formatted text.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框: 输入的号码按 3-4-4 用空格分隔显示, 调用者取值时去掉空格.
 */
public class XEditText extends EditText {

    private OnTextChangeListener onTextChangeListener;
    /**
     * True only while afterTextChanged rewrites the text; the nested watcher calls that the
     * rewrite triggers are suppressed.
     */
    private boolean formatting;

    public interface OnTextChangeListener {
        void beforeTextChanged(CharSequence s, int start, int count, int after);

        void onTextChanged(CharSequence s, int start, int before, int count);

        void afterTextChanged(Editable s);
    }

    public XEditText(Context context) {
        super(context);
        init();
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during the rewrite, so the listener is not told about the replacement of
                // the whole text.
                if (!formatting && onTextChangeListener != null) {
                    onTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!formatting && onTextChangeListener != null) {
                    onTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String formatted = PhoneFormat.format(s.toString());
                if (formatted != null && !formatted.equals(s.toString())) {
                    formatting = true;
                    s.replace(0, s.length(), formatted);
                    formatting = false;
                }
                // Runs once per user edit, whether or not a rewrite happened.
                if (onTextChangeListener != null) {
                    onTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    /**
     * 3-4-4 分隔; 只处理纯数字(可含空格)的输入, 其余原样返回 null
     */
    static class PhoneFormat {
        static String format(String text) {
            String digits = text.replace(" ", "");
            // Null leaves the text as typed: an empty input, any non-digit, or more than 11
            // digits.
            if (digits.isEmpty() || !digits.matches("\\d+") || digits.length() > 11) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                // Spaces go before the 4th and 8th digits: 1381234 becomes 138 1234, and
                // 13812345678 becomes 138 1234 5678.
                if (i == 3 || i == 7) {
                    sb.append(' ');
                }
                sb.append(digits.charAt(i));
            }
            return sb.toString();
        }
    }
}
