/*
 * Shows and dismisses a shared loading dialog and a shared OK/Cancel confirmation dialog, each
 * kept in a public static field so other code can reach the current instance. showProgressDialog
 * inflates a titled view into a dialog, stores it in progressDialog and shows it;
 * closeProgressDialog dismisses whatever instance that field holds and clears it.
 * showOkCancelDialog builds a MyDialog, stores it in dialog and shows it, and a caller then
 * attaches an OnMyListener through that field, as showDialogtoLogin does, to run work when OK is
 * tapped. Each show call overwrites the static reference without dismissing the earlier dialog, so
 * closeProgressDialog reaches only the latest loading dialog.
 */
package com.galrotix.cn.TieJian.classify.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.my.activity.LoginActivity;
import com.galrotix.cn.TieJian.other.utils.ScreenSizeUtils;

public class DialogUtils {
    public static Dialog progressDialog;//加载动画
    public static MyDialog dialog;//公用弹出框
    private static TextView tv_anewmobileVerify;

    /**
     * 加载动画
     *
     * @param context
     */
    public static void showProgressDialog(Context context) {
        // The inflated view is used only to look up dialog_view and the title text; the found
        // layout becomes the dialog content.
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialogview, null);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_view);
        TextView tv_dialogtitle = (TextView) dialog.findViewById(R.id.tv_dialogtitle);
        tv_dialogtitle.setText("加载中");
        progressDialog = new Dialog(context, R.style.FullHeightDialog);
        // Cancelable, but Back is consumed by the key listener below, so that listener decides how
        // Back closes the dialog.
        progressDialog.setCancelable(true);
        progressDialog.setContentView(layout, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The key listener is attached after show() and still receives every later key event.
        progressDialog.show();
        // Back dismisses the dialog it was pressed on and clears the static reference if it still
        // points there. Returning
        // true consumes the key, so the default cancel does not also run.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // The identity check keeps a newer dialog in the field: if A is shown and then
                    // B, pressing Back on A dismisses A but leaves progressDialog pointing at B.
                    if (progressDialog == dialog) progressDialog = null;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 加载动画
     *
     * @param context
     */
    public static void showProgressDialog(Context context, String title) {
        // Same as the one-argument version, except that the caller supplies the title text instead
        // of the fixed loading text.
        View dialog = LayoutInflater.from(context).inflate(R.layout.dialogview, null);
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.dialog_view);
        TextView tv_dialogtitle = (TextView) dialog.findViewById(R.id.tv_dialogtitle);
        tv_dialogtitle.setText(title);
        progressDialog = new Dialog(context, R.style.FullHeightDialog);
        progressDialog.setCancelable(true);
        progressDialog.setContentView(layout, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        progressDialog.show();
        // Back handling matches the other overload, including the identity check before clearing
        // the field.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (progressDialog == dialog) progressDialog = null;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 取消加载动画
     */
    public static void closeProgressDialog() {
        // The null check makes repeated calls harmless, and clearing the field lets a later call
        // know no loading dialog is tracked.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Each MyDialog holds its own onMyListener.
     */
    public static class MyDialog extends Dialog {
        /**
         * Read by the OK click handler in showOkCancelDialog at click time, so it may be set after
         * the dialog is shown.
         */
        private OnMyListener onMyListener;
        private VerifyListener verifyListener;
        private anewMobileVerifyLishener mobileVerifyLishener;

        public MyDialog(Context context) {
            super(context);
        }

        public MyDialog(Context context, int theme) {
            super(context, theme);
        }

        protected MyDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        public interface VerifyListener {
            void Verify(String mobile);

        }

        public interface anewMobileVerifyLishener {
            void anewMobileVerify();
        }

        public interface OnMyListener {
            void callback();
        }

        public void setVerifyListener(VerifyListener l) {
            verifyListener = l;
        }


        public void setOnMyListener(OnMyListener l) {
            this.onMyListener = l;
        }

        public void setanewMobileVerifyLishener(anewMobileVerifyLishener l) {
            this.mobileVerifyLishener = l;
        }

    }

    /**
     * 公用dialog
     *
     * @param mcontext
     * @param title
     */
    public static void showOkCancelDialog(final Context mcontext, String title) {
        final MyDialog myDialog = new MyDialog(mcontext, R.style.FullHeightDialog);
        View contentView = LayoutInflater.from(mcontext).inflate(R.layout.dialog_ok_cancel, null);
        final LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout_dialog);
        TextView tv_dialogtitle = (TextView) contentView.findViewById(R.id.tv_title);
        tv_dialogtitle.setText(title);
        TextView tv_OK = (TextView) contentView.findViewById(R.id.tv_ok);
        TextView tv_Cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tv_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read from this dialog at click time, so it must be set
                // before the user taps OK. It runs before the dialog is dismissed.
                if (myDialog.onMyListener != null)
                    myDialog.onMyListener.callback();
                myDialog.dismiss();
                // Cleared unconditionally, even if another call has since stored a newer dialog
                // there.
                dialog = null;
            }
        });

        tv_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses without running the callback and without clearing the static
                // field, which keeps pointing at this dismissed dialog.
                myDialog.dismiss();
            }
        });
        // Assigned before show(); the click handlers use their own reference to this
        // instance.
        dialog = myDialog;
        // Not cancelable, so Back does not close it; it closes through OK or Cancel.
        dialog.setCancelable(false);
        // Width is two thirds of the screen width in integer arithmetic: a width of 1000 gives
        // 2000 / 3 = 666.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                ScreenSizeUtils.getWidth(mcontext) * 2 / 3, FrameLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    public static volatile boolean isExit = false;

    public static void showDialogtoLogin(final Context context) {
        // showOkCancelDialog assigns the static field before it returns, so dialog is non-null
        // here and refers to the dialog just shown.
        showOkCancelDialog(context, "您还没登录，现在去登录？");
        dialog.setOnMyListener(new MyDialog.OnMyListener() {
            @Override
            public void callback() {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("jump", "other");
                context.startActivity(intent);
            }
        });
    }

}
