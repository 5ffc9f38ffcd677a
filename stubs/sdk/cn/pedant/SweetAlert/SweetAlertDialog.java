// Stand-in for the SweetAlertDialog library's SweetAlertDialog: a plain Dialog built in code with
// a title, an optional content text, a confirm button and, for PROGRESS_TYPE, a spinning progress
// bar instead of the button. The button calls the OnSweetClickListener, or dismisses when there is
// none.
package cn.pedant.SweetAlert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SweetAlertDialog extends android.app.Dialog {
    public static final int NORMAL_TYPE = 0;
    /**
     * PROGRESS_TYPE is 1 here, while the library gives it 5 and also has error, success, warning
     * and custom-image types, which this stub lacks.
     */
    public static final int PROGRESS_TYPE = 1;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    private final TextView titleView;
    private final TextView contentView;
    private final Button confirmButton;
    private final ProgressBar progressBar;
    private final ProgressHelper progressHelper;
    private OnSweetClickListener confirmListener;

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp(24);
        root.setPadding(padding, padding, padding, padding);
        root.setMinimumWidth(dp(260));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        root.setBackground(background);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(dp(48), dp(48)));
        // This helper only tints a ProgressBar; the library's helper drives its own progress wheel
        // and also sets spin speed, bar width and more.
        progressHelper = new ProgressHelper(progressBar, Color.parseColor("#A5DC86"));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        titleView.setTextColor(Color.parseColor("#575757"));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView, wrapWithTopMargin(dp(12)));

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentView.setTextColor(Color.parseColor("#797979"));
        contentView.setGravity(Gravity.CENTER);
        contentView.setVisibility(View.GONE);
        root.addView(contentView, wrapWithTopMargin(dp(8)));

        confirmButton = new Button(context);
        confirmButton.setText("确定");
        confirmButton.setVisibility(alertType == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(SweetAlertDialog.this);
                } else {
                    // With no listener the dialog closes at once, where the library closes it
                    // through its dismiss animation.
                    dismiss();
                }
            }
        });
        root.addView(confirmButton, wrapWithTopMargin(dp(16)));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public SweetAlertDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public SweetAlertDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public String getConfirmText() {
        return confirmButton.getText().toString();
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    /** The confirm button (hidden for PROGRESS_TYPE). */
    public Button getConfirmButton() {
        return confirmButton;
    }

    private LinearLayout.LayoutParams wrapWithTopMargin(int top) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = top;
        return params;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
