/*
 * Lists payment options as text rows and turns each known option name into a label with the
 * matching icon on its left.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;

public class PayModeAdapter extends BaseListAdapter<String> {
    public PayModeAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final String item=getItem(position);
        if (convertView == null) {
            convertView = newView(R.layout.item_pay_layout);
        }
        TextView tvPayMode=(TextView)convertView.findViewById(R.id.tvPayMode);
        // equals is called on the constant, so a null item falls through both branches; any other
        // string also leaves the view's text and icon as they were.
        if("微信".equals(item)){
            tvPayMode.setText("微信支付");
            tvPayMode.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_wx,0,0,0);
        }else if("支付宝".equals(item)){
            tvPayMode.setText("支付宝支付");
            tvPayMode.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_alipay,0,0,0);
        }

        return convertView;
    }
}
