/*
 * Sizes the recommendation image so three fit across the screen after subtracting
 * DensityUtils.dp2px(context, 16), with height in a 185:254 width-to-height ratio.
 */
package org.zl.jtapp.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.zl.jtapp.R;
import org.zl.jtapp.util.DensityUtils;
import org.zl.jtapp.util.ScreenUtil;

public class HotRecommendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.ivRecommend)
    public ImageView ivRecommend;

    public HotRecommendViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        Context context = itemView.getContext();
        // If dp2px returns 48 on a 1080-pixel screen, w = (1080-48)/3 = 344 and h = 344*254/185 =
        // 472, truncated.
        int w = (ScreenUtil.getScreenWidth(context) - DensityUtils.dp2px(context, 16)) / 3;
        int h = w*254/185;
        ViewGroup.LayoutParams layoutParams = ivRecommend.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        ivRecommend.setLayoutParams(layoutParams);
    }
}
