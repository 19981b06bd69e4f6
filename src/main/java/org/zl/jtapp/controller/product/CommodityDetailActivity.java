/*
 * Shows one product's detail page. onCreate reads the product and SKU ids from the intent, sets up
 * the square image pager, the recommendation grid, the comment list and a scroll listener that
 * highlights one of three tabs, then calls loadData. When the product arrives it is stored in
 * productInfo, which the later actions read; the price, attribute and comment views are filled,
 * and a second request loads recommendations for the same seller. A bottom popup lets the user
 * switch SKU and pick a quantity before adding to the cart, while buy-now, the collection toggle
 * and cart navigation send requests built from id, productSkuId and productInfo. Each network call
 * follows one chain: build a JtRequest with the token, unwrap it through Transformer, run on the
 * IO scheduler and deliver to a CallBack on the main thread, registered through addRequest
 * beforehand.
 */
package org.zl.jtapp.controller.product;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.BaseListAdapter;
import org.zl.jtapp.adapter.CommentAdapter;
import org.zl.jtapp.adapter.LoopViewPagerAdapter;
import org.zl.jtapp.adapter.RecommendProductAdapter;
import org.zl.jtapp.adapter.SkuAdapter2;
import org.zl.jtapp.app.ActivityStack;
import org.zl.jtapp.app.App;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.CommentListActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SettleAccountsActivity;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.service.CartService;
import org.zl.jtapp.http.service.CollectionService;
import org.zl.jtapp.http.service.ProductService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.ProductInfo;
import org.zl.jtapp.model.ProductPreBuyResult;
import org.zl.jtapp.model.ProductRecommendInfo;
import org.zl.jtapp.util.DensityUtils;
import org.zl.jtapp.util.PathUtil;
import org.zl.jtapp.util.ScreenUtil;
import org.zl.jtapp.view.ExpendGridView;
import org.zl.jtapp.view.ExpendListView;
import org.zl.jtapp.view.RequestTouchViewPager;
import org.zl.jtapp.view.RoundBitmapTransformation;
import org.zl.jtapp.view.SwipeToLoadLayout;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The views below are bound by ButterKnife, so they are usable only after super.onCreate has run
 * the base activity's setup; onCreate touches none of them before that call.
 */
public class CommodityDetailActivity extends BaseActivity {
    @BindView(R.id.vpCommodity)
    RequestTouchViewPager vpCommodity;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvPfPrice)
    TextView tvPfPrice;
    @BindView(R.id.tvSold)
    TextView tvSold;
    @BindView(R.id.tvChooseStyle)
    TextView tvChooseStyle;
    @BindView(R.id.tvCommodity)
    TextView tvCommodity;
    @BindView(R.id.tvDetail)
    TextView tvDetail;
    @BindView(R.id.tvComment)
    TextView tvComment;
    @BindView(R.id.swipe_target)
    NestedScrollView swipeTarget;
    @BindView(R.id.tvCommodityName)
    TextView tvCommodityName;
    @BindView(R.id.tvCommodityInfo)
    TextView tvCommodityInfo;
    @BindView(R.id.tvWeb)
    WebView tvWeb;
    @BindView(R.id.tvMarkCommentLabel)
    TextView tvMarkCommentLabel;
    @BindView(R.id.ll_indicators)
    LinearLayout llIndicators;
    @BindView(R.id.flCommodity)
    FrameLayout flCommodity;
    @BindView(R.id.gridRecommend)
    ExpendGridView gridRecommend;
    @BindView(R.id.tvCollectionStatus)
    TextView tvCollectionStatus;
    @BindView(R.id.tv_sell_name)
    TextView tv_sell_name;
    @BindView(R.id.tvCount)
    TextView tvCount;
    @BindView(R.id.ivAdd)
    ImageView ivAdd;
    @BindView(R.id.ivReduce)
    ImageView ivReduce;
    @BindView(R.id.tvOldPrice)
    TextView tvOldPrice;
    @BindView(R.id.tvCartNum)
    TextView tvCartNum;
    @BindView(R.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    @BindView(R.id.listComment)
    ExpendListView listComment;
    @BindView(R.id.tvViewMoreComment)
    TextView tvViewMoreComment;
    /**
     * Intent extra keys. Both values are read once in onCreate and go into the product request
     * unchanged; a missing extra leaves the field null.
     */
    public static final String ID = "_id";
    public static final String PRODUCT_SKU_ID = "_product_sku_id";
    private String id;
    /**
     * Starts as the intent's SKU id and is replaced when the user picks another SKU in the popup,
     * so later cart, buy and collection requests use the chosen SKU.
     */
    private String productSkuId;
    private LoopViewPagerAdapter<String> mAdPagerAdapter;
    private RecommendProductAdapter recommendProductAdapter;
    private CommentAdapter commentAdapter;
    /**
     * Copied from the loaded product's min_num; buyNow rejects quantities below it. It stays 0
     * until the product has loaded.
     */
    private int minNum;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_commodity_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra(ID);
        productSkuId = getIntent().getStringExtra(PRODUCT_SKU_ID);
        // The reduce button starts disabled; the steppers enable it only while the count is above
        // 1.
        ivReduce.setEnabled(false);
        // Each pager page view is cast to an ImageView, and its path is turned into a full URL by
        // PathUtil before Glide loads it with a centre crop.
        mAdPagerAdapter = new LoopViewPagerAdapter<String>(vpCommodity, llIndicators) {
            @Override
            protected void initView(View view, String url) {
                ImageView v = (ImageView) view;
                v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with((Context) mContext).load(PathUtil.getUrl(url)).into(v);
            }
        };
        // The same adapter object is registered as the page-change listener as well as the
        // adapter, so it receives the page changes of the pager it was built with.
        vpCommodity.addOnPageChangeListener(mAdPagerAdapter);
        vpCommodity.setOffscreenPageLimit(1);
        vpCommodity.setAdapter(mAdPagerAdapter);
        // The gallery frame's height is set to the screen width in pixels; for example, a
        // 1080-pixel-wide screen gets a 1080-pixel-tall frame.
        ViewGroup.LayoutParams lp = flCommodity.getLayoutParams();
        lp.height = ScreenUtil.getScreenWidth(mContext);
        flCommodity.setLayoutParams(lp);
        // Both adapters start with no data and are filled later through setDataList once the
        // requests return.
        recommendProductAdapter = new RecommendProductAdapter(mContext, null);
        gridRecommend.setAdapter(recommendProductAdapter);
        commentAdapter = new CommentAdapter(mContext, null);
        listComment.setAdapter(commentAdapter);
        tvWeb.setVerticalScrollBarEnabled(false);
        tvWeb.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The page opens scrolled to the top, so the first tab starts selected, matching the first
        // band of the scroll listener below.
        tvCommodity.setSelected(true);
        // Picks the tab from the scroll position in three bands split at the tops of the
        // description WebView and of the comment label. For example, with those tops at 900 and
        // 2000, scrollY 500 selects the product tab, 1200 the detail tab and 2500 the comment tab.
        swipeTarget.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY < tvWeb.getTop()) {
                    tvCommodity.setSelected(true);
                    tvDetail.setSelected(false);
                    tvComment.setSelected(false);
                } else if (tvWeb.getTop() <= scrollY && tvMarkCommentLabel.getTop() > scrollY) {
                    tvCommodity.setSelected(false);
                    tvDetail.setSelected(true);
                    tvComment.setSelected(false);
                } else {
                    tvCommodity.setSelected(false);
                    tvDetail.setSelected(false);
                    tvComment.setSelected(true);
                }
            }
        });
        // Called last so that every adapter and view the response handler touches already exists.
        loadData();
    }

    /**
     * Requests the product by id and SKU id and fills the page from the reply; errors are shown
     * only as a toast, leaving productInfo null.
     */
    private void loadData() {

        Subscriber<? super ProductInfo> subscriber = new CallBack<ProductInfo>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(ProductInfo data) {
                // Assigned first because loadRecommendProducts, setCartNum and setSkuMapInfo, all
                // called below, read productInfo rather than the data argument.
                productInfo = data;
                // Recommendations need the seller id and product id from this response, so they
                // can only be requested here.
                loadRecommendProducts();
                mAdPagerAdapter.setList(data.imageList);
                tvCommodityName.setText(data.name);
                // The description is shown only when it is non-empty and is not the literal text
                // "null"; otherwise the WebView is hidden.
                if (!TextUtils.isEmpty(data.productDesc) && !data.productDesc.equals("null")) {
                    tvWeb.setVisibility(View.VISIBLE);
                    // A null base URL is passed, and formatHtml wraps the body in a full page with
                    // the image and wrapping styles.
                    tvWeb.loadDataWithBaseURL(null, formatHtml(data.productDesc), "text/html", "utf-8", null);
                } else {
                    tvWeb.setVisibility(View.GONE);
                }
                // The base price is struck through across its whole length; logged-out users see a
                // masked price instead.
                SpannableStringBuilder oldSpan = new SpannableStringBuilder("¥" + data.basePrice);
                oldSpan.setSpan(new StrikethroughSpan(), 0, oldSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (App.getLoginState()) {
                    tvOldPrice.setText(oldSpan);
                } else {
                    tvOldPrice.setText("￥***");
                }
                tv_sell_name.setText(data.sellerName);
                // Builds a multi-line attribute block in which each row is a label padded with
                // full-width spaces followed by the value, and only the value is coloured grey.
                // lastIndexOf finds the value because it was just appended at the end. For
                // example, min_num 5 gives a 3-character label plus 5 spaces, so the value starts
                // at index 8 and the span covers 8 to 9.
                SpannableStringBuilder info = new SpannableStringBuilder();
                info.append("起订量　　　　　" + data.min_num);
                // Kept in a field so buyNow can check the entered quantity against it later.
                minNum = data.min_num;
                String tempMimnum = "" + data.min_num;
                int start = info.toString().lastIndexOf(tempMimnum);
                int end = start + tempMimnum.length();
                info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                info.append("\n");
                info.append("\n");
                // The supplier and brand rows are appended whatever their value, while each row
                // further down is added only when its field is non-empty, each one preceded by a
                // blank line.
                info.append("供应商　　　　　" + data.supplierName);
                start = info.toString().lastIndexOf(data.supplierName);
                end = start + data.supplierName.length();
                info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                info.append("\n");
                info.append("\n");
                info.append("品牌　　　　　　" + data.brandName);
                start = info.toString().lastIndexOf(data.brandName);
                end = start + data.brandName.length();
                info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (!TextUtils.isEmpty(data.maxUnit)) {
                    info.append("\n");
                    info.append("\n");
                    info.append("单位　　　　　　" + data.maxUnit);
                    start = info.toString().lastIndexOf(data.maxUnit);
                    end = start + data.maxUnit.length();
                    info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(data.baseUnit)) {
                    info.append("\n");
                    info.append("\n");
                    info.append("基本单位　　　　" + data.baseUnit);
                    start = info.toString().lastIndexOf(data.baseUnit);
                    end = start + data.baseUnit.length();
                    info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(data.productAddr)) {
                    info.append("\n");
                    info.append("\n");
                    info.append("产地　　　　　　" + data.productAddr);
                    start = info.toString().lastIndexOf(data.productAddr);
                    end = start + data.productAddr.length();
                    info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(data.level)) {
                    info.append("\n");
                    info.append("\n");
                    info.append("等级　　　　　　" + data.level);
                    start = info.toString().lastIndexOf(data.level);
                    end = start + data.level.length();
                    info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(data.skuItems1)) {
                    info.append("\n");
                    info.append("\n");
                    info.append("大小　　　　　　" + data.skuItems1);
                    start = info.toString().lastIndexOf(data.skuItems1);
                    end = start + data.skuItems1.length();
                    info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (!TextUtils.isEmpty(data.storage)) {
                    info.append("\n");
                    info.append("\n");
                    info.append("储存　　　　　　" + data.storage);
                    start = info.toString().lastIndexOf(data.storage);
                    end = start + data.storage.length();
                    info.setSpan(new ForegroundColorSpan(Color.parseColor("#888888")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The cart badge and the SKU-dependent labels are set from productInfo, which was
                // stored at the start of this handler.
                tvCommodityInfo.setText(info);
                setCartNum();
                setSkuMapInfo();
                // isCollect "1" marks the product as collected; collection() flips the flag
                // between "0" and "1" after each successful request.
                tvCollectionStatus.setSelected(data.isCollect.equals("1"));
                tvMarkCommentLabel.setText("商品评价");
                // The count is appended after the label text set just above. For example,
                // countComment 12 yields " (12)".
                SpannableStringBuilder span = new SpannableStringBuilder();
                span.append(" (");
                span.append(String.valueOf(data.countComment));
                span.append(")");
                // The comment count in parentheses is pink and 11dp.
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4683")), 0, span.length(), Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(11, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvMarkCommentLabel.append(span);
                // The link to the full comment list is shown only when the response carries at
                // least one comment.
                if (data.commentList == null || data.commentList.size() == 0) {
                    tvViewMoreComment.setVisibility(View.GONE);
                } else {
                    tvViewMoreComment.setVisibility(View.VISIBLE);
                }
                // The comment adapter receives the list as is, including a null or empty list.
                commentAdapter.setDataList(data.commentList);
                // The page count starts at 1 when the current SKU has stock and at 0 otherwise,
                // and adding is allowed only with stock.
                tvCount.setText(productInfo.skuMap.stockNum > 0 ? "1" : "0");
                ivAdd.setEnabled(productInfo.skuMap.stockNum > 0);
            }
        };
        // The subscriber is handed to the base activity through addRequest before the request is
        // subscribed.
        addRequest(subscriber);

        // Transformer unwraps the response envelope through flatMap; the call runs on the IO
        // scheduler and the result is delivered on the main thread.
        HttpUtil.getUtil().getService(ProductService.class)
                .productInfo(new JtRequest().addToken().addPair("id", id).addPair("product_sku_id", productSkuId)
                        .build())
                .flatMap(new org.zl.jtapp.http.Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    /**
     * Called only from the product response, so productInfo is already set; the result simply
     * replaces the grid's data.
     */
    private void loadRecommendProducts() {
        Subscriber<? super ProductRecommendInfo> subscriber = new CallBack<ProductRecommendInfo>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(ProductRecommendInfo dataInfo) {
                recommendProductAdapter.setDataList(dataInfo.datas);
            }
        };
        addRequest(subscriber);

        HttpUtil.getUtil().getService(ProductService.class)
                .getRecommendProduct(new JtRequest().addToken()
                        .addPair("seller_id", productInfo.sellerId)
                        .addPair("product_id", productInfo.id)
                        .build())
                .flatMap(new org.zl.jtapp.http.Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Builds a full HTML page around the description: a fixed head with a style block that sets
     * text colour, word wrapping and the font, and makes every image 100% of the page width so
     * wide pictures fit the WebView, followed by the body and closing tags.
     */
    private String formatHtml(String body) {
        String codePrefixOne = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=\"><style type=\"text/css\">";
        String codePrefixTwo = "</style></head><body></body></html>";
        String codeSubfix = "</body></html>";
        return codePrefixOne + "*{color:#123456;}" + "body{margin:0 auto;word-wrap:break-word;font-family:Arial} img{width:100%;}" + codePrefixTwo + body + codeSubfix;
    }

    /**
     * The badge is hidden at zero. It is refreshed after the product loads and again after each
     * successful add-to-cart.
     */
    private void setCartNum() {
        if (productInfo.cartNum == 0) {
            tvCartNum.setVisibility(View.GONE);
        } else {
            tvCartNum.setVisibility(View.VISIBLE);
            tvCartNum.setText(String.valueOf(productInfo.cartNum));
        }
    }

    /**
     * Attached to the popup's count view in showWindow; it is detached while the page count is
     * copied in, so that copy does not trigger it.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            tvCount.setText(tvCount.getText());
        }
    };

    /**
     * Created on the first showWindow call and reused afterwards. Its content view has its own
     * count and stepper views with the same ids as the page's.
     */
    private PopupWindow popupWindow;

    /**
     * Dims the activity, builds the popup on first use, fills it from the current skuMap, rebinds
     * the listeners and then slides the panel up from the bottom.
     */
    private void showWindow(final List<ProductInfo.SkuListBean> skuList) {
        if (productInfo == null) {
            return;
        }
        final Window window = getWindow();
        final WindowManager.LayoutParams lpw = window.getAttributes();
        // The window is dimmed to 0.8 alpha here; the popup's dismiss listener restores it to 1.0.
        lpw.alpha = 0.8f;
        window.setAttributes(lpw);
        // The popup is built only once, so the SKU-grid check inside runs only on the first show,
        // using the list passed at that time.
        if (popupWindow == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_sku_choose_and_add_to_cart, null);
            GridView gridSku = (GridView) view.findViewById(R.id.gridSku);
            view.findViewById(R.id.vEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissWheelWindow();
                }
            });

            view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissWheelWindow();
                }
            });

            // With zero or one SKU the grid, its label and the selected-value text are hidden, and
            // skuAdapter stays null, so the SKU-switching block further down is skipped.
            if (skuList == null || skuList.size() <= 1) {
                gridSku.setVisibility(View.GONE);
                view.findViewById(R.id.tvLabel).setVisibility(View.GONE);
                view.findViewById(R.id.tvHasCheck).setVisibility(View.GONE);
            } else {
                skuAdapter = new SkuAdapter2(mContext, null);
                gridSku.setAdapter(skuAdapter);
            }
            // The popup fills the screen; the vEmpty area around the panel closes it like the
            // close icon does.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    // 弹窗消失，恢复背景亮度并同步购买数量
                    Window window = getWindow();
                    WindowManager.LayoutParams lpw = window.getAttributes();
                    lpw.alpha = 1.0f;
                    window.setAttributes(lpw);
                    // This local tvCount shadows the field, so the page's count view is reached
                    // through CommodityDetailActivity.this.
                    TextView tvCount = (TextView) popupWindow.getContentView().findViewById(R.id.tvCount);
                    CommodityDetailActivity.this.tvCount.setText(tvCount.getText());
                }
            });
            // Style 0 turns off the popup's own animation; the panel's slide is driven by
            // ObjectAnimator in showWindow and dismissWheelWindow instead.
            popupWindow.setAnimationStyle(0);
        }

        // These views are looked up again on every show, and the listeners below capture them as
        // final locals and are replaced on each call.
        final ImageView ivSku = (ImageView) popupWindow.getContentView().findViewById(R.id.ivSku);
        final ImageView ivReduce = (ImageView) popupWindow.getContentView().findViewById(R.id.ivReduce);
        final ImageView ivAdd = (ImageView) popupWindow.getContentView().findViewById(R.id.ivAdd);
        final TextView tvSkuPrice = (TextView) popupWindow.getContentView().findViewById(R.id.tvSkuPrice);
        final TextView tvCount = (TextView) popupWindow.getContentView().findViewById(R.id.tvCount);
        final TextView tvSkuStock = (TextView) popupWindow.getContentView().findViewById(R.id.tvSkuStock);
        final TextView tvHasCheck = (TextView) popupWindow.getContentView().findViewById(R.id.tvHasCheck);
        // The price, stock, selected-value text and image come from the currently selected SKU in
        // skuMap.
        tvSkuPrice.setText("¥" + productInfo.skuMap.lsPrice);
        tvSkuStock.setText("库存 " + productInfo.skuMap.stockNum);
        tvHasCheck.setText("已选  " + productInfo.skuMap.skuItemsValue);
        Glide.with(mContext).load(productInfo.skuMap._skuImage).transform(new RoundBitmapTransformation(mContext, 8, true)).into(ivSku);
        // This stock-based state is set first; the reduce button is re-evaluated from the copied
        // count a few lines down.
        ivReduce.setEnabled(productInfo.skuMap.stockNum > 0);
        ivAdd.setEnabled(productInfo.skuMap.stockNum > 0);

        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCountByDialog(tvCount);
            }
        });

        // The page count is copied into the popup with the watcher detached, and the watcher is
        // re-attached afterwards.
        tvCount.removeTextChangedListener(watcher);
        tvCount.setText(this.tvCount.getText());
        tvCount.addTextChangedListener(watcher);
        // Reduce stays disabled unless the count is above 1. For example, a copied count of "1"
        // disables it.
        ivReduce.setEnabled(Integer.valueOf(tvCount.getText().toString()) > 1);
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each step re-checks both bounds: reduce stays enabled only above 1 and add only
                // below stock. For example, with stock 3, going from 2 to 3 disables add.
                Integer count = Integer.valueOf(tvCount.getText().toString()) - 1;
                tvCount.setText("" + count);
                ivReduce.setEnabled(count > 1);
                ivAdd.setEnabled(count < productInfo.skuMap.stockNum);
            }
        });

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Integer count = Integer.valueOf(tvCount.getText().toString()) + 1;
                tvCount.setText("" + count);
                ivReduce.setEnabled(count > 1);
                ivAdd.setEnabled(count < productInfo.skuMap.stockNum);
            }
        });

        // The confirm button adds the parsed count for the current productSkuId to the cart and
        // then closes the popup.
        View tvSure = popupWindow.getContentView().findViewById(R.id.tvSure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCart(Integer.valueOf(tvCount.getText().toString()));
                dismissWheelWindow();

            }
        });

        // Runs only when there is more than one SKU; the grid first highlights the SKU currently
        // in skuMap.
        if (skuAdapter != null) {
            skuAdapter.setSelectItem("" + productInfo.skuMap.id);
            skuAdapter.setDataList(productInfo.skuList);
            skuAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {

                    // Choosing a SKU updates the popup labels, stores the new id in productSkuId,
                    // makes it the product's skuMap and refreshes the page's price and style
                    // labels through setSkuMapInfo.
                    ProductInfo.SkuListBean skuListBean = productInfo.skuList.get(position);
                    tvSkuPrice.setText("¥" + skuListBean.lsPrice);
                    tvSkuStock.setText("库存 " + skuListBean.stockNum);
                    tvHasCheck.setText("已选  " + skuListBean.skuItemsValue);
                    Glide.with((Context) mContext).load(skuListBean._skuImage).transform(new RoundBitmapTransformation(mContext, 8, true)).into(ivSku);
                    skuAdapter.setSelectItem("" + skuListBean.id);
                    productSkuId = "" + skuListBean.id;
                    productInfo.setSkuMap(skuListBean);
                    CommodityDetailActivity.this.setSkuMapInfo();
                    // The count is clamped to the new SKU: a count above its stock drops to the
                    // stock and 0 becomes 1, and it shows 0 when the SKU has no stock. For
                    // example, 8 with stock 5 becomes 5 with add disabled, and 0 with stock 4
                    // becomes 1 with reduce disabled.
                    Integer nowC = Integer.valueOf(tvCount.getText().toString());
                    if (nowC > productInfo.skuMap.stockNum) {
                        nowC = productInfo.skuMap.stockNum;
                    } else if (nowC == 0) {
                        nowC = 1;
                    }
                    tvCount.setText(productInfo.skuMap.stockNum > 0 ? "" + nowC : "" + 0);
                    ivReduce.setEnabled(productInfo.skuMap.stockNum > 0 && nowC > 1);
                    ivAdd.setEnabled(productInfo.skuMap.stockNum > 0 && nowC < productInfo.skuMap.stockNum);
                }
            });
        }
        // The popup is shown at the top-left of the activity's content root, covering the screen.
        popupWindow.showAtLocation((View) findViewById(Window.ID_ANDROID_CONTENT), Gravity.NO_GRAVITY, 0, 0);
        // The panel height is known only after layout, so this listener removes itself on the
        // first pass, moves the panel down by its own height and animates it back to 0 over 200
        // ms. For example, a 600-pixel panel starts 600 pixels below its place.
        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                popupWindow.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int tranY = popupWindow.getContentView().findViewById(R.id.flContent).getHeight();
                popupWindow.getContentView().findViewById(R.id.flContent).setTranslationY(tranY);
                ObjectAnimator.ofFloat(popupWindow.getContentView().findViewById(R.id.flContent),
                        "translationY",
                        0).setDuration(200).start();
            }
        });

    }

    /**
     * Refreshes the price, wholesale price, sales and style labels from skuMap; it is called after
     * the product loads and after each SKU pick.
     */
    private void setSkuMapInfo() {
        SpannableStringBuilder curSpan = new SpannableStringBuilder("¥" + String.valueOf(productInfo.skuMap.lsPrice));
        // The span covers only index 0 to 1, the currency sign, drawn at 10dp. For example, a
        // price of 12.5 shows "¥12.5" with only the sign made smaller.
        curSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (App.getLoginState()) {
            tvPrice.setText(curSpan);
        } else {
            tvPrice.setText("￥***");
        }
        SpannableStringBuilder pfSpan = new SpannableStringBuilder(
                "¥" + String.valueOf(productInfo.skuMap.pfPrice)
        );
        pfSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (App.getLoginState()) {
            tvPfPrice.setText(pfSpan);
        } else {
            tvPfPrice.setText("￥***");
        }
        tvSold.setText("销量    " + productInfo.skuMap.saleNum);
        // The selected SKU's values are appended to the style label only when there is more than
        // one SKU to choose from.
        if (productInfo.skuList == null || productInfo.skuList.size() <= 1) {
            tvChooseStyle.setText("选择规格");
        } else {
            tvChooseStyle.setText("选择规格  已选" + productInfo.skuMap.skuItemsValue);
        }

    }

    /**
     * Non-null only when the popup was first built with more than one SKU.
     */
    private SkuAdapter2 skuAdapter;
    /**
     * Null until the product response arrives, which is why the click handlers check it before
     * use.
     */
    ProductInfo productInfo;

    /**
     * Adds buyNum of the current SKU to the cart. On success it also updates local state: for
     * example, with cart 2, stock 10 and buyNum 3, cartNum becomes 5 and stock 7, so later
     * steppers are limited by the reduced stock.
     */
    private void addToCart(final int buyNum) {
        Subscriber<? super Integer> subscriber = new CallBack<Integer>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(Integer data) {
                toast("加入购物车成功");
                productInfo.cartNum += buyNum;
                productInfo.skuMap.stockNum = productInfo.skuMap.stockNum - buyNum;
                // Posts a refresh event tagged "cart" on the default EventBus so that subscribers
                // elsewhere can reload.
                EventBus.getDefault().post(new Events.RefreshEvent("cart"));
                setCartNum();
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(CartService.class)
                .addToCart(new JtRequest()
                        .addToken()
                        .addPair("product_id", id)
                        .addPair("product_sku_id", productSkuId)
                        .addPair("seller_id", productInfo.sellerId)
                        .addPair("buy_num", buyNum)
                        .build())
                .flatMap(new org.zl.jtapp.http.Transformer())
                .subscribeOn(Schedulers.io()) //I/O 操作、网络请求、文件操作
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    boolean isWindowMissing = false;

    /**
     * Slides the panel down by its own height over 200 ms and dismisses the popup after the same
     * 200 ms delay. The dismiss runs onDismiss, which restores brightness and copies the count
     * back. It expects popupWindow to exist already.
     */
    protected void dismissWheelWindow() {
        isWindowMissing = true;
        int tranY = popupWindow.getContentView().findViewById(R.id.flContent).getHeight();
        ObjectAnimator.ofFloat(popupWindow.getContentView().findViewById(R.id.flContent), "translationY", tranY).setDuration(200).start();
        popupWindow.getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                isWindowMissing = false;
                popupWindow.dismiss();
            }
        }, 200);
    }

    /**
     * One handler for every bound click. The three tab clicks scroll to the same tops the scroll
     * listener compares against, so the listener then selects the matching tab.
     */
    @OnClick({R.id.img_back, R.id.tvCommodity, R.id.tvDetail, R.id.tvComment, R.id.tvEdit, R.id.ivReduce, R.id.tvCount, R.id.ivAdd,
            R.id.tvChooseStyle, R.id.tvMarkCommentLabel, R.id.tvViewMoreComment, R.id.flMain, R.id.flCollection, R.id.flCart, R.id.tvAddToCart, R.id.tvBuyNow})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tvComment:
                swipeTarget.scrollTo(0, tvMarkCommentLabel.getTop());
                break;
            case R.id.tvCommodity:
                swipeTarget.scrollTo(0, 0);
                break;
            case R.id.tvDetail:
                swipeTarget.scrollTo(0, tvWeb.getTop());
                break;
            case R.id.tvEdit:
                moreMenu();
                break;
            // The page steppers follow the same bounds as the popup's and do nothing until the
            // product has loaded.
            case R.id.ivReduce:
                if (productInfo != null) {
                    Integer count = Integer.valueOf(tvCount.getText().toString()) - 1;
                    tvCount.setText("" + count);
                    ivReduce.setEnabled(count > 1);
                    ivAdd.setEnabled(count < productInfo.skuMap.stockNum);
                }
                break;
            case R.id.tvCount:
                if (productInfo != null) {
                    inputCountByDialog(tvCount);
                }
                break;
            case R.id.ivAdd:
                if (productInfo != null) {
                    Integer count = Integer.valueOf(tvCount.getText().toString()) + 1;
                    tvCount.setText("" + count);
                    ivReduce.setEnabled(count > 1);
                    ivAdd.setEnabled(count < productInfo.skuMap.stockNum);
                }
                break;
            // Both choose-style and add-to-cart open the SKU popup; a logged-out user is sent to
            // login instead.
            case R.id.tvChooseStyle:
            case R.id.tvAddToCart:
                if (App.getLoginState()) {
                    if (productInfo != null) {
                        showWindow(productInfo.skuList);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tvMarkCommentLabel:
            case R.id.tvViewMoreComment:
                viewMoreComment();
                break;
            case R.id.flMain:
                gotoMainPage();
                break;
            // Collecting needs a login; buy-now below checks the same way, while gotoCart does its
            // own check.
            case R.id.flCollection:
                if (App.getLoginState()) {
                    collection();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.flCart:
                gotoCart();
                break;
            case R.id.tvBuyNow:
                if (App.getLoginState()) {
                    buyNow();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * The product id is passed under "_id", the same key as the ID constant.
     */
    private void viewMoreComment() {
        if (productInfo != null) {
            startActivity(new Intent(mContext, CommentListActivity.class)
                    .putExtra("_id", "" + productInfo.id)
            );
        }

    }

    /**
     * Used for both the page and popup count views. The target is updated only when confirm parses
     * a value no larger than stock; unparseable text is ignored and the dialog stays open.
     */
    private void inputCountByDialog(final TextView targetView) {
        if (productInfo == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_count_input, null);
        final EditText etCount = (EditText) view.findViewById(R.id.etCount);
        etCount.setText(targetView.getText());
        final TextView tvHint = (TextView) view.findViewById(R.id.tvHint);
        tvHint.setText("当前规格剩余库存：" + productInfo.skuMap.stockNum);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(view).show();
        view.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etCount.getText().toString();
                try {
                    Integer integer = Integer.valueOf(s);
                    if (integer > productInfo.skuMap.stockNum) {
                        toast("不能购买超过库存数量");
                    } else {
                        targetView.setText(etCount.getText());
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });
        // Normalises input as it is typed: "0" becomes "1", a leading zero is removed, and a value
        // above stock is cut to stock with the cursor at the end. Each replace fires this watcher
        // again, so "007" becomes "07" and then "7"; with stock 20, typing "25" becomes "20". With
        // zero stock, non-zero values are left alone.
        etCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().equals("0")) {
                    s.replace(0, 1, "1");
                } else if (s.length() > 1 && s.toString().startsWith("0")) {
                    s.replace(0, 1, "");
                } else if (s.length() > 0) {
                    if (productInfo.skuMap.stockNum == 0) {
                        return;
                    }
                    Integer integer = Integer.valueOf(s.toString());
                    if (integer > productInfo.skuMap.stockNum) {
                        etCount.setText("" + productInfo.skuMap.stockNum);
                        etCount.setSelection(etCount.length());
                    }
                }
            }
        });
    }

    /**
     * Returns to the home activity through ActivityStack and posts an event for home-page
     * subscribers.
     */
    private void gotoMainPage() {
        ActivityStack.get().goHome();
        EventBus.getDefault().post(new Events.gotoHomeEvent());
    }

    /**
     * Checks the count before ordering: 0 is rejected, and a count below minNum is rejected; for
     * example, minNum 5 with count 3 shows the minimum-order toast. The single current SKU id is
     * sent as product_sku_ids.
     */
    private void buyNow() {
        if (productInfo == null) {
            return;
        }
        int countStr = Integer.valueOf(tvCount.getText().toString());
        if (countStr == 0) {
            toast("购买数量不能为0");
        } else if (countStr < minNum) {
            toast("起订量为" + minNum);
        } else {
            Subscriber<? super ProductPreBuyResult> subscriber = new CallBack<ProductPreBuyResult>() {
                @Override
                public void _onError(String errorMsg) {
                    toast(errorMsg);
                }

                @Override
                public void onNext(ProductPreBuyResult data) {
                    // The pre-buy result goes to the settlement screen under the "_data" extra.
                    startActivity(new Intent(mContext, SettleAccountsActivity.class).putExtra("_data", data));
                }
            };
            addRequest(subscriber);
            HttpUtil.getUtil().getService(ProductService.class)
                    .buyNow(new JtRequest().addToken()
                            .addPair("product_sku_ids", productSkuId)
                            .addPair("product_id", id)
                            .addPair("seller_id", productInfo.sellerId)
                            .addPair("buy_num", countStr)
                            .build())
                    .flatMap(new org.zl.jtapp.http.Transformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    /**
     * Uses the static HomeActivity instance to select its cart page before returning home, so the
     * home screen opens on the cart.
     */
    private void gotoCart() {
        if (App.getLoginState()) {
            HomeActivity.instance.selectCartPage();
            ActivityStack.get().goHome();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Created on the first moreMenu call at 120 by 48 dp and reused afterwards.
     */
    PopupWindow menuPop;

    /**
     * Dims the window like the SKU popup does; the menu's dismiss listener restores full
     * brightness.
     */
    private void moreMenu() {
        Window window = getWindow();
        WindowManager.LayoutParams lpw = window.getAttributes();
        lpw.alpha = 0.8f;
        window.setAttributes(lpw);

        if (menuPop == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.popup_menu, null);
            int width = DensityUtils.dp2px(mContext, 120);
            int height = DensityUtils.dp2px(mContext, 48);
            menuPop = new PopupWindow(view, width, height);
            view.findViewById(R.id.tvHome).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoMainPage();
                }
            });
            menuPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = getWindow();
                    WindowManager.LayoutParams lpw = window.getAttributes();
                    lpw.alpha = 1.0f;
                    window.setAttributes(lpw);
                }
            });
        }
        // Focusable and outside-touchable with a background drawable set, so a tap outside the
        // menu dismisses it and restores the window through the dismiss listener.
        menuPop.setFocusable(true);
        menuPop.setBackgroundDrawable(new BitmapDrawable());
        menuPop.setTouchable(true);
        menuPop.setOutsideTouchable(true);
        // The menu drops down from the edit button, shifted 20 pixels upward.
        menuPop.showAsDropDown(findViewById(R.id.tvEdit), 0, -20);
    }

    /**
     * Branches on the local flag: "0" sends a collect request and any other value sends a delete.
     * The flag and the selected state of tvCollectionStatus change only when the request succeeds.
     */
    private void collection() {
        if (productInfo == null) {
            return;
        }
        if (productInfo.isCollect.equals("0")) {
            Subscriber<? super String> subscriber = new CallBack<String>() {
                @Override
                public void _onError(String errorMsg) {
                    toast(errorMsg);
                }

                @Override
                public void onNext(String data) {
                    toast(R.string.colection_success);
                    tvCollectionStatus.setSelected(true);
                    productInfo.isCollect = "1";
                }
            };
            addRequest(subscriber);
            HttpUtil.getUtil().getService(CollectionService.class)
                    .collectionProduct(new JtRequest().addToken()
                            .addPair("product_id", id)
                            .addPair("product_sku_id", productSkuId)
                            .build())
                    .flatMap(new org.zl.jtapp.http.Transformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            Subscriber<? super String> subscriber = new CallBack<String>() {
                @Override
                public void _onError(String errorMsg) {
                    toast(errorMsg);
                }

                @Override
                public void onNext(String data) {
                    toast(R.string.cancel_colection);
                    tvCollectionStatus.setSelected(false);
                    productInfo.isCollect = "0";
                }
            };
            addRequest(subscriber);
            HttpUtil.getUtil().getService(CollectionService.class)
                    .delCollection(new JtRequest().addToken()
                            .addPair("product_id", id)
                            .addPair("product_sku_id", productSkuId)
                            .build())
                    .flatMap(new org.zl.jtapp.http.Transformer())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }
}
