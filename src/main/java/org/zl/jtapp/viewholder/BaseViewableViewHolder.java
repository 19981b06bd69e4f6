/*
 * Row holder whose single image gets a height tied to the screen width at a 454:255 ratio, set
 * once when the holder is created.
 */
package org.zl.jtapp.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.zl.jtapp.R;
import org.zl.jtapp.util.ScreenUtil;

public class BaseViewableViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.ivBaseView)
    public ImageView ivBaseView;

    public BaseViewableViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        int screenWidth = ScreenUtil.getScreenWidth(itemView.getContext());
        // Integer math truncates: a 1080-pixel screen gives 1080*255/454 = 606.
        int height = screenWidth*255/454;
        ViewGroup.LayoutParams lp = ivBaseView.getLayoutParams();
        lp.height = height;
        ivBaseView.setLayoutParams(lp);
    }
}
