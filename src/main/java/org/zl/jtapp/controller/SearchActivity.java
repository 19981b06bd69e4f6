/*
 * Search page that shows hot search terms fetched from the product service and past searches
 * stored in a local ActiveAndroid table, each in its own grid, with one item-click handler shared
 * by both. Choosing or submitting a term posts a SearchEvent on the default EventBus and brings
 * HomeActivity back to the front. The home screen therefore gets the term through the bus, not
 * through the intent. Submitted terms are also saved to the table. hotList and recordList are the
 * lists handed to the two adapters, so they are cleared and refilled in place and the adapter is
 * then notified.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.HistorySearchAdapter;
import org.zl.jtapp.adapter.SearchTagAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.ProductService;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.HistroySearch;
import org.zl.jtapp.model.HotSearchResult;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.view.CustomGridView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.img_back)
    ImageButton imgBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.gv_hot)
    CustomGridView gvHot;
    @BindView(R.id.gv_history)
    CustomGridView gvHistory;
    @BindView(R.id.ll_clear)
    LinearLayout llClear;
    private SearchTagAdapter tagAdapter;
    private HistorySearchAdapter searchAdapter;
    /**
     * These are the same list instances given to the adapters, so they must be changed in place
     * rather than reassigned.
     */
    private List<HistroySearch> recordList = new ArrayList<>();
    private List<String> hotList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHotAdapter();
    }

    private void initHotAdapter() {
        tagAdapter = new SearchTagAdapter(this, hotList);
        gvHot.setAdapter(tagAdapter);
        gvHot.setOnItemClickListener(SearchActivity.this);

        // History is read from the database only here, so searches saved later in this activity do
        // not appear in the grid while it stays open.
        recordList.clear();
        recordList.addAll(getAll());
        searchAdapter = new HistorySearchAdapter(SearchActivity.this, recordList);
        gvHistory.setAdapter(searchAdapter);
        gvHistory.setOnItemClickListener(SearchActivity.this);
        // The hot grid starts empty and fills once the response reaches onNext.
        loadHotData();
    }

    private void loadHotData() {
        Subscriber subscriber = new CallBack<HotSearchResult>() {

            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(HotSearchResult data) {
                // Clears and refills the same list instance given to the adapter, then notifies it
                // to redraw.
                hotList.clear();
                hotList.addAll(data.getData());
                tagAdapter.notifyDataSetChanged();
            }
        };
        addRequest(subscriber);
        // The token-bearing request runs on the IO scheduler, and Transformer unwraps the response
        // before onNext runs on the main thread.
        HttpUtil.getUtil().getService(ProductService.class)
                .hotSearch(new JtRequest().addToken().build())
                .flatMap(new Transformer<HotSearchResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Selects every saved search row. Used both to fill the history grid and to check whether
     * there is anything to clear.
     */
    private List<HistroySearch> getAll() {
        return new Select()
                .from(HistroySearch.class)
                .execute();
    }


    @OnClick({R.id.img_back, R.id.btn_search, R.id.ll_clear})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a
                // new one.
                Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;
            case R.id.btn_search:
                // The empty check is made after trimming, so whitespace-only input is not saved.
                // Repeated searches each add a new row.
                if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
                    HistroySearch search = new HistroySearch();
                    search.setName(etSearch.getText().toString().trim());
                    search.save();
                }
                setReslutData(etSearch.getText().toString().trim());
                break;
            case R.id.ll_clear:
                // The table is queried only to check for rows. When there are none, nothing is
                // deleted and the list is left as it is.
                if (getAll().size() > 0) {
                    new Delete().from(HistroySearch.class).execute();
                    recordList.clear();
                    searchAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void setReslutData(String key) {
        EventBus.getDefault().post(new Events.SearchEvent(key));
        Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity first, and HomeActivity is then brought
        // to the front, as the back button in the layout does.
        super.onBackPressed();
        Intent intent = new Intent(SearchActivity.this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both grids share this listener, so the parent's id decides the source. A hot term comes
        // from hotList and a history entry from the stored name, with position indexing the list
        // shown by the matching adapter.
        switch (parent.getId()) {
            case R.id.gv_hot:
                setReslutData(hotList.get(position));
                break;
            case R.id.gv_history:
                setReslutData(recordList.get(position).getName());
                break;
        }
    }
}
