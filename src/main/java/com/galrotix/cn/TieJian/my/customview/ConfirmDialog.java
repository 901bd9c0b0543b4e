/*
 * Shows a verification-code dialog. The constructor only stores the texts. onCreate inflates
 * dialog_confirm, fills in the title, code, countdown label and button labels, and sends the three
 * taps to one ClickListenerInterface. The views exist only after onCreate, so the countdown text
 * and the code are also kept in fields. setTime and getCode use the views once they exist and fall
 * back on those fields before the dialog is shown. A caller sets the listener with
 * setClicklistener, can update the countdown with setTime at any time, and reads the typed code
 * with getCode.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;

/**
 * 验证码确认框: 标题, 验证码输入, 获取验证码/倒计时, 确定与取消.
 * 调用者在构造后才 requestWindowFeature, 所以内容在 onCreate 里设置.
 */
public class ConfirmDialog extends Dialog {

    private final String title;
    private final String confirmText;
    private final String cancelText;
    /** 倒计时文字, 先于 onCreate 设置时也保留 */
    private String time;
    /**
     * Starts empty so getCode returns "" rather than null when called before onCreate; onCreate
     * copies it into the input field.
     */
    private String code = "";
    private ClickListenerInterface clickListenerInterface;

    private EditText etCode;
    private TextView tvTime;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();

        void getCodeAgin();
    }

    public ConfirmDialog(Context context, String title, String getCodeText, String confirmText,
                         String cancelText) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        // The get-code label doubles as the first countdown text shown on tv_confirm_time, and
        // setTime later replaces it.
        this.time = getCodeText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.tv_confirm_title)).setText(title);
        etCode = (EditText) findViewById(R.id.et_confirm_code);
        etCode.setText(code);
        tvTime = (TextView) findViewById(R.id.tv_confirm_time);
        tvTime.setText(time);
        TextView tvOk = (TextView) findViewById(R.id.tv_confirm_ok);
        TextView tvCancel = (TextView) findViewById(R.id.tv_confirm_cancel);
        tvOk.setText(confirmText);
        tvCancel.setText(cancelText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set does nothing; no button dismisses the dialog here, so
                // closing it is left to the listener.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }
            }
        });
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.getCodeAgin();
                }
            }
        });
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * 用户输入的验证码
     */
    public String getCode() {
        // Before onCreate etCode is null, so the last stored code is returned; afterwards the text
        // is trimmed, e.g. " 1234 " gives "1234", and cached in code.
        if (etCode != null) {
            code = etCode.getText().toString().trim();
        }
        return code;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
        if (tvTime != null) {
            tvTime.setText(time);
        }
    }
}
