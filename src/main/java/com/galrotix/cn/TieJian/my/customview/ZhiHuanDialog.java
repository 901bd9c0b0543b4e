/*
 * A note dialog. The constructor stores the title and button labels, and onCreate inflates
 * dialog_zhi_huan and wires OK and cancel to the ClickListenerInterface set through
 * setClicklistener. The caller reads the typed text with getNote, for example from doConfirm.
 * Neither button dismisses the dialog here, so closing it is up to the listener.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;

/**
 * 置换备注弹框: 标题, 备注输入, 确定与取消; 确定时调用者用 getNote 取输入的备注.
 * 调用者在构造后才 requestWindowFeature, 所以内容在 onCreate 里设置.
 */
public class ZhiHuanDialog extends Dialog {

    private final String title;
    private final String confirmText;
    private final String cancelText;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    public ZhiHuanDialog(Context context, String title, String confirmText, String cancelText) {
        super(context, R.style.FullHeightDialog);
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_zhi_huan);
        ((TextView) findViewById(R.id.tv_zhi_huan_title)).setText(title);
        TextView tvOk = (TextView) findViewById(R.id.tv_zhi_huan_ok);
        TextView tvCancel = (TextView) findViewById(R.id.tv_zhi_huan_cancel);
        tvOk.setText(confirmText);
        tvCancel.setText(cancelText);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap with no listener set is ignored.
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
    }

    /** 输入的置换备注 */
    public String getNote() {
        // Looks the field up on each call and returns the text untrimmed; call it once the dialog
        // has been shown, since the field comes from the layout set in onCreate.
        return ((TextView) findViewById(R.id.et_zhi_huan_note)).getText().toString();
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
