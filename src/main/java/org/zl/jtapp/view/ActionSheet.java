/*
 * Shows a bottom-anchored dialog whose buttons are built in code. The Builder puts the titles and
 * the outside-touch flag into the arguments bundle, sets the listener directly on the new
 * fragment, and then shows it. onCreateDialog reads those arguments back to build the panel. A
 * click on an other button sets isCancel to false before dismissing. onDismiss then reports that
 * flag, so the button callback always comes before the dismiss callback. The listener is a plain
 * field rather than an argument, so a fragment that the system recreates has no listener and
 * reports nothing.
 */
package org.zl.jtapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.zl.jtapp.util.DensityUtils;

/**
 * Bottom sheet of buttons: the other buttons stacked above a separate cancel button. A click on
 * an other button reports its index; every dismissal reports whether it was a cancel (cancel
 * button, back key or outside touch).
 */
public class ActionSheet extends DialogFragment {

    /**
     * These keys are shared by Builder.show, which writes the arguments, and onCreateDialog, which
     * reads them.
     */
    private static final String ARG_CANCEL_TITLE = "cancel_title";
    private static final String ARG_OTHER_TITLES = "other_titles";
    private static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    private ActionSheetListener listener;
    /**
     * Starts true, so the cancel button, the back key and an outside touch all report a cancel.
     * Only an other-button click sets it to false.
     */
    private boolean isCancel = true;

    public interface ActionSheetListener {
        void onOtherButtonClick(ActionSheet actionSheet, int index);

        void onDismiss(ActionSheet actionSheet, boolean isCancel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        // 8 dp is used as the panel padding and again as the gap above the cancel button.
        int padding = DensityUtils.dp2px(context, 8);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);

        // The Builder defaults this to an empty array. With no other titles, only the cancel
        // button is shown.
        String[] titles = args.getStringArray(ARG_OTHER_TITLES);
        for (int i = 0; i < titles.length; i++) {
            // A final copy, so each click listener reports its own button's index.
            final int index = i;
            TextView button = createButton(context, titles[i]);
            ((LinearLayout.LayoutParams) button.getLayoutParams()).topMargin = i == 0 ? 0 : 1;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before dismiss, because onDismiss runs afterwards and reads this flag.
                    isCancel = false;
                    if (listener != null) {
                        // The listener hears the index first, then the dismissal with isCancel
                        // false.
                        listener.onOtherButtonClick(ActionSheet.this, index);
                    }
                    dismiss();
                }
            });
            panel.addView(button);
        }

        // If setCancelButtonTitle was never called, the title is null and the button shows no
        // text.
        TextView cancel = createButton(context, args.getString(ARG_CANCEL_TITLE));
        ((LinearLayout.LayoutParams) cancel.getLayoutParams()).topMargin = padding;
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCancel is still true here, so onDismiss reports a cancel.
                dismiss();
            }
        });
        panel.addView(cancel);

        Dialog dialog = new Dialog(context);
        // Removes the title bar so that the panel is the whole dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        // This controls outside touches only. The back key still cancels, because the dialog stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        Window window = dialog.getWindow();
        // A transparent window lets the 1 px gaps between the white buttons and the padding around
        // them show what is behind.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pins the sheet to the bottom edge and, on the next line, stretches it to full width with
        // its height wrapping the buttons.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    private TextView createButton(Context context, String title) {
        TextView button = new TextView(context);
        button.setText(title);
        button.setTextSize(16);
        button.setTextColor(0xFF333333);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(Color.WHITE);
        // Every button gets the full panel width and a fixed height of 48 dp.
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 48)));
        return button;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first so that the fragment is removed before the listener reacts.
        super.onDismiss(dialog);
        if (listener != null) {
            // Runs once per dismissal, whatever the cause, passing the flag set by the click
            // handlers.
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String cancelButtonTitle;
        /**
         * Defaults to an empty array so that onCreateDialog can loop without a null check.
         */
        private String[] otherButtonTitles = new String[0];
        /**
         * Defaults to false, so outside touches are ignored unless enabled.
         */
        private boolean cancelableOnTouchOutside;
        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(int strId) {
            // Takes a string resource id and resolves it immediately with the Builder's context.
            cancelButtonTitle = context.getString(strId);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            otherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            cancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public ActionSheet show() {
            Bundle args = new Bundle();
            args.putString(ARG_CANCEL_TITLE, cancelButtonTitle);
            args.putStringArray(ARG_OTHER_TITLES, otherButtonTitles);
            args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            ActionSheet actionSheet = new ActionSheet();
            actionSheet.setArguments(args);
            // Set directly on the new instance, because a listener cannot go into the arguments
            // bundle.
            actionSheet.listener = listener;
            // Shown under the tag "actionSheet" through a fragment transaction. The dialog itself
            // is created later, in onCreateDialog.
            actionSheet.show(fragmentManager, "actionSheet");
            // The instance is returned so that the caller can dismiss it later.
            return actionSheet;
        }
    }
}
