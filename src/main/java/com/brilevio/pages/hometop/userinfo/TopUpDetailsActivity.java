/*
 * Shows a swipeable set of card top-up records, one page per record, and lets the user delete a
 * record or resume paying for one. onCreate reads the record list and a starting index from the
 * Intent, getView builds one page per record, and RecentMsgPagerAdapter shows those pages. The
 * shared field position tracks the visible page and is read by the delete button and the arrow
 * buttons. A page's action button goes through ClickButton, either to a server call that fetches a
 * fresh payment payload for the record's pay type and hands it to the matching SDK, or to
 * rechargeOrder. Payment results come back through the two Handlers, which open
 * TopUpResultActivity, with the static Constants.PAY_ORDER_ID carrying the order number from the
 * tap to those screens.
 */
package com.brilevio.pages.hometop.userinfo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bestpay.plugin.Plugin;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.Constants;
import com.brilevio.common.UserToken;
import com.brilevio.entitys.AlipayOrder;
import com.brilevio.entitys.GetOrderEntity;
import com.brilevio.entitys.TopUpRecordEntity;
import com.brilevio.entitys.YiPayOrder;
import com.brilevio.entitys.base.BaseResponseWrapper;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.pages.homepage.TopUpResultActivity;
import com.brilevio.utils.PayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.BaseHelper;
import com.utils.MobileSecurePayer;
import com.utils.PayOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own listener for page changes and for the two arrow buttons. The pager, the counter
 * text and the delete button all rely on the position field, so it must stay equal to the visible
 * page index.
 */
public class TopUpDetailsActivity extends XTActionBarActivity implements ViewPager.OnPageChangeListener , View.OnClickListener {

    private static final String TAG = "TopUpDetailsActivity";

    private ViewPager mViewPager;
    private RecentMsgPagerAdapter mViewAdapter;
    /**
     * Page views in the same order as items. deleItem removes the same index from both lists, and
     * the adapter holds this very list, so the two must stay aligned.
     */
    private List<View> mViews;
    private TextView mBottomText;

    /**
     * Records passed in under the "params" key. initView and initViewPage read this list without a
     * null check, so the starting Intent must supply it.
     */
    private ArrayList<TopUpRecordEntity> items;


    private Button leftButton, rightButton;

    private Object mView;

    /**
     * One payment request object reused by openWeiX, which overwrites its fields on each call.
     */
    private PayReq req;
    /**
     * Index of the visible page. It starts from the "inPut" extra and is updated by the page
     * listeners, and the delete confirmation and the arrow buttons act on it.
     */
    private int position = 0;

    /**
     * what codes for mHandlerPay: setAlipay posts SDK_PAY_FLAG with the raw result string, and
     * SDK_CHECK_FLAG only shows its obj in a toast.
     */
    private final int SDK_PAY_FLAG = 1;

    private final int SDK_CHECK_FLAG = 2;

    /**
     * Created once with this activity as context. openWeiX calls registerApp again before every
     * send.
     */
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before the init calls, since initView and initViewPage both
        // index into items and read position.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            items = bundle.getParcelableArrayList("params");

            position = bundle.getInt("inPut");

        }
        setLYContentView(R.layout.top_up_details_activity);
        req = new PayReq();
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        // initView runs first so that mBottomText exists and the counter is set from position. The
        // page listener is attached after setCurrentItem, so the initial jump to position does not
        // fire onPageScrolled, and the counter set here stays as it is.
        initView();
        initViewPage();
        obtainDataFromServer();
    }

    private void initViewPage() {


        mViewPager = (ViewPager) findViewById(R.id.top_up_viewPager);
        LayoutInflater inflater = LayoutInflater.from(this);
        mViews = new ArrayList<View>();

        // One inflated page per record, so page i shows items.get(i).
        for (TopUpRecordEntity item : items) {
            mViews.add(getView(item));
        }

        mViewAdapter = new RecentMsgPagerAdapter(mViews);
        mViewPager.setAdapter(mViewAdapter);
        // ViewPager clamps an out-of-range index, so the pager still opens on a valid page.
        mViewPager.setCurrentItem(position);
        mViewPager.setOnPageChangeListener(this);
    }


    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("充值详情");

        // Adds a delete action to the action bar. It asks for confirmation in a two-button dialog:
        // "否" only closes the dialog, and "是" deletes the record at the current position.
        Button btnDelete = new Button(this);
        btnDelete.setText("删除");
        btnDelete.setTextColor(getResources().getColor(android.R.color.white));
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPromptDialog("提示", "是否删除该数据?", "否", "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePromptDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads position when the user confirms, and passes it to deleItem, which
                        // removes that same index once the server call succeeds.
                        TopUpRecordEntity item = items.get(position);
                        deleItem(item.getOrderId(),  position , item.getDetailId());
                        hidePromptDialog();
                    }
                });
            }
        });

        getXTActionBar().addRightView(btnDelete);


        leftButton = (Button) findViewById(R.id.left_next_button);
        leftButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.right_next_button);
        rightButton.setOnClickListener(this);

        mBottomText = (TextView)findViewById(R.id.bottom_text);
        // The counter is 1-based, so position 0 with 3 records shows "1/3".
        mBottomText.setText( ( position + 1 ) + "/" + items.size());
    }

    private void obtainDataFromServer() {
    }

    /**
     * Builds one detail page from a record. The card number, amount and status fields must be
     * non-null. The status and pay type strings go through Integer.parseInt, so a non-numeric
     * value throws NumberFormatException.
     */
    private View getView(TopUpRecordEntity item) {
        View view = getLayoutInflater().inflate(R.layout.top_up_details_viewpager, null, false);


        ImageView imageView;
        TextView time, nameText, cardName, userName, typeName, price, phoneNumber, over;
        Button cancalButton, unPayButton;

        imageView = (ImageView) view.findViewById(R.id.top_detail_iamge);
        nameText = (TextView) view.findViewById(R.id.to_detail_card_name);

        cardName = (TextView) view.findViewById(R.id.top_detail_card_num);

        userName = (TextView) view.findViewById(R.id.top_detail_user_name);

        typeName = (TextView) view.findViewById(R.id.top_detail_type);

        price = (TextView) view.findViewById(R.id.top_detail_price);

        phoneNumber = (TextView) view.findViewById(R.id.top_detail_phone);

        time = (TextView) view.findViewById(R.id.top_detail_tiem);

        over = (TextView) view.findViewById(R.id.top_detail_over);

        cancalButton = (Button) view.findViewById(R.id.cancel_button);

        unPayButton = (Button) view.findViewById(R.id.un_pay_button);

        String cardNum = item.getFuelcardNo();

        // The first digit of the card number picks the logo and the company label. The digits "1"
        // and "9" each have a branch, and any other digit leaves the image and name as laid out.
        // An empty card number throws from substring. The number is then split into groups of four
        // with a space after each group, so "12345678901" becomes "1234 5678 901".
        if (cardNum.substring(0, 1).equals("1")) {
            imageView.setImageResource(R.drawable.zsh_ic);
            nameText.setText("中石化");
        } else if (cardNum.substring(0, 1).equals("9")) {
            imageView.setImageResource(R.drawable.zsy_ic);
            nameText.setText("中石油");
        }


        // 每四位加一个空格
        cardName.setText(cardNum.replaceAll("(.{4})", "$1 "));

        userName.setText(item.getFuelcardHolder());

        typeName.setText(item.getPayTypeName());


        // An amount of exactly "0" shows the in-progress label instead of "0元". Any other string
        // is shown with the currency suffix, so "100" gives "100元".
        if (item.getOrderAmt().equals("0")) {
            price.setText("充值中");
        } else {
            price.setText(item.getOrderAmt() + "元");
        }

        phoneNumber.setText(item.getNotifyPhoneNo());


        time.setText(item.getCreateTime());


        over.setText(item.getOrderStatusName());


        // Statuses 0 and 5 reveal the action button, labelled pay and top-up respectively, and
        // wire it to a ClickButton whose fourth argument repeats the status. Statuses 1 and 3 only
        // colour the status text green. Any other value leaves the button in its layout default.
        switch (Integer.parseInt(item.getOrderStatus())) {
            case 0 :

                unPayButton.setText("支付");
                unPayButton.setVisibility(View.VISIBLE);
                unPayButton.setOnClickListener(new ClickButton(item.getOrderId() , item.getPayType(), item.getOrderNo(), "0"));

                break;
            case 1:

                over.setTextColor(getResources().getColor(android.R.color.holo_green_dark));

                break;

            case 3:
                over.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                break;
            case 5:

                unPayButton.setText("充值");
                unPayButton.setVisibility(View.VISIBLE);
                unPayButton.setOnClickListener(new ClickButton(item.getOrderId() , item.getPayType(), item.getOrderNo(), "5"));

                break;

        }

        // Runs after the status switch, so for pay types 10 and 11 the action button is hidden
        // even when status 0 or 5 has just shown it.
        switch (Integer.parseInt(item.getPayType())) {
            case 10 ://招行
                unPayButton.setVisibility(View.GONE);

                break;

            case  11 :

                unPayButton.setVisibility(View.GONE);

                break;

        }

        return view;
    }


    /**
     * @param item 翼支付插件的参数
     */
    private void setYiPay(YiPayOrder item) {
        // Copies every order field into the plugin's parameter table under fixed upper-case keys.
        // Hashtable rejects null values, so any getter that returns null throws
        // NullPointerException before Plugin.pay is reached.
        Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();

        paramsHashtable.put("MERCHANTID", item.getMERCHANTID());
        paramsHashtable.put("SUBMERCHANTID", item.getSUBMERCHANTID());
        paramsHashtable.put("MERCHANTPWD", item.getMERCHANTPWD());
        paramsHashtable.put("ORDERSEQ", item.getORDERSEQ());
        paramsHashtable.put("ORDERREQTRANSEQ", item.getORDERREQTRANSEQ());
        paramsHashtable.put("ORDERTIME", item.getORDERTIME());
        paramsHashtable.put("ORDERVALIDITYTIME", item
                .getORDERVALIDITYTIME());
        paramsHashtable.put("PRODUCTDESC", item.getPRODUCTDESC());
        paramsHashtable.put("CUSTOMERID", item.getCUSTOMERID());
        paramsHashtable.put("ORDERAMOUNT", item.getORDERAMOUNT());
        paramsHashtable.put("PRODUCTAMOUNT", item.getPRODUCTAMOUNT());
        paramsHashtable.put("ATTACHAMOUNT", item.getATTACHAMOUNT());
        paramsHashtable.put("CURTYPE", item.getCURTYPE());
        paramsHashtable.put("BACKMERCHANTURL", item
                .getBACKMERCHANTURL());
        paramsHashtable.put("ATTACH", item.getATTACH());
        paramsHashtable.put("PRODUCTID", item.getPRODUCTID());
        paramsHashtable.put("USERIP", item.getUSERIP());
        paramsHashtable.put("DIVDETAILS", item.getDIVDETAILS());
        paramsHashtable.put("KEY", item.getKEY());
        paramsHashtable.put("ACCOUNTID", item.getACCOUNTID());
        paramsHashtable.put("BUSITYPE", item.getBUSITYPE());
        paramsHashtable.put("MAC", item.getMAC());

        Plugin.pay(this, paramsHashtable);
    }


    /**
     * Used for records that are not in status 0. It posts the order id, and on a non-null reply it
     * stores the reply's order name in Constants.PAY_ORDER_ID and opens TopUpResultActivity with
     * it.
     */
    private void rechargeOrder(final String orderId) {
        showProgressDialog(this);
        GsonRequest<AlipayOrder> gsonRequest = new GsonRequest<AlipayOrder>(Request.Method.POST, BizConstants.RECHARGEORDER, AlipayOrder.class,
                new Response.Listener<AlipayOrder>() {
                    @Override
                    public void onResponse(AlipayOrder response) {
                        if (response != null) {
                            Constants.PAY_ORDER_ID = response.getOrderName();
                            Bundle bundle = new Bundle();
                            bundle.putString("params", Constants.PAY_ORDER_ID);
                            startActivity(TopUpResultActivity.class, bundle);
                            removeProgressDialog();
                        }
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
                params.put("orderId", orderId);

                // Wraps the single parameter. The other re-pay requests pass the same null second
                // argument and true, while deleItem passes an ordered copy and false.
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }

        };


        performRequest(gsonRequest);
    }


    /**
     * 再次给招行支付获取交易码
     */
    private void cmbcPay(final String orderNo) {
        // Posts the order number and forwards a non-null reply to setCMBC, which opens the web
        // payment page. On error the dialog closes and the error goes to onShowErrorView.
        showProgressDialog(this);
        GsonRequest<AlipayOrder> gsonRequest = new GsonRequest<AlipayOrder>(Request.Method.POST, BizConstants.CMBC_PAY__AGAIN, AlipayOrder.class,
                new Response.Listener<AlipayOrder>() {
                    @Override
                    public void onResponse(AlipayOrder response) {
                        if (response != null) {

                            setCMBC(response);
                            removeProgressDialog();
                        }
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
                params.put("orderNo", orderNo);

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }

        };


        performRequest(gsonRequest);
    }


    /**
     * 再次给支付宝支付获取支付串
     */
    private void rechargeAlipay(final String orderNo) {
        // Same request shape as cmbcPay, but against the Alipay endpoint. The reply's pay string
        // goes to setAlipay, which runs the SDK off the main thread.
        showProgressDialog(this);
        GsonRequest<AlipayOrder> gsonRequest = new GsonRequest<AlipayOrder>(Request.Method.POST, BizConstants.ALIPAY_PAY__AGAIN, AlipayOrder.class,
                new Response.Listener<AlipayOrder>() {
                    @Override
                    public void onResponse(AlipayOrder response) {
                        if (response != null) {

                            setAlipay(response.getPayString());
                            removeProgressDialog();
                        }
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
                params.put("orderNo", orderNo);

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }

        };


        performRequest(gsonRequest);
    }


    /**
     * 设置给招行的充值信息
     */
    private void setCMBC(AlipayOrder item) {

        // Opens CommonWebViewActivity in its REQUEST_CMBC mode with the pay string. The order id
        // is stored under a key equal to the current value of Constants.PAY_ORDER_ID, which
        // ClickButton set to this record's order number, so the reader must look it up by that
        // same value.
        Bundle bundle = new Bundle();
        bundle.putString("params", item.getPayString());
        bundle.putString(Constants.PAY_ORDER_ID, item.getOrderId());
        bundle.putInt("advertising", 5000);

        bundle.putInt("commonInt", CommonWebViewActivity.REQUEST_CMBC);
        startActivity(CommonWebViewActivity.class, bundle);


    }


    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void setAlipay(final String payInfo) {
        // PayTask.pay blocks until the payment flow finishes. The Runnable therefore reports back
        // by Message to mHandlerPay, whose handleMessage runs on the thread that created it.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TopUpDetailsActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // Setting what to SDK_PAY_FLAG routes the raw result string to the first branch of
                // mHandlerPay.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandlerPay.sendMessage(msg);
            }
        };


        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();


    }


    /**
     * 再次给微信充值
     */
    private void rechargeAgainPayWX(final String orderNo) {
        // Asks the server for fresh prepay data for the order number and passes a non-null reply
        // to openWeiX, which then closes this screen.
        showProgressDialog(this);
        GsonRequest<GetOrderEntity> gsonRequest = new GsonRequest<GetOrderEntity>(Request.Method.POST, BizConstants.RECHARGE_AGAIN_PAY_URL, GetOrderEntity.class,
                new Response.Listener<GetOrderEntity>() {
                    @Override
                    public void onResponse(GetOrderEntity response) {
                        if (response != null) {

                            openWeiX(response);
                            removeProgressDialog();

                        }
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
                params.put("orderNo", orderNo);
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }

        };

        performRequest(gsonRequest);
    }


    /**
     * 再次给连连支付
     */
    private void rechargeAgainPayLianlian(final String orderNo) {
        // Fetches a PayOrder for the order number and starts MobileSecurePayer through
        // openLianLianPay. The result arrives later in mPayHandler.
        showProgressDialog(this);
        GsonRequest<PayOrder> gsonRequest = new GsonRequest<PayOrder>(Request.Method.POST, BizConstants.LIANLIAN_PAY_AGAIN, PayOrder.class,
                new Response.Listener<PayOrder>() {
                    @Override
                    public void onResponse(PayOrder response) {
                        if (response != null) {

                            openLianLianPay(response);

                            removeProgressDialog();

                        }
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
                params.put("orderNo", orderNo);
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }

        };


        performRequest(gsonRequest);
    }


    /**
     * 再次给翼支付
     */
    private void rechargeAgainPayYi(final String orderNo) {
        // Unlike the other re-pay calls, this one also closes the progress dialog on a null reply,
        // after showing a toast.
        showProgressDialog(this);
        GsonRequest<YiPayOrder> gsonRequest = new GsonRequest<YiPayOrder>(Request.Method.POST, BizConstants.YI_PAY_AGAIN, YiPayOrder.class,
                new Response.Listener<YiPayOrder>() {
                    @Override
                    public void onResponse(YiPayOrder response) {
                        if (response != null) {


                            setYiPay(response);

                        } else {

                            showToast("充值异常，请稍后再试" , 0);

                        }

                        removeProgressDialog();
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
                params.put("orderNo", orderNo);
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }

        };


        performRequest(gsonRequest);
    }


    private void openWeiX(GetOrderEntity response) {


        // Fills the shared req from the server reply. packageValue is the fixed value the WeChat
        // SDK expects for app payments.
        req.appId = response.getAppid();
        req.partnerId = response.getPartnerid();
        req.prepayId = response.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getSign();

        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        msgApi.sendReq(req);
        // Returns RESULT_OK and closes right after sending, so this screen does not wait for the
        // payment outcome.
        setResult(RESULT_OK);
        finish();


    }


    /**
     * 打开连连支付
     *
     * @param order 连连支付订单
     */
    private void openLianLianPay(PayOrder order) {
        // Serialises the order to a JSON string for MobileSecurePayer. mPayHandler acts only on
        // messages whose what is 1.
        String content4Pay = BaseHelper.toJSONString(order);

        // 把 handler 传给 MobileSecurePayer，支付结果通过它回调
        MobileSecurePayer msp = new MobileSecurePayer();
        msp.pay(content4Pay, mPayHandler, 1, this, false);


    }


    /**
     * Field initialisers run while the activity is constructed, so both Handlers bind to the
     * thread that creates the activity, which for an Android activity is the main thread.
     */
    private Handler mPayHandler = createHandler();

    /**
     * Receives the payment result from setAlipay's thread. Status "9000" opens the result screen
     * with Constants.PAY_ORDER_ID. "8000" opens it with a pending message and commonInt 100. Any
     * other status opens it with a failure message and the same 100.
     */
    private Handler mHandlerPay = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw SDK string into its status and result parts. Only
                    // the status decides the branch.
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。

                        Bundle bundle = new Bundle();
                        bundle.putString("params", Constants.PAY_ORDER_ID);
                        startActivity(TopUpResultActivity.class, bundle);

                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {


                            Bundle bundle = new Bundle();
                            bundle.putString("params", "支付结果确认中");
                            bundle.putInt("commonInt", 100);
                            startActivity(TopUpResultActivity.class, bundle);

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误


                            Bundle bundle = new Bundle();
                            bundle.putString("params", "支付失败");
                            bundle.putInt("commonInt", 100);
                            startActivity(TopUpResultActivity.class, bundle);
                        }
                    }
                    break;
                }
                // Shows obj in a toast. setAlipay only ever posts SDK_PAY_FLAG.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(TopUpDetailsActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }


                default:
                    break;
            }
        }
    };


    /**
     * Builds the handler for MobileSecurePayer results. For what 1 it parses obj as JSON and
     * branches on ret_code: "0000" opens the result screen with Constants.PAY_ORDER_ID, "2008"
     * opens it with ret_msg only when result_pay equals PROCESSING (ignoring case), and any other
     * code opens it with ret_msg.
     */
    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                String strRet = (String) msg.obj, retCode = null /*应答码*/, retMsg = null /*应答信息*/;
                switch (msg.what) {
                    case 1: {

                        // optString returns an empty string for a missing key, so a reply without
                        // ret_code lands in the final else branch.
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        retCode = objContent.optString("ret_code");
                        retMsg = objContent.optString("ret_msg");
                        if ("0000".equals(retCode)) {

                            Bundle bundle = new Bundle();
                            bundle.putString("params", Constants.PAY_ORDER_ID);
                            startActivity(TopUpResultActivity.class, bundle);

                        } else if ("2008".equals(retCode)) {
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING"
                                    .equalsIgnoreCase(resulPay)) {


                                Bundle bundle = new Bundle();
                                bundle.putString("params", retMsg);
                                bundle.putInt("commonInt", 100);
                                startActivity(TopUpResultActivity.class, bundle);

                            }
                        } else {


                            Bundle bundle = new Bundle();
                            bundle.putString("params", retMsg);
                            bundle.putInt("commonInt", 100);
                            startActivity(TopUpResultActivity.class, bundle);

                        }

                        // Reached on every what-1 path, including "2008" with some other
                        // result_pay, where no screen was opened. Each of these paths closes this
                        // screen with RESULT_OK.
                        setResult(RESULT_OK);
                        finish();

                        break;

                    }

                }

                // Other what values skip the switch and reach the default Handler behaviour
                // without closing the screen.
                super.handleMessage(msg);
            }

        };
    }


    /**
     * Deletes the record on the server. On success it removes the same index from items and
     * mViews, refreshes the pager, and closes the screen once no records remain.
     */
    private void deleItem(final String id, final int index , final String  orderDetailId) {
        showProgressDialog(this);
        GsonRequest<BaseResponseWrapper.EmptyEntity> gsonRequest = new GsonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST, BizConstants.DEL_RECHARGE_ORDER_URL, BaseResponseWrapper
                .EmptyEntity.class, new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {


                // items and mViews must shrink together. The adapter holds mViews itself, and its
                // POSITION_NONE answer makes the pager rebuild every page after
                // notifyDataSetChanged.
                items.remove(index);
                mViews.remove(index);
                mViewAdapter.notifyDataSetChanged();
                // The counter is rebuilt from the pager's current item, not from index. With
                // current item 0 and 2 records left, it shows "1/2".
                mBottomText.setText((mViewPager.getCurrentItem() + 1) + "/" + items.size());

                // Set on every successful delete, so the starting screen gets RESULT_OK even if
                // the user stays here.
                setResult(RESULT_OK);

                if (items.size() == 0) {
                    finish();

                }



                removeProgressDialog();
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
                // Reads the stored token when the request is sent. The phone and token travel with
                // the two ids in both maps.
                UserToken userToken = MyApplication.getInstance().getUserToken();

                Map<String, String> params = new HashMap<String, String>();
                params.put("phoneNo", userToken.getPhone());
                params.put("token", userToken.getToken());
                params.put("orderId", id);
                params.put("orderDetailId", orderDetailId);
                // LinkedHashMap keeps insertion order (phoneNo, token, orderId, orderDetailId),
                // unlike the HashMap above.
                Map<String, String> atts = new LinkedHashMap<String, String>();
                atts.put("phoneNo", userToken.getPhone());
                atts.put("token", userToken.getToken());
                atts.put("orderId", id);
                atts.put("orderDetailId", orderDetailId);

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, atts, false);
                return paramsWrapper.getParams();

            }
        };


        performRequest(gsonRequest);
    }





    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // In onPageScrolled, position is the leftmost page currently visible. When dragging back
        // from index 2 toward 1, the first frame already reports 1, so the counter shows "2/n"
        // before the page settles.
        this.position = position;

        mBottomText.setText( ( position + 1 ) + "/" + items.size());

    }

    @Override
    public void onPageSelected(int position) {
        // Also sets position when a page settles or is chosen in code, for example by the arrow
        // buttons.
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.left_next_button:

                // ViewPager clamps the target. On the first page, position - 1 is -1, which stays
                // on page 0. On the last page, position + 1 also stays put.
                mViewPager.setCurrentItem(position - 1);

                break;

            case R.id.right_next_button:

                mViewPager.setCurrentItem(position + 1);


        }
    }

    /**
     * Shows the views of a list it shares with the activity without copying it, so removals made
     * there take effect after notifyDataSetChanged.
     */
    public class RecentMsgPagerAdapter extends PagerAdapter {

        public List<View> mViews;

        public RecentMsgPagerAdapter(List<View> mListViews) {
            mViews = mListViews;
        }

        @Override
        public int getCount() {
            return mViews != null ? mViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt page view instead of inflating a new one. destroyItem removes
            // the view from the container, so it can be added again when the page returns.
            container.addView(mViews.get(position), 0);
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, which matches what instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Always answers POSITION_NONE, so after a deletion every page is destroyed and
            // re-created from the shrunk list rather than kept at a stale index.
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * Shows a cancel-order confirmation. Both dialog buttons only close the dialog, and no request
     * is sent.
     */
    class ClickCancelPay implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            showPromptDialog("提示", "是否取消该订单?", "否", "是", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hidePromptDialog();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    hidePromptDialog();

                }

            });
        }
    }


    /**
     * Bound to one record's action button. An orderType of "0" asks for confirmation and then
     * picks the re-pay call by payType. Any other orderType calls rechargeOrder with orderId
     * directly.
     */
    class ClickButton implements View.OnClickListener {

        private int payType;
        private String orderNo, orderType, orderId;


        public ClickButton(String orderId, String payType, String orderNo, String orderType) {
            // payType is parsed here, so a non-numeric value throws while getView is building the
            // page.
            this.payType = Integer.parseInt(payType);
            this.orderNo = orderNo;
            this.orderType = orderType;
            this.orderId = orderId;

        }

        @Override
        public void onClick(View v) {
            // Kept on the tap, not when the page is built, so the result screen gets this page's
            // order number.
            Constants.PAY_ORDER_ID = orderNo;

            if (orderType.equals("0")) {

                showPromptDialog("提示", "是否继续支付?", "否", "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePromptDialog();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A payType with no case here, such as 11, only closes the dialog without
                        // sending a request.
                        switch (payType) {
                            case 0://                                微信支付
                                rechargeAgainPayWX(orderNo);
                                break;
                            case 1:
//                                连连支付
                                rechargeAgainPayLianlian(orderNo);
                                break;
                            case 5://                                                             翼支付
                                rechargeAgainPayYi(orderNo);
                                break;

                            case 6 ://支付宝支付
                                rechargeAlipay(orderNo);

                                break;
                            case 10 ://招行支付

                                cmbcPay(orderNo);


                                break;

                        }


                        hidePromptDialog();
                    }
                });
            } else {

                // getView only creates ClickButton with "0" or "5", so this branch serves records
                // in status 5.
                rechargeOrder(orderId);

            }


        }
    }
}
