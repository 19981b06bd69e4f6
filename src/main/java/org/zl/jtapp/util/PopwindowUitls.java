/*
 * Builds two popups anchored below a view: a price-range filter and a sort chooser. Each one
 * inflates its layout into a focusable, outside-touchable PopupWindow with a transparent
 * background. Each reports the user's pick through its callback interface and then dismisses. On
 * dismiss, backgroundAlpha resets the activity window's alpha to 1. Placement depends on the API
 * level: showAsDropDown before Android N, and from N on an explicit showAtLocation at the anchor's
 * bottom edge.
 */
package org.zl.jtapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.zl.jtapp.R;

public class PopwindowUitls {

    //  更多 筛选弹窗
    public static void showFilterPop(final Activity context, View view, final OnPriceSelectResult listenter) {
        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.more_filter_layout, null);

        final PopupWindow window = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Focus lets the EditTexts take keyboard input; the non-null background drawable lets
        // outside touches dismiss the window on older platform versions.
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        final EditText etMin = (EditText) contentView.findViewById(R.id.et_min);
        final EditText etMax = (EditText) contentView.findViewById(R.id.et_max);
        contentView.findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etMin.setText("");
                etMax.setText("");
            }
        });
        contentView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strMax = etMax.getText().toString();
                String strMin = etMin.getText().toString();
                // Rejects only when both fields are filled and max is below min, e.g. min 50 and
                // max 20 shows the toast, while min 20 with an empty max passes. Double.valueOf
                // throws NumberFormatException on text that is not a number.
                if (!TextUtils.isEmpty(strMin) && !TextUtils.isEmpty(strMax)
                        && Double.valueOf(strMax) < Double.valueOf(strMin)) {
                    Toast.makeText(context, "请输入正确的价格区间", Toast.LENGTH_SHORT).show();
                } else {
                    // With a null listener the popup stays open, because dismiss sits inside this
                    // check.
                    if (listenter != null) {
                        listenter.setResult(strMin, strMax);
                        window.dismiss();
                    }
                }
            }
        });

        contentView.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        //添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity on every dismissal path: OK, an option tap, empty_view, an
                // outside touch or back.
                backgroundAlpha(context, 1f);
            }
        }
        );
        // 显示窗口
        //监听EditText弹窗不能挡住输入框问题
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            window.showAsDropDown(view);
        }else {
            // The y position is the anchor's screen top plus its height, e.g. an anchor at y 300
            // with height 48 puts the popup at y 348 and x 0.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            window.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
        }
    }

    // 综合  新品  评价 点击弹窗
    public static void showAllPop(final Activity context, View view, final TextView txt, final OnResultListenter listenter) {
        View contentView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pop_all_layout, null);
        final PopupWindow window = new PopupWindow(contentView,  LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);


        window.setFocusable(true);
        window.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(android.graphics.Color.TRANSPARENT);
        window.setBackgroundDrawable(dw);
        contentView.findViewById(R.id.empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        TextView tvAll = (TextView) contentView.findViewById(R.id.tv_all);
        TextView tvNew = (TextView) contentView.findViewById(R.id.tv_new);
        TextView tvPrice = (TextView) contentView.findViewById(R.id.tv_price);
        // Matching is exact, so any other text in txt leaves all three options uncolored.
        if ("综合".equals(txt.getText().toString())) {
             tvAll.setTextColor(ContextCompat.getColor(context,R.color.button_bg));
        } else if ("新品".equals(txt.getText().toString())) {
            tvNew.setTextColor(ContextCompat.getColor(context,R.color.button_bg));
        } else if ("评价".equals(txt.getText().toString())) {
            tvPrice.setTextColor(ContextCompat.getColor(context,R.color.button_bg));
        }
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.setResult("综合");
                    window.dismiss();
                }
            }
        });
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.setResult("新品");
                    window.dismiss();
                }
            }
        });
        // tvPrice reports the label 评价 to the listener.
        tvPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listenter != null) {
                    listenter.setResult("评价");
                    window.dismiss();
                }
            }
        });

        //添加pop窗口关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        }
        );
        // 显示窗口
        //监听EditText弹窗不能挡住输入框问题
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Same API-level placement split as the filter popup.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            window.showAsDropDown(view);
        }else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            window.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] + view.getHeight());
        }

    }

    /**
     * Callback for the filter popup, receiving min and max exactly as typed.
     */
    public interface OnPriceSelectResult {
        void setResult(String minPrice, String maxPrice);
    }


    /**
     * Callback for the sort popup, receiving the chosen label.
     */
    public interface OnResultListenter {
        void setResult(String data);
    }


    /**
     * Sets the activity window's alpha and adds FLAG_DIM_BEHIND; setAttributes must follow for the
     * changed alpha to take effect.
     */
    private static void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }
}
