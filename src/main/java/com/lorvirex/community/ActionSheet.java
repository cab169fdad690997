/*
 * Shows a bottom-sheet menu of option rows with a cancel row beneath them. Builder.show() creates
 * the fragment and hands it the titles and listener directly, also storing the titles in its
 * arguments, then shows it. onCreateDialog builds one clickable TextView per title. Clicking an
 * option reports its index and then dismisses the sheet. Every dismissal, including the cancel
 * row, the back key and a touch outside, ends in onDismiss, which tells the listener whether the
 * sheet was cancelled. The listener is held only in a field, so a fragment that the system
 * re-creates has none and reports nothing.
 */
package com.lorvirex.community;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部操作菜单：一组选项按钮加一个取消按钮（H5 页面选择"拍照 / 从相册选择"时使用）。
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean cancel);

        void onOtherButtonClick(ActionSheet actionSheet, int selected);
    }

    private String cancelTitle;
    private String[] otherTitles;
    private ActionSheetListener listener;
    /** 点了选项按钮为 false，点取消或点外部关闭为 true */
    private boolean cancelled = true;

    /**
     * Entry point for building a sheet. Nothing is shown until the builder's show() is called.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The panel is built in code: a vertical white LinearLayout used as the sheet's content.
        BottomSheetDialog dialog = new BottomSheetDialog(requireContext());
        LinearLayout panel = new LinearLayout(requireContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        Bundle args = getArguments();
        // The fields are null only when the system re-created the fragment without the builder. In
        // that case the titles are restored from the arguments that show() stored.
        if (otherTitles == null && args != null) {
            cancelTitle = args.getString("cancelTitle");
            otherTitles = args.getStringArray("otherTitles");
        }
        // An option's index is its position in the titles array, and that index is what
        // onOtherButtonClick receives.
        for (int i = 0; i < otherTitles.length; i++) {
            panel.addView(createButton(otherTitles[i], i));
        }
        // The cancel row gets index -1, so clicking it reports no option.
        panel.addView(createButton(cancelTitle, -1));
        dialog.setContentView(panel);
        return dialog;
    }

    private TextView createButton(String title, int index) {
        TextView button = new TextView(requireContext());
        // Converts 14dp of vertical padding to pixels.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        button.setPadding(0, padding, 0, padding);
        button.setGravity(Gravity.CENTER);
        // The single-argument TextView.setTextSize uses sp units.
        button.setTextSize(16);
        button.setTextColor(index < 0 ? Color.GRAY : 0xFF333333);
        button.setText(title);
        button.setOnClickListener(v -> {
            // Only option rows clear cancelled, and they do it before dismissing, so onDismiss
            // then reports false. The cancel row leaves it true.
            if (index >= 0) {
                cancelled = false;
                if (listener != null) {
                    listener.onOtherButtonClick(this, index);
                }
            }
            // dismissAllowingStateLoss avoids an IllegalStateException if the host's state has
            // already been saved.
            dismissAllowingStateLoss();
        });
        return button;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every kind of dismissal, so the listener always learns whether the sheet closed
        // through an option or was cancelled.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }

    public static class Builder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String cancelTitle;
        /**
         * Defaults to an empty array, so a sheet with no options set shows only the cancel row.
         */
        private String[] otherTitles = new String[0];
        private ActionSheetListener listener;

        public Builder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
            // By default the cancel title is the platform's own "Cancel" string.
            this.cancelTitle = context.getString(android.R.string.cancel);
        }

        public Builder setCancelButtonTitle(int resId) {
            cancelTitle = context.getString(resId);
            return this;
        }

        public Builder setOtherButtonTitles(int arrayResId) {
            // Takes the option titles from a string-array resource, in resource order.
            otherTitles = context.getResources().getStringArray(arrayResId);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Gives the titles to the sheet both as fields and in its arguments; only the arguments
         * survive re-creation. The sheet is shown under the tag "actionSheet" and returned so the
         * caller can dismiss it later.
         */
        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.cancelTitle = cancelTitle;
            sheet.otherTitles = otherTitles;
            sheet.listener = listener;
            Bundle args = new Bundle();
            args.putString("cancelTitle", cancelTitle);
            args.putStringArray("otherTitles", otherTitles);
            sheet.setArguments(args);
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }
}
