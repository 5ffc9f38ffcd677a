/*
 * Prompt dialog with an optional title, a message and up to two buttons, whose texts come from
 * newInstance arguments and are restored from saved state on recreation. onCreate reads the texts,
 * onCreateView inflates the layout and finds its views, and onViewCreated fills them in. Click
 * listeners live only in fields and are not saved, so they must be set before the view is created,
 * and a recreated instance has none until they are set again.
 */
package com.brilevio.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevio.R;

public class PromptDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "arg_title";
    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_POSITIVE = "arg_positive";
    private static final String ARG_NEGATIVE = "arg_negative";

    private static final String POSITIVE_VALUE = "确认";
    private static final String NEGATIVE_VALUE = "取消";

    private String title;
    private String message;
    private String positive;
    private String negative;

    private TextView mPromptDialogTitle;
    private LinearLayout mPromptDialogContent;
    private Button mPromptDialogNegativeButton;
    private Button mPromptDialogPositiveButton;

    private View.OnClickListener mOnPositiveClickListener;
    private View.OnClickListener mOnNegativeClickListener;

    public static PromptDialogFragment newInstance(String title, String messageItem, String positive, String negative) {
        PromptDialogFragment promptDialogFragment = new PromptDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        bundle.putString(ARG_MESSAGE, messageItem);
        bundle.putString(ARG_POSITIVE, positive);
        bundle.putString(ARG_NEGATIVE, negative);
        promptDialogFragment.setArguments(bundle);
        return promptDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key reads as the default "" here.
            title = getArguments().getString(ARG_TITLE, "");
            message = getArguments().getString(ARG_MESSAGE, "");
            positive = getArguments().getString(ARG_POSITIVE, "");
            negative = getArguments().getString(ARG_NEGATIVE, "");
        }
        // Saved state replaces the arguments. Empty texts were never saved, so they come back as
        // null, which TextUtils.isEmpty treats like "", and those parts stay hidden.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(ARG_TITLE);
            message = savedInstanceState.getString(ARG_MESSAGE);
            positive = savedInstanceState.getString(ARG_POSITIVE);
            negative = savedInstanceState.getString(ARG_NEGATIVE);
        }
        // The window title is removed so only the layout's own title view is used, and theme 0
        // keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View v = inflater.inflate(R.layout.prompt_dialog_view, container, false);
        mPromptDialogTitle = (TextView) v.findViewById(R.id.prompt_dialog_title);
        mPromptDialogContent = (LinearLayout) v.findViewById(R.id.prompt_dialog_content);
        mPromptDialogNegativeButton = (Button) v.findViewById(R.id.prompt_dialog_negative_button);
        mPromptDialogPositiveButton = (Button) v.findViewById(R.id.prompt_dialog_positive_button);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //title
        if (!TextUtils.isEmpty(title)) {
            // Without a title, the view keeps whatever visibility the layout gives it.
            mPromptDialogTitle.setVisibility(View.VISIBLE);
            mPromptDialogTitle.setText(title);

        }
        //message
        if (!TextUtils.isEmpty(message)) {
            // The message is added as a new TextView in the content container each time the view
            // is created.
            TextView messageTextView = new TextView(getActivity());
            messageTextView.setText(message);
            mPromptDialogContent.addView(messageTextView);
        }
        //positive
        if (!TextUtils.isEmpty(positive)){
            mPromptDialogPositiveButton.setVisibility(View.VISIBLE);
            mPromptDialogPositiveButton.setText(positive);
            // A listener set after this point is stored but not attached until the view is created
            // again.
            if (mOnPositiveClickListener != null) {
                mPromptDialogPositiveButton.setOnClickListener(mOnPositiveClickListener);
            }
        }

        //negative
        if (!TextUtils.isEmpty(negative)){
            // The negative button follows the same rules as the positive one: it is shown only
            // with non-empty text and gets a listener only if one is already set.
            mPromptDialogNegativeButton.setVisibility(View.VISIBLE);
            mPromptDialogNegativeButton.setText(negative);
            if (mOnNegativeClickListener != null) {
                mPromptDialogNegativeButton.setOnClickListener(mOnNegativeClickListener);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty or null texts are not written, so a restore reads them back as null.
        if (!TextUtils.isEmpty(title)) {
            outState.putString(ARG_TITLE, title);
        }
        if (!TextUtils.isEmpty(message)) {
            outState.putString(ARG_MESSAGE, message);
        }
        if (!TextUtils.isEmpty(positive)) {
            outState.putString(ARG_POSITIVE, positive);
        }
        if (!TextUtils.isEmpty(negative)) {
            outState.putString(ARG_NEGATIVE, negative);
        }
    }

    /**
     * 设置确认按钮的点击监听
     *
     * @param onClickListener
     */
    public void setOnPositiveClickListener(final View.OnClickListener onClickListener) {
        // The listener is only stored here and is bound to the button in onViewCreated.
        mOnPositiveClickListener = onClickListener;
    }

    /**
     * 设置取消按钮的点击监听
     *
     * @param onClickListener
     */
    public void setOnNegativeClickListener(final View.OnClickListener onClickListener) {
        // Like the positive listener, this has no effect on a view that already exists.
        mOnNegativeClickListener = onClickListener;
    }
}
