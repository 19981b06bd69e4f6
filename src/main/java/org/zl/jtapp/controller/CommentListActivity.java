/*
 * Paged list of comments for one product, whose id comes from the ID extra. A pull-to-refresh
 * resets page to 1 and replaces the list. A load-more increments page and appends to the list.
 * Both use loadData, which sends product_id, page and pagesize with the token. The fields page,
 * pageSize and isRefresh are shared between the gesture listeners and the response callback, which
 * reads isRefresh to decide between replace and append. onCreate makes the first load with page 1
 * and isRefresh true.
 */
package org.zl.jtapp.controller;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.CommentListAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.CommentService;
import org.zl.jtapp.model.CommentList;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.view.SwipeToLoadLayout;
import org.zl.jtapp.view.WrapRecyclerView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//商品评论列表

public class CommentListActivity extends BaseActivity {
    /**
     * Intent extra key for the product id that is sent as product_id.
     */
    public static final String ID = "_id";
    @BindView(R.id.swipe_target)
    WrapRecyclerView swipeTarget;
    @BindView(R.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;
    private CommentListAdapter commentListAdapter;
    /**
     * One-based page counter. Refresh resets it and load-more advances it.
     */
    int page = 1;
    int pageSize = 20;
    String id;
    /**
     * Starts true so that the first load in onCreate replaces the empty list.
     */
    boolean isRefresh=true;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays null when the caller passes no ID extra. It is then sent as product_id unchanged.
        id = getIntent().getStringExtra(ID);

        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh=true;
                // The reset comes before loadData, so the request asks for page 1.
                page = 1;
                loadData();
            }
        });
        swipeLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                isRefresh=false;
                // Advanced before the request, so after pages 1 and 2 the next load-more asks for
                // page 3.
                page++;
                loadData();
            }
        });
        swipeTarget.setLayoutManager(new LinearLayoutManager(mContext));
        commentListAdapter = new CommentListAdapter(mContext, null);
        swipeTarget.setAdapter(commentListAdapter);


        loadData();

    }

    private void loadData() {
        Subscriber<? super CommentList> subscriber = new CallBack<CommentList>() {
            @Override
            public void _onError(String errorMsg) {
                // Both indicators are stopped because the callback does not know which gesture
                // started the load.
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                // A failed load-more is asked for again by the next one.
                if (!isRefresh) {
                    // With page at 3, a failure sets it back to 2, so the next load-more asks for
                    // 3 again. A failed refresh leaves page at 1.
                    page--;
                }
                toast(errorMsg);
            }

            @Override
            public void onNext(CommentList dataInfo) {
                swipeLayout.setRefreshing(false);
                swipeLayout.setLoadingMore(false);
                // A refresh replaces the rows, and a load-more appends dataInfo.datas after the
                // existing ones.
                if(isRefresh){
                    commentListAdapter.setData(dataInfo.datas);
                } else {
                    commentListAdapter.addList(dataInfo.datas);
                }
            }
        };
        // Registered with BaseActivity's addRequest before the request subscribes.
        addRequest(subscriber);
        HttpUtil.getUtil().getService(CommentService.class).getProductComments(new JtRequest().addToken()
                .addPair("product_id", id)
                .addPair("page", page)
                .addPair("pagesize", pageSize)
                .build())
                .flatMap(new Transformer<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
