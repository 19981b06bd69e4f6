/*
 * Lets a user rate an ordered item and submit a text review with pictures. On create it reads
 * three ids from the intent, asks the server for the matching comment record, and keeps the
 * returned seller, order item, product and SKU ids for the later submit. Pictures are chosen
 * through an action sheet and arrive in onImageUploadSuccess, which records each URL in urls and
 * in urlMap under the slot held in indext. The commit button checks the text, pictures and three
 * star scores, then posts the review; on success it broadcasts a refresh event and closes.
 */
package org.zl.jtapp.controller.ordermanger;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.PariseImageAdapter;
import org.zl.jtapp.app.ImageChooseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.OrderService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.RefundCommentBean;
import org.zl.jtapp.view.ActionSheet;
import org.zl.jtapp.view.CustomGridView;
import org.zl.jtapp.view.MyListView;
import org.zl.jtapp.view.RatingBar;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description:   评论订单
 */

public class OrderPraiseActivity extends ImageChooseActivity implements PariseImageAdapter.OnImageDelListenter, AdapterView.OnItemClickListener {

    @BindView(R.id.img_back)
    ImageButton imgBack;
    @BindView(R.id.list_item)
    MyListView listItem;
    /**
     * Each of the four picture slots pairs a picker layout (llContatinN) with a preview frame
     * (flShowN) holding imgN. An upload hides the picker and shows the frame, and a removal
     * reverses this.
     */
    @BindView(R.id.ll_contatin1)
    LinearLayout llContatin1;
    @BindView(R.id.img_1)
    ImageView img1;
    @BindView(R.id.ll_contatin2)
    LinearLayout llContatin2;
    @BindView(R.id.img_2)
    ImageView img2;
    @BindView(R.id.ll_contatin3)
    LinearLayout llContatin3;
    @BindView(R.id.img_3)
    ImageView img3;
    @BindView(R.id.ll_contatin4)
    LinearLayout llContatin4;
    @BindView(R.id.img_4)
    ImageView img4;
    @BindView(R.id.btnCommit)
    Button btnCommit;
    @BindView(R.id.et_desc)
    EditText etDesc;
    @BindView(R.id.ratingBarDesc)
    RatingBar ratingBarDesc;
    @BindView(R.id.ratingBarDeliver)
    RatingBar ratingBarDeliver;
    @BindView(R.id.ratingBarService)
    RatingBar ratingBarService;
    @BindView(R.id.fl_show1)
    FrameLayout flShow1;
    @BindView(R.id.fl_show2)
    FrameLayout flShow2;
    @BindView(R.id.fl_show3)
    FrameLayout flShow3;
    @BindView(R.id.fl_show4)
    FrameLayout flShow4;
    /**
     * Grid that shows the URLs in urls through imageAdapter; tapping any cell opens the picture
     * source sheet.
     */
    @BindView(R.id.customGrid)
    CustomGridView customGrid;

    /**
     * Slot 1 to 4 that the next upload or removal applies to. It is set by the slot click handlers
     * and stays 0 until one of them runs.
     */
    private int indext = 0;
    /**
     * Maps a slot number to its uploaded URL. A removed slot keeps its key mapped to "", while a
     * slot that was never filled has no key, so get returns null.
     */
    private HashMap<Integer, String> urlMap = new HashMap<>();
    /**
     * Every uploaded URL in upload order. It backs the grid adapter and is what the commit handler
     * joins and sends, so the at-least-one-picture check reads its size.
     */
    private List<String> urls = new ArrayList<>();

    private PariseImageAdapter imageAdapter;

    /**
     * Ids from the comment lookup's reply. They stay null until its onNext runs, and commit sends
     * whatever they hold at that moment.
     */
    private String seller_id, order_product_id, product_id, product_sku_id;
    /**
     * Star scores written by the rating listeners. They start at 0, and the commit handler refuses
     * any score that is still 0 or below.
     */
    private float descScore, deliverScore, serviceScore;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_praise_apply_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bound views are dereferenced right after this call, so they must already be set by
        // the time super.onCreate returns.
        super.onCreate(savedInstanceState);

        String id = getIntent().getStringExtra("order_product_id");
        // These locals shadow the fields of the same names; the fields are filled only from the
        // server reply in getPariseId.
        String product_id = getIntent().getStringExtra("product_id");
        String product_sku_id = getIntent().getStringExtra("product_sku_id");

        initRatingBarListenter();
        initPermissions();
        // The lookup is asynchronous, so onCreate returns before the id fields are set.
        getPariseId(id, product_id, product_sku_id);


        imageAdapter = new PariseImageAdapter(this, urls);
        customGrid.setAdapter(imageAdapter);
        // Deletions made in the grid come back through delPostion.
        imageAdapter.setDelListenter(this);

        customGrid.setOnItemClickListener(this);


    }


    /**
     * 根据订单找回评论的id用来进行操作
     */
    private void getPariseId(String orderid, String o_product_id, String o_product_sku_id) {

        Subscriber<RefundCommentBean> subscriber = new CallBack<RefundCommentBean>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            // Runs on the main thread because of observeOn below. Each value + "" yields its
            // string form, e.g. 57 becomes "57".
            @Override
            public void onNext(RefundCommentBean data) {
                seller_id = data.getSeller_id();
                order_product_id = data.getId() + "";
                OrderPraiseActivity.this.product_id = data.getProduct_id() + "";
                OrderPraiseActivity.this.product_sku_id = data.getProduct_sku_id() + "";
            }
        };
        addRequest(subscriber);

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can write fields and show toasts.
        HttpUtil.getUtil().getService(OrderService.class)
                .refundCommentFind(new JtRequest()
                        .addToken()
                        .addPair("order_product_id", orderid)
                        .addPair("product_id", o_product_id)
                        .addPair("product_sku_id", o_product_sku_id)
                        .build())
                .flatMap(new Transformer<RefundCommentBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    /**
     * 添加权限  适配高版本
     */
    private void initPermissions() {
        // Runtime permission prompts exist only from API 23 on; below that the block is skipped.
        if (Build.VERSION.SDK_INT >= 23) {
            // RxPermissions emits one Boolean that is true only when all three permissions are
            // granted, so any refusal shows the settings hint.
            new RxPermissions(this)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (!aBoolean) {
                                toast("权限被拒绝，请在设置里面开启相应权限，若无相应权限会影响使用");
                            }
                        }
                    });
        }
    }

    /**
     * description：初始化ratingBar监听
     */
    private void initRatingBarListenter() {
        // Each listener only stores the latest value; nothing is checked until the commit button
        // is pressed.
        ratingBarDesc.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                descScore = ratingCount;

            }
        });

        ratingBarDeliver.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                deliverScore = ratingCount;

            }
        });

        ratingBarService.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                serviceScore = ratingCount;

            }
        });
    }


    /**
     * indext decides which slot preview shows the picture. With indext 0 (no slot tapped yet), the
     * URL still joins urls and urlMap key 0, but no slot view changes.
     */
    @Override
    protected void onImageUploadSuccess(String url, String imgId) {

        Log.i("url地址", "url" + url);
        urls.add(url);
        imageAdapter.notifyDataSetChanged();

        urlMap.put(indext, url);
        if (indext == 1) {

            llContatin1.setVisibility(View.GONE);
            flShow1.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(url)
                    .into(img1);

        } else if (indext == 2) {

            llContatin2.setVisibility(View.GONE);
            flShow2.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(url)
                    .into(img2);

        } else if (indext == 3) {

            llContatin3.setVisibility(View.GONE);
            flShow3.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(url)
                    .into(img3);

        } else if (indext == 4) {

            llContatin4.setVisibility(View.GONE);
            flShow4.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(url)
                    .into(img4);
        }

    }

    /**
     * Marks the current slot empty with "" rather than removing the key, and shows its picker
     * again. The slot's image also leaves urls, so it is not submitted.
     */
    private void removeImage() {
        // List.remove(Object) drops the first equal entry. For a slot with no key the lookup gives
        // null and nothing is removed.
        urls.remove(urlMap.get(indext));
        imageAdapter.notifyDataSetChanged();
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
     * Joins the non-empty slots 1 to 4 in order with commas. Example: slot 1 empty, slot 2 "a",
     * slot 3 "b" gives "a,b".
     */
    private String getImageUrls() {
        String url = "";


        if (!TextUtils.isEmpty(urlMap.get(1))) {
            url = urlMap.get(1);
        }
        if (!TextUtils.isEmpty(urlMap.get(2))) {
            url += "," + urlMap.get(2);
        }
        if (!TextUtils.isEmpty(urlMap.get(3))) {
            url += "," + urlMap.get(3);
        }
        if (!TextUtils.isEmpty(urlMap.get(4))) {
            url += "," + urlMap.get(4);
        }
        // Only slot 1 is added without a comma, so the string starts with a comma exactly when
        // slot 1 is empty and a later slot is not. An all-empty map returns "".
        return url.startsWith(",") ? url.substring(1) : url;
    }

    /**
     * Single handler for every bound click. Back closes the page and commit validates then
     * submits. Each picker layout sets indext to its slot and opens the source sheet, and each
     * img_del view sets indext and clears that slot.
     */
    @OnClick({R.id.img_back, R.id.ll_contatin1, R.id.img_del1, R.id.ll_contatin2, R.id.img_del2, R.id.ll_contatin3, R.id.img_del3, R.id.ll_contatin4, R.id.img_del4, R.id.btnCommit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btnCommit://提交评价
                // Checks run in this order and stop at the first failure, so the user sees one
                // toast at a time: text, then at least one picture, then the description, delivery
                // and service scores.
                if (TextUtils.isEmpty(etDesc.getText().toString())) {
                    toast("请输入评价内容");
                    return;
                } else if (urls.size() == 0) {
                    toast("请至少选择一张图片");
                    return;
                } else if (descScore <= 0) {
                    toast("请先进行描述评价");
                    return;
                } else if (deliverScore <= 0) {
                    toast("请先对物流进行评价");
                    return;
                } else if (serviceScore <= 0) {
                    toast("请先对服务进行评价");
                    return;
                }
                // Joins urls with commas: ["a", "b"] builds "a,b," and the trailing comma is
                // deleted, giving "a,b".
                StringBuilder urlStr = new StringBuilder();
                for (String url : urls) {
                    urlStr.append(url + ",");
                }
                if (urlStr.length() > 0) {
                    urlStr.deleteCharAt(urlStr.length() - 1);
                }
                // Scores are sent as float strings, e.g. 4.0f becomes "4.0".
                commit(urlStr.toString(), etDesc.getText().toString(), descScore + "", deliverScore + "", serviceScore + "");
                break;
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
     * Opens a sheet that closes on an outside touch. The first option (photo_album title) passes 3
     * and the second (take_a_picture title) passes 2 to the inherited dismissPopWindowByAction.
     */
    private void showModifyDialog() {
        new ActionSheet.Builder(this, getSupportFragmentManager())
                .setCancelableOnTouchOutside(true).setCancelButtonTitle(R.string.cancel)
                .setOtherButtonTitles(getString(R.string.photo_album), getString(R.string.take_a_picture))
                .setListener(new ActionSheet.ActionSheetListener() {
                                 @Override
                                 public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                                     if (index == 0) {
                                         dismissPopWindowByAction(3);
                                     } else if (index == 1) {
                                         dismissPopWindowByAction(2);
                                     }
                                 }

                                 @Override
                                 public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                                 }
                             }
                ).show();
    }


    /**
     * Posts the review with the ids kept from getPariseId; the string score parameters shadow the
     * float fields. On success it shows a toast, posts RefreshOrderEvent on the default EventBus
     * and finishes. On error only a toast appears and the page stays open.
     */
    private void commit(String image_ids, String content, String descScore, String logisticsScore, String serviceScore) {

        Subscriber<String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(String data) {
                toast("评价成功");
                EventBus.getDefault().post(new Events.RefreshOrderEvent());
                finish();
            }
        };
        addRequest(subscriber);

        HttpUtil.getUtil().getService(OrderService.class)
                .orderPraise(new JtRequest()
                        .addToken()
                        .addPair("seller_id", seller_id)
                        .addPair("order_product_id", order_product_id)
                        .addPair("image_ids", image_ids)
                        .addPair("product_id", product_id)
                        .addPair("product_sku_id", product_sku_id)
                        .addPair("content", content)
                        .addPair("desc_score", descScore)
                        .addPair("logistics_score", logisticsScore)
                        .addPair("service_score", serviceScore)
                        .build())
                .flatMap(new Transformer<String>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    //添加获取的权限
    @PermissionGrant(value = 60)
    @Override
    public void requestSDCardForPictureSuccess() {
        // Code 60 matches the proxy, which calls these two methods on grant and on denial; both
        // only defer to the base class.
        super.requestSDCardForPictureSuccess();

    }

    @PermissionDenied(value = 60)
    @Override
    public void requestSDCardForPictureFailed() {
        super.requestSDCardForPictureFailed();

    }

    /**
     * Removes by index from urls only; urlMap, indext and the slot views are left as they are.
     */
    @Override
    public void delPostion(int postion) {
        urls.remove(postion);
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Any grid cell opens the source sheet without changing indext, so the next upload is stored
     * under whatever slot indext last held.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        showModifyDialog();
    }
}
