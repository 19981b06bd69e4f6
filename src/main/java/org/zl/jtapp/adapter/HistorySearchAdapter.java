/*
 * Shows past search entries as tags: each row reuses or inflates the tag layout and puts the
 * entry's name in its single text view.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.HistroySearch;

/**
 * 搜索界面 history 搜索记录
 */

public class HistorySearchAdapter extends BaseListAdapter<HistroySearch> {

    public HistorySearchAdapter(Context context, List<HistroySearch> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistroySearch bean = getItem(position);
        if (convertView == null){
            convertView = newView(R.layout.item_tag_layout);
        }
        // The text is set on every call so a recycled tag never keeps the previous entry's name.
        TextView tv_tag =  (TextView) getView(convertView,R.id.tv_tag);
        tv_tag.setText(bean.getName());
        return convertView;
    }
}
