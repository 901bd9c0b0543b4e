/*
 * Binds RecommmendListItem entries to recommend_list_item rows through BaseRecyclerAdapter.
 * onCreate builds a MyHolder for each new row, and onBind receives the holder, a position and the
 * row's data item. onBind writes the name and starts a Picasso image load.
 */
package com.galrotix.cn.TieJian.homepage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.homepage.entity.RecommmendListItem;
import com.galrotix.cn.TieJian.other.adapter.BaseRecyclerAdapter;
import com.squareup.picasso.Picasso;

public class RecommendInfoAdapter extends BaseRecyclerAdapter<RecommmendListItem> {
    
    private Context context;
    
    /**
     * Context is kept only to start Picasso loads in onBind.
     */
    public RecommendInfoAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflated against parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_list_item, parent, false);
        MyHolder holder_rv_list = new MyHolder(layout);
        return holder_rv_list;
    }
    
    /**
     * 列表项的holder
     * */
    class MyHolder extends BaseRecyclerAdapter.Holder {
        TextView tvName;
        ImageView ivBg;
        
        public MyHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.tv_item_good_name);
            this.ivBg = (ImageView) itemView.findViewById(R.id.iv_item);
        }
              
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, RecommmendListItem data) {
        
        // Only holders created by onCreate here are filled; any other holder passes through
        // untouched.
        if (viewHolder instanceof MyHolder) {
            ((MyHolder)viewHolder).tvName.setText(data.getName());
            
            // The image path joins a fixed host prefix with the item's post time and id. Picasso
            // shows the loading drawable until the image arrives and the loaderror drawable if the
            // load fails.
            String url = "http://oimg.store.example/45/pimg/" + 
            				data.getPostTime() + "/" + data.getId() + "/p1.jpg";
            Picasso.with(context).load(url).placeholder(R.drawable.loading).error(R.drawable.loaderror).into(((MyHolder)viewHolder).ivBg);
        }
    }
}
