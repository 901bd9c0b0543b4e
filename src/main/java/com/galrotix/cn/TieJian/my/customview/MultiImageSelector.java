/*
 * Builds the picker request. It collects the options (camera cell, maximum count, start index,
 * already chosen paths), and start packs them into an Intent for MultiImageSelectorActivity opened
 * with startActivityForResult. The caller reads the chosen paths in onActivityResult under
 * EXTRA_RESULT, which reuses the activity's own key so both sides use the same name.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 多图选择器的入口：设置好数量等后用 start 打开选图页面，
 * 选择结果以 ArrayList&lt;String&gt; 的 "select_result" 返回给 onActivityResult。
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = MultiImageSelectorActivity.EXTRA_RESULT;

    private int imageIndex = 0;
    private boolean mShowCamera = true;
    /**
     * Default limit of nine pictures, the same default the activity falls back on when the extra
     * is missing.
     */
    private int mMaxCount = 9;
    private ArrayList<String> mOriginData;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    public MultiImageSelector setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
        return this;
    }

    public MultiImageSelector showCamera(boolean show) {
        mShowCamera = show;
        return this;
    }

    public MultiImageSelector count(int count) {
        mMaxCount = count;
        return this;
    }

    /** 多选（唯一的模式） */
    public MultiImageSelector multi() {
        return this;
    }

    public MultiImageSelector origin(ArrayList<String> images) {
        mOriginData = images;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, mShowCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, mMaxCount);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_IMAGE_INDEX, imageIndex);
        // With no origin list the extra is left out and the activity starts with nothing selected.
        if (mOriginData != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, mOriginData);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
