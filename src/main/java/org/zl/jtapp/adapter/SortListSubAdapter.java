/*
 * Lists second-level categories by name; a tap on a row posts a SortEvent on the default EventBus
 * with type "id", the category id as value and "分类" as origin, leaving the screen change to
 * whoever subscribes.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.SubSortDataResult;

/**
 * 右边二级分类适配器. A tap opens the product list of that category through a SortEvent from "分类".
 */
public class SortListSubAdapter extends BaseListAdapter<SubSortDataResult> {

    public SortListSubAdapter(Context context, List<SubSortDataResult> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the click listener below can capture this row's item.
        final SubSortDataResult item = getItem(position);
        if (convertView == null) {
            convertView = newView(R.layout.item_sort_sub_layout);
        }
        TextView tvSortSub = getView(convertView, R.id.tv_sort_sub);
        tvSortSub.setText(item.getName());
        // A new listener is set on each call, so a recycled row posts the id of the item it now
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Events.SortEvent("id", item.getId(), "分类"));
            }
        });
        return convertView;
    }
}
