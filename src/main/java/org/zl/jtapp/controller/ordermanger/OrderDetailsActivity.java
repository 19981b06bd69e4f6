/*
 * Shows a single order in two tabs, each backed by a fragment that receives the same order id.
 * onCreate reads the order id and an optional starting tab from the intent. It then builds the
 * pager and the tab strip from TAB_TITLES and the fragment list, which run in the same order. The
 * img_back button closes the screen.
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
import org.zl.jtapp.controller.fragment.OrderDetailsFragment;
import org.zl.jtapp.controller.fragment.OrderLogisticsFragment;

public class OrderDetailsActivity extends BaseActivity {


    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPage)
    ViewPager viewPage;
    /**
     * TAB头标
     */
    private final String[] TAB_TITLES={
            "订单状态","订单详情"
    };
    /**
     * Read from the "orderID" extra and null if that extra is absent. It is handed to the
     * fragments under the lowercase key "orderid".
     */
    private String orderID;

    /**
     * Index of the tab to open first; -1 is the default and means no preference.
     */
    private int selectPositon;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_item_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderID=getIntent().getStringExtra("orderID");

        selectPositon=getIntent().getIntExtra("selectPositon",-1);

         initFragments();
    }
    /**
     * 初始化选中的页面
     */
    private void initFragments() {
        List<Fragment> fragmentLists =new ArrayList<>();
        OrderLogisticsFragment orderLogisticsFragment=new OrderLogisticsFragment();

        OrderDetailsFragment orderDetailsFragment=new OrderDetailsFragment();

        // The same Bundle instance becomes the arguments of both fragments, and both read the id
        // from the "orderid" key.
        Bundle bundle=new Bundle();
        bundle.putString("orderid",orderID);

        orderLogisticsFragment.setArguments(bundle);
        orderDetailsFragment.setArguments(bundle);

        // List order must match TAB_TITLES: the logistics fragment sits under the first title and
        // the details fragment under the second.
        fragmentLists.add(orderLogisticsFragment);
        fragmentLists.add(orderDetailsFragment);
        TabPageAdapter adapter=new TabPageAdapter(getSupportFragmentManager(),TAB_TITLES,null,fragmentLists);
        viewPage.setAdapter(adapter);
        // With only two pages, a limit of 2 covers every page, so neither fragment is torn down
        // when the user switches tabs.
        viewPage.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPage);
        // For example, selectPositon 1 opens the second tab; with -1 the pager stays on index 0.
        if (selectPositon!=-1){
            viewPage.setCurrentItem(selectPositon);
        }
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
