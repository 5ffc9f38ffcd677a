/*
 * Shows the result of a fuel card top-up. The "commonInt" extra picks the mode. A value of 100
 * means "params" is a message to show as it is. Any other value means "params" is an order number,
 * which is posted to the server; on success the screen shows a success line with the order number,
 * amount and card number. The progress dialog covers only the order lookup.
 */
package com.brilevio.pages.homepage;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.TopUpRecordEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值结果页。params为订单号时显示该订单的充值成功信息；commonInt为100时params是失败或确认中的提示文字
 */
public class TopUpResultActivity extends XTActionBarActivity {
    private static final String TAG = "TopUpResultActivity";
    /**
     * result_text holds the headline, either the passed message or "充值成功"; result_detail holds the
     * order details and is left unset in message mode.
     */
    private TextView mResultText, mDetailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.top_up_result_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("充值结果");
        mResultText = (TextView) findViewById(R.id.result_text);
        mDetailText = (TextView) findViewById(R.id.result_detail);
        Bundle extras = getIntent().getExtras();
        // getInt returns 0 when "commonInt" is absent, so a caller that passes only an order
        // number lands in the lookup branch.
        if (extras.getInt("commonInt") == 100) {
            mResultText.setText(extras.getString("params"));
        } else {
            getOrder(extras.getString("params"));
        }
    }

    /**
     * 读取订单
     */
    private void getOrder(final String orderNo) {
        showProgressDialog(this);
        GsonRequest<TopUpRecordEntity> gsonRequest = new GsonRequest<TopUpRecordEntity>(Request.Method.POST, BizConstants.GET_ORDER_INFO_URL, TopUpRecordEntity.class,
                new Response.Listener<TopUpRecordEntity>() {
                    @Override
                    public void onResponse(TopUpRecordEntity response) {
                        removeProgressDialog();
                        mResultText.setText("充值成功");
                        // Each field goes on its own line, with the amount followed by 元; for
                        // example, amount 50 shows as "充值金额：50元".
                        mDetailText.setText("订单号：" + response.getOrderNo() + "\n充值金额：" + response.getOrderAmt()
                                + "元\n油卡卡号：" + response.getFuelcardNo());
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("orderNo", orderNo);
                // The same params map is passed as both the first and second argument of the
                // wrapper, while the other requests in these screens pass null as the second.
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }
}
