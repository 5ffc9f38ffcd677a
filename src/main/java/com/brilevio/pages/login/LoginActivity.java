/*
 * Runs a login screen based on a phone number and an SMS code. Tapping get-code checks the number
 * and posts it to SEND_SMS_URL; on success a one-second Handler loop disables the button and
 * counts down. While the screen is visible, an SmsObserver watches the SMS provider and sends
 * received codes through mHandler into the code field. Tapping login checks the network, number,
 * code and agreement, then posts the login with device details. On success it saves the token,
 * phone and head picture, gives the application a new UserToken and starts HomeMainActivity. Taps
 * on two number labels build a tap sequence that, when it matches, opens a dialog to change the
 * server connection address.
 */
package com.brilevio.pages.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.Constants;
import com.brilevio.common.UserToken;
import com.brilevio.entitys.LoginEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.pages.homepage.HomeMainActivity;
import com.brilevio.utils.CommonUtil;
import com.brilevio.utils.SmsObserver;
import com.brilevio.utils.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class LoginActivity extends XTActionBarActivity implements View.OnClickListener {

    private static final String TAG = "LoginActivity";
    private static final int MSG_SHOW_PROGRESS = 16;
    private static final int MSG_HIDE_PROGRESS = 17;
    /**
     * Number of seconds the get-code button stays disabled; countdown is reset to this value each
     * time the loop ends.
     */
    private static final int COUNTDOWN = 60;
    public static final String PHONE_SMS = "10690";

    // 密码锁
    private String pwdLock = "";

    private EditText mLoginPhoneEdit; // 手机号码
    private EditText mLoginCaptchaEdit; // 验证码
    private CheckBox mAgreementCheck; // 协议选择
    private Button mLoginGetCaptchaBtn; // 获取验证码
    private Button mLoginButton; // 登录
    private TextView mAgreementText; // 协议
    private TextView mNumber1;
    private TextView mNumber2;

    /**
     * Remaining seconds. mRunnable reads and changes it, and every run happens on mHandler's
     * thread.
     */
    private int countdown = COUNTDOWN;

    /**
     * Each run either decrements countdown and reposts itself one second later, or, once countdown
     * is below 1, restores the label, re-enables the button and resets countdown. Starting from
     * 60, the first run shows 59 at once, the run 59 seconds later shows 0, and the next run
     * resets, so the button stays disabled for about 60 seconds.
     */
    private Runnable mRunnable = new Runnable(){
        @Override
        public void run() {
            if(countdown < 1){
                mLoginGetCaptchaBtn.setText("获取验证码");
                mHandler.removeCallbacks(mRunnable);
                countdown = COUNTDOWN;
                mLoginGetCaptchaBtn.setClickable(true);
            }else{
                countdown--;
                mLoginGetCaptchaBtn.setText(countdown+"秒后重新获取");
                mHandler.postDelayed(mRunnable,1000);
            }
        }
    };
    /**
     * Created during construction on the main thread, so both the countdown runs and the SMS code
     * messages update views on the UI thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only messages tagged SmsObserver.MSG_RECEIVED_CODE are used; their obj is the code
            // string, written straight into the code field. Returning false lets the Handler's own
            // handleMessage run as well.
            if (msg.what == SmsObserver.MSG_RECEIVED_CODE) {// 判断标志位
                mLoginCaptchaEdit.setText((String) msg.obj);
            }
            return false;
        }
    });
    /**
     * Built as a field initializer, so it exists before onCreate and is ready for the first
     * onStart.
     */
    SmsObserver smsObserver = new SmsObserver(this,mHandler,4,PHONE_SMS);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检索activity初始化数据
        Bundle data = getIntent().getExtras();
        // The layout is set before initView and setContent because both look up views in it.
        setLYContentView(R.layout.login_activity);
        initView();
        setContent();
        obtainDataFromServer();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The SMS observer is registered while the screen is visible and removed in onStop.
        getContentResolver().registerContentObserver(Uri.parse("content://sms"),
                true, smsObserver);
    }

    @Override
    protected void onStop() {
        super.onStop();
        getContentResolver().unregisterContentObserver(smsObserver);
    }

    private void setContent() {
        mLoginPhoneEdit = (EditText) findViewById(R.id.login_phone_edit);
        mLoginCaptchaEdit = (EditText) findViewById(R.id.login_captcha_edit);
        mLoginGetCaptchaBtn = (Button) findViewById(R.id.login_get_captcha_btn);
        mLoginButton = (Button) findViewById(R.id.login_btn);
        mAgreementCheck = (CheckBox) findViewById(R.id.agreement_check);
        mAgreementText = (TextView) findViewById(R.id.agreement_text);

        mAgreementText.setOnClickListener(this);
        mLoginGetCaptchaBtn.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mNumber1 = (TextView) findViewById(R.id.tv_number1);
        mNumber2 = (TextView) findViewById(R.id.tv_number2);
        mNumber1.setOnClickListener(this);
        mNumber2.setOnClickListener(this);
    }

    @Override
    public String setTag() {
        return TAG;
    }


    /**
     * 获取验证码
     */
    private void sendSMS(){
        showProgressDialog(this);
        // No response class is given, so the listener gets an untyped object and ignores it; only
        // success or failure matters.
        GsonRequest setCoollection = new GsonRequest(
                Method.POST, BizConstants.SEND_SMS_URL, null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The countdown starts and the button is disabled only after the server confirms,
                // so a failed request leaves the button usable.
                mHandler.post(mRunnable);
                mLoginGetCaptchaBtn.setClickable(false);
                showToast("发送成功，十分钟内有效",Toast.LENGTH_SHORT);
                removeProgressDialog();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                onShowErrorView(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phoneNo",mLoginPhoneEdit.getText().toString());

                // attes carries the same phoneNo as params; as a TreeMap it iterates its keys in
                // sorted order. RequestParamsWrapper receives both maps with the false flag and
                // produces the body that is actually sent.
                Map<String, String> attes = new TreeMap<String, String>();
                attes.put("phoneNo",mLoginPhoneEdit.getText().toString());
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(
                        params, attes, false);
                return paramsWrapper.getParams();
            }

        };
        performRequest(setCoollection);
    }

    /**
     * 登录
     */
    private void login(){
        showProgressDialog(LoginActivity.this);
        GsonRequest<LoginEntity> loginCoolection = new GsonRequest<LoginEntity>(
                Method.POST, BizConstants.DO_LOGIN_URL, LoginEntity.class,
                new Response.Listener<LoginEntity>() {

                    @Override
                    public void onResponse(LoginEntity response) {
                        // Saves the session under loginToken, loginPhone and hewdImagePath.
                        // showCustomDia later removes the first two.
                        putString("loginToken",response.getToken());
                        putString("loginPhone",mLoginPhoneEdit.getText().toString());
                        putString("hewdImagePath",response.getHeadPic());
                        // The UserToken pairs the server's token with the typed phone number. It
                        // is set on the application before release() is called and the home screen
                        // starts.
                        UserToken userToken = new UserToken(response.getToken(), mLoginPhoneEdit.getText().toString());
                        MyApplication application = MyApplication.getInstance();
                        application.setUserToken(userToken);
                        application.release();
                        startActivity(HomeMainActivity.class, null);
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                onShowErrorView(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phoneNo",mLoginPhoneEdit.getText().toString());
                params.put("code",mLoginCaptchaEdit.getText().toString());
                params.put("clientType","1");
                params.put("os", "Android");
                // osVersion is the numeric API level, for example "23", not the release name.
                params.put("osVersion", Build.VERSION.SDK_INT+"");
                String appver = CommonUtil.getVersionName(LoginActivity.this);
                params.put("appVersion", appver);
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                int screenHeight = dm.heightPixels;
                // Sends the display size in pixels as width-height, for example 1080-1920.
                params.put("resolution", screenWidth + "-" + screenHeight);
                // The push channel and push user ids are sent only when both are known; otherwise
                // both keys are left out.
                if(Constants.BD_USER_ID != null && Constants.BD_CHANNEL_ID != null){
                    params.put("channelId", Constants.BD_CHANNEL_ID);
                    params.put("pushUserId", Constants.BD_USER_ID);
                }

                // attes repeats every entry of params, and as a LinkedHashMap it keeps the order
                // in which they are added here.
                Map<String, String> attes = new LinkedHashMap<String, String>();
                attes.put("phoneNo",mLoginPhoneEdit.getText().toString());
                attes.put("code",mLoginCaptchaEdit.getText().toString());
                attes.put("clientType","1");
                attes.put("os", "Android");
                attes.put("osVersion", Build.VERSION.SDK_INT+"");
                attes.put("appVersion", appver);
                attes.put("resolution", screenWidth+"-"+screenHeight);
                if(Constants.BD_USER_ID != null && Constants.BD_CHANNEL_ID != null){
                    attes.put("channelId", Constants.BD_CHANNEL_ID);
                    attes.put("pushUserId", Constants.BD_USER_ID);
                }
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(
                        params, attes, false);
                return paramsWrapper.getParams();
            }

        };
        performRequest(loginCoolection);
    }


    private void initView() {
        getXTActionBar().setTitleText("登录");
    }

    private void obtainDataFromServer() {}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.agreement_text:
                Bundle bundle = new Bundle();
                bundle.putString("params", Constants.LOG_AGREEMENT);
                bundle.putInt("commonInt",CommonWebViewActivity.REQUEST_FFXY);
                startActivity(CommonWebViewActivity.class,bundle);
                break;
            case R.id.login_get_captcha_btn:
                // A code is requested only when StringUtil.isPhone accepts the typed number.
                if(StringUtil.isPhone(mLoginPhoneEdit.getText().toString())){
                    sendSMS();
                }else{
                    showToast("请输入正确的手机号!",Toast.LENGTH_SHORT);
                }
                break;
            // The two number labels only append a digit to pwdLock; the sequence is checked after
            // the switch.
            case R.id.tv_number1:
                pwdLock+="1";
                break;
            case R.id.tv_number2:
                pwdLock+="2";
                break;
            case R.id.login_btn:
                // Login checks run in this order and stop at the first failure with a toast:
                // network, empty number, number format, empty code, unchecked agreement.
                if (!isNetWorkAvailable()) {
                    Toast.makeText(this, R.string.network_not_available_msg, Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (mLoginPhoneEdit.getText().toString().length() == 0) {
                    showToast("请输入手机号", Toast.LENGTH_SHORT);
                    return;
                }

                if (!StringUtil.isPhone(mLoginPhoneEdit.getText().toString())) {
                    showToast("请输入正确的手机号", Toast.LENGTH_SHORT);
                    return;
                }

                if (TextUtils.isEmpty(mLoginCaptchaEdit.getText().toString())) {
                    showToast("请输入验证码", Toast.LENGTH_SHORT);
                    return;
                }

                // 服务协议不同意不能登陆
                if (!mAgreementCheck.isChecked()) {
                    showToast("请先同意服务协议", Toast.LENGTH_SHORT);
                    return;
                }
                login();
        }
        // Runs after every click that reaches the end of the switch; the login button's failed
        // checks return before this point. Four taps are compared as a whole: a match clears the
        // sequence and opens the address dialog, and any other four-tap sequence clears it so
        // entry starts over.
        if(pwdLock.length() == 4){
            if(pwdLock.equals("1212")){
                pwdLock = "";
                showCustomDia();

            }else{
                pwdLock = "";
            }
        }else if(pwdLock.length()>4){
            pwdLock = "";
        }
    }

    private void showCustomDia(){
        final EditText textEntryView = new EditText(this);
        // Prefills the input with the application's current connection address so it can be
        // edited.
        textEntryView.setText(MyApplication.getInstance().getConnectionAddress());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请输入");
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(textEntryView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Confirming stores the typed address in the application and in BizConstants and
                // calls release(). It then removes the saved loginToken and loginPhone, finishes,
                // and ends the process with System.exit(0), so the app must be launched again to
                // continue.
                MyApplication.getInstance().setConnectionAddress(textEntryView.getText().toString());
                BizConstants.setIP_PORT_UP(textEntryView.getText().toString());
                MyApplication.getInstance().release();
                getConfig().edit().remove("loginToken").commit();
                getConfig().edit().remove("loginPhone").commit();
                finish();
                System.exit(0);
            }
        });
        // Cancel only closes the dialog; the address and the saved session stay unchanged.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
