/*
 * Binds the hot recommendation strip: each item shows its img_view image through Glide. A tap
 * passes the item's url to PathUtil.parseUrlAction, with the context cast to BaseActivity.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.model.AppIndexDataInfo;
import org.zl.jtapp.util.PathUtil;
import org.zl.jtapp.viewholder.HotRecommendViewHolder;

public class HotRecommendAdapter extends BaseRecyclerViewAdapter<AppIndexDataInfo.HotListBean, HotRecommendViewHolder> {

    public HotRecommendAdapter(Context context, List<AppIndexDataInfo.HotListBean> list) {
        super(context, list);
    }

    @Override
    public HotRecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_recommend, parent, false);
        return new HotRecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HotRecommendViewHolder holder, int position) {

        // The item is read at the holder's layout position rather than from the position argument,
        // and the listener below captures that bean.
        final AppIndexDataInfo.HotListBean hotListBean = list.get(holder.getLayoutPosition());

        Glide.with(context)
        .load(hotListBean.img_view)
        .into(holder.ivRecommend);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of this cast, the adapter must be given a BaseActivity context, or the
                // first tap throws ClassCastException.
                PathUtil.parseUrlAction((BaseActivity)context, hotListBean.url);
            }
        });

    }
}
