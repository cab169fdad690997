package com.lorvirex.cookingmachine.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvirex.bribenex.R;

public class AgainMakeDialog {

    public static Dialog dialog;

    /**
     * One dialog is shared across calls. While it exists, a later call only re-shows it, so its
     * dishName and listener are ignored until the dialog is dismissed and the field cleared.
     */
    public static void show(Context context, String dishName, StartListener listener) {
        if (dialog == null) {
            View view = View.inflate(context, R.layout.dialog_again_make, null);
            TextView tvName = view.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
            ImageView ivStart = view.findViewById(R.id.iv_start);
            ImageView ivBack = view.findViewById(R.id.iv_back);
            RadioGroup rgModel = view.findViewById(R.id.rg_module);
            tvName.setText(dishName);

            ivBack.setOnClickListener(view1 -> dismiss());

            dialog = new Dialog(context, R.style.my_dialog);
            dialog.setContentView(view);
            dialog.setOnDismissListener(d -> { if (dialog == d) dialog = null; });

            ivStart.setOnClickListener(view12 -> {
                int radioButtonId = rgModel.getCheckedRadioButtonId();
                View radioButton = rgModel.findViewById(radioButtonId);
                // With nothing checked the id is -1, the lookup returns null and indexOfChild
                // returns -1, so the second code is sent.
                int index = rgModel.indexOfChild(radioButton);
                // First option sends 0x10, any other option sends 0x20
                byte[] data = new byte[1];
                if (index == 0) {
                    data[0] = 0x10;
                } else {
                    data[0] = 0x20;
                }
                listener.onStart(data);
            });
        }
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Clearing the field makes the next show() build a fresh dialog.
            dialog = null;
        }
    }

    public interface StartListener {

        void onStart(byte[] data);
    }
}
