/*
 * Holds the text views of one address row in a RecyclerView: name and mobile, address details, and
 * the default, edit and delete labels, all bound by ButterKnife in the constructor.
 */
package org.zl.jtapp.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.zl.jtapp.R;

public class AddressViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvAddressNameAndMobile)
    public TextView tvAddressNameAndMobile;
    @BindView(R.id.tvAddressInfo)
    public TextView tvAddressInfo;

    @BindView(R.id.tvDefault)
    public TextView tvDefault;

    @BindView(R.id.tvEdit)
    public TextView tvEdit;
    @BindView(R.id.tvDelete)
    public TextView tvDelete;

    public AddressViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
