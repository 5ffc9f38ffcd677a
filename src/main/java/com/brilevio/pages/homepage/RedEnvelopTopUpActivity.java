/*
 * Tops up a fuel card with red envelopes chosen on an earlier screen. The caller passes the total
 * and the envelope IDs as extras; the user enters the card number and a phone number, and the card
 * watcher fills in the holder name. Submit checks the card number and phone, then posts them with
 * the envelope IDs. On success the activity returns RESULT_OK with the order number under "params"
 * and finishes; on failure it stays open and shows the error.
 */
package com.brilevio.pages.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.TopUpResultEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用有券给油卡充值：extras "params" 为有券合计，"redIds" 为有券ID的JSON数组；成功时以订单号返回 RESULT_OK
 */
public class RedEnvelopTopUpActivity extends XTActionBarActivity {
    private static final String TAG = "RedEnvelopTopUpActivity";
    /**
     * Used only for display; it is not sent with the top-up request.
     */
    private String price;
    /**
     * Sent unchanged as rpIds; this activity never parses it.
     */
    private String redIds;
    private EditText mCardNum;
    private TextView mCardName;
    private EditText mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is set up, so price is already known when setContent
        // formats it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            price = bundle.getString("params");
            redIds = bundle.getString("redIds");
        }
        setLYContentView(R.layout.red_envelop_top_up_activity);
        initView();
        setContent();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("有券充值");
    }

    /**
     * Shows the total by using the moneys string resource as a format with price as its argument,
     * then wires up the card-number watcher and the submit button.
     */
    private void setContent() {
        ((TextView) findViewById(R.id.red_top_up_price)).setText(String.format(getResources().getString(R.string.moneys), price));
        mCardNum = (EditText) findViewById(R.id.red_top_up_card_num);
        mCardName = (TextView) findViewById(R.id.red_top_up_card_name);
        mPhone = (EditText) findViewById(R.id.red_top_up_phone);
        // 卡号分组、卡图与持卡人姓名同充值页
        mCardNum.addTextChangedListener(new MyTopUpCardWatcher(mCardNum, (ImageView) findViewById(R.id.red_top_up_card_image),
                this, mCardName, MyTopUpCardWatcher.TOPUP_TYPE, mPhone));
        findViewById(R.id.red_top_up_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card must have exactly 19 characters once spaces are removed, so grouping
                // spaces in the field do not count toward the length.
                if (mCardNum.getText().toString().replaceAll(" ", "").length() != 19) {
                    showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
                } else if (!StringUtil.isPhone(mPhone.getText().toString())) {
                    showToast("请填写正确的电话号码", Toast.LENGTH_SHORT);
                } else {
                    topUp();
                }
            }
        });
    }

    private void topUp() {
        // Shown here and removed in each callback, so neither the success path nor the error path
        // leaves it on screen.
        showProgressDialog(this);
        GsonRequest<TopUpResultEntity> gsonRequest = new GsonRequest<TopUpResultEntity>(Request.Method.POST, BizConstants.RED_ENVELOP_TOP_UP_URL, TopUpResultEntity.class,
                new Response.Listener<TopUpResultEntity>() {
                    @Override
                    public void onResponse(TopUpResultEntity response) {
                        removeProgressDialog();
                        Intent intent = new Intent();
                        // The caller gets the order number back under "params", the same key it
                        // used to pass the total in.
                        intent.putExtra("params", response.getOrderNo());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                onShowErrorView(error);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("rpIds", redIds);
                // Spaces are stripped again here, matching the length check, so the server
                // receives the bare card number.
                params.put("fuelcardNo", mCardNum.getText().toString().replaceAll(" ", ""));
                // The holder name is read from the text view when the request is sent, so it
                // carries whatever the card watcher has filled in by then.
                params.put("fuelcardHolder", mCardName.getText().toString());
                params.put("notifyPhoneNo", mPhone.getText().toString());
                return new RequestParamsWrapper(params, null, true).getParams();
            }
        };
        performRequest(gsonRequest);
    }
}
