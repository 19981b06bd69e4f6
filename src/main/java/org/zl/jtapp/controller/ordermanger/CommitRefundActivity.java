/*
 * Collects a refund application for ordered products: a description and up to four photos, one per
 * numbered slot. onCreate lists the products passed in the intent, asks for storage and camera
 * permissions, and calls refundCommentFind to fetch the seller id and order product id that the
 * final request needs. A tap on a slot records its number in indext before the picker or the
 * removal runs, and the onImageUploadSuccess override stores the returned url in urlMap under that
 * same number and shows it. Commit joins the stored urls and sends them with the description to
 * refundApply.
 */
package org.zl.jtapp.controller.ordermanger;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.ApplyProductAdapter;
import org.zl.jtapp.app.ImageChooseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.OrderResult;
import org.zl.jtapp.model.RefundCommentBean;
import org.zl.jtapp.view.ActionSheet;
import org.zl.jtapp.view.MyListView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class CommitRefundActivity extends ImageChooseActivity {

    @BindView(R.id.etDesc)
    EditText etDesc;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.ll_contatin1)
    LinearLayout llContatin1;
    @BindView(R.id.fl_show1)
    FrameLayout flShow1;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.ll_contatin2)
    LinearLayout llContatin2;
    @BindView(R.id.fl_show2)
    FrameLayout flShow2;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.ll_contatin3)
    LinearLayout llContatin3;
    @BindView(R.id.fl_show3)
    FrameLayout flShow3;
    @BindView(R.id.img_4)
    ImageView img4;
    @BindView(R.id.ll_contatin4)
    LinearLayout llContatin4;
    @BindView(R.id.fl_show4)
    FrameLayout flShow4;
    @BindView(R.id.btnCommit)
    Button btnCommit;
    @BindView(R.id.list_item)
    MyListView listItem;

    /**
     * The slot, 1 to 4, that the last picker or delete tap targeted. It is 0 before any tap, and
     * getImageUrls never reads a url stored under 0.
     */
    private int indext = 0;
    /**
     * Maps slot number to uploaded url. A removed slot holds an empty string and a never-filled
     * slot has no entry; getImageUrls skips both.
     */
    private HashMap<Integer, String> urlMap = new HashMap<>();
    /**
     * sellid and orderid are filled only by the refundCommentFind response and stay null until it
     * arrives, so a commit made before then reads them as null.
     */
    private String sellid;
    private String orderid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refund_apply_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("order_product_id");
        String product_id = getIntent().getStringExtra("product_id");
        String product_sku_id = getIntent().getStringExtra("product_sku_id");
        // The products extra is cast unchecked to a list of ProductListBean and shown with
        // zero-height dividers.
        List<OrderResult.DatasBean.ProductListBean> products = (List<OrderResult.DatasBean.ProductListBean>)getIntent().getSerializableExtra("products");
        listItem.setAdapter(new ApplyProductAdapter(this, products));
        listItem.setDividerHeight(0);
        initPermissions();


        // The id lookup starts when the screen opens, and commit depends on its result.
        getPariseId(id, product_id, product_sku_id);
    }

    private void getPariseId(String id, String o_product_id, String o_product_sku_id) {
        Subscriber<RefundCommentBean> subscriber = new CallBack<RefundCommentBean>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(RefundCommentBean data) {
                // orderid takes the id from this response, not the order_product_id extra, and
                // commit sends it as order_product_id.
                sellid = data.getSeller_id();
                orderid = ""+data.getId();
            }
        };
        addRequest(subscriber);

        HttpUtil.getUtil().getService(OrderService.class).refundCommentFind(
                new JtRequest().addToken()
                        .addPair("order_product_id", id)
                        .addPair("product_id", o_product_id)
                        .addPair("product_sku_id", o_product_sku_id)
                        .build()
        ).flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private void initPermissions() {
        // Runtime permission requests apply only from Android 6.0 (API 23); older versions grant
        // these permissions at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // RxPermissions emits true here only when all three permissions are
                            // granted. A denial just shows a toast, and the screen stays usable.
                            if (!aBoolean) {
                                toast("权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用");
                            }
                        }
                    });
        }

    }


    @Override
    protected void onImageUploadSuccess(String url, String imgId) {
        // The url goes to whichever slot indext names when the upload finishes, so the slot must
        // not change between opening the picker and this callback. The placeholder is then hidden,
        // and the preview frame is shown with the image loaded by Glide.
        urlMap.put(indext, url);
        if (indext == 1) {
            llContatin1.setVisibility(View.GONE);
            flShow1.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).into(img1);
        } else if (indext == 2) {
            llContatin2.setVisibility(View.GONE);
            flShow2.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).into(img2);
        } else if (indext == 3) {
            llContatin3.setVisibility(View.GONE);
            flShow3.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).into(img3);
        } else if (indext == 4) {
            llContatin4.setVisibility(View.GONE);
            flShow4.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(url).into(img4);
        }

    }

    private void removeImage() {
        // Storing an empty string instead of removing the key is enough for getImageUrls, which
        // treats both the same way. The placeholder comes back so the slot can be picked again.
        urlMap.put(indext, "");
        if (indext == 1) {
            llContatin1.setVisibility(View.VISIBLE);
            flShow1.setVisibility(View.GONE);
        } else if (indext == 2) {
            llContatin2.setVisibility(View.VISIBLE);
            flShow2.setVisibility(View.GONE);
        } else if (indext == 3) {
            llContatin3.setVisibility(View.VISIBLE);
            flShow3.setVisibility(View.GONE);
        } else if (indext == 4) {
            llContatin4.setVisibility(View.VISIBLE);
            flShow4.setVisibility(View.GONE);
        }

    }

    /**
     * Joins the non-empty slot urls in slot order with commas. For example, images in slots 1 and
     * 3 give "u1,u3", and images in slots 2 and 3 give "u2,u3".
     */
    private String getImageUrls() {
        String url = "";
        if (!TextUtils.isEmpty(urlMap.get(1))) {
            url = urlMap.get(1);
        }
        if (!TextUtils.isEmpty(urlMap.get(2))) {
            url += ","+urlMap.get(2);
        }
        if (!TextUtils.isEmpty(urlMap.get(3))) {
            url += ","+urlMap.get(3);
        }
        if (!TextUtils.isEmpty(urlMap.get(4))) {
            url += ","+urlMap.get(4);
        }
        // With slot 1 empty, every appended url carried its own leading comma, so the first comma
        // is dropped. With no images the result is an empty string, which the commit tap rejects.
        return url.startsWith(",") ? url.substring(1) : url;
    }


    private void showModifyDialog() {


        new ActionSheet.Builder(this, getSupportFragmentManager())
                .setCancelableOnTouchOutside(true)
                .setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(getString(R.string.photo_album),
                        getString(R.string.take_a_picture))
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The first other button, titled with the photo album string, passes 3,
                        // and the second, titled with the take-a-picture string, passes 2. The
                        // click that opened the sheet has already set the slot in indext.
                        if (index == 0) {
                            dismissPopWindowByAction(3);
                        } else if (index == 1) {
                            dismissPopWindowByAction(2);
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                })
                .show();
    }

    @OnClick({R.id.img_back, R.id.btnCommit,
            R.id.ll_contatin1, R.id.img_del1,
            R.id.ll_contatin2, R.id.img_del2,
            R.id.ll_contatin3, R.id.img_del3,
            R.id.ll_contatin4, R.id.img_del4})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btnCommit:
                // The description must be non-empty and at least one slot must hold a url;
                // getImageUrls is evaluated again to build the request.
                if (TextUtils.isEmpty(etDesc.getText().toString())) {
                    toast("请输入描述内容");
                    return;
                }
                if (TextUtils.isEmpty(getImageUrls())) {
                    toast("请至少选择一张图片");
                    return;
                }
                commit(getImageUrls(), etDesc.getText().toString());
                break;

            // Each slot works the same way: its container opens the source picker and its delete
            // icon clears it, and both first set indext to that slot number.
            case R.id.ll_contatin1:
                indext = 1;
                showModifyDialog();
                break;
            case R.id.img_del1:
                indext = 1;
                removeImage();
                break;

            case R.id.ll_contatin2:
                indext = 2;
                showModifyDialog();
                break;
            case R.id.img_del2:
                indext = 2;
                removeImage();
                break;

            case R.id.ll_contatin3:
                indext = 3;
                showModifyDialog();
                break;
            case R.id.img_del3:
                indext = 3;
                removeImage();
                break;

            case R.id.ll_contatin4:
                indext = 4;
                showModifyDialog();
                break;
            case R.id.img_del4:
                indext = 4;
                removeImage();
                break;

        }
    }

    /**
     * image_ids receives the comma-joined urls, not ids, while seller_id and order_product_id come
     * from the earlier lookup. On success a RefreshOrderEvent is posted and the screen closes.
     */
    private void commit(String image_ids, String refund_desc) {

        Subscriber<String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String data) {
                toast("提交成功");
                EventBus.getDefault().post(new Events.RefreshOrderEvent());
                finish();
            }
        };
        addRequest(subscriber);

        // The request runs on an IO thread and its callbacks on the main thread, so they can toast
        // and finish.
        HttpUtil.getUtil().getService(OrderService.class).refundApply(
                new JtRequest().addToken()
                        .addPair("seller_id", sellid)
                        .addPair("order_product_id", orderid)
                        .addPair("image_ids", image_ids)
                        .addPair("refund_desc", refund_desc)
                        .build()
        ).flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
