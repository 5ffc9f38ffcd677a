/*
 * Page for adding a card. onCreate builds the title-bar layout, and initView attaches a
 * MyTopUpCardWatcher given the number, image, name and phone views, then wires the button to
 * onClick. onClick checks the card number length, then the phone, and only then calls addCard,
 * which shows a progress dialog and posts the number and phone. Success closes the page with
 * RESULT_OK; failure hides the dialog and shows the error toast.
 */
package com.brilevio.pages.homepage;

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
import com.brilevio.entitys.base.BaseResponseWrapper;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加油卡页：卡号按四位分组输入并获取持卡人姓名，保存后返回RESULT_OK
 */
public class AddCardActivity extends XTActionBarActivity implements View.OnClickListener {
    private static final String TAG = "AddCardActivity";
    private EditText mCardNum, mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initView, since getXTActionBar returns null and the views do not exist
        // until the layout is set.
        setLYContentView(R.layout.add_card_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("添加油卡");
        mCardNum = (EditText) findViewById(R.id.add_card_num);
        mPhone = (EditText) findViewById(R.id.add_card_phone);
        mCardNum.addTextChangedListener(new MyTopUpCardWatcher(mCardNum, (ImageView) findViewById(R.id.add_card_image),
                this, (TextView) findViewById(R.id.add_card_name), MyTopUpCardWatcher.TOPUP_TYPE, mPhone));
        findViewById(R.id.add_card_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Spaces are stripped before counting, so exactly 19 characters pass however they are
        // grouped; 23 characters with four spaces count as 19.
        if (mCardNum.getText().toString().replaceAll(" ", "").length() != 19) {
            showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
        } else if (!StringUtil.isPhone(mPhone.getText().toString())) {
            showToast("请填写正确的电话号码", Toast.LENGTH_SHORT);
        } else {
            addCard();
        }
    }

    /**
     * 保存油卡
     */
    private void addCard() {
        showProgressDialog(this);
        GsonRequest<BaseResponseWrapper.EmptyEntity> gsonRequest = new GsonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, BizConstants.ADD_CARD_URL, BaseResponseWrapper.EmptyEntity.class,
                new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
                    @Override
                    public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                        // The dialog is removed first, and the result is set before finish so the
                        // caller receives RESULT_OK.
                        removeProgressDialog();
                        setResult(RESULT_OK);
                        finish();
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
                // Volley calls getParams when it builds the body, so the fields are read at send
                // time, not at click time.
                Map<String, String> params = new HashMap<String, String>();
                params.put("cardNo", mCardNum.getText().toString().replaceAll(" ", ""));
                params.put("notifyPhone", mPhone.getText().toString());
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }
}
