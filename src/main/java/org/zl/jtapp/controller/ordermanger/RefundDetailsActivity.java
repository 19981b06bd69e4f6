/*
 * Shows one refund record. onCreate reads the string extra "id", which ReturnActivity's item click
 * puts there, and passes it to LoadData. LoadData sends the id with the token to the refundDetails
 * service, passes the response through a Transformer flatMap, fetches it on the io scheduler and
 * delivers it on the main thread. There onNext fills the thumbnail, name, amount, quantity,
 * status, description and image grid. A failure only shows a toast, so the views keep whatever the
 * layout gave them. The back button closes the screen.
 */
package org.zl.jtapp.controller.ordermanger;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.RefundGridAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.PersonalService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.RefundDetailResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefundDetailsActivity extends BaseActivity {
    @BindView(R.id.img_thumb)
    ImageView imgThumb;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_prices)
    TextView tvPrices;
    @BindView(R.id.tv_refund_num)
    TextView tvRefundNum;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.grid_img)
    GridView gridImage;
    @BindView(R.id.ll_empty_layout)
    LinearLayout ll_empty_layout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refund_details_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent; the value is still passed to the
        // request as it is.
        String id = getIntent().getStringExtra("id");
        LoadData(id);
    }

    private void LoadData(String Id) {
        Subscriber<RefundDetailResult> subscriber = new CallBack<RefundDetailResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(RefundDetailResult data) {
                // The empty view is hidden only once a successful response arrives.
                ll_empty_layout.setVisibility(View.GONE);
                // If the product image fails to load, Glide shows image_default_bg in its place.
                Glide.with(RefundDetailsActivity.this).load(data.getProduct_image_ids())
                        .error(R.drawable.image_default_bg)
                        .into(imgThumb);
                tvName.setText(data.getName());
                // Concatenating with an empty string turns the refund amount into text whatever
                // its type, so 12.5 is shown as "12.5".
                tvPrices.setText("" + data.getRefund_money());
                // The quantity is prefixed with x, so a refund of 3 items reads "x3".
                tvRefundNum.setText("x" + data.getRefund_num());
                tvState.setText(data.getStatus_name());
                tvDes.setText(data.getRefund_desc());
                gridImage.setAdapter(new RefundGridAdapter(RefundDetailsActivity.this, data.getRefund_image_ids()));
            }
        };
        // The subscriber is handed to the base activity with addRequest before the request is
        // sent.
        addRequest(subscriber);
        JtRequest request = new JtRequest().addToken().addPair("id", Id).build();
        HttpUtil.getUtil().getService(PersonalService.class)
                .refundDetails(request)
                .flatMap(new Transformer<RefundDetailResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @OnClick({R.id.img_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
