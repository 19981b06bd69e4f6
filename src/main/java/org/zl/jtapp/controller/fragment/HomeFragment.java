/*
 * Builds the home screen: it shows a login banner when logged out, resolves the current city, and
 * fills the shortcut tab row, the ad pager and two lists from server requests. The city comes from
 * the stored city_name and city_id if present, or else from the server's default city; either way
 * it feeds loadTabData. loadData fills the pager, the horizontal hot list and listRecycle. Every
 * request hands its subscriber to addRequest, runs on the io scheduler and delivers on the main
 * thread. EventBus events keep the city, and the banner's login state, in step with other screens,
 * and taps route to other activities.
 */
package org.zl.jtapp.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.HotRecommendAdapter;
import org.zl.jtapp.adapter.LoopViewPagerAdapter;
import org.zl.jtapp.adapter.LunboAdapter;
import org.zl.jtapp.app.App;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.controller.BaseViewableListActivity;
import org.zl.jtapp.controller.CityListActivity;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.LogsticCheckActivity;
import org.zl.jtapp.controller.QuickMessageActivity;
import org.zl.jtapp.controller.SearchActivity;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AppService;
import org.zl.jtapp.http.service.CityService;
import org.zl.jtapp.model.AppIndexDataInfo;
import org.zl.jtapp.model.CityBean;
import org.zl.jtapp.model.CityShortCutBean;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.util.PathUtil;
import org.zl.jtapp.util.SPUtils;
import org.zl.jtapp.util.WebViewHelper;
import org.zl.jtapp.view.ExpendListView;
import org.zl.jtapp.view.RequestTouchViewPager;
import org.zl.jtapp.view.SwipeToLoadLayout;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment {
    /**
     * Request code for the search screen; onActivityResult only acts when this code comes back
     * with a non-null Intent.
     */
    private static final int REQ_SEA = 22;
    @BindView(R.id.vpAd)
    RequestTouchViewPager vpAd;
    @BindView(R.id.ll_indicators)
    LinearLayout llIndicators;
    @BindView(R.id.rlAd)
    FrameLayout rlAd;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.ll_login)
    LinearLayout ll_login;
    @BindView(R.id.scrollTab)
    HorizontalScrollView scrollTab;
    @BindView(R.id.llShortCut)
    LinearLayout llShortCut;
    @BindView(R.id.recycleHot)
    RecyclerView recycleHot;
    @BindView(R.id.listRecycle)
    ExpendListView listRecycle;
    Unbinder unbinder;
    @BindView(R.id.swipe_target)
    NestedScrollView swipeTarget;
    @BindView(R.id.swipeLayout)
    SwipeToLoadLayout swipeLayout;

    /**
     * Created in onViewCreated as an anonymous subclass that is also vpAd's page change listener;
     * its list is replaced on each successful loadData.
     */
    private LoopViewPagerAdapter<AppIndexDataInfo.LunboListBean> mAdPagerAdapter;
    private HotRecommendAdapter hotRecommendAdapter;
    private LunboAdapter lunboAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registration lets the onEventMainThread handlers below receive city and login events,
        // such as the LoginOutEvent posted by MineFragment's exit button.
        EventBus.getDefault().register(this);
        // The banner is set from the login state once here; afterwards only the login, logout and
        // timeout events change it.
        if (App.getLoginState()) {
            ll_login.setVisibility(View.GONE);
        } else {
            ll_login.setVisibility(View.VISIBLE);
        }
        // A stored name means a city was chosen before; the city_id read with a 0L default is only
        // used on that branch, so the default never reaches the shortcut request.
        String city_name = (String) SPUtils.get(mContext, "city_name", "");
        long city_id = (long) SPUtils.get(mContext, "city_id", 0L);
        if (TextUtils.isEmpty(city_name)) {
            // The default city fills the label and drives loadTabData but is not written back to
            // storage, so this request repeats for each new view until a city is chosen.
            getDefaultCity();
        } else {
            tvCity.setText(city_name);
            loadTabData(city_id);
        }
        // Started before the adapters below are assigned; observeOn(mainThread) delivers onNext as
        // a later main-thread message, after onViewCreated has returned, so the adapters exist
        // when the result arrives.
        loadData();


        mAdPagerAdapter = new LoopViewPagerAdapter<AppIndexDataInfo.LunboListBean>
                (vpAd, llIndicators) {
            @Override
            protected void initView(View view, final AppIndexDataInfo.LunboListBean dataInfo) {
                // dataInfo is final so each page's click listener keeps its own item and passes
                // that item's url to PathUtil.parseUrlAction.
                final ImageView v = (ImageView) view;
                Glide.with(mContext).load(PathUtil.getUrl(dataInfo.img_view)).into(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PathUtil.parseUrlAction(mContext,dataInfo.url);
                    }
                });
            }
        };
        vpAd.addOnPageChangeListener(mAdPagerAdapter);
        // Keeps one page on each side of the current ad page alive.
        vpAd.setOffscreenPageLimit(1);
        vpAd.setAdapter(mAdPagerAdapter);

        recycleHot.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Both list adapters start with null data and are filled only by loadData's onNext.
        hotRecommendAdapter = new HotRecommendAdapter(mContext, null);
        recycleHot.setAdapter(hotRecommendAdapter);

        lunboAdapter = new LunboAdapter(mContext, null);
        listRecycle.setAdapter(lunboAdapter);

        // Pull-to-refresh reloads only the index data; the city label and shortcut tabs stay as
        // they are.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    /**
     * Fetches the index payload with the user token; both the error and success paths stop the
     * refresh spinner, so a failed pull-to-refresh does not keep spinning, and errors are shown as
     * a toast.
     */
    private void loadData() {
        Subscriber<AppIndexDataInfo> subscriber = new CallBack<AppIndexDataInfo>() {
            @Override
            public void _onError(String errorMsg) {
                swipeLayout.setRefreshing(false);
                toast(errorMsg);
            }

            @Override
            public void onNext(AppIndexDataInfo data) {
                swipeLayout.setRefreshing(false);
                mAdPagerAdapter.setList(data.lunboList);
                hotRecommendAdapter.setData(data.hotList);
                lunboAdapter.setDataList(data.adList);
            }
        };
        addRequest(subscriber);
        HttpUtil
                .getUtil()
                .getService(AppService.class)
                .getAppIndex(new JtRequest().addToken().build())
                .flatMap(new Transformer<AppIndexDataInfo>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Requests the default city without a token, then sets the label and chains into loadTabData
     * with that city's id. Errors are ignored, so on failure the label keeps its layout text and
     * no tab request is made.
     */
    private void getDefaultCity() {
        Subscriber<CityBean.CityListBean> subscriber = new CallBack<CityBean.CityListBean>() {
            @Override
            public void _onError(String errorMsg) {

            }

            @Override
            public void onNext(CityBean.CityListBean data) {
                tvCity.setText(data.name);
                loadTabData(data.id);
            }
        };
        addRequest(subscriber);
        HttpUtil
                .getUtil()
                .getService(CityService.class)
                .getDefaultCity(new JtRequest().build())
                .flatMap(new Transformer<CityBean.CityListBean>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Rebuilds the shortcut row for one city id; called at start and again for each city_choose
     * event.
     */
    private void loadTabData(long id) {
        Subscriber<List<CityShortCutBean>> subscriber = new CallBack<List<CityShortCutBean>>() {
            @Override
            public void _onError(String errorMsg) {
                scrollTab.setVisibility(View.GONE);

            }

            @Override
            public void onNext(List<CityShortCutBean> data) {
                // Old tabs are cleared first so a later call replaces the row instead of appending
                // to it.
                llShortCut.removeAllViews();
                // A null or empty list hides the whole scroller, as a request error does. Example:
                // three shortcuts give three item_tab views in list order, each opening its own
                // url.
                if (data != null && data.size() > 0) {
                    scrollTab.setVisibility(View.VISIBLE);
                    for (int i = 0; i < data.size(); i++) {
                        View item = LayoutInflater.from(mContext).inflate(R.layout.item_tab, null);
                        // Copied into a final local on each pass so every click listener opens its
                        // own tab's url, not the last one's.
                        final String url = data.get(i).url;
                        ((TextView) item.findViewById(R.id.tvTab)).setText(data.get(i).name);
                        item.findViewById(R.id.tvTab).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebViewHelper.startWebPage(mContext, url);
                            }
                        });
                        llShortCut.addView(item);
                    }
                } else {
                    scrollTab.setVisibility(View.GONE);
                }
            }
        };
        addRequest(subscriber);

        HttpUtil
                .getUtil()
                .getService(AppService.class)
                .getCityShortCut(new JtRequest().addPair("city_id", id).build())
                .flatMap(new Transformer<List<CityShortCutBean>>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * Routes taps by view id. Logistics, flash market and base visibility go to LoginActivity
     * instead when App.getLoginState() is false; search, city and the login banner open their
     * screens regardless.
     */
    @OnClick({R.id.ll_login, R.id.tvCity, R.id.tvSearchArea, R.id.ivSearch, R.id.tvLogisticsQuery, R.id.tvAllCommodity,
            R.id.tvFlashMarket, R.id.tvBaseVisibility})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvSearchArea:
                // Started for a result so the typed search key comes back to onActivityResult
                // under REQ_SEA.
                startActivityForResult(new Intent(getActivity(), SearchActivity.class), REQ_SEA);
                break;
            case R.id.tvCity:
                startActivity(new Intent(mContext, CityListActivity.class));

                break;
            case R.id.tvLogisticsQuery:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, LogsticCheckActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tvAllCommodity:
                ((HomeActivity) mContext).setPageItem(1);
                EventBus.getDefault().post(new Events.fromHomeToSortEvent());
                break;
            case R.id.tvFlashMarket:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, QuickMessageActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.tvBaseVisibility:
                if (App.getLoginState()) {
                    startActivity(new Intent(mContext, BaseViewableListActivity.class));
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;
            case R.id.ll_login:
                startActivity(new Intent(mContext, LoginActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent is ignored; for REQ_SEA the key extra is re-posted as a
        // SortEvent with the field name key for any subscriber on the default bus.
        if (data != null) {
            switch (requestCode) {
                case REQ_SEA:
                    String key = data.getStringExtra("key");
                    EventBus.getDefault().post(new Events.SortEvent("key", key, "首页搜索"));
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(Events.RefreshEvent event) {
        // Only the city_choose target is handled. Name and id are stored first so the next
        // onViewCreated skips getDefaultCity, then the label, index data and tabs are refreshed
        // for the new city.
        if (event.target.equals("city_choose")) {
            SPUtils.put(mContext, "city_name", event.value);
            SPUtils.put(mContext, "city_id", event.cityId);
            tvCity.setText(event.value);
            loadData();
            loadTabData(event.cityId);
        }
    }

    /**
     * Login and logout events only toggle the banner; the index data is not reloaded.
     */
    @Subscribe
    public void onEventMainThread(Events.LoginEvent event) {
        ll_login.setVisibility(View.GONE);
    }

    @Subscribe
    public void onEventMainThread(Events.LoginOutEvent event) {
        ll_login.setVisibility(View.VISIBLE);
    }

    /**
     * A timeout shows the banner just as an explicit logout does.
     */
    @Subscribe
    public void onEventMainThread(Events.LoginTimeOutEvent event) {
        ll_login.setVisibility(View.VISIBLE);
    }
}
