/*
 * Lists the user's refund records 20 at a time, with pull-to-refresh and load-more. initAdapter
 * connects dataList to a RefundAdapter and sets the refresh listener. The first load in onCreate
 * and every listener event go through LoadData, which sends the page number with the token to the
 * refsuRecord service. On the main thread it stops the refresh indicators, updates totalPage, and
 * either replaces or extends dataList. The listener and the callbacks share the page and totalPage
 * fields: load-more moves page forward only while it is below totalPage. Tapping a row opens
 * RefundDetailsActivity with that record's id.
 */
package org.zl.jtapp.controller.ordermanger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.RefundAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.PersonalService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.ReturnResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReturnActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.recycleGoods)
    ListView recycleGoods;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout swipeLayout;
    @BindView(R.id.ll_empty_layout)
    LinearLayout llEmptyLayout;
    /**
     * Type tags passed to LoadData; only LOAD_MOE is checked, in _onError, to undo the page
     * increment a load-more made.
     */
    private static final String LOAD_MOE = "load_more";
    private static final String LOAD = "load";
    private RefundAdapter refundAdapter;


    /**
     * The same list instance is handed to the adapter and is only changed in place, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<ReturnResult.DatasBean> dataList = new ArrayList<>();
    /**
     * Last page requested; totalPage is the page count from the latest response and stays 1 until
     * a response arrives.
     */
    private int page = 1;
    private int totalPage = 1;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_refsu_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAdapter();
        LoadData(1, LOAD);
    }


    private void initAdapter() {
        refundAdapter = new RefundAdapter(this, dataList);
        recycleGoods.setAdapter(refundAdapter);
        recycleGoods.setDividerHeight(0);
        recycleGoods.setOnItemClickListener(this);
        swipeLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With totalPage 3, pulls from page 1 ask for pages 2 and 3; the next pull finds
                // page equal to totalPage and marks load-more finished instead of sending a
                // request.
                if (page < totalPage) {
                    page++;
                    LoadData(page, LOAD_MOE);
                } else {
                    swipeLayout. setLoadmoreFinished(true);
                    // finishLoadmore is still called so that the indicator stops for the pull that
                    // found nothing left to load.
                    swipeLayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh starts again at page 1, and the page 1 response replaces the list
                // instead of adding to it; the pages after it can be loaded again.
                page = 1;
                // Clears the finished state that was set when the last page was reached.
                swipeLayout.setLoadmoreFinished(false);
                LoadData(page, LOAD);
            }
        });

    }


    /**
     * The page parameter shadows the field, so the request carries the page the caller passed,
     * while _onError reaches the field through ReturnActivity.this.
     */
    private void LoadData(int page, String type) {
        Subscriber<ReturnResult> subscriber = new CallBack<ReturnResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
                // Both indicators are stopped, because the failed call may have come from either a
                // refresh or a load-more. A failed load-more gives its page back.
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
                if (LOAD_MOE.equals(type)) {
                    ReturnActivity.this.page--;
                }
            }

            @Override
            public void onNext(ReturnResult data) {
                swipeLayout.finishRefresh();
                swipeLayout.finishLoadmore();
                totalPage = data.getTotal_page();
                // A page count of 0 or 1 means no further page exists, so load-more is turned off;
                // any higher count turns it back on.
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
                        refundAdapter.notifyDataSetChanged();
                    }
                } else {
                    llEmptyLayout.setVisibility(View.GONE);
                    if (page == 1) {
                        dataList.clear();
                        dataList.addAll(data.getDatas());
                        refundAdapter.notifyDataSetChanged();
                    } else {
                        dataList.addAll(data.getDatas());
                        refundAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        addRequest(subscriber);
        JtRequest request = new JtRequest().addToken()
                .addPair("page", page)
                .addPair("pagesize", 20).build();

        HttpUtil.getUtil().getService(PersonalService.class)
                .refsuRecord(request)
                .flatMap(new Transformer<ReturnResult>())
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The id is sent as a string extra because RefundDetailsActivity reads it with
        // getStringExtra("id").
        intent.putExtra("id", "" + dataList.get(position).getId());
        intent.setClass(this, RefundDetailsActivity.class);
        startActivity(intent);
    }
}
