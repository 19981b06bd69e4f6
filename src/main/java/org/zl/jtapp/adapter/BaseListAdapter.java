package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

import org.zl.jtapp.util.ViewHolderUtils;

/**
 * Base of the ListView/GridView adapters. It keeps the caller's list itself, so a screen can
 * change that list and call notifyDataSetChanged. The list may be null.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> list;
    protected OnItemClickListener mOnItemClickListener;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row layout without a parent.
     */
    protected View newView(int layoutResId) {
        return LayoutInflater.from(context).inflate(layoutResId, null);
    }

    /**
     * Finds a child of a row, caching it in the row's tag.
     */
    protected <V extends View> V getView(View convertView, int id) {
        return ViewHolderUtils.get(convertView, id);
    }

    /**
     * Replaces the list (null is allowed) and refreshes.
     */
    public void setDataList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
