/*
 * Shows the user's comments from PersonalService.myCommentList in a pull-to-refresh list, 20 per
 * request, with an empty view when a page has no rows. onCreate sets up the adapter and refresh
 * listener, then loads page 1. The refresh and load-more listeners move page and call LoadData,
 * whose callback uses page to replace dataList on page 1 or append to it otherwise, then refreshes
 * the adapter.
 */
package org.zl.jtapp.controller;

import android.os.Bundle;
import android.view.View;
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
import org.zl.jtapp.adapter.MyCommentListAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.PersonalService;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.MyCommentResult;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCommentListActivity extends BaseActivity {
    @BindView(R.id.recycleGoods)
    ListView recycleGoods;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout swipeLayout;
    @BindView(R.id.ll_empty_layout)
    LinearLayout llEmptyLayout;
    /**
     * totalPage starts at 1, so until a response arrives a load-more pull finds no further page.
     */
    private int page = 1;
    private int totalPage = 1;
    /**
     * The adapter renders this same list, which is cleared and refilled in place.
     */
    private List<MyCommentResult.DatasBean> dataList = new ArrayList<>();
    private MyCommentListAdapter commentAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_comment_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initAdapter must come first because the response callback uses commentAdapter.
        initAdapter();
        LoadData();
    }

    private void initAdapter() {
        commentAdapter = new MyCommentListAdapter(this, dataList);
        recycleGoods.setAdapter(commentAdapter);
        recycleGoods.setDividerHeight(0);
        swipeLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With totalPage 4 and page 4, nothing is requested; the list is marked finished
                // and the spinner closed.
                if (page < totalPage) {
                    page++;
                    LoadData();
                } else {
                    swipeLayout.setLoadmoreFinished(true);
                    swipeLayout.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                // Going back to page 1 makes the response below replace the list instead of
                // appending to it, and the pages after it can be loaded again.
                page = 1;
                swipeLayout.setLoadmoreFinished(false);
                LoadData();

            }
        });
    }

    private void LoadData() {
        // Delivered on the main thread by observeOn below, so it may update the views.
        CallBack<MyCommentResult> callBack = new CallBack<MyCommentResult>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
                // A failed load-more is asked for again by the next pull.
                if (page > 1) {
                    page--;
                }
                swipeLayout.finishLoadmore();
                swipeLayout.finishRefresh();
            }

            @Override
            public void onNext(MyCommentResult data) {
                swipeLayout.finishRefresh();
                swipeLayout.finishLoadmore();
                // Load-more is enabled only when the server reports two or more pages.
                totalPage = data.getTotal_page();
                if (totalPage != 0 && totalPage != 1) {
                    swipeLayout.setEnableLoadmore(true);
                } else {
                    swipeLayout.setEnableLoadmore(false);
                }
                // An empty page shows the empty view; an empty page 1 also clears the rows
                // already loaded.
                if (data.getDatas().size() == 0) {
                    llEmptyLayout.setVisibility(View.VISIBLE);
                    if (page == 1) {
                        dataList.clear();
                        commentAdapter.notifyDataSetChanged();
                    }
                } else {
                    llEmptyLayout.setVisibility(View.GONE);
                    // Page 1 drops the old rows before adding the new ones, so a refresh does not
                    // duplicate rows already shown.
                    if (page == 1) {
                        dataList.clear();
                        dataList.addAll(data.getDatas());
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        dataList.addAll(data.getDatas());
                        commentAdapter.notifyDataSetChanged();
                    }
                }

            }
        };
        addRequest(callBack);
        // Sends the token with the current page and a fixed page size of 20.
        HttpUtil.getUtil().getService(PersonalService.class)
                .myCommentList(new JtRequest().addToken().addPair("page", page)
                        .addPair("pagesize", 20)
                        .build())
                .flatMap(new Transformer<MyCommentResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callBack);
    }

    @OnClick(R.id.img_back)
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
