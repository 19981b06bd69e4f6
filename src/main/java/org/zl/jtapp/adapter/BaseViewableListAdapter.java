/*
 * Binds a RecyclerView of image tiles: each BaseViewBean's imgView is loaded into its tile with
 * Glide. Tapping a tile starts WebViewVideoActivity with the bean's url passed as the "url" extra.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.controller.WebViewVideoActivity;
import org.zl.jtapp.model.BaseViewBean;
import org.zl.jtapp.viewholder.BaseViewableViewHolder;

public class BaseViewableListAdapter extends BaseRecyclerViewAdapter<BaseViewBean, BaseViewableViewHolder> {

    public BaseViewableListAdapter(Context context, List<BaseViewBean> list) {
        super(context, list);
    }

    @Override
    public BaseViewableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_base_view, parent, false);
        return new BaseViewableViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewableViewHolder holder, int position) {

        final BaseViewBean baseViewBean = list.get(position);

        Glide.with(context)
                .load(baseViewBean.imgView)
                .into(holder.ivBaseView);

        // The listener is replaced on each bind and captures this position's bean, so a recycled
        // holder opens the url of the item it now shows.
        holder.ivBaseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("url", baseViewBean.url);
                intent.setClass(context, WebViewVideoActivity.class);
                context.startActivity(intent);
            }
        });

    }
}
