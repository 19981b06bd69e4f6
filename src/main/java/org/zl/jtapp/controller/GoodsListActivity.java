/*
 * Screen that supplies layout resource id 0 and adds no behaviour.
 */
package org.zl.jtapp.controller;

import org.zl.jtapp.app.BaseActivity;

//商品列表

public class GoodsListActivity extends BaseActivity {

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
