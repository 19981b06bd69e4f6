/*
 * Lists the user's saved products 20 at a time, with pull-to-refresh and load-more, and opens a
 * product's detail screen on tap. initAdapter connects dataList to a CollectAdapter and sets the
 * refresh listener, which changes page before it calls loadData. loadData reads the page field
 * when it builds the request; when the response arrives on the main thread, the callbacks read
 * page and set totalPage. Load-more moves page forward only while it is below totalPage, and a
 * failed load moves it back. The home link sends the user to the home screen through ActivityStack
 * and an EventBus event.
 */
package org.zl.jtapp.controller.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.CollectAdapter;
import org.zl.jtapp.app.ActivityStack;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.PersonalService;
import org.zl.jtapp.model.CollectResult;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.img_back)
    ImageButton imgBack;
    @BindView(R.id.recycleGoods)
    ListView recycleGoods;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout swipeLayout;
    @BindView(R.id.ll_empty_layout)
    LinearLayout llEmptyLayout;


    /**
     * Page of the latest request; loadData takes no argument and sends this field, so the field
     * must be set before each call.
     */
    private int page = 1;
    /**
     * Page count from the latest response; it starts at 1, so a load-more made before any response
     * arrives loads nothing.
     */
    private int totalPage = 1;
    /**
     * Shared with the adapter as a single instance and only changed in place before
     * notifyDataSetChanged is called.
     */
    private List<CollectResult.DatasBean> dataList = new ArrayList<>();
    private CollectAdapter collectAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_collect_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        loadData();
    }

    private void initAdapter() {
        collectAdapter = new CollectAdapter(this, dataList);
        recycleGoods.setAdapter(collectAdapter);
        recycleGoods.setDividerHeight(0);
        recycleGoods.setOnItemClickListener(this);
        swipeLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With totalPage 2, the first pull moves page from 1 to 2 and loads it; the second
                // pull finds page equal to totalPage and marks load-more finished.
                if (page < totalPage) {
                    page++;
                    loadData();
                } else {
                    swipeLayout.setLoadmoreFinished(true);
                    swipeLayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh resets to page 1, and the page 1 response replaces the list; the pages
                // after it can be loaded again.
                page = 1;
                swipeLayout.setLoadmoreFinished(false);
                loadData();
            }
        });

    }

    @OnClick({R.id.img_back, R.id.tv_main})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_main:
                // Hands navigation to ActivityStack, posts gotoHomeEvent on the default EventBus
                // for any subscriber, and then closes this screen.
                ActivityStack.get().goHome();
                EventBus.getDefault().post(new Events.gotoHomeEvent());
                finish();
                break;
        }
    }


    private void loadData() {
        Subscriber<CollectResult> subscriber = new CallBack<CollectResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
                // Both indicators are stopped, because either a refresh or a load-more may be
                // pending. A failed load-more gives its page back, so the next pull asks again.
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
                // Page 1 is never decremented, so a failed first load or refresh leaves page at 1,
                // while a failed load of page 3 moves it back to 2.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onNext(CollectResult data) {
                totalPage = data.getTotal_page();
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
                // A page count of 0 or 1 leaves nothing to load after the first page, so load-more
                // is switched off.
                if (totalPage == 0 || totalPage == 1) {
                    swipeLayout.setEnableLoadmore(false);
                } else {
                    swipeLayout.setEnableLoadmore(true);
                }
                // An empty page shows the empty view; an empty page 1 also empties dataList.
                if (data.getDatas().size() == 0) {
                    llEmptyLayout.setVisibility(View.VISIBLE);
                    if (page == 1) {
                        dataList.clear();
                        collectAdapter.notifyDataSetChanged();
                    }
                } else {
                    llEmptyLayout.setVisibility(View.GONE);
                    // page is read here, when the response arrives; a response for page 1 replaces
                    // the list, and any later page is appended to it.
                    if (page == 1) {
                        dataList.clear();
                        dataList.addAll(data.getDatas());
                        collectAdapter.notifyDataSetChanged();
                    } else {
                        dataList.addAll(data.getDatas());
                        collectAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        addRequest(subscriber);
        JtRequest request = new JtRequest().addToken()
                .addPair("page", page)
                .addPair("pagesize", 20).build();

        HttpUtil.getUtil().getService(PersonalService.class)
                .collectList(request)
                .flatMap(new Transformer<CollectResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CommodityDetailActivity.class);
        // Both ids go to CommodityDetailActivity as strings, under the keys _id and
        // _product_sku_id.
        intent.putExtra("_id", "" + dataList.get(position).getProduct_id());
        intent.putExtra("_product_sku_id","" +dataList.get(position).getProduct_sku_id());
        startActivity(intent);
    }
}
