/*
 * Holds one labeled group of a city list: a text label and an ExpendGridView for that group's
 * cities, bound by ButterKnife when the holder is built.
 */
package org.zl.jtapp.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.zl.jtapp.R;
import org.zl.jtapp.view.ExpendGridView;

public class CityListViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvLabel)
    public TextView tvLabel;
    @BindView(R.id.gridCity)
    public ExpendGridView gridCity;

    public CityListViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
