/*
 * Lets a signed-in user redeem a coupon code typed in or scanned from a QR code, in one of two
 * modes chosen by the launching intent: activating a coupon or claiming one by code. onCreate
 * reads the mode and coupon id from the extras, then builds the views and wires the click
 * handlers, in that order, because the title, button text and click behaviour all switch on that
 * mode. A button press checks the code's length and then sends a POST request for the chosen mode.
 * On success the returned amount is passed to the receive screen and the field is cleared; on
 * failure the error view is shown.
 */
package com.brilevio.pages.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.client.android.CaptureActivity;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.UserToken;
import com.brilevio.entitys.PassWordRedEnvelopeEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PassWordRedEnvelopeValidationActivity extends
        XTActionBarActivity {
    private EditText mEditText;
    private Button mButton;
    private static final String TAG = "PassWordRedEnvelopeActivity";
    /**
     * Mode values the launcher puts in the "commonInt" extra; REQUEST_ACTIVE is 0x117 (279) and
     * REQUEST_PASSWORD is 0x118 (280).
     */
    public static final int REQUEST_ACTIVE = 0x117;
    public static final int REQUEST_PASSWORD = 0x118;
    /**
     * Mode read once in onCreate. If the extra is missing it stays 0, which matches neither
     * constant, so the screen gets no title and the button does nothing.
     */
    private int requestCode;
    /**
     * Coupon id from the extras, sent as "vrpId" only by the activation request; it is null when
     * no extras were given.
     */
    private String redpackId;
    private ImageView zxingImage;
    /**
     * Request code for the scanner activity, checked in onActivityResult to tell its result apart
     * from the receive screen's.
     */
    private static final int REQUEST_ZINXG = 0x2222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // Bundle.getInt returns 0 for an absent key, which is why an unknown launch falls into
            // the default branches.
            requestCode = extra.getInt("commonInt");
            redpackId = extra.getString("redpackId");
        }
        // The layout must be set before initView, because findViewById returns null until the
        // content view exists.
        setLYContentView(R.layout.pass_word_red_envelope_activity);
        initView();
        setContent();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setContent() {
        zxingImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The scanner's text comes back through onActivityResult and is put into the input
                // field; it is not submitted automatically.
                startActivityForResult(CaptureActivity.class, null, REQUEST_ZINXG);

            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both modes apply the same length rule, 12 to 16 characters inclusive, and differ
                // only in which request they send. For example, 11 characters shows the length
                // message, 12 sends the request, and 0 shows the empty-code message.
                switch (requestCode) {
                    case REQUEST_ACTIVE:
                        if (mEditText.getText().toString().length() > 0) {
                            if (mEditText.getText().toString().length() >= 12
                                    && mEditText.getText().toString().length() <= 16) {
                                obtainDataFromActive();
                            } else {
                                showToast("有券口令长度为12-16位", 0);
                            }
                        } else {
                            // Reached only when the length is 0, so the empty-code message is
                            // always shown here.
                            if (mEditText.length() == 0
                                    || mEditText.getText().toString().equals("")) {
                                showToast("有券口令不能为空", 0);
                            }
                        }
                        break;
                    case REQUEST_PASSWORD:
                        if (mEditText.getText().toString().length() > 0) {
                            if (mEditText.getText().toString().length() >= 12
                                    && mEditText.getText().toString().length() <= 16) {
                                obtainDataFromServer();
                            } else {
                                showToast("有券口令长度为12-16位", 0);
                            }
                        } else {
                            if (mEditText.length() == 0
                                    || mEditText.getText().toString().equals("")) {
                                showToast("有券口令不能为空", 0);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The tag returned here is shared with the base activity and is not this class's own name.
     */
    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.input_edit);
        mButton = (Button) findViewById(R.id.get_re_button);
        zxingImage = (ImageView) findViewById(R.id.zxing_iamge);
        mEditText.requestFocus();
        // Same switch values as the click handler, so the labels shown always match the request
        // that will be sent.
        switch (requestCode) {
            case REQUEST_ACTIVE:
                getXTActionBar().setTitleText("激活有券");
                mButton.setText("激活加油有券");
                break;
            case REQUEST_PASSWORD:
                getXTActionBar().setTitleText("口令有券");
                mButton.setText("领取加油有券");
                break;
            default:
                break;
        }

    }

    // 激活有券
    private void obtainDataFromActive() {
        // The dialog is shown before the request is queued, and each listener removes it, so it
        // stays up until Volley reports success or failure.
        showProgressDialog(this);
        GsonRequest<PassWordRedEnvelopeEntity> loginCoolection = new GsonRequest<PassWordRedEnvelopeEntity>(
                Request.Method.POST, BizConstants.GET_ACTIVATEVIRTUALREDPACKET,
                PassWordRedEnvelopeEntity.class,
                new Response.Listener<PassWordRedEnvelopeEntity>() {
                    @Override
                    public void onResponse(
                            PassWordRedEnvelopeEntity passWordRedEnvelopeEntity) {
                        Bundle mBundle = new Bundle();
                        // Only the pack amount from the response goes to the receive screen, under
                        // the "params" key.
                        mBundle.putString("params", passWordRedEnvelopeEntity.getPackAmt());
                        // Activation opens the receive screen for a result with request code 0, so
                        // returning to this screen goes through onActivityResult, where the
                        // REQUEST_ZINXG check ignores it.
                        startActivityForResult(PassWordRedEnvelopeReceiveActivity.class, mBundle, 0);
                        // Clearing the field after a success means a second tap hits the
                        // empty-code check and cannot resend the same code.
                        mEditText.setText("");
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                removeProgressDialog();
                onShowErrorView(volleyError);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                UserToken userToken = MyApplication.getInstance()
                        .getUserToken();
                Map<String, String> params = new HashMap<String, String>();
                String rpCommand = mEditText.getText().toString();
                String token = userToken.getToken();
                String phone = userToken.getPhone();
                params.put("phoneNo", phone);
                params.put("token", token);
                params.put("rpCommand", rpCommand);
                params.put("vrpId",redpackId);
                // The insertion-ordered copy keeps the keys in the order phoneNo, token,
                // rpCommand, vrpId; the wrapper gets both this and the unordered map to build the
                // final parameters.
                Map<String, String> bizSource = new LinkedHashMap<String, String>();
                bizSource.put("phoneNo", phone);
                bizSource.put("token", token);
                bizSource.put("rpCommand", rpCommand);
                bizSource.put("vrpId",redpackId);
                RequestParamsWrapper mRequestParamsWrapper = new RequestParamsWrapper(
                        params, bizSource, false);
                return mRequestParamsWrapper.getParams();
            }
        };
        performRequest(loginCoolection);
    }

    // 口令界面
    private void obtainDataFromServer() {
        showProgressDialog(this);
        GsonRequest<PassWordRedEnvelopeEntity> loginCoolection = new GsonRequest<PassWordRedEnvelopeEntity>(
                Request.Method.POST, BizConstants.GET_PASSW_RED_ENVELOP_URL,
                PassWordRedEnvelopeEntity.class,
                new Response.Listener<PassWordRedEnvelopeEntity>() {
                    @Override
                    public void onResponse(
                            PassWordRedEnvelopeEntity passWordRedEnvelopeEntity) {
                        Bundle mBundle = new Bundle();
                        mBundle.putString("params", passWordRedEnvelopeEntity.getPackAmt());
                        // Unlike activation, claiming starts the receive screen without asking for
                        // a result.
                        startActivity(
                                PassWordRedEnvelopeReceiveActivity.class,
                                mBundle);
                        mEditText.setText("");
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                removeProgressDialog();
                onShowErrorView(volleyError);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                UserToken userToken = MyApplication.getInstance()
                        .getUserToken();
                // Same parameters as activation except that no "vrpId" is sent, because claiming
                // by code does not use the coupon id.
                Map<String, String> params = new HashMap<String, String>();
                String rpCommand = mEditText.getText().toString();
                String token = userToken.getToken();
                String phone = userToken.getPhone();
                params.put("phoneNo", phone);
                params.put("token", token);
                params.put("rpCommand", rpCommand);
                Map<String, String> bizSource = new LinkedHashMap<String, String>();
                bizSource.put("phoneNo", phone);
                bizSource.put("token", token);
                bizSource.put("rpCommand", rpCommand);
                RequestParamsWrapper mRequestParamsWrapper = new RequestParamsWrapper(
                        params, bizSource, false);
                return mRequestParamsWrapper.getParams();
            }
        };
        performRequest(loginCoolection);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ZINXG && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("zxing_result_value");
            // An empty or missing scan result leaves whatever the user already typed in place.
            if (!TextUtils.isEmpty(result)) {
                mEditText.setText(result);
                mEditText.setText(result);
            }
        }
    }
}
