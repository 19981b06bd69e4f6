/*
 * Main screen. Five fragments sit in a ViewPager tied to a TabLayout with custom icon and title
 * tabs. Page 3 requires login: selecting it while logged out opens LoginActivity and snaps back to
 * page 0. Selecting page 2 posts a ClickEvent. A static instance, set in onCreate and cleared in
 * onDestroy, lets other screens switch pages or set the badge count on tab 3. EventBus events also
 * switch pages. A LoginTimeOutEvent clears the stored token and opens login over the top activity.
 * Back goes to page 0 first, and on page 0 two presses within 3000 ms close the whole
 * ActivityStack.
 */
package org.zl.jtapp.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.TabPageAdapter;
import org.zl.jtapp.app.ActivityStack;
import org.zl.jtapp.app.App;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.fragment.CashFragment;
import org.zl.jtapp.controller.fragment.FindFragment;
import org.zl.jtapp.controller.fragment.HomeFragment;
import org.zl.jtapp.controller.fragment.MineFragment;
import org.zl.jtapp.controller.fragment.SortFragment;
import org.zl.jtapp.controller.login.LoginActivity;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.util.SPUtils;

//首页
public class HomeActivity extends BaseActivity {
    /**
     * Index order must match TAB_IMGS and the fragment list in initViews, since all three are
     * looked up by the same position 0 to 4.
     */
    private final String[] TAB_TITLES = {"首页", "分类", "新品", "购物车", "我的"};
    private final int[] TAB_IMGS = {R.drawable.tab_home_selector, R.drawable.tab_sort_selector, R.drawable.tab_product_selector,
            R.drawable.tab_car_selector, R.drawable.tab_mine_selector};
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.tablayout)
    TabLayout mTabLayout;
    private TabPageAdapter mAdapter;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no HomeActivity is alive.
     */
    public static HomeActivity instance = null;
    /**
     * True for 3000 ms after the first back press on page 0. A second press in that window exits.
     */
    private boolean isConfirmExist;//是否确认退出
    /**
     * Only tab 3's custom view assigns this, in getTabView, so it stays null until setupTabIcons
     * has run.
     */
    private TextView tvDot;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        initViews();


        // Registered after initViews, so the page-switching handlers always find the pager set up.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new SortFragment());
        fragmentList.add(new FindFragment());
        fragmentList.add(new CashFragment());
        fragmentList.add(new MineFragment());
        mAdapter = new TabPageAdapter(getSupportFragmentManager(), TAB_TITLES, TAB_IMGS, fragmentList);
        mViewPager.setAdapter(mAdapter);
        // With five pages, a limit of 4 keeps every fragment alive while any one page is shown.
        mViewPager.setOffscreenPageLimit(4);
        // Must run before setupTabIcons, because the tabs that getTabAt reads only exist after the
        // pager is attached.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Index 3 is the login-gated page. Returning to 0 after starting LoginActivity
                // means the user comes back to the home page, not to page 3.
                if (position == 3) {
                    if (!App.getLoginState()) {
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                        mViewPager.setCurrentItem(0);
                    }
                } else if (position == 2) {
                    // Page 2 announces every selection with a ClickEvent for whoever subscribes.
                    EventBus.getDefault().post(new Events.ClickEvent());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupTabIcons() {
        // Replaces each of the five tabs' default view with the inflated icon-and-title view.
        mTabLayout.getTabAt(0).setCustomView(getTabView(0));
        mTabLayout.getTabAt(1).setCustomView(getTabView(1));
        mTabLayout.getTabAt(2).setCustomView(getTabView(2));
        mTabLayout.getTabAt(3).setCustomView(getTabView(3));
        mTabLayout.getTabAt(4).setCustomView(getTabView(4));

    }

    public View getTabView(int position) {

        View view = LayoutInflater.from(this).inflate(R.layout.tab_custom, null);
        TextView txt_title = (TextView) view.findViewById(R.id.tv_tab);
        // Position must be 0 to 4. It indexes both TAB_TITLES and TAB_IMGS.
        txt_title.setText(TAB_TITLES[position]);
        ImageView img_title = (ImageView) view.findViewById(R.id.img_tab);
        img_title.setImageResource(TAB_IMGS[position]);
        if (position == 3) {
            tvDot = (TextView) view.findViewById(R.id.nav_tv_dot);
        }
        return view;
    }

    /**
     * 设置角标
     *
     * @param nums
     */
    public void setTabNums(int nums) {

        // A positive count shows the badge with its number, so for example 3 shows "3". Zero or a
        // negative count hides it.
        if (nums > 0) {
            if (tvDot != null) {
                tvDot.setVisibility(View.VISIBLE);
                tvDot.setText("" + nums);
            }
        } else {
            tvDot.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * 选择购物车页面
     */
    public void selectCartPage() {

        // Switches without animation. When the page actually changes, onPageSelected still runs,
        // so the login check for index 3 applies.
        mViewPager.setCurrentItem(3, false);
    }

    @Subscribe
    public void onEventMainThread(Events.SortEvent event) {

        // "collect" selects page 1, and any other value, including null, selects page 2.
        if ("collect".equals(event.getValue())) {
            mViewPager.setCurrentItem(1, false);
        } else {
            mViewPager.setCurrentItem(2, false);
        }

    }

    @Subscribe
    public void onEventMainThread(Events.SearchEvent event) {
        mViewPager.setCurrentItem(2, false);
    }

    @Subscribe
    public void onEventMainThread(Events.LoginTimeOutEvent event) {
        // Overwrites the saved "user_token" with an empty string before login is shown.
        SPUtils.put(mContext, "user_token", "");
        // The topmost activity is used so that login opens over whatever screen is currently
        // visible, not behind it.
        BaseActivity topActivity = ActivityStack.get().getTopActivity();
        if (topActivity != null) {
            topActivity.startActivity(new Intent(topActivity, LoginActivity.class));
        }
    }

    @Subscribe
    public void onEventMainThread(Events.gotoHomeEvent event) {
        mViewPager.setCurrentItem(0, false);
    }

    @Override
    public void onBackPressed() {
        // Any page other than 0 handles back by returning to page 0 instead of leaving.
        if (mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0, false);
        } else {
            if (!isConfirmExist) {
                isConfirmExist = true;
                toast(getString(R.string.again_according_to_exit));
                // The flag clears after 3000 ms. A press at 0 s shows the toast, a press at 2 s
                // exits, but a second press at 4 s only shows the toast again.
                mViewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isConfirmExist = false;
                    }
                }, 3000);
            } else {
                // Every activity held in the stack is closed before the default back handling
                // finishes this one.
                ActivityStack.get().close();
                super.onBackPressed();
            }
        }
    }

    public void setPageItem(int position) {
        // Jumps to the given page without animation and goes through the same onPageSelected
        // checks.
        mViewPager.setCurrentItem(position, false);
    }

}
