/*
 * Renders one row per order: number, time, shop, totals, a status label, the order's products in a
 * nested list and a set of action buttons. The cancel flag and the status decide which buttons
 * show. Button taps go, with the row position, to an OnItemClickInterface set through
 * setListenter, and tapping a product opens the order detail screen directly. Each bind builds a
 * new ProductItemAdapter for the nested list and tells it whether the row is in the status that
 * shows the again button.
 */
package org.zl.jtapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.controller.ordermanger.OrderDetailsActivity;
import org.zl.jtapp.model.OrderResult;
import org.zl.jtapp.view.MyListView;

public class OrderAdapter extends BaseListAdapter<OrderResult.DatasBean> {

    /**
     * May be null: every click handler checks it, so taps do nothing until setListenter is called.
     */
    private OnItemClickInterface listenter;

    public OrderAdapter(Context context, List<OrderResult.DatasBean>  list) {
        super(context, list);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(R.layout.item_order_layout);
        }
        final OrderResult.DatasBean item = getItem(position);

        TextView tvShopName = getView(convertView, R.id.tvShopName);
        TextView tvPrice = getView(convertView, R.id.tv_price);
        TextView tvDprice = getView(convertView, R.id.tv_d_price);
        TextView tv_order_num = getView(convertView, R.id.tv_order_num);
        TextView tv_order_time = getView(convertView, R.id.tv_order_time);

        LinearLayout ll_parent = getView(convertView, R.id.ll_parent);
        MyListView listProduct = getView(convertView, R.id.list_item);
        Button btnCheck = getView(convertView, R.id.btn_check);
        Button btnAgain = getView(convertView, R.id.btn_again);

        Button btn_recevie= getView(convertView, R.id.btn_recevie);
        Button btn_cancel= getView(convertView, R.id.btn_cancel);
        Button btn_pay= getView(convertView, R.id.btn_pay);

        TextView tvState=getView(convertView, R.id.tv_state);
        // Passed to the nested product adapter; only status 4 sets it to true.
        boolean ishow=false;
        List<OrderResult.DatasBean.ProductListBean> list = item.getProduct_list();
        tv_order_num.setText("订单号："+item.getId());
        tv_order_time.setText(item.getCreate_time());

        // is_cancel sets the cancel button first, then statuses 3, 4 and 5 hide it whatever the
        // flag says. Status 3 with is_cancel 1 ends up hidden, while status 0 with is_cancel 1
        // keeps it visible.
        if (item.getIs_cancel()==1){
            btn_cancel.setVisibility(View.VISIBLE);
        }else {
            btn_cancel.setVisibility(View.GONE);

        }
        // Status 0 is the only branch that makes the pay button visible, 3 the only one for the
        // receive button and 4 the only one for the again button.
        if(item.getStatus()==0){
            ishow=false;
            tvState.setText("待付款");
            btn_pay.setVisibility(View.VISIBLE);
            btnAgain.setVisibility(View.GONE);
            btn_recevie.setVisibility(View.GONE);
        }else if(item.getStatus()==2){
            ishow=false;
            tvState.setText("待发货");
            btnAgain.setVisibility(View.GONE);
            btn_recevie.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        }else if(item.getStatus()==3){
            ishow=false;
            tvState.setText("待收货");
            btnAgain.setVisibility(View.GONE);
            btn_recevie.setVisibility(View.VISIBLE);
            btn_cancel.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        }else if(item.getStatus()==4){
            tvState.setText("待评价");
            btnAgain.setVisibility(View.VISIBLE);
            ishow=true;
            btn_recevie.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        } else if(item.getStatus()==5){
            ishow=false;
            tvState.setText("已取消");
            btnAgain.setVisibility(View.GONE);
            btn_recevie.setVisibility(View.GONE);
            btn_cancel.setVisibility(View.GONE);
            btn_pay.setVisibility(View.GONE);
        }
        tvShopName.setText(item.getSeller_name());
        tvPrice.setText("" + item.getTotal_money());
        // A fee of 10 is shown as "(含运费￥10）".
        tvDprice.setText("(含运费￥" + item.getTotal_fee() + "）");

        // A fresh adapter is made on every bind, so the nested list always reflects this order's
        // products and flag.
        ProductItemAdapter productItemAdapter = new ProductItemAdapter(context, list);
        productItemAdapter.setState(ishow);
        listProduct.setAdapter(productItemAdapter);
        listProduct.setDividerHeight(0);

        // Any product tap opens the detail screen for this whole order, with orderID as a string
        // and selectPositon set to 1.
        listProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("orderID", item.getId() + "");
                intent.putExtra("selectPositon",1);
                intent.setClass(context, OrderDetailsActivity.class);
                context.startActivity(intent);
            }
        });

        // position is captured as final. The listeners are replaced on each bind, so a recycled
        // row reports its current position; which interface method runs tells the caller which
        // button was tapped.
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.onclick(position);
                }
            }
        });

        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.addAgain(position);
                }
            }
        });

        btn_recevie.setOnClickListener(new View.OnClickListener() {  //待收货
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.onTake(position);
                }
            }
        });


      btn_cancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if (listenter != null) {
                  listenter.cancel(position);
              }
          }
      });



        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.onPay(position);
                }
            }
        });
        ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.onItemClick(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces any earlier listener, for rows already bound too, since each handler reads the
     * field at click time.
     */
    public void setListenter(OnItemClickInterface listenter) {
        this.listenter = listenter;
    }

    /**
     * Every callback gets the adapter position of the order row that was tapped.
     */
    public interface OnItemClickInterface {
        void onclick(int Postion);

        void onPraise(int postion);

        void addAgain(int postion);

        void cancel(int postion);

        void onTake(int postion);

        void onPay(int postion);

        void  onItemClick(int postion);
    }

}
