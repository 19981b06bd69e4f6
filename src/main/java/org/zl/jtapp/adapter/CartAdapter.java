/*
 * Binds a shopping cart, grouped by seller, to an expandable list. Each group row has a
 * seller-wide checkbox, and each child row shows one product sku with its price and count; in edit
 * mode the child row instead offers count, sku and delete controls. User actions first change the
 * shared list of beans in place, then send the matching CartService request on an io thread with
 * results observed on the main thread, and finally recompute the checked total and refresh the
 * rows. The total and the all-checked flag go out through OnCheckStatueChangeListener, the cart
 * count after a single delete through OnCartNumChangeListenter, and every refresh through
 * DataChangeListener. The context must be an Activity, because the sku popup casts it to reach and
 * dim the window.
 */
package org.zl.jtapp.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import org.zl.jtapp.R;
import org.zl.jtapp.controller.product.CommodityDetailActivity;
import org.zl.jtapp.http.CallBack;
import org.zl.jtapp.http.HttpUtil;
import org.zl.jtapp.http.Transformer;
import org.zl.jtapp.http.service.CartService;
import org.zl.jtapp.model.CartListData;
import org.zl.jtapp.model.DeleteCartResult;
import org.zl.jtapp.model.JtRequest;
import org.zl.jtapp.util.ViewHolderUtils;
import org.zl.jtapp.view.RoundBitmapTransformation;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CartAdapter extends BaseExpandableListAdapter {

    /**
     * Read by getChildView when a row is bound, so a change through setEditMode shows only after
     * the next refresh.
     */
    boolean isEditMode = false;
    /**
     * Sku id the product had when the sku popup was opened; the confirm button compares the picked
     * sku against it to decide whether a change request is needed.
     */
    String originSkuId;
    /**
     * Set true when the popup's slide-out animation starts and back to false when the delayed
     * dismiss runs.
     */
    boolean isWindowMissing = false;
    /**
     * computeAmount and the bulk-delete success path call this without a null check, so it has to
     * be set before any check, count, sku or delete action.
     */
    OnCheckStatueChangeListener mOnCheckStatueChangeListener;
    /**
     * Called only after a single product is deleted, with the cart count taken from the response.
     */
    OnCartNumChangeListenter mOnCartNumChangeListenter;
    private Context context;
    /**
     * Groups in display order, each holding its products. Toggles, count changes, sku changes and
     * single deletes mutate these beans in place; setData replaces the whole list.
     */
    private List<CartListData.SellerGroupListBean> list;
    /**
     * Built on the first chooseSku call and reused afterwards, together with skuAdapter.
     */
    private PopupWindow popupWindow;
    private SkuAdapter skuAdapter;
    DataChangeListener mDataChangeListener;

    public void setOnCheckStatueChangeListener(OnCheckStatueChangeListener listener) {
        this.mOnCheckStatueChangeListener = listener;
    }

    public void setmOnCartNumChangeListenter(OnCartNumChangeListenter listener) {
        this.mOnCartNumChangeListenter = listener;
    }

    /**
     * Sets every group and product to one state, recomputes the total, then sends a single
     * request with all sku ids, checked or not.
     */
    public void check(boolean isChecked) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).checkedAll = isChecked ? 1 : 0;
                for (int j = 0; j < list.get(i).proList.size(); j++) {
                    list.get(i).proList.get(j).checked = isChecked ? 1 : 0;
                }
            }
        }
        // Collects every sku id, whatever its new state. For skus a and b in one group and c in
        // another, the request gets "a,b,c".
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            CartListData.SellerGroupListBean listBean = list.get(i);
            for (int j = 0; j < listBean.proList.size(); j++) {
                ids.append(listBean.proList.get(j).productSkuId).append(",");
            }
        }
        // Trims the trailing comma. An empty cart sends an empty id string.
        if (ids.length() > 0) ids.deleteCharAt(ids.length() - 1);
        // The request goes out before the local total is recomputed, and the total does not wait
        // for the response.
        allProductCheck(ids.toString(), isChecked ? 1 : 0);
        computeAmount();
        notifyDataSetChanged();
    }


    /**
     * Walks groups then products in order and appends each checked sku id followed by a comma.
     * Checked skus x and y give "x,y,", and nothing checked gives "".
     */
    public String getProductIds() {
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).proList.size(); j++) {
                CartListData.SellerGroupListBean.ProListBean bean = list.get(i).proList.get(j);
                if (bean.checked == 1) ids += bean.productSkuId + ",";
            }
        }
        return ids;
    }

    public CartAdapter(Context context, List<CartListData.SellerGroupListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setEditMode(boolean editMode) {
        this.isEditMode = editMode;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose product list is null counts as having no children.
        return list == null ? 0 : list.get(groupPosition).proList == null ? 0 : list.get(groupPosition).proList.size();
    }

    @Override
    public CartListData.SellerGroupListBean getGroup(int groupPosition) {
        return list == null ? null : list.get(groupPosition);
    }

    @Override
    public CartListData.SellerGroupListBean.ProListBean getChild(int groupPosition, int childPosition) {
        // Only a null group is guarded here; a null product list in an existing group is not.
        return list == null || list.get(groupPosition) == null ? null : list.get(groupPosition).proList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and hasStableIds reports false, so the list view does not keep
        // row identity across removals.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when the list view offers no recycled row; otherwise the recycled row's
        // views are rebound.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_group, null);

        final CartListData.SellerGroupListBean listBean = getGroup(groupPosition);
        final TextView tvShopName = (TextView) getView(convertView, R.id.tvShopName);
        CheckBox cbGroup = (CheckBox) getView(convertView, R.id.cbGroup);
        tvShopName.setText(listBean.sellerName);
        // The old listener is detached before setChecked, so restoring the box for a recycled row
        // does not fire the previous row's handler and send a request.
        cbGroup.setOnCheckedChangeListener(null);
        cbGroup.setChecked(listBean.checkedAll == 1);
        cbGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Flips the stored flag instead of reading isChecked; with the listener detached
                // during binding, each tap flips both the box and the model together.
                listBean.checkedAll = listBean.checkedAll == 1 ? 0 : 1;
                int childSize = list.get(groupPosition).proList.size();
                for (int i = 0; i < childSize; i++) {
                    list.get(groupPosition).proList.get(i).checked = listBean.checkedAll;
                }
                // The all-groups flag is recomputed only when a listener is present, since
                // computeCheckStatus reports through it.
                if (mOnCheckStatueChangeListener != null) {
                    computeCheckStatus();
                }
                // Joins only this group's sku ids, with a comma between them and none at the end,
                // for example "p1,p2".
                String ids = "";
                for (int i = 0; i < listBean.proList.size(); i++) {
                    ids += listBean.proList.get(i).productSkuId;
                    if (!(i >= listBean.proList.size() - 1))
                        ids += ",";
                }
                allProductCheck(ids, listBean.checkedAll);
                computeAmount();
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_child, null);
        final View vDivider = getView(convertView, R.id.vDivider);

        final CartListData.SellerGroupListBean.ProListBean bean = getChild(groupPosition, childPosition);

        View llGoodsInfoArea = getView(convertView, R.id.llGoodsInfoArea);
        CheckBox cbChild = (CheckBox) getView(convertView, R.id.cbChild);
        ImageView ivGoods = (ImageView) getView(convertView, R.id.ivGoods);
        TextView tvGoodsName = (TextView) getView(convertView, R.id.tvGoodsName);
        TextView tvStyle = (TextView) getView(convertView, R.id.tvStyle);
        final TextView tvCurrentPrice = (TextView) getView(convertView, R.id.tvCurrentPrice);
        TextView tvOriginPrice = (TextView) getView(convertView, R.id.tvOriginPrice);
        TextView tvStatus = (TextView) getView(convertView, R.id.tvStatus);
        final TextView tvCount = (TextView) getView(convertView, R.id.tvCount);
        View llEditArea = getView(convertView, R.id.llEditArea);
        final View ivReduce = getView(convertView, R.id.ivReduce);
        final View ivAdd = getView(convertView, R.id.ivAdd);
        final TextView tvChooseStyle = (TextView) getView(convertView, R.id.tvChooseStyle);
        final TextView tvEditCount = (TextView) getView(convertView, R.id.tvEditCount);
        Button btnDelete = (Button) getView(convertView, R.id.btnDelete);

        // Edit mode swaps the read-only info area for the count, sku and delete controls.
        llGoodsInfoArea.setVisibility(isEditMode ? View.GONE : View.VISIBLE);
        llEditArea.setVisibility(isEditMode ? View.VISIBLE : View.GONE);

        tvGoodsName.setText(bean.productName);
        Glide.with(context).load(bean.skuImage).into(ivGoods);
        ivGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, CommodityDetailActivity.class)
                        .putExtra("_id", bean.productId).putExtra("_product_sku_id", bean.productSkuId));
            }
        });

        // Detached for the same reason as in getGroupView: binding a recycled row must not trigger
        // a check request.
        cbChild.setOnCheckedChangeListener(null);
        cbChild.setChecked(bean.checked == 1);
        cbChild.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Flips the model flag, as the group handler does, rather than trusting isChecked.
                bean.checked = bean.checked == 1 ? 0 : 1;

                // the group is checked only when every product in it is checked
                boolean allCheck = false;
                for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                    if (list.get(groupPosition).proList.get(i).checked == 0) {
                        allCheck = false;
                        break;
                    }
                    allCheck = true;

                }
                // With an empty product list the loop never runs, so the group stays unchecked.
                list.get(groupPosition).checkedAll = allCheck ? 1 : 0;
                if (mOnCheckStatueChangeListener != null) {
                    computeCheckStatus();
                }

                // Sends the new state of this one sku after the local flags are updated. The total
                // below is recomputed without waiting for the reply.
                singleProductCheck(bean);
                computeAmount();
                notifyDataSetChanged();
            }
        });

        tvStyle.setText(TextUtils.isEmpty(bean.productSkuName) ? "" : "规格：" + bean.productSkuName);
        // The text starts with the currency sign. The span over index 0 to 1 draws only that sign
        // at 12 density-independent pixels and leaves the digits at the view's own size.
        SpannableStringBuilder curSpan = new SpannableStringBuilder("¥" + String.valueOf(bean.price));
        curSpan.setSpan(new AbsoluteSizeSpan(12, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCurrentPrice.setText(curSpan);
        tvOriginPrice.setText("起订量：" + String.valueOf(bean.min_num));
        tvStatus.setText(bean.getStatus());
        tvCount.setText("×" + bean.buyNum);

        // Tapping the count opens a dialog to type a value, as an alternative to the plus and
        // minus buttons.
        tvEditCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputCountByDialog(bean, tvEditCount, tvCount);
            }
        });

        // With buyNum 1 and stockNum 5, minus is disabled and plus enabled; at buyNum 5 plus turns
        // off too. The count therefore stays between 1 and stockNum.
        ivReduce.setEnabled(bean.buyNum > 1);
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is enabled only when buyNum is above 1, so the count never drops
                // below 1. Both enabled flags are refreshed here because the row is not rebound
                // after a click.
                bean.buyNum--;
                tvCount.setText("×" + bean.buyNum);
                tvEditCount.setText(String.valueOf(bean.buyNum));
                ivReduce.setEnabled(bean.buyNum > 1);
                ivAdd.setEnabled(bean.buyNum < bean.stockNum);
                submitProductCount(bean);
            }
        });
        ivAdd.setEnabled(bean.buyNum < bean.stockNum);
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enabled only while buyNum is below stockNum, so the count stops at the stock.
                bean.buyNum++;
                tvCount.setText("× " + bean.buyNum);
                tvEditCount.setText(String.valueOf(bean.buyNum));
                ivReduce.setEnabled(bean.buyNum > 1);
                ivAdd.setEnabled(bean.buyNum < bean.stockNum);
                submitProductCount(bean);
            }
        });

        tvChooseStyle.setText(bean.productSkuName);
        // The sku picker is offered only when the product has more than one sku.
        tvChooseStyle.setVisibility(bean.skuList.size() > 1 ? View.VISIBLE : View.GONE);
        tvChooseStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseSku(bean);
            }
        });


        // Keeps the edit-mode count in step with the model every time the row is rebound.
        tvEditCount.setText(String.valueOf(bean.buyNum));

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The positions are the ones captured when the row was bound, and they are used
                // when the delete response arrives.
                deleteProduct(groupPosition, childPosition, bean);
            }
        });

        // The divider appears only under the last product of a group.
        vDivider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Sends one checked state for a comma-separated list of sku ids. A successful reply carries
     * nothing the adapter uses; failures only show a toast.
     */
    private void allProductCheck(String ids, int check) {
        Subscriber<? super String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String data) {

            }
        };
        HttpUtil.getUtil().getService(CartService.class)
                .allCheck(new JtRequest().addToken().addPair("product_sku_ids", ids).addPair("checked", check).build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    private void toast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void delCheck() {
        // Gathers the checked sku ids with a trailing comma. An empty string means nothing is
        // checked, and the user is told to pick items first.
        String ids = "";
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).proList.size(); j++) {
                CartListData.SellerGroupListBean.ProListBean bean = list.get(i).proList.get(j);
                if (bean.checked == 1) ids += bean.productSkuId + ",";
            }
        }
        if (ids.length() == 0) {
            toast("请选择要删除的商品");
        } else {
            // Drops the trailing comma, so checked x and y are sent as "x,y".
            if (ids.length() > 0) ids = ids.substring(0, ids.length() - 1);
            final String finalIds = ids;
            new AlertDialog.Builder(context)
                    .setTitle("删除提示")
                    .setMessage("是否从购物车删除这些商品？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Subscriber<? super String> subscriber = new CallBack<String>() {
                                @Override
                                public void _onError(String errorMsg) {
                                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(String data) {
                                    // After a successful bulk delete the whole cart is reloaded
                                    // through the listener instead of removing rows locally.
                                    mOnCheckStatueChangeListener.reloadData();
                                }
                            };
                            HttpUtil.getUtil().getService(CartService.class)
                                    .delCheck(new JtRequest().addToken().addPair("product_sku_ids", finalIds).build())
                                    .flatMap(new Transformer())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Sends this sku's checked flag as it stands after the toggle. Errors show a toast and leave
     * the local flag unchanged.
     */
    private void singleProductCheck(CartListData.SellerGroupListBean.ProListBean bean) {
        Subscriber<? super String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String data) {

            }
        };
        HttpUtil.getUtil().getService(CartService.class)
                .singleCheck(new JtRequest().addToken().addPair("product_sku_id", bean.productSkuId).addPair("checked", bean.checked).build())
                .flatMap(new Transformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Reports true only when every group has checkedAll equal to 1. An empty list reports false
     * here, while isCheckAll returns true for the same case.
     */
    private void computeCheckStatus() {
        boolean allCheck = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checkedAll != 1) {
                allCheck = false;
                break;
            }
            allCheck = true;
        }
        mOnCheckStatueChangeListener.onChange(allCheck);
    }

    /**
     * Recomputes the total before the request, so the displayed amount follows the new count at
     * once. Only a failed reply is surfaced, as a toast.
     */
    private void submitProductCount(CartListData.SellerGroupListBean.ProListBean bean) {
        computeAmount();

        Subscriber<? super String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String data) {

            }
        };
        HttpUtil.getUtil().getService(CartService.class)
                .changeCartNum(new JtRequest().addToken().addPair("product_sku_id", bean.productSkuId).addPair("buy_num", bean.buyNum).build())
                .flatMap(new Transformer()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Sums price times count over checked products only. Checked items at 12.5 times 2 and 3.0
     * times 1 give 28.0; unchecked items add nothing.
     */
    private void computeAmount() {
        double amount = 0;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).proList.size(); j++) {
                CartListData.SellerGroupListBean.ProListBean bean = list.get(i).proList.get(j);
                if (bean.checked == 1) {
                    amount += bean.price * bean.buyNum;
                }
            }
        }

        mOnCheckStatueChangeListener.onAmountChanged(amount);
    }

    /**
     * Opens the sku picker for one product. Each call rebinds the reused popup to this bean, and
     * the bean changes only when the confirm button is pressed with a different sku.
     */
    private void chooseSku(final CartListData.SellerGroupListBean.ProListBean bean) {
        originSkuId = bean.productSkuId;
        // Dims the activity window to 0.8 alpha; the popup's dismiss listener restores it to 1.0.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lpw = window.getAttributes();
        lpw.alpha = 0.8f;
        window.setAttributes(lpw);
        if (popupWindow == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.popup_sku_choose, null);
            GridView gridSku = (GridView) view.findViewById(R.id.gridSku);
            view.findViewById(R.id.vEmpty).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissWheelWindow();
                }
            });
            view.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissWheelWindow();
                }
            });
            // Created with no data; setDataList below fills it with the current product's skus on
            // each call.
            skuAdapter = new SkuAdapter(context, null);
            gridSku.setAdapter(skuAdapter);

            // Covers the whole screen, so taps on the empty area can close it. Animation style 0
            // turns off the window animation, leaving only the slide of flContent.
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Window window = ((Activity) context).getWindow();
                    WindowManager.LayoutParams lpw = window.getAttributes();
                    lpw.alpha = 1.0f;
                    window.setAttributes(lpw);
                }
            });
            popupWindow.setAnimationStyle(0);
        }

        final ImageView ivSku = (ImageView) popupWindow.getContentView().findViewById(R.id.ivSku);
        final TextView tvSkuPrice = (TextView) popupWindow.getContentView().findViewById(R.id.tvSkuPrice);
        final TextView tvSkuStock = (TextView) popupWindow.getContentView().findViewById(R.id.tvSkuStock);
        final TextView tvHasCheck = (TextView) popupWindow.getContentView().findViewById(R.id.tvHasCheck);
        // The header starts by showing the product's current sku. Item clicks update it as a
        // preview.
        tvSkuPrice.setText("¥" + bean.price);
        tvSkuStock.setText("库存 " + bean.stockNum);
        tvHasCheck.setText("已选  " + bean.productSkuName);
        Glide.with(context).load(bean.skuImage).transform(new RoundBitmapTransformation(context, 8, true)).into(ivSku);


        View tvSure = popupWindow.getContentView().findViewById(R.id.tvSure);
        // Replaced on each call so the handler acts on the bean of the row that opened the picker.
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissWheelWindow();
                CartListData.SellerGroupListBean.ProListBean.SkuListBean skuAdapterSelectedData = skuAdapter.getSelectedData();
                // An unchanged selection sends no request.
                if (!originSkuId.equals(skuAdapterSelectedData.id)) {
                    // Copies the picked sku into the bean. The price and stock strings are parsed
                    // here, and skuItem2 becomes stockNum.
                    bean.productSkuId = skuAdapterSelectedData.id;
                    bean.productSkuName = skuAdapterSelectedData.skuItemsValue;
                    bean.price = Double.valueOf(skuAdapterSelectedData.pfPrice);
                    bean.skuImage = skuAdapterSelectedData.skuImage;
                    bean.stockNum = Integer.valueOf(skuAdapterSelectedData.skuItem2);
                    // Passes the sku id saved at opening, since the bean already holds the new
                    // one.
                    changeSku(originSkuId, bean);
                }
            }
        });

        // Marks the current sku as selected before the data list is set.
        skuAdapter.setSelectItem(bean.productSkuId);
        skuAdapter.setDataList(bean.skuList);
        // An item click only previews the sku and moves the selection; the bean is left untouched
        // until confirm.
        skuAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
                CartListData.SellerGroupListBean.ProListBean.SkuListBean skuListBean = bean.skuList.get(position);
                tvSkuPrice.setText("¥" + skuListBean.pfPrice);
                tvSkuStock.setText("库存 " + skuListBean.skuItem2);
                tvHasCheck.setText("已选  " + skuListBean.skuItemsValue);
                Glide.with(context).load(skuListBean.skuImage).transform(new RoundBitmapTransformation(context, 8, true)).into(ivSku);
                skuAdapter.setSelectItem(skuListBean.id);
            }
        });
        // Shown at the origin of the activity's content view, filling it.
        popupWindow.showAtLocation((View) ((Activity) context).findViewById(android.R.id.content), Gravity.NO_GRAVITY, 0, 0);
        // slide the content in from the bottom once its height is known
        popupWindow.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first layout pass so the slide-in runs once per showing.
                popupWindow.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Starts flContent one full height below its place, then animates the offset back
                // to 0 over 200 ms.
                int tranY = popupWindow.getContentView().findViewById(R.id.flContent).getHeight();
                popupWindow.getContentView().findViewById(R.id.flContent).setTranslationY(tranY);
                ObjectAnimator.ofFloat(popupWindow.getContentView().findViewById(R.id.flContent), "translationY", 0).setDuration(200).start();
            }
        });

    }

    /**
     * Slides flContent down by its own height over 200 ms, then dismisses the popup after the same
     * 200 ms, so the window closes when the slide ends. The dismiss listener then restores the
     * window alpha.
     */
    protected void dismissWheelWindow() {
        isWindowMissing = true;
        int tranY = popupWindow.getContentView().findViewById(R.id.flContent).getHeight();
        ObjectAnimator.ofFloat(popupWindow.getContentView().findViewById(R.id.flContent), "translationY", tranY).setDuration(200).start();
        popupWindow.getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                isWindowMissing = false;
                popupWindow.dismiss();
            }
        }, 200);
    }


    /**
     * Tells the server to move this cart line from the old sku to the bean's new sku, keeping the
     * count. The bean already holds the new values, so success only recomputes the total and
     * refreshes. On error a toast is shown and the bean keeps the picked values.
     */
    private void changeSku(final String originSkuId, final CartListData.SellerGroupListBean.ProListBean bean) {
        Subscriber<? super String> subscriber = new CallBack<String>() {
            @Override
            public void _onError(String errorMsg) {
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(String data) {
                computeAmount();
                notifyDataSetChanged();
            }
        };
        HttpUtil.getUtil().getService(CartService.class)
                .changeSku(new JtRequest().addToken().addPair("seller_id", bean.sellerId)
                        .addPair("product_id", bean.productId)
                        .addPair("buy_num", bean.buyNum)
                        .addPair("old_product_sku_id", originSkuId)
                        .addPair("new_product_sku_id", bean.productSkuId).build())
                .flatMap(new Transformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Asks for confirmation, then deletes one sku. Local removal happens only in the success
     * callback, using the positions captured when the row was bound.
     */
    private void deleteProduct(final int groupPosition, final int childPosition, final CartListData.SellerGroupListBean.ProListBean bean) {

        new AlertDialog.Builder(context)
                .setTitle("删除提示")
                .setMessage("是否从购物车删除该商品？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Subscriber<? super DeleteCartResult> subscriber = new CallBack<DeleteCartResult>() {
                            @Override
                            public void _onError(String errorMsg) {
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onNext(DeleteCartResult data) {
                                // The product is removed first so the recomputed total leaves it
                                // out. A group left empty is then removed as well.
                                list.get(groupPosition).proList.remove(childPosition);
                                computeAmount();
                                if (list.get(groupPosition).proList.isEmpty()) list.remove(groupPosition);
                                // The cart count comes from the delete response, not from counting
                                // the local list.
                                mOnCartNumChangeListenter.cartNum(data.getCart_num());
                                notifyDataSetChanged();
                            }
                        };
                        HttpUtil.getUtil().getService(CartService.class)
                                .delCartSingle(new JtRequest().addToken()
                                        .addPair("product_sku_id", bean.productSkuId)
                                        .addPair("product_id", bean.productId).build())
                                .flatMap(new Transformer()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(subscriber);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    protected <T extends View> T getView(View view, int id) {
        // Generic lookup helper, so call sites need no cast; it delegates to ViewHolderUtils.get.
        return ViewHolderUtils.get(view, id);
    }

    /**
     * Swaps in a new group list and refreshes, which also notifies the DataChangeListener.
     */
    public void setData(List<CartListData.SellerGroupListBean> sellerGroupList) {
        this.list = sellerGroupList;
        notifyDataSetChanged();
    }

    /**
     * Returns false at the first group not fully checked. An empty list returns true.
     */
    public boolean isCheckAll() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).checkedAll != 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Receives the all-checked flag, the checked total and a request to reload the cart after a
     * bulk delete.
     */
    public interface OnCheckStatueChangeListener {
        void onChange(boolean allChecked);

        void onAmountChanged(double amount);

        void reloadData();
    }

    public interface OnCartNumChangeListenter {
        void cartNum(int cartNum);
    }

    /**
     * Typed count entry, prefilled with the current count. Values above stockNum or below 1 are
     * rejected, with a toast, and the dialog stays open. Text that Integer.valueOf cannot parse is
     * ignored the same way. The dialog closes only after a count is accepted.
     */
    private void inputCountByDialog(final CartListData.SellerGroupListBean.ProListBean bean, final TextView editCountView, final TextView countView) {
        // The field starts with the count shown on the row's edit count view, not read from the
        // bean.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_count_input, null);
        final EditText etCount = (EditText) view.findViewById(R.id.etCount);
        etCount.setText(editCountView.getText());
        TextView tvHint = (TextView) view.findViewById(R.id.tvHint);
        tvHint.setText("当前规格剩余库存：" + bean.stockNum);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(view);
        // show builds and displays the dialog; the returned reference lets the confirm handler
        // close it.
        final AlertDialog dialog = builder.show();
        view.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = etCount.getText().toString();
                try {
                    Integer integer = Integer.valueOf(s);
                    if (integer > bean.stockNum) {
                        toast("不能购买超过库存数量");
                    } else if (integer < 1) {
                        toast("购买数量不能为0");
                    } else {
                        // Updates the model and both count views, sends the new count, and
                        // refreshes the rows so the minus and plus enabled states are rebound for
                        // the new value.
                        bean.buyNum = integer;
                        editCountView.setText(etCount.getText());
                        countView.setText("×" + bean.buyNum);
                        computeAmount();
                        submitProductCount(bean);
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mDataChangeListener != null) mDataChangeListener.onChanged();
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        mDataChangeListener = dataChangeListener;
    }

    public interface DataChangeListener {
        void onChanged();
    }
}
