/*
 * Lays out one TagView per Tag in rows that wrap when the next tag would pass the available width,
 * using the same density-scaled gap between tags and between rows. setTags replaces all tags,
 * addTag appends one, and each tag's click goes to the shared listener together with its view and
 * Tag. onMeasure and onLayout walk the children with the same wrap rule, and onLayout uses the
 * sizes measured just before.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.entity.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的标签列表：每个 Tag 显示为一个 TagView，点击时回调 OnTagClickListener。
 */
public class TagListView extends ViewGroup {

    /**
     * Kept in step with the child views: the i-th tag belongs to the i-th child.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();
    private OnTagClickListener mOnTagClickListener;
    private int spacing;

    public TagListView(Context context) {
        super(context);
        init();
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // An 8dp gap, which is 16px at density 2, used both between tags and between rows.
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, Tag tag);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setTags(List<? extends Tag> tags) {
        // Clears both the views and the list, so setTags never adds to the old tags. A null list
        // throws in the loop.
        removeAllViews();
        mTags.clear();
        for (Tag tag : tags) {
            addTag(tag);
        }
    }

    public void addTag(final Tag tag) {
        mTags.add(tag);
        final TagView tagView = new TagView(getContext());
        tagView.setText(tag.getTitle());
        // The Tag object is stored on the view, so code that holds only the view can get it back
        // with getTag().
        tagView.setTag(tag);
        tagView.setBackgroundResource(R.drawable.tag_normal);
        tagView.setTextColor(getResources().getColor(R.color.red1));
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTagClickListener != null) {
                    mOnTagClickListener.onTagClick(tagView, tag);
                }
            }
        });
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width means no limit, so all tags stay on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Example with maxWidth 300, spacing 16 and three 100px tags: x runs 0, 116, 232, and
            // the third tag would end at 332, so it starts a new row at y = row height + 16. The x
            // > 0 check stops a tag wider than the row from leaving an empty row above it.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // Leaves out the gap that follows the last tag on the row.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, h);
        }
        // && binds before ||, so EXACTLY or a bounded AT_MOST takes the full offered width; only
        // UNSPECIFIED shrinks to the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST && maxWidth != Integer.MAX_VALUE
                ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure, now against the laid-out width, so the rows match the
            // measured height when that width equals the measured one.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
