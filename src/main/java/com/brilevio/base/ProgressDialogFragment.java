/*
 * DialogFragment that shows a ProgressDialog with an optional message. The message comes in
 * through fragment arguments from newInstance and is kept across recreation in the saved state.
 */
package com.brilevio.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

/**
 * 加载等待Dialog
 */

public class ProgressDialogFragment extends DialogFragment {
    private static final String ARG_MESSAGE = "arg_message";

    private ProgressDialog mProgressDialog;
    private String mMessage;

    public static ProgressDialogFragment newInstance(String message) {
        ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
        Bundle arg = new Bundle();
        arg.putString(ARG_MESSAGE, message);
        progressDialogFragment.setArguments(arg);
        return progressDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mMessage = getArguments().getString(ARG_MESSAGE, "");
        }

        // Saved state wins over arguments, but only a non-empty message is saved, so an empty one
        // is read back as null.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getString(ARG_MESSAGE);
        }

        mProgressDialog = new ProgressDialog(getActivity());
        // A touch outside the dialog cancels it.
        mProgressDialog.setCanceledOnTouchOutside(true);
        // With a null or empty message, no message text is set.
        if (!TextUtils.isEmpty(mMessage)) {
            mProgressDialog.setMessage(mMessage);
        }
        return mProgressDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(mMessage)) {
            outState.putString(ARG_MESSAGE, mMessage);
        }
    }
}
