/*
 * Fills a grid with image cells, one per URL string in the list, reusing a recycled cell when the
 * grid offers one.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;

/**
 * 退款详情的凭证图片 grid. Each cell shows one image URL.
 */
public class RefundGridAdapter extends BaseListAdapter<String> {

    public RefundGridAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(R.layout.item_refund_image);
        }
        ImageView imgThumb = getView(convertView, R.id.img_thumb);
        // Glide shows the default background until the image at this URL has loaded into the cell.
        Glide.with(context).load(getItem(position)).placeholder(R.drawable.image_default_bg).into(imgThumb);
        return convertView;
    }
}
