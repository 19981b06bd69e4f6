/*
 * Binds a list of AddressBean rows for a RecyclerView and turns taps on a row, its edit button and
 * its delete button into calls on one OnOptionBtnClick listener, passing the row's adapter
 * position. The listener can be set or replaced at any time, since each click reads the field when
 * it fires; with none set, taps do nothing.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.model.AddressBean;
import org.zl.jtapp.viewholder.AddressViewHolder;

/**
 * 收货地址列表. Each row shows the contact and mobile, the full address, a mark on the default
 * address, and edit/delete buttons that are reported through OnOptionBtnClick.
 */
public class AddressListAdapter extends BaseRecyclerViewAdapter<AddressBean, AddressViewHolder> {
    private OnOptionBtnClick onOptionBtnClick;

    public AddressListAdapter(Context context, List<AddressBean> list) {
        super(context, list);
    }

    public void setOnOptionBtnClick(OnOptionBtnClick onOptionBtnClick) {
        this.onOptionBtnClick = onOptionBtnClick;
    }

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params and the RecyclerView adds it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, final int position) {
        AddressBean bean = list.get(position);
        // Contact and mobile are joined by a full-width space.
        holder.tvAddressNameAndMobile.setText(bean.linkman + "　" + bean.mobile);
        // The four address parts are joined with no separator, so province, city, area and detail
        // appear as one run of text.
        holder.tvAddressInfo.setText(bean.province + bean.city + bean.area + bean.addrDetail);
        // Only defaultFlag 1 shows the default mark; any other value hides it and frees its space.
        holder.tvDefault.setVisibility(bean.defaultFlag == 1 ? View.VISIBLE : View.GONE);
        // The listeners are set on every bind, so they always carry the bound row's position.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionBtnClick != null) {
                    onOptionBtnClick.onEdit(position);
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionBtnClick != null) {
                    onOptionBtnClick.onDelete(position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOptionBtnClick != null) {
                    onOptionBtnClick.onItemClick(position);
                }
            }
        });
    }

    public interface OnOptionBtnClick {
        void onDelete(int position);

        void onEdit(int position);

        void onItemClick(int position);
    }
}
