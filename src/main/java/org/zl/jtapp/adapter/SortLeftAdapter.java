/*
 * Binds category names into a list and shows an indicator beside the row at the selected position.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.SortResult;

/**
 * 左边适配器
 */
public class SortLeftAdapter extends BaseListAdapter<SortResult> {

    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectedPosition=-1;

    public SortLeftAdapter(Context context, List<SortResult> list) {
        super(context, list);
    }

    /**
     * Does not redraw; rows pick up the new selection only when they are next bound, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition=position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SortResult item = getItem(position);
        if (convertView == null) {
            convertView = newView(R.layout.item_sort_left_layout);
        }
        ImageView imgIndicator = getView(convertView, R.id.img_indicator);
        if (selectedPosition==position) {
            imgIndicator.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the indicator's space in the row's layout.
            imgIndicator.setVisibility(View.INVISIBLE);
        }
        TextView tvSort = getView(convertView, R.id.tv_sort);
        tvSort.setText(item.name);
        return convertView;
    }
}
