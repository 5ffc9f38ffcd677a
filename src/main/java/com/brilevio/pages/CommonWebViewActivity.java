/*
 * Hosts a WebView page whose behaviour is chosen by the "commonInt" request code read from the
 * launching intent's extras in onCreate. That code decides which action-bar controls initView
 * shows, whether loading first clears cookies and sends link clicks through the keyboard library's
 * HandleUrlCall, and how the back key is handled. Each intercepted URL is kept in backUrl, and
 * onKeyDown checks it for a payment-success path before closing. The reactivation button and the
 * share icon both start other screens. getShareText posts the "advertising" code and opens a share
 * board with the reply, while onActivityResult closes this page with REQUEST_NOACTIVE when a
 * launched screen answers with the page's own request code.
 */
package com.brilevio.pages;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import cmb.pb.util.CMBKeyboardFunc;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.com.cmbcpay.ThirtyPartInit;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.Constants;
import com.brilevio.entitys.ShareTextEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.homepage.PassWordRedEnvelopeValidationActivity;
import com.brilevio.pages.login.LoginActivity;
import com.brilevio.widgets.CustomShareBoard;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 网页
 */
public class CommonWebViewActivity extends XTActionBarActivity {

    private WebView mWebView;
    private Button getReButton;
    /**
     * Share code from the "advertising" extra; when it is non-null, the default branch of initView
     * adds the share icon, and getShareText sends it as "shareCode".
     */
    private String isAdvertising;
    private ThirtyPartInit keyBoardInit = null;
    /**
     * Overwritten by shouldOverrideUrlLoading with every intercepted URL; it starts empty, so
     * pressing back on a payment page before any navigation shows the cancel prompt.
     */
    private String backUrl = "";  // 回退链接保存/
    private String redpackId;     // 红包信息
    private Handler mHandler = new Handler();
    /**
     * URL loaded at start; it is also handed to the share board as the shared link.
     */
    private String picUrl;             // 加载的链接
    /**
     * Taken from "commonInt", so it stays 0 when the extras or that key are absent; it is also the
     * request code used when the button starts the validation screen.
     */
    private int requestCode;
    private String orderId;             // 订单号
    private static final String TAG = "CommonWebViewActivity";
    /**
     * Only REQUEST_NOACTIVE, REQUEST_CMBC and REQUEST_CMB change behaviour in this class, and
     * REQUEST_NOACTIVE doubles as the result code set in onActivityResult.
     */
    public static final int REQUEST_MESSAGE = 273;
    public static final int REQUEST_GNJS = 274;
    public static final int REQUEST_CJWT = 275;
    public static final int REQUEST_FWTK = 276;
    public static final int REQUEST_FFXY = 277;
    public static final int REQUEST_CMBC = 279;
    public static final int REQUEST_NOACTIVE = 278;
    public static final int REQUEST_CMB = 280;   //招商密码键盘
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras must be read before initView and the load below, because both branch on
        // requestCode and picUrl.
        Bundle ExtrasBundle = getIntent().getExtras();
        if (ExtrasBundle != null) {
            picUrl = ExtrasBundle.getString("params");
            requestCode = ExtrasBundle.getInt("commonInt");
            isAdvertising = ExtrasBundle.getString("advertising");
            redpackId = ExtrasBundle.getString("redpackId");
            orderId = ExtrasBundle.getString(Constants.PAY_ORDER_ID);
        }

        setLYContentView(R.layout.common_web_view_activity);

        mWebView = (WebView) findViewById(R.id.webView);
        // The keyboard library singleton is bound to this activity and its WebView before any page
        // is loaded.
        keyBoardInit = ThirtyPartInit.getInstance();
        keyBoardInit.initThirtyPartMethord(
                CommonWebViewActivity.this, mWebView);
        getReButton = (Button) findViewById(R.id.btn_active);
        initView();
        // Starts the validation screen tagged with REQUEST_CMBC, using this page's requestCode so
        // that onActivityResult can recognise the reply; initView makes the button visible only
        // for REQUEST_NOACTIVE.
        getReButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("commonInt",REQUEST_CMBC);
                bundle.putString("redpackId",redpackId);
                startActivityForResult(PassWordRedEnvelopeValidationActivity.class, bundle, requestCode);
            }
        });
        // REQUEST_CMB clears cookies and loads at once; every other code posts the load to the
        // main thread, so it runs after onCreate has enabled JavaScript and set both clients.
        if (requestCode == REQUEST_CMB) {
            // 加载链接
            LoadUrl();
        } else {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl(picUrl);
                }
            });
        }
        // The dialog stays up until onProgressChanged reports 100.
        showProgressDialog(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        WebViewClient mywebViewClient = new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true;
                // Every URL the WebView asks about is recorded first, whichever branch then
                // handles it.
                backUrl = url;
                // 招行密码键盘特殊处理逻辑
                if (requestCode == REQUEST_CMB) {
                    // For REQUEST_CMB the keyboard library is asked first; only URLs it doesn't
                    // handle fall back to the default WebViewClient decision.
                    CMBKeyboardFunc kbFunc = new CMBKeyboardFunc(CommonWebViewActivity.this);
                    if (!kbFunc.HandleUrlCall(mWebView, url)) {
                        ret = super.shouldOverrideUrlLoading(view, url);
                    } else {
                        ret = true;
                    }
                } else {
                    // Other codes load the URL in this same WebView and return true, so navigation
                    // stays inside the page instead of going to another app.
                    view.loadUrl(url);
                    ret = true;
                }

                return ret;
            }

            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

        };
        mWebView.setWebViewClient(mywebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only the final value of 100 closes the dialog, so a page that never reaches it
                // leaves the dialog showing.
                if (newProgress == 100) {

                    removeProgressDialog();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The action-bar title follows the HTML title of each page that is loaded.
                getXTActionBar().setTitleText(title);
                super.onReceivedTitle(view, title);
            }

        });
    }

    public String setTag() {
        return TAG;
    }

    /**
     * Clears all WebView cookies before the first load so the page starts without an earlier
     * session; any exception is swallowed and the load still happens.
     */
    private void LoadUrl() {
        try {
            CookieSyncManager.createInstance(getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {

        }
        mWebView.loadUrl(picUrl);
    }
    /**
     * 初始化界面
     */
    private void initView() {
        // Both payment codes hide the left action-bar view; on those pages, leaving goes through
        // the prompt in onKeyDown.
        if (requestCode == REQUEST_CMBC || requestCode == REQUEST_CMB) {
            getXTActionBar().getLeftView().setVisibility(View.GONE);
        }
        // MESSAGE through FFXY add nothing and REQUEST_NOACTIVE only reveals the button; every
        // other code, including 0, REQUEST_CMBC and REQUEST_CMB, falls to the default branch.
        switch (requestCode) {
            case REQUEST_MESSAGE:
                break;
            case REQUEST_GNJS:
                break;
            case REQUEST_CJWT:
                break;
            case REQUEST_FWTK:
                break;
            case REQUEST_FFXY:
                break;
            case REQUEST_NOACTIVE:
                getReButton.setVisibility(View.VISIBLE);
                break;
            default:
                // The share icon appears only when "advertising" was passed. Tapping it opens
                // login when no "loginToken" is stored; otherwise it shows the share board.
                if (isAdvertising != null) {
                    ImageView moremenu = new ImageView(this);
                    moremenu.setImageResource(R.drawable.share_ic);
                    moremenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getString("loginToken", null) == null) {
                                startActivityForResult(LoginActivity.class, null, 0);
                            } else {
                                getShareText();
                            }
                        }
                    });
                    getXTActionBar().addRightView(moremenu);
                }
                break;
        }

    }

    /**
     * 获取分享码isAdvertising的分享文案，弹出分享面板
     */
    private void getShareText() {
        // POSTs the share code to GET_SHARE_TEXT_URL and parses the reply as ShareTextEntity; on
        // success the board is anchored at the bottom of the WebView, and on failure the error
        // view is shown.
        GsonRequest<ShareTextEntity> gsonRequest = new GsonRequest<ShareTextEntity>(Request.Method.POST,
                BizConstants.GET_SHARE_TEXT_URL, ShareTextEntity.class, new Response.Listener<ShareTextEntity>() {
            @Override
            public void onResponse(ShareTextEntity response) {
                new CustomShareBoard(CommonWebViewActivity.this, CommonWebViewActivity.this, picUrl, response)
                        .showAtLocation(mWebView, Gravity.BOTTOM, 0, 0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built when the request is sent, so they carry whatever
                // isAdvertising holds at that moment, passed through RequestParamsWrapper.
                Map<String, String> params = new HashMap<>();
                params.put("shareCode", isAdvertising);
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field. A requestCode field of 0 is left out, as it would match
        // the login request started from the share icon.
        if (requestCode == this.requestCode && requestCode != 0) {
            // Example: a page opened with commonInt 278 starts validation with request code 278; a
            // reply for 278 sets result 278 and closes the page.
            setResult(REQUEST_NOACTIVE);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Payment pages always consume back: if backUrl contains "recharge/paySuccess" the
            // page closes at once, and otherwise the user must confirm cancelling.
            if (requestCode == REQUEST_CMBC || requestCode == REQUEST_CMB) {
                // 支付完成后回退
                if (backUrl != null && backUrl.contains("recharge/paySuccess")) {
                    finish();
                } else {
                    showPromptDialog(
                            "提示",
                            "您确定要取消支付吗?",
                            "否",
                            "是",
                            new View.OnClickListener() {
                                // Answering "否" only hides the dialog and leaves the payment page
                                // open.
                                public void onClick(
                                        View v) {
                                    // 取消之前执行实际操作
                                    hidePromptDialog();

                                }
                            },
                            new View.OnClickListener() {
                                public void onClick(
                                        View v) {
                                    // 确定取消，关闭页面
                                    finish();
                                    hidePromptDialog();
                                }
                            });
                }
                return true;
            } else {
                // Other pages step back in history; with none left, back closes the page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
