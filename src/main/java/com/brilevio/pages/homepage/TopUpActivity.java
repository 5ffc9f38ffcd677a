/*
 * Runs the fuel card top-up screen, which has two forms. The cash form lets the user pick a
 * package amount or type one, apply a matching coupon and part of the account balance, and pay
 * through one of six payment channels; the recharge-card form submits a card password instead. On
 * creation four startup requests load coupons, balance, packages and then saved cards, and
 * mHandler counts their replies to close the loading dialog. The amount state lives in price,
 * payPrice, UseBalance and OilBalance, and the watchers on the balance and custom-amount fields
 * keep it consistent, often by rewriting a field so its own watcher runs again. Submitting
 * validates the visible form, asks for confirmation, then posts an order whose reply starts the
 * chosen channel; results come back through mHandlerPay, mPayHandler or onActivityResult and lead
 * to TopUpResultActivity.
 */
package com.brilevio.pages.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bestpay.plugin.Plugin;
import com.google.zxing.client.android.CaptureActivity;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.Constants;
import com.brilevio.entitys.AlipayOrder;
import com.brilevio.entitys.CouponEntity;
import com.brilevio.entitys.GetBalanceEntity;
import com.brilevio.entitys.GetCardNameEntity;
import com.brilevio.entitys.GetOrderEntity;
import com.brilevio.entitys.GetPackageEntity;
import com.brilevio.entitys.LianLianPayOrder;
import com.brilevio.entitys.OilCardEntity;
import com.brilevio.entitys.TopUpResultEntity;
import com.brilevio.entitys.YiPayOrder;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.utils.PayResult;
import com.brilevio.utils.StringUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.utils.BaseHelper;
import com.utils.MobileSecurePayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Implements four listener interfaces itself: setContent registers this activity for clicks, for
 * the package radio group, for focus on the custom amount field and for the six pay-type
 * checkboxes, and each callback switches on the view id.
 */
public class TopUpActivity extends XTActionBarActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes for startActivityForResult. onActivityResult matches ADDCARD to reload the
     * saved cards and REQUEST_ZINXG to copy a scanned code into the card password field.
     */
    private static final int ADDCARD = 0x1111;
    private static final int REQUEST_ZINXG = 8738;
    /**
     * What codes for mHandlerPay: setAlipay sends its result as SDK_PAY_FLAG, and SDK_CHECK_FLAG
     * only shows a toast in that handler.
     */
    private final int SDK_PAY_FLAG = 1;
    private final int SDK_CHECK_FLAG = 2;
    /**
     * Holds the pay-type checkboxes; isPay hides it when the coupon and balance cover the whole
     * amount and shows it otherwise.
     */
    private LinearLayout PayTypeLayout;
    private ImageView mShowAutoText, mShowAutoText2;
    /**
     * Pay-type checkboxes used as one exclusive choice. Checking one writes its code to topType:
     * mCheck00 gives 0, mCheck09 1, mCheck05 5, mCheck01 6, mCheck06 10 and mCheck07 11.
     */
    private CheckBox mCheck00;
    private CheckBox mCheck01;
    private CheckBox mCheck05;
    private CheckBox mCheck06;
    private CheckBox mCheck09;
    private CheckBox mCheck07;

    /**
     * Shows the chosen coupon name. Its tag holds the Integer index of that coupon in
     * selectCouPonItems, which the balance watcher and every cash submit method read.
     */
    private TextView mCouponDescText;
    /**
     * mCardNum belongs to the cash form and mCardNum2 to the recharge-card form; both show card
     * numbers grouped by spaces into blocks of four.
     */
    private AutoCompleteTextView mCardNum, mCardNum2;
    private ImageView mCardImage, mCardImage2, zxingImage;
    private Button mAddButton, mAddButton2;
    private TextView mBalanceText;
    private TextView mCardName, mCardName2;
    private TextView mPriceCount;
    private CheckBox mAgreementCheck, mAgreementCheck2;
    private EditText mOtherEdit, mBalance;
    /**
     * mCardPass takes the recharge card password, either typed or filled from a scan result.
     */
    private TextView mPayPrice, mOhterJine, mCardPass;
    private LinearLayout OtherLayout;
    /**
     * Package list from getackageType, handed to MyTopUpTextWatcher when that watcher is attached
     * to mCardNum.
     */
    private List<GetPackageEntity.SetMealList> setMealItems;
    private EditText mPhone, mPhone2;
    private LinearLayout mPackageLayout;
    private ScrollView mCZCCZLayout;
    private LinearLayout mXJCZLayout;
    private TextView mAgreementText, mAgreementText2;
    /**
     * Saved card numbers formatted in groups of four. Being a set, reloading the cards after one
     * is added does not duplicate entries, and its order is not fixed.
     */
    private Set<String> cacheItms = new HashSet<String>();
    /**
     * Rebuilt by each setCache call; each card field keeps its own adapter, these fields only hold
     * the last one built.
     */
    private String[] arr;
    private ArrayAdapter<String> arrayAdapter;
    private LinearLayout mCouponLayout;
    /**
     * Created on the first showPopMenu call and reused, with new content each time.
     */
    private PopupWindow mPopupWindow;
    /**
     * Saved cards from the latest getOilCardList reply; null until that reply arrives and replaced
     * by each later one.
     */
    private List<OilCardEntity.GasCardLists> items;
    private RadioGroup mRadioGroup;
    private static final String TAG = "TopUpActivity";
    /**
     * All coupons of the user. A successful submit reply removes the coupon just used from this
     * list.
     */
    private List<CouponEntity.CouponList> couponItems = new ArrayList<CouponEntity.CouponList>();
    /**
     * Coupons whose use condition equals price exactly; rebuilt whenever price changes and cleared
     * when the custom amount field is tapped or gains focus.
     */
    private List<CouponEntity.CouponList> selectCouPonItems = new ArrayList<CouponEntity.CouponList>();

    /**
     * price is the top-up amount and payPrice what remains to pay: price minus the selected coupon
     * value minus UseBalance, the part of OilBalance (the available account balance) the user
     * spends. For price 100, a coupon worth 10 and 30 of balance, payPrice is 60.
     */
    private float price = 0;
    private float payPrice;
    private float OilBalance = 0, UseBalance = 0;
    private InputMethodManager inputManager;
    /**
     * Pay-type code from the checkboxes. It is sent as payType and picks the submit method in the
     * confirm dialog; it is empty when the checked box is unchecked.
     */
    private String topType = "0";

    /**
     * Title bar button made in initView that swaps the two forms; it is also passed to
     * MyTopUpTextWatcher.
     */
    private Button rightButton;
    private Button submitButton;
    private String otherCode;
    /**
     * Stays null while the amount comes from the custom field; the submit methods then send
     * OtherLayout's tag as setMealCode instead of this button's tag.
     */
    private RadioButton checkButton; //选中的套餐
    // IWXAPI 是第三方app和微信通信的openapi接口
    private final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Created once in setContent and refilled by openWeiX for each order.
     */
    private PayReq req;

    /**
     * What codes for mHandler: MESSAGE_MS marks one finished startup request, MESSAGE_SHOW_1 and
     * MESSAGE_SHOW_2 open the dropdown of each card field, and MESSAGE_COUNT is the number of
     * startup requests.
     */
    private static final int MESSAGE_MS = 1;
    private static final int MESSAGE_SHOW_1 = 0x1121;
    private static final int MESSAGE_SHOW_2 = 0x1122;
    private static final int MESSAGE_COUNT = 4;
    /**
     * Replies counted so far. Error handlers set it to MESSAGE_COUNT so the dialog closes at once,
     * and later getBalance or getOilCardList replies raise it further.
     */
    private int sendCount = 0;
    /**
     * Card marked as default, or the first card when none is, formatted in groups of four,
     * together with its notify phone.
     */
    private String defaultCardNum = null;
    private String defaultPhone = null;

    private String holderName;

    /**
     * 统计初始化请求的完成数，全部完成后关闭加载框；并负责延迟弹出卡号下拉列表
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // message.what is 1 here, so each reply adds one. getCoupon, getBalance, getackageType
            // and getOilCardList each send one, and the fourth closes the dialog. A failure sets
            // sendCount to MESSAGE_COUNT first, so its message brings the count to 5 and the
            // dialog closes without waiting for the others.
            if (message.what == MESSAGE_MS) {
                sendCount += message.what;
                if (sendCount >= MESSAGE_COUNT) {
                    hintSweetProgressDialog();
                }
            } else if (message.what == MESSAGE_SHOW_1) {
                // Sent 300 ms after a dropdown arrow is tapped in onClick, which first clears the
                // field.
                mCardNum.showDropDown();
            } else if (message.what == MESSAGE_SHOW_2) {
                mCardNum2.showDropDown();
            }
            // Returning false lets the Handler run its own handleMessage, which for a plain
            // Handler does nothing.
            return false;
        }
    });
    /**
     * Receives the string PayTask returns on the thread started in setAlipay. sendMessage delivers
     * it on the thread that created this handler, the main thread, so the result page can be
     * started here.
     */
    private Handler mHandlerPay = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string; only its status code decides which bundle
                    // goes to TopUpResultActivity.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success passes Constants.PAY_ORDER_ID without commonInt, while the
                        // pending and failure branches pass a message text with commonInt 100.
                        Bundle bundle = new Bundle();
                        bundle.putString("params", Constants.PAY_ORDER_ID);
                        startActivity(TopUpResultActivity.class, bundle);
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 means the result is still being confirmed, as the message
                        // text says.
                        Bundle bundle = new Bundle();
                        bundle.putString("params", "支付结果确认中");
                        bundle.putInt("commonInt", 100);
                        startActivity(TopUpResultActivity.class, bundle);

                    } else {
                        // 其他值视为支付失败
                        Bundle bundle = new Bundle();
                        bundle.putString("params", "支付失败");
                        bundle.putInt("commonInt", 100);
                        startActivity(TopUpResultActivity.class, bundle);
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(TopUpActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Receives MobileSecurePayer results from openLianLianPay; createHandler builds it.
     */
    private Handler mPayHandler = createHandler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle intent = getIntent().getExtras();
        setLYContentView(R.layout.top_up_activity);
        // initView runs before setContent so rightButton exists when the package reply later hands
        // it to MyTopUpTextWatcher.
        initView();
        setContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause bracket each visible period for the analytics
        // library.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Finds every view, registers listeners and watchers, then starts the startup requests.
     * mCardNum's watcher is left to getackageType because it needs the package list.
     */
    private void setContent() {
        // One PayReq serves every order; openWeiX overwrites its fields before each send.
        req = new PayReq();
        // Registers with the IWXAPI made at construction; openWeiX registers again before each
        // request.
        msgApi.registerApp("YOUR_WX_APP_ID");
        mCZCCZLayout = (ScrollView) findViewById(R.id.czccz_layout);
        mXJCZLayout = (LinearLayout) findViewById(R.id.xjcz_layou);
        mCouponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        mCouponDescText = (TextView) findViewById(R.id.coupon_desc);
        mCardNum = (AutoCompleteTextView) findViewById(R.id.top_up_card_num);
        mCardImage = (ImageView) findViewById(R.id.top_up_card_iamge);
        mAddButton = (Button) findViewById(R.id.top_up_add_card);
        mCardName = (TextView) findViewById(R.id.top_up_card_name);
        mOtherEdit = (EditText) findViewById(R.id.other_price);
        mPhone = (EditText) findViewById(R.id.message_phone);
        PayTypeLayout = (LinearLayout) findViewById(R.id.pay_type_layout);
        mShowAutoText = (ImageView) findViewById(R.id.show_top_down);
        mPackageLayout = (LinearLayout) findViewById(R.id.package_layout);
        mOhterJine = (TextView) findViewById(R.id.other_jine);
        mBalance = (EditText) findViewById(R.id.price_balance);
        mPayPrice = (TextView) findViewById(R.id.money_num);
        OtherLayout = (LinearLayout) findViewById(R.id.other_price_layout);
        mRadioGroup = (RadioGroup) findViewById(R.id.price_group);
        mBalanceText = (TextView) findViewById(R.id.price_balance_text);
        mCheck00 = (CheckBox) findViewById(R.id.top_check_0);
        mCheck01 = (CheckBox) findViewById(R.id.top_check_01);
        mCheck05 = (CheckBox) findViewById(R.id.top_check_05);
        mCheck09 = (CheckBox) findViewById(R.id.top_check_09);
        mCheck06 = (CheckBox) findViewById(R.id.top_check_06);
        mCheck07 = (CheckBox) findViewById(R.id.top_check_07);
        mCardNum2 = (AutoCompleteTextView) findViewById(R.id.top_up_card_num2);
        mCardImage2 = (ImageView) findViewById(R.id.top_up_card_image2);
        mAddButton2 = (Button) findViewById(R.id.add_card);
        mCardName2 = (TextView) findViewById(R.id.top_up_card_name2);
        mPriceCount = (TextView) findViewById(R.id.price_count);
        zxingImage = (ImageView) findViewById(R.id.zxing_iamge);
        mCardPass = (TextView) findViewById(R.id.crad_pass);
        mPhone2 = (EditText) findViewById(R.id.message_phone2);
        mShowAutoText2 = (ImageView) findViewById(R.id.show_top_down2);

        // The recharge-card field gets its watcher at once, unlike mCardNum, whose watcher waits
        // for the packages to load.
        mCardNum2.addTextChangedListener(new MyTopUpCardWatcher(mCardNum2, mCardImage2, TopUpActivity.this, mCardName2, "0", mPhone2));

        // Kept for closeInput, which hides the keyboard after a package amount is picked.
        inputManager = (InputMethodManager) mOtherEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        submitButton = (Button) findViewById(R.id.submit_top_up);

        mAgreementCheck = (CheckBox) findViewById(R.id.agreement_check);
        mAgreementText = (TextView) findViewById(R.id.agreement_text);
        mAgreementCheck2 = (CheckBox) findViewById(R.id.agreement_check2);
        mAgreementText2 = (TextView) findViewById(R.id.agreement_text2);


        //设置点击事件
        mAgreementText.setOnClickListener(this);
        mAgreementText2.setOnClickListener(this);
        mShowAutoText2.setOnClickListener(this);
        mShowAutoText.setOnClickListener(this);
        zxingImage.setOnClickListener(this);
        // The radio group goes to the RadioGroup onCheckedChanged and the six checkboxes to the
        // CompoundButton one; Java picks the method by listener type.
        mRadioGroup.setOnCheckedChangeListener(this);
        submitButton.setOnClickListener(this);
        mCouponLayout.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        mOtherEdit.setOnFocusChangeListener(this);
        mOtherEdit.setOnClickListener(this);
        mAddButton2.setOnClickListener(this);
        mCheck00.setOnCheckedChangeListener(this);
        mCheck01.setOnCheckedChangeListener(this);
        mCheck05.setOnCheckedChangeListener(this);
        mCheck09.setOnCheckedChangeListener(this);
        mCheck06.setOnCheckedChangeListener(this);
        mCheck07.setOnCheckedChangeListener(this);
        // Picking a saved card from either dropdown fills the notify phone stored for that card
        // into the same form.
        mCardNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setPhone(mPhone);
            }
        });
        mCardNum2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                setPhone(mPhone2);
            }
        });

        // Keeps the balance field within both the available balance and the amount still due after
        // the coupon, and recomputes payPrice. Several branches rewrite the field, and setText
        // runs this watcher again on the new text, so a clamped value is settled by the second
        // pass.
        mBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String txt = mBalance.getText().toString();
                // "00" is reduced to a single zero with the cursor at the end.
                if (txt.equals("00")) {
                    mBalance.setText("0");
                    mBalance.setSelection(mBalance.getText().length());
                } else {
                    // Amount after the coupon, where the description tag indexes
                    // selectCouPonItems. For price 100 and a coupon worth 10 this is 90; with no
                    // matching coupon it is price.
                    float couponPayPrice = price - (selectCouPonItems.size() == 0 ? 0 : Float.parseFloat(selectCouPonItems.get((Integer) mCouponDescText.getTag()).getCouponValue()));
                    if (txt.length() > 0 && !txt.equals(".")) {
                        // Over the available balance: the field is rewritten to OilBalance and the
                        // second pass sets UseBalance. With OilBalance 30 and 90 due, typing 50
                        // writes "30.0", then the pass computes payPrice 90 - 30 = 60.
                        if (Float.parseFloat(txt) > OilBalance) {
                            UseBalance = 0;
                            mBalance.setText(OilBalance + "");
                            mBalance.setSelection(mBalance.getText().length());
                            isPay();
                        } else {
                            UseBalance = Float.parseFloat(txt);
                            // Above the amount still due: the field is capped to couponPayPrice
                            // and the second pass computes payPrice 0. With 90 due and 200
                            // available, typing 95 writes "90.0".
                            if (UseBalance > couponPayPrice) {
                                mBalance.setText(couponPayPrice + "");
                            } else {
                                payPrice = couponPayPrice - UseBalance;
                                mPayPrice.setText(payPrice + "元");
                                // isPay hides the pay types when nothing is left to pay and shows
                                // them again otherwise.
                                isPay();
                            }
                            mBalance.setSelection(mBalance.getText().length());
                        }
                    } else {
                        // A lone dot cannot be parsed, so it is cleared and no balance is used; an
                        // empty field also counts as zero balance and leaves the full amount after
                        // the coupon due.
                        if (txt.equals(".") || txt.equals(" ")) {
                            UseBalance = 0;
                            mBalance.setText("");
                            payPrice = couponPayPrice - UseBalance;
                            mPayPrice.setText(payPrice + "元");
                            isPay();
                        } else {
                            UseBalance = 0;
                            payPrice = couponPayPrice - UseBalance;
                            mPayPrice.setText(payPrice + "元");
                            isPay();
                        }

                    }
                }
            }
        });
        // Handles the custom amount: rejects values above the limit in the field's tag, finds
        // matching coupons and sets a default balance use. oldText, captured before each change,
        // tells a just-cleared field from one that was already empty.
        mOtherEdit.addTextChangedListener(new TextWatcher() {
            String oldText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                oldText = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String txt = mOtherEdit.getText().toString();
                float maxPrice = 0;
                // maxPrice stays 0 without a tag, so then every amount above zero is rejected.
                if (mOtherEdit.getTag() != null) {
                    maxPrice = (Float) mOtherEdit.getTag();
                }
                if (txt.length() > 0) {
                    // The last character is dropped, which runs this watcher again on the shorter
                    // text. With a limit of 1000, typing 5 after 1000 shows the toast and restores
                    // 1000.
                    if (Float.parseFloat(txt) > maxPrice) {
                        showToast("您输入的金额超出" + maxPrice + "元", Toast.LENGTH_SHORT);
                        mOtherEdit.setText(txt.substring(0, txt.length() - 1));
                        mOtherEdit.setSelection(txt.length() - 1);
                    } else {
                        price = Float.parseFloat(txt);
                        // Coupons apply only when their use condition equals the amount exactly
                        // and the coupon row is shown; the first match is preselected as index 0.
                        selectCouPonItems.clear();
                        if (mCouponLayout.getVisibility() != View.GONE) {
                            for (CouponEntity.CouponList item : couponItems) {
                                if (Float.parseFloat(item.getUseCondition()) == price) {
                                    selectCouPonItems.add(item);
                                }
                            }
                        }
                        // These values are interim: writing the balance field below runs the
                        // balance watcher, which recomputes payPrice from the new UseBalance.
                        if (selectCouPonItems.size() == 0) {
                            payPrice = price;
                            mPayPrice.setText(payPrice + "元");
                        } else {
                            mCouponDescText.setText(selectCouPonItems.get(0).getCouponName());
                            mCouponDescText.setTag(0);
                            payPrice = price - Float.parseFloat(selectCouPonItems.get(0).getCouponValue()) - UseBalance;
                            mPayPrice.setText(payPrice + "元");
                        }
                        mPriceCount.setText(price + "元");
                        // The balance field defaults to the smaller of the amount and the
                        // available balance. An amount of 100 with 30 available writes "30.0".
                        // UseBalance is set first, so the value the balance watcher caps it to stands.
                        if (Float.parseFloat(txt) > OilBalance) {
                            UseBalance=OilBalance;
                            mBalance.setText(OilBalance + "");
                        } else {
                            UseBalance = Float.parseFloat(txt);
                            mBalance.setText(txt);
                        }
                    }
                } else {
                    // Only a change from some text to empty resets the amounts; an already empty
                    // field changes nothing.
                    if (txt.length() == 0) {
                        if (oldText.length() > 0 && txt.length() == 0) {
                            mBalance.setText("");
                            UseBalance = 0;
                            price = 0;
                            mPriceCount.setText(price + "元");
                            payPrice = price;
                            mPayPrice.setText(payPrice + "元");
                        }
                    }
                }
                // Runs for every change, including rejected and cleared ones.
                isPay();
            }
        });
        Constants.FIRST_OPEN = true;
        getCoupon();
        getBalance();
        getackageType();
    }

    /**
     * If no saved card matches, the phone field keeps its text; with several matching cards the
     * last one wins.
     */
    private void setPhone(TextView phone) {
        // Copies the notify phone of the saved card whose number equals the text, spaces removed,
        // of the card field of phone's form. Dropdown entries come only from setCache, which runs
        // after items is loaded, so items is set whenever an entry can be clicked.
        for (OilCardEntity.GasCardLists car : items) {
            if (car.getCardNo().equals((phone == mPhone2 ? mCardNum2 : mCardNum).getText().toString().replaceAll(" ", ""))) {
                phone.setText(car.getNotifyPhone());
            }
        }
    }

    /**
     * 设置AutoCompleteTextView输入缓存
     */
    private void setCache(AutoCompleteTextView editText) {
        // The cash field lists every saved card, the recharge-card field only numbers 23
        // characters long. A 19-digit number grouped in fours gains four spaces and reaches 23; a
        // 16-digit one keeps three after trimming and reaches 19, so only 19-digit cards appear
        // there.
        switch (editText.getId()) {
            case R.id.top_up_card_num:
                if (cacheItms != null) {
                    arr = new String[cacheItms.size()];
                    cacheItms.toArray(arr);
                    arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr);
                    editText.setAdapter(arrayAdapter);
                }
                break;
            case R.id.top_up_card_num2:
                if (cacheItms != null) {
                    Set<String> strs = new HashSet<String>();
                    for (String str : cacheItms) {
                        if (str.length() == 23) {
                            strs.add(str);
                        }
                    }
                    arr = new String[strs.size()];
                    strs.toArray(arr);
                    arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arr);
                    editText.setAdapter(arrayAdapter);
                }
                break;
        }
    }

    /**
     * 清除金额
     */
    public void cleanPrice() {
        // Resets the amounts and both amount fields. Clearing mOtherEdit runs its watcher, which
        // repeats the reset only if the field held text.
        mBalance.setText("");
        UseBalance = 0;
        price = 0;
        mPriceCount.setText(price + "元");
        payPrice = price;
        mPayPrice.setText(payPrice + "元");
        mOtherEdit.setText("");
    }

    /**
     * 充值卡充值页获取持卡人姓名
     */
    public void nameRefresh2(View view) {
        // Reads the text with spaces, so 23 and 19 are the grouped lengths of a 19-digit and a
        // 16-digit number; an ungrouped 19-digit number also passes at 19. The first character
        // must be 1 or 9.
        String txt = mCardNum2.getText().toString();
        if (txt.length() == 0 || (!(txt.substring(0, 1).equals("1") || txt.substring(0, 1).equals("9")))) {
            Toast.makeText(TopUpActivity.this, "请填写正确的卡号", Toast.LENGTH_SHORT).show();
        } else {
            if (txt.length() == 23 || txt.length() == 19) {
                getName(mCardName2, mCardNum2);
            } else {
                Toast.makeText(TopUpActivity.this, "请填写正确的卡号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 现金充值页获取持卡人姓名
     */
    public void nameRefresh(View view) {
        // Same checks as nameRefresh2, applied to the cash form's card field and name.
        String txt = mCardNum.getText().toString();
        if (txt.length() == 0 || (!(txt.substring(0, 1).equals("1") || txt.substring(0, 1).equals("9")))) {
            Toast.makeText(TopUpActivity.this, "请填写正确的卡号", Toast.LENGTH_SHORT).show();
        } else {
            if (txt.length() == 23 || txt.length() == 19) {
                getName(mCardName, mCardNum);
            } else {
                Toast.makeText(TopUpActivity.this, "请填写正确的卡号", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 获取持卡人姓名
     */
    private void getName(final TextView textView, final AutoCompleteTextView autoCompleteTextView) {


        // The dialog is removed in both the reply and the error listener. The card number is read
        // inside getParams, which Volley calls when it builds the request body, so it reflects the
        // field at send time.
        showProgressDialog(TopUpActivity.this);
        GsonRequest<GetCardNameEntity> gsonRequest = new GsonRequest<GetCardNameEntity>(Request.Method.POST, BizConstants.GET_CARD_NAME_URL, GetCardNameEntity.class,
                new Response.Listener<GetCardNameEntity>() {
                    @Override
                    public void onResponse(GetCardNameEntity response) {
                        // A reply without a name clears the name field, so validation later fails
                        // with its missing-name message.
                        if (response.getHolderName() == null) {
                            Toast.makeText(TopUpActivity.this, "获取姓名失败，请检查卡号是否正确", Toast.LENGTH_SHORT).show();
                            textView.setText("");
                        } else {
                            textView.setText(response.getHolderName());
                            holderName = response.getHolderName();
                        }
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToast("获取姓名失败，请检查卡号是否正确", Toast.LENGTH_SHORT);
                removeProgressDialog();
            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String card = autoCompleteTextView.getText().toString().replaceAll(" ", "");
                params.put("cardNo", card);
                // type is 0 for numbers starting with 1 and 1 for any other first digit.
                if (card.substring(0, 1).equals("1")) {
                    params.put("type", "0");
                } else {
                    params.put("type", "1");
                }

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);

    }

    @Override
    public String setTag() {
        return TAG;
    }

    /**
     * 获取优惠券列表
     */
    private void getCoupon() {
        // Only getCoupon opens the sweet dialog; the three other startup requests share it, and
        // mHandler closes it after the fourth reply.
        showSweetProgressDialog("请稍后...", TopUpActivity.this);
        GsonRequest<CouponEntity> gsonRequest = new GsonRequest<CouponEntity>(Request.Method.POST, BizConstants.GET_COUPON_RUL, CouponEntity.class,
                new Response.Listener<CouponEntity>() {
                    @Override
                    public void onResponse(CouponEntity response) {

                        // A null list keeps the previous coupons, so on first load the empty list
                        // stays.
                        if (response.getCouponList() != null) {
                            couponItems = response.getCouponList();
                        }

                        mHandler.sendEmptyMessage(MESSAGE_MS);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Forcing the count to MESSAGE_COUNT makes this message close the dialog at once,
                // whatever the other requests still do.
                sendCount = MESSAGE_COUNT;
                mHandler.sendEmptyMessage(MESSAGE_MS);

                onShowErrorView(volleyError);
            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * 获取余额
     */
    private void getBalance() {
        GsonRequest<GetBalanceEntity> gsonRequest = new GsonRequest<GetBalanceEntity>(Request.Method.POST, BizConstants.GET_BALANCE_URL, GetBalanceEntity.class,
                new Response.Listener<GetBalanceEntity>() {
                    @Override
                    public void onResponse(GetBalanceEntity response) {

                        // The balance string must parse as a float; it also sets the limit the
                        // balance watcher applies.
                        OilBalance = Float.parseFloat(response.getBalance());
                        mBalanceText.setText("可用" + response.getBalance() + "元");
                        // With no balance the field shows 0 and lock makes it refuse further
                        // edits.
                        if (OilBalance == 0) {
                            mBalance.setText("0");
                            lock(mBalance);
                        }
                        // A non-empty field is rewritten with the amount, so the balance watcher
                        // clamps it to the new OilBalance and recomputes payPrice; this also runs
                        // when the balance is reloaded after a payment.
                        if (mBalance.getText().length() > 0) {
                            mBalance.setText(price+"");
                        }
                        mHandler.sendEmptyMessage(MESSAGE_MS);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // As for the coupons: the dialog closes at once and the error is shown.
                sendCount = MESSAGE_COUNT;
                mHandler.sendEmptyMessage(MESSAGE_MS);
                onShowErrorView(volleyError);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * Loads packages, attaches MyTopUpTextWatcher to mCardNum with them, and only then requests
     * the saved cards, so the default card written by getOilCardList passes through that watcher.
     * A null reply skips the card request.
     */
    private void getackageType() {
        GsonRequest<GetPackageEntity> gsonRequest = new GsonRequest<GetPackageEntity>(Request.Method.POST, BizConstants.GET_RECHARGE_SETMEAL_URL, GetPackageEntity.class,
                new Response.Listener<GetPackageEntity>() {
                    @Override
                    public void onResponse(GetPackageEntity response) {
                        if (response != null) {
                            setMealItems = response.getSetMealList();
                            mCardNum.addTextChangedListener(new MyTopUpTextWatcher(mCardNum, mCardImage, TopUpActivity.this, mCardName, setMealItems, mRadioGroup, OtherLayout, mOtherEdit, rightButton, mCouponLayout, mPhone, mPackageLayout, mOhterJine));
                            getOilCardList();
                        }
                        // Counts as one startup reply whether or not the reply was null.
                        mHandler.sendEmptyMessage(MESSAGE_MS);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // As for the coupons: the dialog closes at once and the error is shown.
                sendCount = MESSAGE_COUNT;
                mHandler.sendEmptyMessage(MESSAGE_MS);
                onShowErrorView(volleyError);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }


    /**
     * 获取所有卡号
     */
    private void getOilCardList() {
        // Also called from onActivityResult after a card is added; each reply resets the default
        // card and phone and sends one more MESSAGE_MS.
        GsonRequest<OilCardEntity> gsonRequest = new GsonRequest<OilCardEntity>(Request.Method.POST, BizConstants.GET_CARD_INFO_URL, OilCardEntity.class,
                new Response.Listener<OilCardEntity>() {
                    @Override
                    public void onResponse(OilCardEntity response) {
                        if (response != null) {
                            // items is replaced, so setPhone always searches the latest list.
                            items = response.getGasCardLists();
                            if (items.size() > 0) {
                                boolean isDefault = true;
                                for (OilCardEntity.GasCardLists item : items) {
                                    // Numbers are stored grouped: 1234567890123456789 becomes 1234
                                    // 5678 9012 3456 789, matching the 23-character limit set on
                                    // the fields.
                                    cacheItms.add(item.getCardNo().replaceAll("(.{4})", "$1 ").trim());
                                    // isDefault stays true until a card marked 1 is found. With
                                    // several marked cards the last one wins, and with none the
                                    // first card is used.
                                    if (item.getIsDefault().equals("1")) {
                                        defaultCardNum = item.getCardNo().replaceAll("(.{4})", "$1 ").trim();
                                        defaultPhone = item.getNotifyPhone();
                                        isDefault = false;
                                    }
                                }
                                if (isDefault) {
                                    defaultCardNum = items.get(0).getCardNo().replaceAll("(.{4})", "$1 ").trim();
                                    defaultPhone = items.get(0).getNotifyPhone();
                                }
                                // Both dropdowns are built before the default card is written into
                                // mCardNum, whose change runs the watcher attached in
                                // getackageType.
                                setCache(mCardNum);
                                setCache(mCardNum2);
                                mCardNum.setText(defaultCardNum);
                                mPhone.setText(defaultPhone);
                            }
                        }
                        mHandler.sendEmptyMessage(MESSAGE_MS);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                sendCount = MESSAGE_COUNT;
                mHandler.sendEmptyMessage(MESSAGE_MS);
                onShowErrorView(volleyError);

            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);

    }

    /**
     * PayTask.pay returns the raw result string on the worker thread; it goes to mHandlerPay as
     * SDK_PAY_FLAG so the result page is started from the main thread.
     */
    private void setAlipay(final String payInfo) {

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(TopUpActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandlerPay.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fills the shared PayReq from the order reply: appId, partnerId and packageValue are fixed,
     * while prepay id, nonce, timestamp and sign come from the server. The caller stores the order
     * number in Constants.PAY_ORDER_ID after this returns.
     */
    private void openWeiX(GetOrderEntity response) {
        req.appId = "YOUR_WX_APP_ID";
        req.partnerId = "YOUR_WX_PARTNER_ID";
        req.prepayId = response.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = response.getNoncestr();
        req.timeStamp = response.getTimestamp();
        req.sign = response.getSign();
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Serializes the order to JSON and hands it to MobileSecurePayer with mPayHandler and what
     * code 1, the only code createHandler acts on.
     */
    private void openLianLianPay(LianLianPayOrder order) {
        // 开始支付
        String content4Pay = BaseHelper.toJSONString(order);
        MobileSecurePayer msp = new MobileSecurePayer();
        msp.pay(content4Pay, mPayHandler, 1, this, false);
    }


    /**
     * Parses each result string as JSON and reads ret_code and ret_msg. 0000 passes
     * Constants.PAY_ORDER_ID to the result page, 2008 opens it with ret_msg only when result_pay
     * is PROCESSING, and any other code opens it with ret_msg and commonInt 100. A 2008 code with
     * another result_pay opens nothing.
     */
    private Handler createHandler() {
        return new Handler() {
            public void handleMessage(Message msg) {
                String strRet = (String) msg.obj;

                switch (msg.what) {
                    case 1: {
                        JSONObject objContent = BaseHelper.string2JSON(strRet);
                        String retCode = objContent.optString("ret_code");
                        String retMsg = objContent.optString("ret_msg");
                        if ("0000".equals(retCode)) {
                            //	支付成功
                            Bundle bundle = new Bundle();
                            bundle.putString("params", Constants.PAY_ORDER_ID);
                            startActivity(TopUpResultActivity.class, bundle);

                        } else if ("2008".equals(retCode)) {
                            //	支付处理中
                            String resulPay = objContent.optString("result_pay");
                            if ("PROCESSING".equalsIgnoreCase(resulPay)) {
                                Bundle bundle = new Bundle();
                                bundle.putString("params", retMsg);
                                bundle.putInt("commonInt", 100);
                                startActivity(TopUpResultActivity.class, bundle);
                            }
                        } else {
                            //	失败
                            Bundle bundle = new Bundle();
                            bundle.putString("params", retMsg);
                            bundle.putInt("commonInt", 100);
                            startActivity(TopUpResultActivity.class, bundle);
                        }
                    }
                    break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Hides the pay types once an amount is set and nothing remains to pay, and checks mCheck00 so
     * topType becomes 0; the submit methods then send payType 4 and the confirm dialog routes to
     * submitTopUp. With price 0, or money still due, the pay types stay visible.
     */
    private void isPay() {
        if (price != 0&&payPrice==0) {
            mCheck00.setChecked(true);
            topType = "0";
            PayTypeLayout.setVisibility(View.GONE);
        } else {
            PayTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交支付宝
     */
    private void submitTopUpForAlipayPay() {
        // All six cash submit methods post the same order fields and differ only in URL, reply
        // type and how the reply starts payment.
        showProgressDialog(TopUpActivity.this);
        GsonRequest<AlipayOrder> gsonRequest = new GsonRequest<AlipayOrder>(Request.Method.POST, BizConstants.ALIPAY_PAY_URL, AlipayOrder.class,
                new Response.Listener<AlipayOrder>() {
                    @Override
                    public void onResponse(AlipayOrder response) {
                        // On a reply the payment is started, the coupon just used is removed from
                        // couponItems and the matching list rebuilt, and the balance is reloaded.
                        if (response != null) {
                            setAlipay(response.getPayString());
                            // Nothing is removed when no coupon was selected; the null tag check
                            // also guards the Integer unboxing below.
                            if (mCouponDescText.getTag()==null||selectCouPonItems.size() == 0) {
                            } else {
                                couponItems.remove(selectCouPonItems.get((int) mCouponDescText.getTag()));
                                settingCouPon();
                            }
                            getBalance();

                        } else {
                            showToast("充值异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                onShowErrorView(volleyError);

            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley sends the request, from the form at that moment: card number
                // without spaces, holder name, phone, and amounts as float strings such as 100.0.
                Map<String, String> params = new HashMap<String, String>();
                String txt = mCardNum.getText().toString();

                params.put("orderAmt", price + "");
                params.put("orderPayAmt", payPrice + "");
                params.put("fuelcardNo", txt.replaceAll(" ", ""));
                params.put("fuelcardHolder", mCardName.getText().toString());
                params.put("notifyPhoneNo", mPhone.getText().toString());
                // orderType follows the card prefix, 0 for 1 and 1 for 9; validateRMB already
                // rejects other prefixes.
                if (txt.substring(0, 1).equals("1")) {
                    params.put("orderType", "0");
                } else if (txt.substring(0, 1).equals("9")) {
                    params.put("orderType", "1");
                }
                // A fully covered order sends payType 4 whatever box is checked.
                if (price!=0&&payPrice == 0) {
                    params.put("payType", "4");
                } else {
                    params.put("payType", topType);
                }
                // couponId comes from the coupon indexed by the description tag.
                if (selectCouPonItems.size() != 0) {
                    params.put("isCoupon", "1");
                    params.put("couponId", selectCouPonItems.get((int) mCouponDescText.getTag()).getUserCouponId());
                }
                // The balance fields are sent only when some balance is used.
                if (UseBalance != 0) {
                    params.put("isBalance", "1");
                    params.put("useAmt", UseBalance + "");
                }
                // A chosen package sends its button's tag; a custom amount sends OtherLayout's
                // tag.
                if (checkButton != null) {
                    params.put("setMealCode", (String) checkButton.getTag());
                } else {
                    params.put("setMealCode", (String) OtherLayout.getTag());
                }

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * 提交翼支付
     */
    private void submitTopUpForYiPay() {
        // Same order fields as submitTopUpForAlipayPay; the reply's fields go to setYiPay, which
        // hands them to Plugin.pay.
        showProgressDialog(TopUpActivity.this);
        GsonRequest<YiPayOrder> gsonRequest = new GsonRequest<YiPayOrder>(Request.Method.POST, BizConstants.YIPAY_PAY_URL, YiPayOrder.class,
                new Response.Listener<YiPayOrder>() {
                    @Override
                    public void onResponse(YiPayOrder response) {
                        if (response != null) {
                            setYiPay(response);
                            if (mCouponDescText.getTag()==null||selectCouPonItems.size() == 0) {
                            } else {
                                couponItems.remove(selectCouPonItems.get((int) mCouponDescText.getTag()));
                                settingCouPon();
                            }
                            getBalance();
                        } else {
                            showToast("充值异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                onShowErrorView(volleyError);

            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String txt = mCardNum.getText().toString();

                params.put("orderAmt", price + "");
                params.put("orderPayAmt", payPrice + "");
                params.put("fuelcardNo", txt.replaceAll(" ", ""));
                params.put("fuelcardHolder", mCardName.getText().toString());
                params.put("notifyPhoneNo", mPhone.getText().toString());
                if (txt.substring(0, 1).equals("1")) {
                    params.put("orderType", "0");
                } else if (txt.substring(0, 1).equals("9")) {
                    params.put("orderType", "1");
                }
                if (price!=0&&payPrice == 0) {
                    params.put("payType", "4");
                } else {
                    params.put("payType", topType);
                }
                if (selectCouPonItems.size() != 0) {
                    params.put("isCoupon", "1");
                    params.put("couponId", selectCouPonItems.get((int) mCouponDescText.getTag()).getUserCouponId());
                }
                if (UseBalance != 0) {
                    params.put("isBalance", "1");
                    params.put("useAmt", UseBalance + "");
                }
                if (checkButton != null) {
                    params.put("setMealCode", (String) checkButton.getTag());
                } else {
                    params.put("setMealCode", (String) OtherLayout.getTag());
                }
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * 提交连连
     */
    private void submitTopUpForLianLian() {
        showProgressDialog(TopUpActivity.this);
        GsonRequest<LianLianPayOrder> gsonRequest = new GsonRequest<LianLianPayOrder>(Request.Method.POST, BizConstants.LIANLIAN_PAY_URL, LianLianPayOrder.class,
                new Response.Listener<LianLianPayOrder>() {
                    @Override
                    public void onResponse(LianLianPayOrder response) {
                        // The reply counts as an order only when it carries no_order, which is
                        // kept in Constants.PAY_ORDER_ID for the success branch of mPayHandler.
                        if (response.getNo_order() != null) {
                            openLianLianPay(response);
                            Constants.PAY_ORDER_ID = response.getNo_order();
                            if (mCouponDescText.getTag()==null||selectCouPonItems.size() == 0) {
                            } else {
                                couponItems.remove(selectCouPonItems.get((int) mCouponDescText.getTag()));
                                settingCouPon();
                            }
                            getBalance();
                            removeProgressDialog();
                        } else {
                            removeProgressDialog();
                            showToast("充值异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                onShowErrorView(volleyError);

            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String txt = mCardNum.getText().toString();

                params.put("orderAmt", price + "");
                params.put("orderPayAmt", payPrice + "");
                params.put("fuelcardNo", txt.replaceAll(" ", ""));
                params.put("fuelcardHolder", mCardName.getText().toString());
                params.put("notifyPhoneNo", mPhone.getText().toString());
                if (txt.substring(0, 1).equals("1")) {
                    params.put("orderType", "0");
                } else if (txt.substring(0, 1).equals("9")) {
                    params.put("orderType", "1");
                }
                if (price!=0&&payPrice == 0) {
                    params.put("payType", "4");
                } else {
                    params.put("payType", topType);
                }
                if (selectCouPonItems.size() != 0) {
                    params.put("isCoupon", "1");
                    params.put("couponId", selectCouPonItems.get((int) mCouponDescText.getTag()).getUserCouponId());
                }
                if (UseBalance != 0) {
                    params.put("isBalance", "1");
                    params.put("useAmt", UseBalance + "");
                }
                if (checkButton != null) {
                    params.put("setMealCode", (String) checkButton.getTag());
                } else {
                    params.put("setMealCode", (String) OtherLayout.getTag());
                }

                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * 提交微信支付
     */
    private void submitTopUp() {
        // Used for topType 0 and for every fully covered order, since isPay sets topType to 0 in
        // that case.
        showProgressDialog(TopUpActivity.this);
        GsonRequest<GetOrderEntity> gsonRequest = new GsonRequest<GetOrderEntity>(Request.Method.POST, BizConstants.SUBMIT_TOP_UP_URL, GetOrderEntity.class,
                new Response.Listener<GetOrderEntity>() {
                    @Override
                    public void onResponse(GetOrderEntity response) {
                        if (response.getOrderNo() != null) {
                            // The reply's payType decides the flow: 0 starts openWeiX, and 4, the
                            // fully covered case, opens the result page at once. Any other value
                            // only gets the coupon and balance updates below.
                            switch (Integer.parseInt(response.getPayType())) {
                                case 0:
                                    openWeiX(response);
                                    // Kept in Constants.PAY_ORDER_ID for the result bundles built
                                    // in this class once the outcome returns.
                                    Constants.PAY_ORDER_ID = response.getOrderNo();
                                    break;
                                case 4: {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("params", response.getOrderNo());
                                    startActivity(TopUpResultActivity.class, bundle);
                                    // finish removes this screen so back does not lead to the
                                    // submitted form.
                                    finish();
                                }
                                break;
                            }
                            if (mCouponDescText.getTag()==null||selectCouPonItems.size() == 0) {
                            } else {
                                couponItems.remove(selectCouPonItems.get((int) mCouponDescText.getTag()));
                                settingCouPon();
                            }
                            getBalance();
                            removeProgressDialog();
                        } else {
                            removeProgressDialog();
                            showToast("充值异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                onShowErrorView(volleyError);

            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String txt = mCardNum.getText().toString();

                params.put("orderAmt", price + "");
                params.put("orderPayAmt", payPrice + "");
                params.put("fuelcardNo", txt.replaceAll(" ", ""));
                params.put("fuelcardHolder", mCardName.getText().toString());
                params.put("notifyPhoneNo", mPhone.getText().toString());
                if (txt.substring(0, 1).equals("1")) {
                    params.put("orderType", "0");
                } else if (txt.substring(0, 1).equals("9")) {
                    params.put("orderType", "1");
                }
                if (price!=0&&payPrice == 0) {
                    params.put("payType", "4");
                } else {
                    params.put("payType", topType);
                }
                if (selectCouPonItems.size() != 0) {
                    params.put("isCoupon", "1");
                    params.put("couponId", selectCouPonItems.get((int) mCouponDescText.getTag()).getUserCouponId());
                }
                if (UseBalance != 0) {
                    params.put("isBalance", "1");
                    params.put("useAmt", UseBalance + "");
                }
                if (checkButton != null) {
                    params.put("setMealCode", (String) checkButton.getTag());
                } else {
                    params.put("setMealCode", (String) OtherLayout.getTag());
                }
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * 提交CMBC网银充值
     */
    private void submitTopUpForCMBCPay() {
        // The reply's pay string opens CommonWebViewActivity through setCMBC, and its order id
        // becomes Constants.PAY_ORDER_ID.
        showProgressDialog(TopUpActivity.this);
        GsonRequest<AlipayOrder> gsonRequest = new GsonRequest<AlipayOrder>(Request.Method.POST, BizConstants.CMBC_PAY_URL, AlipayOrder.class,
                new Response.Listener<AlipayOrder>() {
                    @Override
                    public void onResponse(AlipayOrder response) {
                        if (response != null) {
                            setCMBC(response);
                            Constants.PAY_ORDER_ID = response.getOrderId();
                            if (mCouponDescText.getTag()==null||selectCouPonItems.size() == 0) {
                            } else {
                                couponItems.remove(selectCouPonItems.get((int) mCouponDescText.getTag()));
                                settingCouPon();
                            }
                            getBalance();

                        } else {
                            showToast("充值异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                onShowErrorView(volleyError);

            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String txt = mCardNum.getText().toString();

                params.put("orderAmt", price + "");
                params.put("orderPayAmt", payPrice + "");
                params.put("fuelcardNo", txt.replaceAll(" ", ""));
                params.put("fuelcardHolder", mCardName.getText().toString());
                params.put("notifyPhoneNo", mPhone.getText().toString());
                if (txt.substring(0, 1).equals("1")) {
                    params.put("orderType", "0");
                } else if (txt.substring(0, 1).equals("9")) {
                    params.put("orderType", "1");
                }
                if (price!=0&&payPrice == 0) {
                    params.put("payType", "4");
                } else {
                    params.put("payType", topType);
                }
                if (selectCouPonItems.size() != 0) {
                    params.put("isCoupon", "1");
                    params.put("couponId", selectCouPonItems.get((int) mCouponDescText.getTag()).getUserCouponId());
                }
                if (UseBalance != 0) {
                    params.put("isBalance", "1");
                    params.put("useAmt", UseBalance + "");
                }
                if (checkButton != null) {
                    params.put("setMealCode", (String) checkButton.getTag());
                } else {
                    params.put("setMealCode", (String) OtherLayout.getTag());
                }
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * 提交CMB网银充值
     */
    private void submitTopUpForCMBPay() {
        // Same as submitTopUpForCMBCPay but posts to CMB_PAY_URL and opens the page through
        // setCMB, which passes REQUEST_CMB.
        showProgressDialog(TopUpActivity.this);
        GsonRequest<AlipayOrder> gsonRequest = new GsonRequest<AlipayOrder>(Request.Method.POST, BizConstants.CMB_PAY_URL, AlipayOrder.class,
                new Response.Listener<AlipayOrder>() {
                    @Override
                    public void onResponse(AlipayOrder response) {
                        if (response != null) {
                            setCMB(response);
                            Constants.PAY_ORDER_ID = response.getOrderId();
                            if (mCouponDescText.getTag()==null||selectCouPonItems.size() == 0) {
                            } else {
                                couponItems.remove(selectCouPonItems.get((int) mCouponDescText.getTag()));
                                settingCouPon();
                            }
                            getBalance();

                        } else {
                            showToast("充值异常，请稍后再试", Toast.LENGTH_SHORT);
                        }
                        removeProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                onShowErrorView(volleyError);

            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String txt = mCardNum.getText().toString();

                params.put("orderAmt", price + "");
                params.put("orderPayAmt", payPrice + "");
                params.put("fuelcardNo", txt.replaceAll(" ", ""));
                params.put("fuelcardHolder", mCardName.getText().toString());
                params.put("notifyPhoneNo", mPhone.getText().toString());
                if (txt.substring(0, 1).equals("1")) {
                    params.put("orderType", "0");
                } else if (txt.substring(0, 1).equals("9")) {
                    params.put("orderType", "1");
                }
                if (price!=0&&payPrice == 0) {
                    params.put("payType", "4");
                } else {
                    params.put("payType", topType);
                }
                if (selectCouPonItems.size() != 0) {
                    params.put("isCoupon", "1");
                    params.put("couponId", selectCouPonItems.get((int) mCouponDescText.getTag()).getUserCouponId());
                }
                if (UseBalance != 0) {
                    params.put("isBalance", "1");
                    params.put("useAmt", UseBalance + "");
                }
                if (checkButton != null) {
                    params.put("setMealCode", (String) checkButton.getTag());
                } else {
                    params.put("setMealCode", (String) OtherLayout.getTag());
                }
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * Copies each field of the order reply into the table Plugin.pay takes. Hashtable refuses null
     * values, so every getter here must return a value or put throws NullPointerException.
     */
    private void setYiPay(YiPayOrder item) {
        Hashtable<String, String> paramsHashtable = new Hashtable<String, String>();
        paramsHashtable.put("MERCHANTID", item.getMERCHANTID());// 商户ID
        paramsHashtable.put("SUBMERCHANTID", item.getSUBMERCHANTID());
        paramsHashtable.put("MERCHANTPWD", item.getMERCHANTPWD());
        paramsHashtable.put("ORDERSEQ", item.getORDERSEQ());// 商户订单号
        paramsHashtable.put("ORDERREQTRANSEQ", item.getORDERREQTRANSEQ());
        paramsHashtable.put("ORDERTIME", item.getORDERTIME());// 订单时间
        paramsHashtable.put("ORDERVALIDITYTIME", item.getORDERVALIDITYTIME());
        paramsHashtable.put("PRODUCTDESC", item.getPRODUCTDESC());
        paramsHashtable.put("CUSTOMERID", item.getCUSTOMERID());
        paramsHashtable.put("ORDERAMOUNT", item.getORDERAMOUNT());
        paramsHashtable.put("PRODUCTAMOUNT", item.getPRODUCTAMOUNT());
        paramsHashtable.put("ATTACHAMOUNT", item.getATTACHAMOUNT());
        paramsHashtable.put("CURTYPE", item.getCURTYPE());
        paramsHashtable.put("BACKMERCHANTURL", item.getBACKMERCHANTURL());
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
     * Opens the returned pay string in CommonWebViewActivity; commonInt carries REQUEST_CMBC,
     * where setCMB passes REQUEST_CMB.
     */
    private void setCMBC(AlipayOrder item) {
        Bundle bundle = new Bundle();
        bundle.putString("params", item.getPayString());
        bundle.putString(Constants.PAY_ORDER_ID, item.getOrderId());
        bundle.putInt("advertising", 5000);
        bundle.putInt("commonInt", CommonWebViewActivity.REQUEST_CMBC);
        startActivity(CommonWebViewActivity.class, bundle);
    }

    private void setCMB(AlipayOrder item) {
        Bundle bundle = new Bundle();
        bundle.putString("params", item.getPayString());
        bundle.putString(Constants.PAY_ORDER_ID, item.getOrderId());
        bundle.putInt("advertising", 5000);
        bundle.putInt("commonInt", CommonWebViewActivity.REQUEST_CMB);
        startActivity(CommonWebViewActivity.class, bundle);
    }

    /**
     * 提交充值卡充值
     */
    private void submitTopUpByCard() {
        // Posts the recharge-card form: card and holder from mCardNum2 and mCardName2, the phone,
        // isRecharge 1 and the card password as rechargeCardNo, with no amount. Any reply opens
        // the result page with its order number and closes this screen.
        showProgressDialog(TopUpActivity.this);
        GsonRequest<TopUpResultEntity> gsonRequest = new GsonRequest<TopUpResultEntity>(Request.Method.POST, BizConstants.RECHARGE_USE_CARD_URL, TopUpResultEntity.class,
                new Response.Listener<TopUpResultEntity>() {
                    @Override
                    public void onResponse(TopUpResultEntity response) {
                        removeProgressDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("params", response.getOrderNo());
                        startActivity(TopUpResultActivity.class, bundle);
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                removeProgressDialog();
                onShowErrorView(volleyError);
            }
        }, TopUpActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                String txt = mCardNum2.getText().toString();
                // validateCard has already ensured the prefix is 1 or 9, so one of these two
                // branches sets orderType.
                if (txt.substring(0, 1).equals("1")) {
                    params.put("orderType", "0");
                } else if (txt.substring(0, 1).equals("9")) {
                    params.put("orderType", "1");
                }
                params.put("fuelcardNo", txt.replaceAll(" ", ""));
                params.put("fuelcardHolder", mCardName2.getText().toString());
                params.put("notifyPhoneNo", mPhone2.getText().toString());
                params.put("isRecharge", "1");
                params.put("rechargeCardNo", mCardPass.getText().toString());
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params,
                        params, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * Sets the title and adds the title bar button that swaps the two forms.
     */
    private void initView() {
        getXTActionBar().setTitleText("油卡充值");
        // 标题栏右侧按钮切换现金充值与充值卡充值
        rightButton = new Button(this);
        rightButton.setText("充值卡充值");
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // byCard is true while the card form is hidden: the tap shows it, hides the cash
                // form and relabels the button to offer cash top-up again.
                boolean byCard = mXJCZLayout.getVisibility() != View.VISIBLE;
                mXJCZLayout.setVisibility(byCard ? View.VISIBLE : View.GONE);
                mCZCCZLayout.setVisibility(byCard ? View.GONE : View.VISIBLE);
                rightButton.setText(byCard ? "现金充值" : "充值卡充值");
            }
        });
        getXTActionBar().addRightView(rightButton);
    }

    @Override
    public void onClick(View view) {
        // One click handler for all registered views, chosen by id; only the agreement branches
        // fill the bundle.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.agreement_text:
                bundle.putString("params", Constants.TOPUP_AGREEMENT);
                bundle.putInt("commonInt", CommonWebViewActivity.REQUEST_FFXY);
                startActivity(CommonWebViewActivity.class, bundle);
                break;
            case R.id.zxing_iamge:
                // The scan result comes back in onActivityResult under REQUEST_ZINXG.
                startActivityForResult(CaptureActivity.class, null, REQUEST_ZINXG);
                break;
            case R.id.add_card:
                // A RESULT_OK return from AddCardActivity reloads the saved cards.
                startActivityForResult(AddCardActivity.class, null, ADDCARD);
                break;
            case R.id.show_top_down:
                // Clears the field and caps it at 23 characters, the length of a grouped 19-digit
                // number, then opens its dropdown 300 ms later through mHandler. setFilters
                // replaces any filter the field had.
                mCardNum.setText("");
                mCardNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
                mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_1, 300);
                break;
            case R.id.top_up_add_card:
                startActivityForResult(AddCardActivity.class, null, ADDCARD);
                break;
            case R.id.other_price:
                // Tapping the custom amount drops the package choice. clearCheck reports id -1,
                // which matches no case in onCheckedChanged, so price is left for the custom
                // amount watcher to set.
                mRadioGroup.clearCheck();
                selectCouPonItems.clear();
                mCouponDescText.setText("暂无可使用的抵扣券");
                checkButton = null;
                break;
            case R.id.coupon_layout:
                // The wheel opens only when coupons match the amount; its entries keep the order
                // of selectCouPonItems, so the wheel index can serve as the description tag.
                if (selectCouPonItems.size() > 0) {
                    String[] arrs = new String[selectCouPonItems.size()];
                    for (int i = 0; i < selectCouPonItems.size(); i++) {
                        arrs[i] = selectCouPonItems.get(i).getCouponName();
                    }

                    showPopMenu(arrs);
                }
                break;
            case R.id.show_top_down2:
                mCardNum2.setText("");
                mCardNum2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
                mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_2, 300);
                break;
            case R.id.agreement_text2:
                bundle.putString("params", Constants.TOPUPDC_AGREEMENT);
                bundle.putInt("commonInt", CommonWebViewActivity.REQUEST_FFXY);
                startActivity(CommonWebViewActivity.class, bundle);
                break;
            case R.id.submit_top_up:
                // The visible form decides which validation and submit path run.
                if (mXJCZLayout.getVisibility() == View.VISIBLE) {
                    if (validateCard()) {
                        String cardPass = mCardPass.getText().toString();
                        // Rejects an empty password or one starting with a space. 18 characters is
                        // refused as unsupported, so only a 20-character password that
                        // StringUtil.isNum accepts reaches the confirm dialog.
                        if (cardPass.equals("") || cardPass.substring(0, 1).equals(" ") || cardPass.length() == 0) {
                            showToast("充值卡密码不能为空", Toast.LENGTH_SHORT);
                        } else {
                            if (cardPass.length() == 18) {
                                showToast("暂不支持该充值卡充值", Toast.LENGTH_SHORT);
                            } else {
                                if (cardPass.length() == 20 || cardPass.length() == 18) {
                                    if (StringUtil.isNum(cardPass)) {
                                        showPromptDialog(
                                                "提示",
                                                "您确定要充值吗?",
                                                "否",
                                                "是",
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        hidePromptDialog();

                                                    }
                                                },
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        submitTopUpByCard();
                                                        hidePromptDialog();

                                                    }
                                                });
                                    } else {
                                        showToast("充值卡密码只能为18或20位纯数字", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    showToast("充值卡密码只能为18或20位纯数字", Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                } else if (mCZCCZLayout.getVisibility() == View.VISIBLE) {
                    if (validateRMB()) {
                        // Requires an amount, and a pay type unless nothing is left to pay.
                        if (price == 0) {
                            showToast("请输入需要充值的金额", Toast.LENGTH_SHORT);
                        } else {
                            if (topType.equals("")&&payPrice!=0) {
                                showToast("请选择支付方式", Toast.LENGTH_SHORT);
                            } else {
                                showPromptDialog(
                                        "提示",
                                        "您确定要充值吗?",
                                        "否",
                                        "是",
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                hidePromptDialog();
                                            }
                                        },
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                // topType codes map to methods: 0 to submitTopUp, 1
                                                // to submitTopUpForLianLian, 5 to
                                                // submitTopUpForYiPay, 6 to submitTopUpForAlipayPay,
                                                // 10 to submitTopUpForCMBCPay and 11 to
                                                // submitTopUpForCMBPay.
                                                switch (Integer.parseInt(topType)) {
                                                    case 0:
                                                        submitTopUp();
                                                        break;
                                                    case 1:
                                                        submitTopUpForLianLian();
                                                        break;
                                                    case 5:
                                                        submitTopUpForYiPay();
                                                        break;
                                                    case 6:
                                                        submitTopUpForAlipayPay();
                                                        break;
                                                    case 10:
                                                        submitTopUpForCMBCPay();
                                                        break;
                                                    case 11:
                                                        submitTopUpForCMBPay();
                                                        break;

                                                }
                                                hidePromptDialog();
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 校验充值卡充值数据
     */
    private boolean validateCard() {
        // Checks run in order and the first failure shows its toast and returns false: non-empty
        // number not starting with a space, prefix 1 or 9, 19 digits for prefix 1 and 16 for
        // prefix 9 once spaces are removed, a phone StringUtil.isPhone accepts, a holder name
        // already fetched, and the agreement box.
        boolean flag = false;
        if (mCardNum2.getText().length() == 0 || mCardNum2.getText().toString().substring(0, 1).equals(" ")) {
            showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
        } else {


            if (TextUtils.isEmpty(mCardNum2.getText().toString())) {
                showToast("请填写卡号", Toast.LENGTH_SHORT);
            } else if (!(mCardNum2.getText().toString().substring(0, 1).equals("1") || mCardNum2.getText().toString().substring(0, 1).equals("9"))) {
                showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
            } else if (mCardNum2.getText().toString().substring(0, 1).equals("1") && !(mCardNum2.getText().toString().replaceAll(" ", "").length() == 19)) {
                showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
            } else if (mCardNum2.getText().toString().substring(0, 1).equals("9") && !(mCardNum2.getText().toString().replaceAll(" ", "").length() == 16)) {
                showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
            } else if (mPhone2.getText().toString().length() == 0) {
                showToast("请填写短信通知号码", Toast.LENGTH_SHORT);
            } else if (!StringUtil.isPhone(mPhone2.getText().toString())) {
                showToast("请填写正确的电话号码", Toast.LENGTH_SHORT);
            } else if (mCardName2.getText().length() == 0) {
                showToast("无法获取持卡人姓名", Toast.LENGTH_SHORT);
            } else if (!mAgreementCheck2.isChecked()) {
                showToast("请先同意服务协议", Toast.LENGTH_SHORT);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 校验现金充值数据
     */
    private boolean validateRMB() {
        // Same checks as validateCard, applied to the cash form's number, phone, holder name and
        // agreement box.
        boolean flag = false;
        if (mCardNum.getText().length() == 0 || mCardNum.getText().toString().substring(0, 1).equals(" ")) {
            showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
        } else {
            if (TextUtils.isEmpty(mCardNum.getText().toString())) {
                showToast("请填写卡号", Toast.LENGTH_SHORT);
            } else if (!(mCardNum.getText().toString().substring(0, 1).equals("1") || mCardNum.getText().toString().substring(0, 1).equals("9"))) {
                showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
            } else if (mCardNum.getText().toString().substring(0, 1).equals("1") && !(mCardNum.getText().toString().replaceAll(" ", "").length() == 19)) {
                showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
            } else if (mCardNum.getText().toString().substring(0, 1).equals("9") && !(mCardNum.getText().toString().replaceAll(" ", "").length() == 16)) {

                showToast("请填写正确的卡号", Toast.LENGTH_SHORT);
            } else if (mPhone.getText().toString().length() == 0) {
                showToast("请填写短信通知号码", Toast.LENGTH_SHORT);
            } else if (!StringUtil.isPhone(mPhone.getText().toString())) {
                showToast("请填写正确的电话号码", Toast.LENGTH_SHORT);
            } else if (mCardName.getText().length() == 0) {
                showToast("无法获取持卡人姓名", Toast.LENGTH_SHORT);
            } else if (!mAgreementCheck.isChecked()) {
                showToast("请先同意服务协议", Toast.LENGTH_SHORT);
            } else {
                flag = true;
            }
        }
        return flag;
    }


    /**
     * Shows the coupon names on a wheel inside a full-screen popup anchored at the bottom of
     * top_up_layout.
     */
    private void showPopMenu(String[] strs) {
        View v = View.inflate(TopUpActivity.this, R.layout.take_coupon_popup_window, null);
        final TextView view = (TextView) v.findViewById(R.id.text_text);
        final AbstractWheel wheel = (AbstractWheel) v.findViewById(R.id.service_wheelVertical);
        final ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(TopUpActivity.this, strs);
        adapter.setTextSize(20);
        adapter.setTextTypeface(Typeface.DEFAULT);
        wheel.setViewAdapter(adapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel index becomes the tag, the index into selectCouPonItems. Writing price
                // into the balance field runs the balance watcher, which caps it by balance and by
                // the amount after the new coupon: for price 100, a coupon of 20 and 500
                // available, it writes 100.0, caps it to 80.0, and payPrice becomes 0.
                mCouponDescText.setText(adapter.getItemText(wheel.getCurrentItem()).toString());
                mCouponDescText.setTag(wheel.getCurrentItem());
                mBalance.setText(""+price);
                mPopupWindow.dismiss();
            }
        });
        v.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.fade_in));
        LinearLayout popmenuListLay = (LinearLayout) v
                .findViewById(R.id.pop_window_list_lay);
        popmenuListLay.startAnimation(AnimationUtils.loadAnimation(this,
                R.anim.pop_push_bottom_in));
        // The popup is built once; later calls only swap in the newly inflated content.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(
                    getResources().getColor(
                            R.color.gl_layout_bg_color_alpha)));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
        }
        mPopupWindow.setContentView(v);
        mPopupWindow.showAtLocation((View) findViewById(R.id.top_up_layout),
                Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * Maps the four package buttons to amounts 50, 100, 500 and 1000 and passes the button along;
     * ids without a case, such as -1 from clearCheck, are ignored.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        RadioButton radioButton = (RadioButton) radioGroup.findViewById(id);
        switch (id) {
            case R.id.radio_button_01:
                setCouPon(50, radioButton);
                break;
            case R.id.radio_button_02:
                setCouPon(100, radioButton);
                break;
            case R.id.radio_button_03:
                setCouPon(500, radioButton);
                break;
            case R.id.radio_button_04:
                setCouPon(1000, radioButton);
                break;
        }
    }

    /**
     * 刷新可用优惠券
     */
    private void settingCouPon() {
        // Rebuilds the matching coupons for the current price, as the custom amount watcher does,
        // and shows the first one or the none text. With no match the tag keeps its old value, but
        // selectCouPonItems is empty, so its readers skip it.
        selectCouPonItems.clear();
        if (mCouponLayout.getVisibility() != View.GONE) {
            for (CouponEntity.CouponList item : couponItems) {
                if (Float.parseFloat(item.getUseCondition()) == price) {
                    selectCouPonItems.add(item);
                }
            }
        }
        if (selectCouPonItems.size() == 0) {
            mCouponDescText.setText("暂无可使用的抵扣券");
        } else {
            mCouponDescText.setText(selectCouPonItems.get(0).getCouponName());
            mCouponDescText.setTag(0);
        }
    }

    /**
     * Applies a package amount: when the button is checked it sets price, coupons and a default
     * balance use, and when unchecked it resets all amounts.
     */
    private void setCouPon(int amount, final RadioButton button) {
        if (button.isChecked()) {
            // Cleared first: emptying the other amount resets price and balance in its watcher.
            mOtherEdit.setText("");
            checkButton = button;
            price = amount;
            mPriceCount.setText(price + "元");
            settingCouPon();
            // UseBalance becomes the smaller of the amount and OilBalance, and writing it into the
            // field lets the balance watcher compute payPrice. For 500 with 120 available, 120.0
            // is written and payPrice is 500 minus the coupon minus 120.
            if (amount > OilBalance) {
                UseBalance = OilBalance;
            } else {
                UseBalance = amount;
            }
            mBalance.setText(UseBalance + "");
            // Focus and keyboard leave the custom amount field, so a later tap there raises
            // onFocusChange again.
            mOtherEdit.clearFocus();
            closeInput();
        } else {
            checkButton = null;
            // Unchecked: drops the package, coupons and amounts, and isPay shows the pay types
            // again since price is 0.
            selectCouPonItems.clear();
            mCouponDescText.setText("暂无可使用的抵扣券");
            price = 0;
            mPriceCount.setText(price + "元");
            payPrice = 0;
            mPayPrice.setText(payPrice + "元");
            isPay();
            mBalance.setText("");
            UseBalance = 0;
        }
    }

    private void closeInput() {
        /**隐藏软键盘**/
        inputManager.hideSoftInputFromWindow(mOtherEdit.getWindowToken(), 0);
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Gaining focus on the custom amount drops any package choice, as a click on it does;
        // losing focus does nothing.
        switch (view.getId()) {
            case R.id.other_price:
                if (b) {
                    mRadioGroup.clearCheck();
                    selectCouPonItems.clear();
                    mCouponDescText.setText("暂无可使用的抵扣券");
                    checkButton = null;
                }
                break;

        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Makes the six pay-type boxes exclusive. topType is written before the others are
        // unchecked, so their own unchecked calls find a different code and leave it; unchecking
        // the checked box alone empties it. Checking mCheck01 sets 6, then unchecking mCheck00
        // compares 6 with 0 and keeps 6.
        switch (compoundButton.getId()) {
            case R.id.top_check_0:
                if (b) {
                    topType = "0";
                    mCheck01.setChecked(false);
                    mCheck05.setChecked(false);
                    mCheck09.setChecked(false);
                    mCheck06.setChecked(false);
                    mCheck07.setChecked(false);
                } else {
                    if (topType.equals("0")) {
                        topType = "";
                    }
                }
                break;
            case R.id.top_check_06:
                if (b) {
                    topType = "10";
                    mCheck00.setChecked(false);
                    mCheck05.setChecked(false);
                    mCheck01.setChecked(false);
                    mCheck09.setChecked(false);
                    mCheck07.setChecked(false);
                } else {
                    if (topType.equals("10")) {
                        topType = "";
                    }
                }
                break;
            case R.id.top_check_01:
                if (b) {
                    topType = "6";
                    mCheck00.setChecked(false);
                    mCheck05.setChecked(false);
                    mCheck09.setChecked(false);
                    mCheck06.setChecked(false);
                    mCheck07.setChecked(false);
                } else {
                    if (topType.equals("6")) {
                        topType = "";
                    }
                }
                break;
            case R.id.top_check_05:
                if (b) {
                    topType = "5";
                    mCheck00.setChecked(false);
                    mCheck01.setChecked(false);
                    mCheck09.setChecked(false);
                    mCheck06.setChecked(false);
                    mCheck07.setChecked(false);
                } else {
                    if (topType.equals("5")) {
                        topType = "";
                    }
                }
                break;
            case R.id.top_check_07:
                if (b) {
                    topType = "11";
                    mCheck00.setChecked(false);
                    mCheck05.setChecked(false);
                    mCheck01.setChecked(false);
                    mCheck09.setChecked(false);
                    mCheck06.setChecked(false);
                } else {
                    if (topType.equals("11")) {
                        topType = "";
                    }
                }
                break;
            case R.id.top_check_09:
                if (b) {
                    topType = "1";
                    mCheck00.setChecked(false);
                    mCheck05.setChecked(false);
                    mCheck01.setChecked(false);
                    mCheck06.setChecked(false);
                    mCheck07.setChecked(false);
                } else {
                    if (topType.equals("1")) {
                        topType = "";
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the add-card and scan requests by code, then, for any request, a result extra:
        // the cancel text goes to the result page with commonInt 100, any other text with
        // Constants.PAY_ORDER_ID.
        if (requestCode == ADDCARD && resultCode == RESULT_OK) {
            getOilCardList();
        }
        if (requestCode == REQUEST_ZINXG && resultCode == RESULT_OK) {
            // Expects an intent whenever the scan returns RESULT_OK; a non-empty scanned text
            // fills the card password field.
            String text = data.getStringExtra("zxing_result_value");
            if (!TextUtils.isEmpty(text)) {
                mCardPass.setText(text);
                mCardPass.setText(text);
            }
        }
        // The result extra is checked for every request code, including the two above; intents
        // without it are ignored here.
        if (data != null) {
            String resMsg = data.getStringExtra("result");
            if (resMsg != null) {
                if (resMsg.equals("取消支付")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("params", resMsg);
                    bundle.putInt("commonInt", 100);
                    startActivity(TopUpResultActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("params", Constants.PAY_ORDER_ID);
                    startActivity(TopUpResultActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Replaces the field's filters with one that blocks edits: an insertion returns empty so
     * nothing is added, and a deletion returns the replaced part of dest so the text stays.
     */
    private void lock(EditText ed) {
        InputFilter filter = new InputFilter() {
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                return source.length() < 1 ? dest.subSequence(dstart, dend) : "";
            }
        };
        ed.setFilters(new InputFilter[]{filter});
    }
}
