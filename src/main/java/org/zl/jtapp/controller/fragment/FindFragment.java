/*
 * Shows a paged product list fetched from SortService.getNewProducts, filtered and sorted by the
 * query fields held in this fragment. Filter changes come from the sort bar, the filter and "all"
 * popups, the search screen's result and EventBus events. Each of these resets the fields it owns,
 * sets page to 1 and calls autoRefresh, whose onRefresh calls LoadData(1). Responses replace or
 * extend dataList, which one ProductAdapter shows in either the list view or the grid view.
 * Tapping a row opens its detail screen, and the adapter's add button calls buyNow.
 */
package org.zl.jtapp.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.ProductAdapter;
import org.zl.jtapp.app.App;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SearchActivity;
import org.zl.jtapp.controller.WebActivity;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.ProductService;
import org.zl.jtapp.http.service.SortService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.NewProductResult;
import org.zl.jtapp.model.ProductPreBuyResult;
import org.zl.jtapp.util.PopwindowUitls;
import org.zl.jtapp.view.CustomGridView;
import org.zl.jtapp.view.MyListView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 类描述：发现
 */

public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener, ProductAdapter.onClickListenter {
    /**
     * Views bound by ButterKnife in onCreateView; they are usable only until unbinder.unbind()
     * runs in onDestroyView.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.line_filter)
    View lineFilter;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_sales)
    TextView tvSales;
    @BindView(R.id.tv_prices)
    TextView tvPrices;
    @BindView(R.id.ll_empty_layout)
    LinearLayout llEmptyLayout;
    /**
     * The list and grid share productAdapter; updateLayout keeps exactly one of them visible,
     * depending on isGrid.
     */
    @BindView(R.id.recycleGoods)
    MyListView mListView;
    @BindView(R.id.gvGoods)
    CustomGridView mGridView;
    @BindView(R.id.img_change)
    ImageButton imgChange;
    @BindView(R.id.img_back)
    ImageButton img_back;
    @BindView(R.id.etSearch)
    TextView etSearch;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;

    /**
     * page is the last page requested, and totalPage comes from the latest response; onLoadmore
     * compares the two before asking for page + 1.
     */
    private int page = 1, totalPage = 1;
    /**
     * Flipped on each price click, so the first click sorts "desc", the next "asc", and so on;
     * clearAllState does not reset it.
     */
    private boolean isPriceClick;
    /**
     * Query parameters sent with every LoadData call; all the reset paths set them back to "".
     */
    private String search_key = "", category_id = "", min_price = "", max_price = "";
    private String sortSale = "", sortPrice = "", view_id = "";
    Unbinder unbinder;
    private boolean isDesc, isGrid;
    private ProductAdapter productAdapter;
    /**
     * Backing list owned here and mutated in place, so notifyDataSetChanged shows changes;
     * onItemClick and addToCash index it by adapter position.
     */
    private List<NewProductResult.PageDataBean.DatasBean> dataList = new ArrayList<>();

    /**
     * Request code that onActivityResult matches to the search screen's result.
     */
    private static final int REQ_SEARCH = 0x0b;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_layout, null);
        // Kept so onDestroyView can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // From here on, the onEventMainThread methods receive posted events.
        EventBus.getDefault().register(this);
        initAdapter();
        // First load uses the field's initial value of 1.
        LoadData(page);
    }

    /**
     * 适配器
     */
    private void initAdapter() {
        // A single adapter over dataList serves both views, so switching display needs no data
        // copy.
        productAdapter = new ProductAdapter(getActivity(), dataList);
        mGridView.setOnItemClickListener(this);
        mListView.setOnItemClickListener(this);
        productAdapter.setClickListenter(this);
        mListView.setAdapter(productAdapter);
        mGridView.setAdapter(productAdapter);
        mListView.setDividerHeight(0);
        //设置上下拉刷新监听器
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With totalPage 3, pulls after page 3 reach the else branch, which marks loading
                // finished so the footer stops asking; a later page-1 response clears that flag.
                if (page < totalPage) {
                    page++;
                    LoadData(page);
                } else {
                    refreshlayout.setLoadmoreFinished(true);// 是否加载完成
                    refreshlayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page 1 makes onNext clear dataList instead of appending.
                page = 1;
                LoadData(page);
            }
        });
    }

    /**
     * 获取商品
     */
    private void LoadData(final int page) {
        Subscriber<? super NewProductResult> subscriber = new CallBack<NewProductResult>() {

            @Override
            public void _onError(String msg) {
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (page > 1) FindFragment.this.page = page - 1;
                toast(msg);
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }

            @Override
            public void onNext(NewProductResult data) {
                // A single-page result disables load-more entirely; any other total re-enables it.
                totalPage = data.getPage_data().getTotal_page();
                if (totalPage == 1) {
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    refreshLayout.setEnableLoadmore(true);
                }
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
                // Page 1 replaces the list, and its query may load more again; later pages append.
                // For example, two pages of 20 give 40 rows.
                if (page == 1) {
                    refreshLayout.setLoadmoreFinished(false);
                    dataList.clear();
                    dataList.addAll(data.getPage_data().getDatas());
                    productAdapter.notifyDataSetChanged();
                } else {
                    dataList.addAll(data.getPage_data().getDatas());
                    productAdapter.notifyDataSetChanged();
                }
                // Visibility follows the size of this response alone, not the size of dataList.
                if (data.getPage_data().getDatas().size() == 0) {
                    llEmptyLayout.setVisibility(View.VISIBLE);
                } else {
                    llEmptyLayout.setVisibility(View.GONE);
                }
            }
        };
        addRequest(subscriber);
        // Builds the request from the current filter fields with 20 items per page, unwraps it
        // with Transformer, runs the call on the io scheduler and delivers results on the main
        // thread so the callbacks can touch views.
        HttpUtil.getUtil().getService(SortService.class)
                .getNewProducts(new JtRequest().addToken()
                        .addPair("page", page)
                        .addPair("pagesize", 20)
                        .addPair("search_key", search_key)
                        .addPair("category_id", category_id)
                        .addPair("view_id", view_id)
                        .addPair("min_price", min_price)
                        .addPair("max_price", max_price)
                        .addPair("sortSale", sortSale)
                        .addPair("sortPrice", sortPrice)
                        .build())
                .flatMap(new Transformer<NewProductResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result delivered without an Intent is ignored.
        if (data != null) {
            switch (requestCode) {
                case REQ_SEARCH:
                    String key = data.getStringExtra("key");
                    // A new key from the search screen replaces every other filter, so results
                    // match the key alone.
                    search_key = key;
                    etSearch.setText(key);
                    category_id = "";
                    min_price = "";
                    max_price = "";
                    sortSale = "";
                    sortPrice = "";
                    view_id = "";
                    page = 1;
                    // autoRefresh leads to onRefresh, which loads page 1 and shows the refresh
                    // header.
                    refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    @OnClick({R.id.ll_filter, R.id.ll_prices, R.id.ll_sales, R.id.ll_all, R.id.img_change, R.id.ll_search, R.id.img_back})
    public void onViewClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_back:
                // Back is resolved in order: web screen first, then search screen, then the tab
                // named by from; REORDER_TO_FRONT brings an existing instance of that activity
                // forward in the task instead of adding another.
                if (isWeb) {
                    intent = new Intent(getActivity(), WebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else if (isSearch) {
                    intent = new Intent(getActivity(), SearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }else{
                    // from is set only by SortEvent; any value other than these two leaves the
                    // back press with no effect.
                    if ("首页".equals(from)) {
                        ((HomeActivity) mContext).setPageItem(0);
                    } else if ("分类".equals(from)) {
                        ((HomeActivity) mContext).setPageItem(1);
                    }
                }
                break;
            //搜索
            case R.id.ll_search:
                startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQ_SEARCH);
                break;
            case R.id.img_change:
                isGrid = !isGrid;
                // The adapter is told the mode before updateLayout swaps views and redraws.
                productAdapter.changeDisplay(isGrid);
                updateLayout();
                break;
            case R.id.ll_all:  //综合
                // The popup's result string is not used; picking any entry clears every filter and
                // reloads page 1.
                clearAllState();
                PopwindowUitls.showAllPop(getActivity(), lineFilter, tvAll, new PopwindowUitls.OnResultListenter() {
                    @Override
                    public void setResult(String result) {
                        search_key = "";
                        category_id = "";
                        min_price = "";
                        max_price = "";
                        sortSale = "";
                        sortPrice = "";
                        view_id = "";
                        page = 1;
                        refreshLayout.autoRefresh();
                    }
                });
                break;
            case R.id.ll_sales:  //销量
                clearAllState();
                // Sales sort and price sort are exclusive, since clearAllState empties sortPrice
                // first.
                sortSale = "true";
                tvSales.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_bg));
                page = 1;
                refreshLayout.autoRefresh();
                break;
            case R.id.ll_prices:  //价格
                clearAllState();
                // Direction alternates across clicks even when other buttons are pressed between
                // them, because only this branch changes isPriceClick.
                if (!isPriceClick) {
                    isPriceClick = true;
                    sortPrice = "desc";
                    tvPrices.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down, 0);
                } else {
                    isPriceClick = false;
                    tvPrices.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_up, 0);
                    sortPrice = "asc";
                }
                tvPrices.setTextColor(ContextCompat.getColor(getActivity(), R.color.button_bg));
                page = 1;
                refreshLayout.autoRefresh();
                break;
            case R.id.ll_filter:  //筛选
                // clearAllState drops the search key, category and sort here, so the reload
                // filters by the chosen price range alone.
                clearAllState();
                PopwindowUitls.showFilterPop(getActivity(), lineFilter, new PopwindowUitls.OnPriceSelectResult() {
                    @Override
                    public void setResult(String min, String max) {
                        min_price = min;
                        max_price = max;
                        page = 1;
                        refreshLayout.autoRefresh();
                    }
                });
                break;
        }
    }

    /**
     * 控件更新
     */
    private void updateLayout() {
        if (isGrid) {
            mGridView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // Scrolls the newly shown view back to the top.
            mGridView.setSelection(0);
            productAdapter.notifyDataSetChanged();
            imgChange.setImageResource(R.mipmap.icon_sort_bar_grid);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mListView.setSelection(0);
            mGridView.setVisibility(View.GONE);
            productAdapter.notifyDataSetChanged();
            imgChange.setImageResource(R.mipmap.icon_sort_bar);
        }
    }

    /**
     * 清除选中状态
     */
    private void clearAllState() {
        // Resets the sort-bar colours and arrows and every query field, but not page or
        // isPriceClick; callers set page and start the reload themselves.
        tvSales.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_2));
        tvPrices.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_2));
        tvPrices.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_down_gray, 0);
        tvAll.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_2));
        tvAll.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.arrow_drop_down, 0);

        search_key = "";

        category_id = "";

        min_price = "";
        max_price = "";
        sortSale = "";
        sortPrice = "";
        view_id = "";
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clears Glide's memory cache of product images when the view goes away.
        Glide.get(mContext).clearMemory();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
        // Ids are sent as strings through string concatenation.
        intent.putExtra("_id", dataList.get(position).getId() + "");
        intent.putExtra("_product_sku_id", dataList.get(position).getSku_id() + "");
        startActivity(intent);
    }

    /**
     * 加入购物车
     */
    @Override
    public void addToCash(int postion) {
        // A logged-out user is sent to login and no request is made.
        if (!App.getLoginState()) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            Subscriber<? super ProductPreBuyResult> subscriber = new CallBack<ProductPreBuyResult>() {
                @Override
                public void _onError(String msg) {
                    toast(msg);
                }

                @Override
                public void onNext(ProductPreBuyResult data) {
                    toast("加入购物车成功");
                    // Lets other subscribers react to the successful add.
                    EventBus.getDefault().post(new Events.BuyNowEvent());
                }
            };
            addRequest(subscriber);
            // Adds one unit of the tapped row's SKU, product and seller to the cart.
            HttpUtil.getUtil().getService(ProductService.class)
                    .buyNow(new JtRequest().addToken()
                            .addPair("product_sku_ids", dataList.get(postion).getSku_id() + "")
                            .addPair("product_id", dataList.get(postion).getId() + "")
                            .addPair("seller_id", dataList.get(postion).getSeller_id() + "")
                            .addPair("buy_num", 1)
                            .build()).flatMap(new Transformer<ProductPreBuyResult>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);

        }
    }

    /**
     * 判断fragment是否可见
     */
    private boolean isVisiable = false;

    /**
     * 判断是否是搜索页面进入
     */
    private boolean isSearch = false;
    /**
     * Set by DispalyButton and cleared by SortEvent; it takes precedence over isSearch when back
     * is pressed.
     */
    private boolean isWeb = false;
    /**
     * 进入本页面的来源页面
     */
    private String from = "";

    /**
     * 获取fragment可见状态的方法
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isVisiable = true;
        } else {
            isVisiable = false;
        }
    }

    @Subscribe
    public void onEventMainThread(Events.SortEvent event) {
        Log.i("sort", "event:" + event.getValue());
        Log.i("sort", "event:" + event.getType());

        // Arriving through a SortEvent always shows the back button.
        img_back.setVisibility(View.VISIBLE);
        from = event.getFrom();

        etSearch.setText("");
        isWeb = false;
        isSearch = false;
        clearAllState();
        // The event type selects which single field receives the value; an unknown type leaves
        // every filter cleared.
        if ("id".equals(event.getType())) {
            category_id = event.getValue();
        } else if ("key".equals(event.getType())) {
            search_key = event.getValue();
            etSearch.setText(search_key);
        } else if ("view_id".equals(event.getType())) {
            view_id = event.getValue();
        }
        // When hidden, the new filters are stored but not loaded here; the event alone does not
        // trigger a reload later.
        if (isVisiable) {
            page = 1;
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe
    public void onEventMainThread(Events.LoginEvent event) {
        // Redraws the existing rows on each login state change, without a new request.
        productAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(Events.LoginOutEvent event) {
        productAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEventMainThread(Events.LoginTimeOutEvent event) {
        productAdapter.notifyDataSetChanged();
    }

    /**
     * 点击页面刷新
     */
    @Subscribe
    public void onEventMainThread(Events.ClickEvent event) {
        // Reloads only while the empty layout is showing, clearing all filters and calling
        // LoadData directly rather than through autoRefresh.
        if (llEmptyLayout.getVisibility() == View.VISIBLE) {
            clearAllState();
            page = 1;
            LoadData(1);
        }
    }

    @Subscribe
    public void onEventMainThread(Events.DispalyButton event) {
        // isSearch is left unchanged, but isWeb takes precedence on back press anyway.
        isWeb = true;
        etSearch.setText("");
        img_back.setVisibility(View.VISIBLE);
    }

    /**
     * 主页的搜索
     */
    @Subscribe
    public void onEventMainThread(Events.SearchEvent event) {
        img_back.setVisibility(View.VISIBLE);
        // isWeb is not cleared here, so after a DispalyButton event, back still goes to the web
        // screen.
        isSearch = true;
        String key = event.getKey();
        search_key = key;
        etSearch.setText(key);
        category_id = "";
        min_price = "";
        max_price = "";
        sortSale = "";
        sortPrice = "";
        view_id = "";
        page = 1;
        refreshLayout.autoRefresh();
    }
}
