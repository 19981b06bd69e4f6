/*
 * Shows product categories in two lists. The left list holds top-level categories from
 * SortService.getCategory, and the right list holds the sub-categories of the selected left item
 * from getCategoryChose. onViewCreated registers with EventBus, builds both adapters over dataList
 * and subDataList, then loads. Responses refill those lists in place and only notify the adapters,
 * so the adapters must keep the same list objects. Tapping a left row, or a RefreshEvent for
 * city_choose, requests data again, and the search button forwards the keyword it gets back as a
 * SortEvent.
 */
package org.zl.jtapp.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.SortLeftAdapter;
import org.zl.jtapp.adapter.SortListSubAdapter;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SearchActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.SortService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.SortResult;
import org.zl.jtapp.model.SortSubResponse;
import org.zl.jtapp.model.SubSortDataResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 分类fragment：左侧一级分类，右侧次级分类
 */
public class SortFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Request code that lets onActivityResult recognise the result coming back from
     * SearchActivity.
     */
    private static final int REQ_SEA = 22;
    @BindView(R.id.lv_left)
    ListView lvLeft;
    @BindView(R.id.lvRight)
    ListView lvRight;
    @BindView(R.id.img_back)
    ImageButton img_back;
    Unbinder unbinder;
    private SortLeftAdapter leftAdapter;
    /**
     * Backing list handed to leftAdapter; it is cleared and refilled rather than replaced, so the
     * adapter keeps seeing current data.
     */
    private List<SortResult> dataList = new ArrayList<>();
    private List<SubSortDataResult> subDataList = new ArrayList<>();
    private SortListSubAdapter subAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_layout,null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the first load so that RefreshEvent and fromHomeToSortEvent posts
        // reach the onEventMainThread handlers below.
        EventBus.getDefault().register(this);
        // The adapters must exist before LoadData, because its onNext calls leftAdapter.
        initAdapter();
        LoadData();
    }

    /** 初始化列表适配器 */
    private void initAdapter() {
        leftAdapter = new SortLeftAdapter(getActivity(), dataList );
        lvLeft.setAdapter(leftAdapter);
        lvLeft.setOnItemClickListener(this);
        lvLeft.setDividerHeight(0);
        subAdapter = new SortListSubAdapter(getActivity(), subDataList);
        lvRight.setAdapter(subAdapter);
    }

    /** 请求服务器一级分类列表 */
    private void LoadData() {
        Subscriber<List<SortResult>> subscriber = new CallBack<List<SortResult>>() {
            @Override
            public void _onError(String errorMsg) { toast(errorMsg); }

            @Override
            public void onNext(List<SortResult> data) {
                // An empty result empties the left list and skips the sub-category request, so the
                // right list keeps whatever it showed before.
                dataList.clear();
                dataList.addAll(data);
                // 设置选中第一项
                leftAdapter.setSelectedPosition(0);
                leftAdapter.notifyDataSetChanged();
                if (data.size() > 0) requestSubData(data.get(0).id);
            }
        };
        addRequest(subscriber);
        // The request runs on the io scheduler and delivers on the main thread, where the lists
        // and adapters may be touched; Transformer is applied through flatMap to the raw response.
        HttpUtil.getUtil().getService(SortService.class)
                .getCategory(new JtRequest().addToken().build())
                .flatMap(new Transformer<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     *  获取分类的次级数据
     */
    private void requestSubData(String firtID) {
        // Each call starts a new request without dropping an earlier one, so after quick taps the
        // response that arrives last fills the right list.
        Subscriber<SortSubResponse> subscriber = new CallBack<SortSubResponse>() {
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(SortSubResponse data) {
                subDataList.clear();
                subDataList.addAll(data.list);
                subAdapter.notifyDataSetChanged();
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil().getService(SortService.class)
                .getCategoryChose(new JtRequest().addPair("first_id",firtID).build())
                .flatMap(new Transformer<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @OnClick({R.id.ll_search,R.id.img_back})
    public void onViewClick(View view){
        switch (view.getId()) {
            case R.id.ll_search:
                startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQ_SEA);
                break;
            case R.id.img_back:
                ((HomeActivity)mContext).setPageItem(0);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as when the search screen closes without returning data, skips the
        // switch; resultCode itself is never checked.
        if (data != null) {
            switch (requestCode) {
                case REQ_SEA:
                    // The keyword is read from the key extra and passed on to other subscribers
                    // rather than used to filter these lists.
                    String key = data.getStringExtra("key");
                    // 发送搜索关键字
                    EventBus.getDefault().post(new Events.SortEvent("key",key,"分类搜索"));
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Events.RefreshEvent event){
         // Only the city_choose target reloads, and the reload resets the selection to the first
         // row; event.target must be non-null or equals throws.
         if (event.target.equals("city_choose")) LoadData();
    }

    @Subscribe
    public void onEventMainThread(Events.fromHomeToSortEvent event){
        // Nothing in this class hides the button again once it has been shown.
        img_back.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and the click listeners set by SortFragment_ViewBinding, so any
        // view field used after this point is null.
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dataList directly, which matches the rows shown because the adapter
        // shares that list.
        leftAdapter.setSelectedPosition(position);
        leftAdapter.notifyDataSetChanged();
        requestSubData(dataList.get(position).id);
    }
}
