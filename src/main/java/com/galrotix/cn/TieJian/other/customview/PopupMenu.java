/*
 * Drop-down PopupWindow with four menu entries inflated from popup_menu. A tap on an entry is
 * mapped to a MENUITEM value and a fixed Chinese title, passed to the registered listener if there
 * is one, and the popup then closes. showLocation anchors it below a view in the owning activity.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galrotix.cn.TieJian.R;

public class PopupMenu  extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private View popView;
    private View v_item1;
    private View v_item2;
    private View v_item3;
    public View v_item4;
    private OnItemClickListener onItemClickListener;

    public PopupMenu(Activity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = inflater.inflate(R.layout.popup_menu, null);
        this.setContentView(popView);

        // Fixed at 122 dp; for example, density 2.0 gives 244 px. The height follows the content.
        this.setWidth(dip2px(activity, 122));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

        v_item1 = popView.findViewById(R.id.ly_item1);
        v_item2 = popView.findViewById(R.id.ly_item2);
        v_item3 = popView.findViewById(R.id.ly_item3);
        v_item4 = popView.findViewById(R.id.ly_item4);
        // If any of the four views is missing from the layout, the constructor returns before
        // attaching any click listener, so no item responds.
        if (v_item1 == null ||v_item2 == null ||v_item3 == null||v_item4==null) {
            return;
        }
        v_item1.setOnClickListener(this);
        v_item2.setOnClickListener(this);
        v_item3.setOnClickListener(this);
        v_item4.setOnClickListener(this);
    }

    public void showLocation(int resourId) {
        // The y offset of -8 dp pulls the popup up over the anchor's bottom edge. At density 1.5,
        // dip2px gives (int)(-12 + 0.5), which is -11 px because the cast truncates toward zero.
        showAsDropDown(activity.findViewById(resourId),
                dip2px(activity, 0), dip2px(activity, -8));
    }

    @Override
    public void onClick(View v) {
        // menuitem stays null and title stays empty only when v is none of the four item views.
        MENUITEM menuitem = null;
        String title = "";
        if (v == v_item1) {
            menuitem = MENUITEM.ITEM1;
            title = "首页";
        } else if (v == v_item2) {
            menuitem = MENUITEM.ITEM2;
            title = "发现";
        } else if (v == v_item3) {
            menuitem = MENUITEM.ITEM3;
            title = "购物车";
        } else if (v == v_item4) {
            menuitem = MENUITEM.ITEM4;
            title = "分享";
        }
        if (onItemClickListener != null) {
            onItemClickListener.onClick(menuitem, title);
        }
        // Dismisses after every click, even when no listener has been set.
        dismiss();
    }

    /**
     * 根据手机的分辨率从dp的单位转成px(像素)
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 122 dp at density 1.5 is 183.0 and becomes 183.
        return (int) (dipValue * scale + 0.5f);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 枚举 Menu Item
     */
    public enum MENUITEM {
        ITEM1, ITEM2, ITEM3,ITEM4;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped entry together with the title text chosen for it in onClick.
         */
        public void onClick(MENUITEM menuitem, String title);
    }
}
