/*
 * Base page that wraps a layout under an XTActionBar and adds dialog and network helpers. Requests
 * sent through performRequest carry the page's tag, and onDestroy cancels that tag on the shared
 * request queue before the superclass unregisters the page. Prompt and progress dialogs are
 * fragments looked up by fixed tags, so a new one either replaces the old one or is skipped. The
 * SweetAlert progress dialog is a plain dialog kept in a field instead.
 */
package com.brilevio.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.brilevio.MyApplication;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * 带标题栏的页面基类：标题栏、提示框、进度框、网络请求
 */
public abstract class XTActionBarActivity extends XTBaseActivity {

    private static final String TAG_PROMPT_DIALOG = "tag_prompt_dialog";
    private static final String TAG_PROGRESS_DIALOG = "tag_progress_dialog";

    private XTActionBar mXTActionBar;
    private SweetAlertDialog mSweetProgressDialog;

    @Override
    protected void onDestroy() {
        // Cancelling by tag stops Volley from delivering this page's pending responses, so no
        // listener runs on a destroyed page.
        MyApplication.getInstance().getRequestQueue().cancelAll(getTag());
        super.onDestroy();
    }

    /**
     * Sets the page layout below the title bar. The bar's left view goes back until a page
     * gives it another listener.
     */
    protected void setLYContentView(int layoutResId) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mXTActionBar = new XTActionBar(this);
        // The listener is bound to the left view that exists now, so a view put there later by
        // setLeftView does not inherit it.
        mXTActionBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(mXTActionBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The layout is inflated with root as parent but not attached, so its own layout
        // attributes are parsed. The height-0, weight-1 params then let the content fill
        // everything below the bar.
        View content = getLayoutInflater().inflate(layoutResId, root, false);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    protected XTActionBar getXTActionBar() {
        // Returns null until setLYContentView has run.
        return mXTActionBar;
    }

    protected void performRequest(Request<?> request) {
        request.setTag(getTag());
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * 请求失败提示：业务错误显示服务器返回的信息
     */
    protected void onShowErrorView(VolleyError error) {
        String message = error == null ? null : error.getMessage();
        if (message == null || message.length() == 0) {
            message = "网络异常，请稍后重试";
        }
        showToast(message, Toast.LENGTH_SHORT);
    }

    protected void showPromptDialog(String title, String message, String negative, String positive,
                                    View.OnClickListener negativeListener, View.OnClickListener positiveListener) {
        // Removing any earlier prompt first keeps only one prompt on screen.
        hidePromptDialog();
        PromptDialogFragment dialog = PromptDialogFragment.newInstance(title, message, positive, negative);
        dialog.setOnNegativeClickListener(negativeListener);
        dialog.setOnPositiveClickListener(positiveListener);
        getSupportFragmentManager().beginTransaction().add(dialog, TAG_PROMPT_DIALOG).commitAllowingStateLoss();
    }

    protected void hidePromptDialog() {
        removeDialog(TAG_PROMPT_DIALOG);
    }

    protected void showProgressDialog(Context context) {
        // Running pending transactions first makes a just-committed add visible to
        // findFragmentByTag, so two quick calls add only one progress dialog.
        getSupportFragmentManager().executePendingTransactions();
        if (getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(ProgressDialogFragment.newInstance("加载中..."), TAG_PROGRESS_DIALOG)
                    .commitAllowingStateLoss();
        }
    }

    protected void removeProgressDialog() {
        removeDialog(TAG_PROGRESS_DIALOG);
    }

    /**
     * Removes a dialog fragment even after the state is saved, as answers may arrive while
     * another page is in front.
     */
    private void removeDialog(String tag) {
        // Pending transactions are run for the same reason: without this, a show followed at once
        // by a hide would find nothing, and the dialog would stay.
        getSupportFragmentManager().executePendingTransactions();
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            getSupportFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    protected void showSweetProgressDialog(String message, Context context) {
        // Dismissing the previous dialog first keeps the field pointing at the only open one.
        hintSweetProgressDialog();
        mSweetProgressDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).setTitleText(message);
        mSweetProgressDialog.show();
    }

    protected void hintSweetProgressDialog() {
        // The field is not cleared, so calling this again when nothing is showing does nothing.
        if (mSweetProgressDialog != null && mSweetProgressDialog.isShowing()) {
            mSweetProgressDialog.dismiss();
        }
    }
}
