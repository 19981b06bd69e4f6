/*
 * Builds a RecyclerView of city groups in which each row shows the group's zm label above a grid
 * of that group's cities, with the grid driven by a nested CityAdapter.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.CityBean;
import org.zl.jtapp.viewholder.CityListViewHolder;

public class CityListAdapter extends BaseRecyclerViewAdapter<CityBean, CityListViewHolder> {

    public CityListAdapter(Context context, List<CityBean> list) {
        super(context, list);
    }

    @Override
    public CityListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_city_list, parent, false);
        return new CityListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CityListViewHolder holder, int position) {

        CityBean cityBean = list.get(position);
        holder.tvLabel.setText(cityBean.zm);
        // A fresh CityAdapter is attached on every bind, so a recycled holder's grid always lists
        // the cities of the group now at this position.
        holder.gridCity.setAdapter(new CityAdapter(context, cityBean.cityList));
    }
}
