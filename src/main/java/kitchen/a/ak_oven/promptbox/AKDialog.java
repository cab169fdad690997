/*
 * Provides one configurable prompt dialog whose body is picked by a type code. The body is either
 * a message with an optional image, a circular spinner with a message, or a download ring with a
 * message and a sub-message. Builder setters only record text, listeners and numbers. create
 * inflates the shared frame, swaps the chosen body into its content container, binds the two
 * bottom buttons and stores the dialog so isShowing, dismiss and getDialog can reach it. Set the
 * type before the sub-message, because setType clears it.
 */
package kitchen.a.ak_oven.promptbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kitchen.a.ak_oven.R;
import kitchen.a.ak_oven.util.RoundProgressBar;

public class AKDialog extends Dialog {

    /**
     * Type codes read by create; only DEFAULT, PROGRESS_BAR_CIRCULAR and
     * DOWNLOAD_PROGRESS_BAR_CIRCULAR have a branch there, and any other value adds no body to the
     * content container.
     */
    public static final int DEFAULT = 0;
    public static final int PROGRESS_BAR_CIRCULAR = 1;
    public static final int PROGRESS_BAR_HORIZONTAL = 2;
    public static final int RECYCLER_VIEW = 3;
    public static final int ANIMATION = 4;
    public static final int DOWNLOAD_PROGRESS_BAR_CIRCULAR = 5;

    public AKDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AKDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public Context context;
        public String title;
        public String dialogLeftText;
        public String dialogRightText;
        public String dialogContentMessage;
        public String dialogContentSubMessage;
        public TextView dialogLeftTextView;
        public TextView dialogTitleView;
        public TextView dialogRightTextView;
        public TextView dialogContentMessageView;
        public TextView dialogContentSubMessage1View;
        public LinearLayout dialogContentView;
        public LinearLayout dialogLeftLayoutView;
        public RelativeLayout dialogTitleLayoutView;
        public RelativeLayout dialogRightLayoutView;
        public RelativeLayout dialogContentCircularprogressbarLayout;
        public ImageView dialogContentImageView;
        public DialogInterface.OnClickListener dialogLeftLayoutClickListener;
        public DialogInterface.OnClickListener dialogRightLayoutClickListener;
        public DialogInterface.OnClickListener dialogItemListener;
        public int dialogType;
        /**
         * Zero means no image: the DEFAULT branch then hides the image view instead of setting a
         * background.
         */
        public int dialogContentImg = 0;
        public View dialogBottomV;
        public RoundProgressBar rpbDownload;
        public int rpbMax;
        public ProgressBar dialogProgressbar;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource overloads resolve the text through the context at call time; create wires
         * each listener only when both its label and the listener are non-null.
         */
        public Builder setDialogRightLayout(int dialogText, DialogInterface.OnClickListener clickListener) {
            this.dialogRightText = (String) context.getText(dialogText);
            this.dialogRightLayoutClickListener = clickListener;
            return this;
        }

        public Builder setDialogRightLayout(String dialogText, DialogInterface.OnClickListener clickListener) {
            this.dialogRightText = dialogText;
            this.dialogRightLayoutClickListener = clickListener;
            return this;
        }

        public Builder setDialogLeftLayout(int dialogText, DialogInterface.OnClickListener clickListener) {
            this.dialogLeftText = (String) context.getText(dialogText);
            this.dialogLeftLayoutClickListener = clickListener;
            return this;
        }

        public Builder setDialogLeftLayout(String dialogText, DialogInterface.OnClickListener clickListener) {
            this.dialogLeftText = dialogText;
            this.dialogLeftLayoutClickListener = clickListener;
            return this;
        }

        public Builder setContentMessage(int dialogMessage) {
            this.dialogContentMessage = (String) context.getText(dialogMessage);
            return this;
        }

        public Builder setContentMessage(String message) {
            this.dialogContentMessage = message;
            return this;
        }

        public Builder setContentSubMessage(int dialogMessage) {
            this.dialogContentSubMessage = (String) context.getText(dialogMessage);
            return this;
        }

        public Builder setContentSubMessage(String message) {
            this.dialogContentSubMessage = message;
            return this;
        }

        public Builder setDialogContentImg(int img) {
            this.dialogContentImg = img;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resets the sub-message to an empty string, so setContentSubMessage must come after this,
         * e.g. setContentSubMessage("x") followed by setType(5) shows an empty sub-message line.
         */
        public Builder setType(int type) {
            this.dialogType = type;
            dialogContentSubMessage = "";
            return this;
        }

        /**
         * Consumes the back key when its repeat count is 0, so the dialog's default back handling,
         * which cancels it, does not run; other keys pass through.
         */
        public DialogInterface.OnKeyListener keylistener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        };

        public View contentView;

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * Passed to the download ring's setMax in create, so it matters only for
         * DOWNLOAD_PROGRESS_BAR_CIRCULAR and must be set before create.
         */
        public Builder setRoundProgressBarMax(int max) {
            this.rpbMax = max;
            return this;
        }

        public AKDialog dialog;

        /**
         * Clears the container first so an earlier body is not stacked with the new one, then adds
         * contentView at its wrap-content size and makes the container visible.
         */
        private void addView() {
            dialogContentView.removeAllViews();
            dialogContentView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialogContentView.setVisibility(View.VISIBLE);
        }

        /**
         * isShowImg only decides whether the back key is blocked; the image is controlled by
         * setDialogContentImg. Every call builds a fresh dialog and replaces the stored one.
         */
        public AKDialog create(boolean isShowImg) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new AKDialog(context, R.style.AKDialogTheme);
            // Only the circular spinner type can be cancelled by touching outside; every other
            // type ignores outside touches.
            if (dialogType == PROGRESS_BAR_CIRCULAR) {
                dialog.setCanceledOnTouchOutside(true);
            } else {
                dialog.setCanceledOnTouchOutside(false);
            }
            View layout = inflater.inflate(R.layout.ak_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialogLeftTextView = (TextView) layout.findViewById(R.id.dialog_left_text);
            dialogLeftLayoutView = (LinearLayout) layout.findViewById(R.id.dialog_left_layout);
            dialogRightLayoutView = (RelativeLayout) layout.findViewById(R.id.dialog_right_layout);
            dialogRightTextView = (TextView) layout.findViewById(R.id.dialog_right_text);
            dialogContentView = (LinearLayout) layout.findViewById(R.id.dialog_content);
            dialogBottomV = (View) layout.findViewById(R.id.dialog_bottom_v);
            dialogTitleLayoutView = (RelativeLayout) layout.findViewById(R.id.dialog_title_layout);
            dialogTitleView = (TextView) layout.findViewById(R.id.dialog_title);
            // Each branch inflates its body and adds it through addView, and only after that looks
            // up the message views through layout. The lookups find those views only because the
            // body now sits inside layout's content container, so doing them before addView would
            // return null views.
            switch (dialogType) {
                case AKDialog.PROGRESS_BAR_CIRCULAR:
                    contentView = View.inflate(context, R.layout.ak_dialog_content_circular_progressbar, null);
                    addView();
                    dialogContentCircularprogressbarLayout = (RelativeLayout) layout.findViewById(R.id.dialog_content_circularprogressbar_layout);
                    dialogContentMessageView = (TextView) layout.findViewById(R.id.dialog_content_message);
                    // The spinner body shows only the main message; the sub-message is not used in
                    // this type.
                    dialogContentMessageView.setText(dialogContentMessage);
                    break;
                case AKDialog.DOWNLOAD_PROGRESS_BAR_CIRCULAR:
                    contentView = View.inflate(context, R.layout.ak_dialog_download_progressbar, null);
                    addView();
                    rpbDownload = (RoundProgressBar) layout.findViewById(R.id.rpb_download);
                    dialogContentCircularprogressbarLayout = (RelativeLayout) layout.findViewById(R.id.dialog_content_circularprogressbar_layout);
                    dialogContentMessageView = (TextView) layout.findViewById(R.id.dialog_content_message);
                    dialogContentSubMessage1View = (TextView) layout.findViewById(R.id.dialog_content_sub_message);
                    dialogContentSubMessage1View.setText(dialogContentSubMessage);
                    dialogContentMessageView.setText(dialogContentMessage);

                    rpbDownload.setMax(rpbMax);

                    break;
                case AKDialog.DEFAULT:
                    contentView = View.inflate(context, R.layout.ak_dialog_content_default, null);
                    addView();
                    dialogContentImageView = (ImageView) layout.findViewById(R.id.dialog_content_img);
                    if (dialogContentImg != 0) {
                        dialogContentImageView.setVisibility(View.VISIBLE);
                        dialogContentImageView.setBackgroundResource(dialogContentImg);
                    } else {
                        dialogContentImageView.setVisibility(View.GONE);
                    }
                    dialogContentMessageView = (TextView) layout.findViewById(R.id.dialog_content_message);
                    dialogContentSubMessage1View = (TextView) layout.findViewById(R.id.dialog_content_sub_message);
                    // A null sub-message shows as empty text, because TextView treats null like an
                    // empty string.
                    dialogContentSubMessage1View.setText(dialogContentSubMessage);
                    dialogContentMessageView.setText(dialogContentMessage);
                    break;
            }

            // A null label hides that button; a label with no listener shows the button but leaves
            // its clicks unhandled. The listener receives the built dialog and must dismiss it
            // itself if needed.
            if (dialogLeftText != null) {
                dialogLeftTextView.setText(dialogLeftText);
                if (dialogLeftLayoutClickListener != null) {
                    dialogLeftLayoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button reports BUTTON_POSITIVE and the right one
                            // BUTTON_NEGATIVE, so a listener shared by both can tell them apart by
                            // the which argument.
                            dialogLeftLayoutClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                dialogLeftLayoutView.setVisibility(View.GONE);
            }

            if (dialogRightText != null) {
                dialogRightTextView.setText(dialogRightText);
                if (dialogRightLayoutClickListener != null) {
                    dialogRightLayoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogRightLayoutClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                dialogRightLayoutView.setVisibility(View.GONE);
            }
            // When neither button has a label, the dialog_bottom_v view is hidden along with both
            // buttons.
            if (dialogRightText == null && dialogLeftText == null) {
                dialogBottomV.setVisibility(View.GONE);
            }

            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // E.g. a 1080 px wide display gives (int)(1080 * 0.75) = 810 px.
            layoutParams.width = (int) (defaultDisplay.getWidth() * 0.75);
            dialog.getWindow().setAttributes(layoutParams);
            dialog.setContentView(layout);
            if (isShowImg) {
                dialog.setOnKeyListener(keylistener);
            }
            return dialog;
        }

        /**
         * Returns false before create, since no dialog exists yet.
         */
        public boolean isShowing() {
            if (dialog != null) {
                return dialog.isShowing();
            } else {
                return false;
            }
        }

        /**
         * Does nothing before create.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Null until create has run; after that, the most recently built dialog.
         */
        public AKDialog getDialog() {
            return dialog;
        }

    }

}
