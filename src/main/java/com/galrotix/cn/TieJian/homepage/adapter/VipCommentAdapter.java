/*
 * Fills adapter_comment_item rows from VipComment.DataBean entries through AbsBaseAdapter, which
 * passes a holder, the item and its position to bindDatas. Title and content are shown as they
 * are, and the post time goes through StringTool.friendly_time first.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.classify.utils.StringTool;
import com.galrotix.cn.TieJian.homepage.entity.VipComment;
import com.galrotix.cn.TieJian.other.adapter.AbsBaseAdapter;

public class VipCommentAdapter extends AbsBaseAdapter<VipComment.DataBean> {

	public VipCommentAdapter(Context context) {
		// The base adapter receives the row layout id it inflates for each row.
		super(context, R.layout.adapter_comment_item);
	}

	@Override
	public void bindDatas(AbsBaseAdapter<VipComment.DataBean>.ViewHolder viewHolder, VipComment.DataBean data, int position) {
		TextView tvTitle = (TextView) viewHolder
				.getView(R.id.tv_comment_item_title);
		tvTitle.setText(data.getTitle());

		TextView tvMsg = (TextView) viewHolder.getView(R.id.tv_comment_item_msg);
		tvMsg.setText(data.getContent());

		TextView tvTime = (TextView) viewHolder.getView(R.id.tv_comment_item_time);
		// The raw post time is not displayed; the text from StringTool.friendly_time is shown
		// instead.
		String s = StringTool.friendly_time(data.getPost_time());
		tvTime.setText(s);
	}
}
