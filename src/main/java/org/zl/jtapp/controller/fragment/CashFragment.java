/*
 * Shows the shopping cart as an expandable list grouped by seller, backed by a CartAdapter.
 * loadData fetches the cart on an IO thread, then on the main thread fills the adapter, syncs the
 * select-all box, expands the groups and shows the total. Login, refresh and buy-now events
 * trigger it again. Listeners on the adapter keep the select-all box, the total, the tab count and
 * the empty or settle layout in step. The edit button switches between settling, which sends the
 * checked SKU ids for a pre-buy order, and deleting the checked items.
 */
package org.zl.jtapp.controller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.zl.jtapp.R;
import org.zl.jtapp.adapter.CartAdapter;
import org.zl.jtapp.app.App;
import org.zl.jtapp.app.BaseFragment;
import org.zl.jtapp.controller.HomeActivity;
import org.zl.jtapp.controller.SettleAccountsActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.AppService;
import org.zl.jtapp.http.service.CartService;
import org.zl.jtapp.model.CartListData;
import org.zl.jtapp.model.Events;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.model.ProductPreBuyResult;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 购物车
 */

public class CashFragment extends BaseFragment {

    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.expandableListView)
    ExpandableListView expandableListView;
    @BindView(R.id.cbCheckAll)
    CheckBox cbCheckAll;
    @BindView(R.id.btnDelete)
    Button btnDelete;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.llCompute)
    LinearLayout llCompute;
    @BindView(R.id.flSettle)
    View flSettle;
    @BindView(R.id.vLine)
    View vLine;
    @BindView(R.id.tvEmpty)
    View tvEmpty;

    /**
     * Created empty in onViewCreated and filled by setData in loadData.
     */
    private CartAdapter cartAdapter;


    /**
     * Starts false and is flipped only by the tvEdit click, which also passes it to the adapter.
     */
    private boolean isEditMode;

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_layout, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registering here lets the @Subscribe handlers below receive login, refresh and buy-now
        // events.
        EventBus.getDefault().register(this);
        cartAdapter = new CartAdapter(mContext, null);
        expandableListView.setAdapter(cartAdapter);
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Not consuming the click keeps the list's own expand and collapse behaviour.
                return false;
            }
        });
        cartAdapter.setOnCheckStatueChangeListener(new CartAdapter.OnCheckStatueChangeListener() {
            @Override
            public void onChange(boolean allCheck) {
                // Detaching the listener keeps the adapter's reported state from flowing back into
                // cartAdapter.check.
                cbCheckAll.setOnCheckedChangeListener(null);
                cbCheckAll.setChecked(allCheck);
                cbCheckAll.setOnCheckedChangeListener(checkListener);
            }

            @Override
            public void onAmountChanged(double amount) {
                // The first character is the currency sign, shrunk to 10dp, so 12.5 shows as
                // "¥12.5" with only "¥" small. String.valueOf on a double keeps ".0", so 12 shows
                // as "¥12.0".
                SpannableStringBuilder curSpan = new SpannableStringBuilder("¥" + String.valueOf(amount));
                curSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAmount.setText(curSpan);
            }

            @Override
            public void reloadData() {
                // Listeners for the cart count are told before the list is fetched again.
                EventBus.getDefault().post(new Events.CartNumChangeEvent());
                loadData();
            }
        });
        // The cast to HomeActivity ties this fragment to that host, whose tabs show the count.
        cartAdapter.setmOnCartNumChangeListenter(new CartAdapter.OnCartNumChangeListenter() {
            @Override
            public void cartNum(int finalNum) {
                ((HomeActivity) mContext).setTabNums(finalNum);
            }
        });
        // Each adapter data change re-runs judge, so the empty view and the bottom bar follow the
        // group count.
        cartAdapter.setDataChangeListener(new CartAdapter.DataChangeListener() {
            @Override
            public void onChanged() {
                judge();
            }
        });
        onVisible();
    }


    /**
     * With no groups, hides the settle bar, divider and edit button, restores the compute row,
     * hides delete and shows the empty view. Otherwise it shows the settle bar, divider and edit
     * button and leaves compute and delete as edit mode set them.
     */
    private void judge() {
        if (cartAdapter.getGroupCount() == 0) {
            flSettle.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            tvEdit.setText("编辑");
            tvEdit.setVisibility(View.GONE);
            llCompute.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
            flSettle.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.VISIBLE);
        }
    }

    private boolean isFirst = true;

    /**
     * When not logged in nothing loads here; the LoginEvent handler loads after login.
     */
    private void onVisible() {
        if (App.getLoginState())
            loadData();
    }

    @Subscribe
    public void onEventMainThread(Events.LoginEvent e) {//登录成功刷新
        loadData();
    }


    @Subscribe
    public void onEventMainThread(Events.RefreshEvent event) {
        EventBus.getDefault().post(new Events.CartNumChangeEvent());
        // The count event is posted for any refresh, but the cart reloads only when the target is
        // "cart".
        if (event.target.equals("cart"))
            loadData();
    }


    /**
     * Results arrive on the main thread because they update views. Errors show a toast and still
     * re-run judge on the adapter's current contents.
     */
    private void loadData() {
        CallBack<CartListData> subscriber = new CallBack<CartListData>(){
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
                judge();
            }

            @Override
            public void onNext(CartListData data) {
                judge();
                cartAdapter.setData(data.sellerGroupList);
                // The listener is detached while the box follows the new data, so this setChecked
                // does not push into cartAdapter.check and rewrite every item.
                cbCheckAll.setOnCheckedChangeListener(null);
                cbCheckAll.setChecked(cartAdapter.isCheckAll());
                cbCheckAll.setOnCheckedChangeListener(checkListener);
                int groupCount = cartAdapter.getGroupCount();
                // Every group is expanded, so each seller's items are visible after each load.
                for (int i = 0; i < groupCount; i++) {
                    expandableListView.expandGroup(i);
                }
                // The server's total is shown with the same small currency sign as
                // onAmountChanged.
                SpannableStringBuilder curSpan = new SpannableStringBuilder("¥" + String.valueOf(data.totalAmount));
                curSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAmount.setText(curSpan);
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(AppService.class)
                .getCartData(new JtRequest()
                        .addToken()
                        .build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields bound in onCreateView.
        unbinder.unbind();
    }

    @OnClick({
            R.id.tvEdit,
            R.id.btnDelete,
            R.id.img_back,
            R.id.btnBuy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvEdit:
                if (!isEditMode) {
                    tvEdit.setText(R.string.completed);
                    llCompute.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    tvEdit.setText(R.string.edit);
                    llCompute.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                }
                // The flag flips after the layout change, so the branch above reads the old mode.
                isEditMode = !isEditMode;
                cartAdapter.setEditMode(isEditMode);
                // Rows are redrawn so each shows the new mode.
                cartAdapter.notifyDataSetChanged();
                break;
            case R.id.btnBuy:
                compute();
                break;
            case R.id.btnDelete:
                if (cartAdapter != null)
                    cartAdapter.delCheck();
                break;
        }
    }

    /**
     * Pushes the select-all box's state to the items through cartAdapter.check. It is detached
     * whenever the code itself sets the box.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (cartAdapter != null)
                cartAdapter.check(isChecked);
        }
    };


    private void compute() {
        String ids = cartAdapter.getProductIds();
        // An empty id string means nothing is checked, so settling stops with a prompt.
        if (ids.length() == 0) {
            toast("请选择要结算的商品");
            return;
        }
        if (ids.length() > 0) {
            // Drops the last character, the separator after the final id, so a list such as "3,7,"
            // is sent as "3,7".
            ids = ids.substring(0, ids.length() - 1);
        }

        CallBack<ProductPreBuyResult> subscriber = new CallBack<ProductPreBuyResult>(){
            @Override
            public void _onError(String errorMsg) {
                toast(errorMsg);
            }

            @Override
            public void onNext(ProductPreBuyResult data) {
                // The pre-buy result goes to SettleAccountsActivity under the "_data" extra.
                startActivity(new Intent(mContext, SettleAccountsActivity.class)
                        .putExtra("_data", data)
                );
            }
        };
        addRequest(subscriber);
        HttpUtil.getUtil()
                .getService(CartService.class)
                .toPay(new JtRequest()
                        .addToken()
                        .addPair("product_sku_ids", ids)
                        .build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Subscribe
    public void onEventMainThread(final Events.BuyNowEvent e) {
        // Handled like a cart refresh: the count event is posted first, then the cart reloads.
        EventBus.getDefault().post(new Events.CartNumChangeEvent());
        loadData();
    }
}
