/*
 * Lists orders in five tabs, each an OrderFragment filtered by a status string passed in its
 * arguments. The "type" intent extra chooses which tab opens first. Tab titles and fragments are
 * paired by position through TabPageAdapter. The img_back button closes the screen.
 */
package org.zl.jtapp.controller.ordermanger;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.adapter.TabPageAdapter;
import org.zl.jtapp.app.BaseActivity;
import org.zl.jtapp.controller.fragment.OrderFragment;

public class OrderMangerActivity extends BaseActivity {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPage)
    ViewPager viewPage;
    /**
     * TAB头标
     */
    private final String[] TAB_TITLES={
            "全部","待付款","待发货","待收货","待评价"
    };
    /**
     * A tab index from 0 to 4, with 0 as the default. It is not a status code: type 1 opens the
     * tab whose fragment has status "0".
     */
    private int type;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_item_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type=getIntent().getIntExtra("type",0);
        initFragments();
    }
    /**
     * 初始化选中的页面
     */
    private void initFragments() {
        List<Fragment> fragmentLists =new ArrayList<>();
        // The order must match TAB_TITLES. The status strings are "all", "0", "2", "3" and "4", so
        // the list has no "1" and index 1 holds status "0".
        fragmentLists.add(getFragment("all"));
        fragmentLists.add(getFragment("0"));
        fragmentLists.add(getFragment("2"));
        fragmentLists.add(getFragment("3"));
        fragmentLists.add(getFragment("4"));
        TabPageAdapter adapter=new TabPageAdapter(getSupportFragmentManager(),TAB_TITLES,null,fragmentLists);
        viewPage.setAdapter(adapter);
        viewPage.setCurrentItem(type);
        // Five is more than the four pages that can be off screen at once, so all five fragments
        // stay alive while the user switches tabs.
        viewPage.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPage);
    }

    /**
     * The parameter hides the type field. It is the status string put under "status", not a tab
     * index.
     */
    private OrderFragment getFragment(String type) {
        OrderFragment orderFragment=new OrderFragment();
        Bundle bundle=new Bundle();
        bundle.putString("status",type);
        orderFragment.setArguments(bundle);
        return  orderFragment;
    }

    @OnClick({R.id.img_back})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
