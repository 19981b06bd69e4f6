/*
 * Shows each string of the list as the text of one tag cell, inflating the cell layout only when
 * no recycled view is given.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;

/**
 * 搜索界面 热门搜索 tags
 */
public class SearchTagAdapter extends BaseListAdapter<String> {

    public SearchTagAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(R.layout.item_tag_layout);
        }
        // Found through the child cache kept in the row's tag.
        TextView tvTag = getView(convertView, R.id.tv_tag);
        tvTag.setText(getItem(position));
        return convertView;
    }
}
