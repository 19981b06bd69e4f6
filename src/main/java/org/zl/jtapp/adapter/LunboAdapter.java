/*
 * Binds each ad entry to an image row as wide as the screen, loads its picture with Glide and
 * opens its link through PathUtil when the row is tapped.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.model.AppIndexDataInfo;
import org.zl.jtapp.util.PathUtil;
import org.zl.jtapp.util.ScreenUtil;

public class LunboAdapter extends BaseListAdapter<AppIndexDataInfo.AdListBean> {
    int width;
    int height;

    public LunboAdapter(Context context, List<AppIndexDataInfo.AdListBean> list) {
        super(context, list);
        this.width = ScreenUtil.getScreenWidth(context);
        // The integer division runs first: on a 1080-pixel-wide screen, 1080 / 70 = 15, and 15 *
        // 34 = 510.
        this.height = width / 70 * 34;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppIndexDataInfo.AdListBean item = getItem(position);
        if (convertView == null) {
            convertView = newView(R.layout.item_lunbo);
        }
        ImageView ivLunbo = getView(convertView, R.id.ivLunbo);
        ViewGroup.LayoutParams lp = ivLunbo.getLayoutParams();
        lp.width = width;
        lp.height = height;
        ivLunbo.setLayoutParams(lp);
        Glide.with(context).load(item.img_view).into(ivLunbo);
        // Set on every bind, so a recycled row opens the current item's url. The context must be a
        // BaseActivity, or the cast fails on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PathUtil.parseUrlAction((BaseActivity) context, item.url);
            }
        });
        return convertView;
    }

}
