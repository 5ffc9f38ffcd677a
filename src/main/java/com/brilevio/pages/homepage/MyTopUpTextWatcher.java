/*
 * Formats a card-number field the same way as MyTopUpCardWatcher and uses its first digit to
 * switch the top-up screen between two card types. A "1" selects ZSH_CODE, coupon code ZSH,
 * channel "0" and a 23-character limit; a "9" selects ZSY_CODE, ZSY, channel "1" and 19
 * characters. A type change hides the previous packages, clears the price on the hosting
 * TopUpActivity and calls getIsCanUseCoupon. That response toggles the coupon layout and has raido
 * reveal the radio buttons or other-amount layout that items lists for the channel. A complete
 * number triggers getCardName, and an empty field resets the name, phone and package views.
 */
package com.brilevio.pages.homepage;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.UserToken;
import com.brilevio.entitys.GetCardNameEntity;
import com.brilevio.entitys.GetPackageEntity;
import com.brilevio.entitys.IsCanUseCoupon;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MyTopUpTextWatcher implements TextWatcher{

	private EditText numberEditText;
	private ImageView mCardImage;
	private Context mContext;
	private TextView mTextView;
	private SweetAlertDialog mProgressDialog;
	private LinearLayout OhterLayout;
	/**
	 * Package list supplied by the caller; raido only reads it, matching each entry's channel
	 * against the card type.
	 */
	private List<GetPackageEntity.SetMealList> items;
	private RadioGroup mRadioGroup;
	private boolean isAvailable=true;	//判断是否支持此类卡的充值
	private EditText otherEdit;
	private LinearLayout mCouponLayout;
	private EditText phone;
	private LinearLayout mPackageLayout;
	private TextView mOtherText;
	

	/**
	 * Tag values put on mCardImage to remember the current card type, so the reset and coupon
	 * request run once per type change rather than on every keystroke.
	 */
	private static final int ZSY_CODE=44;
	private static final int ZSH_CODE=33;

	private static final String ZSH="zsh.use.coupon";
	private static final String ZSY="zsy.use.coupon";
	public MyTopUpTextWatcher(EditText numberEditText, ImageView mCardImage,
			Context mContext, TextView mTextView, List<GetPackageEntity.SetMealList> items,RadioGroup mRadioGroup,LinearLayout OhterLayout,EditText otherEdit,Button zsh,LinearLayout mCouponLayout,EditText phone,LinearLayout mPackageLayout,TextView otherText) {
		super();
		this.numberEditText = numberEditText;
		this.mCardImage = mCardImage;
		this.mContext = mContext;
		this.mTextView = mTextView;
		this.mRadioGroup=mRadioGroup;
		this.items=items;
		this.OhterLayout=OhterLayout;
		this.otherEdit=otherEdit;
		this.mCouponLayout=mCouponLayout;
		this.phone=phone;
		this.mPackageLayout=mPackageLayout;
		this.mOtherText=otherText;
	}
	
	
	private String TAG="MyTextWatcher";
	int beforeLen = 0;
	int afterLen = 0;
	private boolean isDelete=true;
	
	/**
	 * 去除字符串中的所有空格，
	 * 
	 * 本方法是使用String的replace方法进行的替换
	 * @param str
	 * @return 去除后的字符
	 */
	public String removeAllSpace(String str) {
		String tmpstr = str.replace(" ", "");
		return tmpstr; 
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		String tempStr = numberEditText.getText().toString();
		afterLen = tempStr.length();
		if(afterLen > beforeLen){
			if(tempStr.length()==5||tempStr.length()==10||tempStr.length()==15||tempStr.length()==20){
				String str=new StringBuffer(tempStr).insert(tempStr.length()-1, " ").toString();
				numberEditText.setText(str);
				numberEditText.setSelection(numberEditText.getText().length());
			}
		}else{
			if(tempStr.endsWith(" ")){
				String str=new StringBuffer(tempStr).delete(afterLen-1, afterLen).toString();
				numberEditText.setText(str);
				numberEditText.setSelection(numberEditText.getText().length());
			}
		}
		if(!tempStr.equals("")){
			if(tempStr.substring(0, 1).equals("1")){
				
				int mc;
				if(!(mCardImage.getTag() instanceof Integer)){
					mc=-1;
				}else{
					mc=(Integer) mCardImage.getTag();
				}
				// A null tag (set when the field empties) or the other type's code counts as a
				// change, so re-entering a number after clearing repeats the setup.
				if(mc!=ZSH_CODE){
					GoneView();
					mCardImage.setImageResource(R.drawable.top_up_zsh);
					mCardImage.setTag(ZSH_CODE);
					// cleanPrice is called on mContext cast to TopUpActivity, so this watcher must
					// be created with that activity as its context.
					mRadioGroup.clearCheck();	
					((TopUpActivity)mContext).cleanPrice();
					
					getIsCanUseCoupon(ZSH);   
				}
				// The limit is reapplied on each keystroke; 23 characters is 19 digits grouped in
				// fours with four spaces.
				numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
				if(tempStr.length()==23){
					getCardName();
				}
			}else if(tempStr.substring(0, 1).equals("9")){
				int mc;
				if(!(mCardImage.getTag() instanceof Integer)){
					mc=-1;
				}else{
					mc=(Integer) mCardImage.getTag();
				}
				if(mc!=ZSY_CODE){
					GoneView();
					mCardImage.setImageResource(R.drawable.top_up_zsy);
					mCardImage.setTag(ZSY_CODE);
					mRadioGroup.clearCheck();
					((TopUpActivity)mContext).cleanPrice();
					
					getIsCanUseCoupon(ZSY);
				}
				// 19 characters is 16 digits and three spaces, so the space inserted at length 20
				// is never reached for this type.
				numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19)});
				if(tempStr.length()==19){
					getCardName();
				}
			}
		}else{
			mCardImage.setTag(null);
		}
		if(tempStr.length()>1){
			isDelete=false;
		}else if(tempStr.length()==0){
			isDelete=true;
		}
		if(tempStr.length()==1&&tempStr.equals("1")&&isDelete){
			numberEditText.setText("1000 11");
			numberEditText.setSelection(numberEditText.getText().length());
		}
		// Clearing the field empties the holder name and phone and hides all package choices until
		// a new type is detected.
		if(tempStr.length()==0||tempStr.equals("")){
			mTextView.setText("");
			phone.setText("");
			GoneView();
		}
	}
	/**
	 * 隐藏其他金额的布局，以及上一种卡的套餐按钮（raido 再显示本类卡的）
	 */
	private void GoneView() {
			OhterLayout.setVisibility(View.GONE);
			for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
				mRadioGroup.getChildAt(i).setVisibility(View.GONE);
			}
	}
	/**
	 * Walks items in order. For each entry whose channel matches, it shows either the other-amount
	 * layout (setmealType "1") or the radio button for a fixed amount, storing the package code in
	 * that view's tag, and clears isAvailable to record a match. isDefault turns true only at the
	 * last index, so a button is pre-checked only when the last item itself matches and maps to a
	 * button.
	 */
	private void raido(String channel) {
		boolean isDefault=false;
		for (int i = 0; i < items.size(); i++) {
			GetPackageEntity.SetMealList item = items.get(i);
			if(i+1==items.size()){
				isDefault=true;
			}
			if(item.getChannel().equals(channel)){
				isAvailable=false;	//找到对应渠道的套餐，表示支持此类卡的充值
				if(item.getSetmealType().equals("1")){	//如果为1，表示为其他充值
					OhterLayout.setVisibility(View.VISIBLE);
					otherEdit.setTag(Float.valueOf(item.getSetmealMaxValue()));
					OhterLayout.setTag(item.getSetmealCode());
					mOtherText.setVisibility(View.GONE);
				}else{
					RadioButton button = null;
					// The value must contain a "."; its whole-number part picks the button, e.g.
					// "500.00" gives 500 and child 2. Amounts other than 50, 100, 500 and 1000 get
					// no button and are skipped.
					int value = Integer.parseInt(item.getSetmealValue().substring(0,item.getSetmealValue().indexOf(".")));
					switch (value) {
					case 50:
						button=(RadioButton) mRadioGroup.getChildAt(0);
						break;
					case 100:
						button=(RadioButton) mRadioGroup.getChildAt(1);
						break;
					case 500:
						button=(RadioButton) mRadioGroup.getChildAt(2);
						break;
					case 1000:
						button=(RadioButton) mRadioGroup.getChildAt(3);
						break;
					default:
						break;
					}
					if(button!=null){
						mOtherText.setVisibility(View.GONE);
						button.setVisibility(View.VISIBLE);
						mPackageLayout.setVisibility(View.VISIBLE);	//设置套餐的可见性
						button.setTag(item.getSetmealCode());
						if(isDefault){
							button.setChecked(true);
							isDefault=false;
						}
					}
					
				}
				
			}
		}
	}
	


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeLen = s.length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Replaces mProgressDialog with a new progress dialog on each call, so the card-name callbacks
	 * dismiss the most recent one.
	 */
	private void showDialog(){
		mProgressDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
		mProgressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
		mProgressDialog.setTitleText("请稍后...");
		mProgressDialog.show();
	}
	
	/**
	 * 获取开户名
	 */
	private void getCardName(){
		showDialog();
		GsonRequest<GetCardNameEntity> gsonRequest = new GsonRequest<GetCardNameEntity>(Request.Method.POST,
				BizConstants.GET_CARD_NAME_URL, GetCardNameEntity.class,new Response.Listener<GetCardNameEntity>() {

				@Override
				public void onResponse(GetCardNameEntity response) {
					if(response.getHolderName()==null){
						Toast.makeText(mContext, "获取姓名失败，请检查卡号是否正确", Toast.LENGTH_SHORT).show();
						mTextView.setText("");
					}else{
						mTextView.setText(response.getHolderName());
					}
					mProgressDialog.dismiss();
				}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mTextView.setText("");
						Toast.makeText(mContext, "获取姓名失败，请检查卡号是否正确", Toast.LENGTH_SHORT).show();
						mProgressDialog.dismiss();
					}
				},mContext) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				String cardNo=numberEditText.getText().toString().replaceAll(" ", "");
				params.put("cardNo", cardNo);
				if(cardNo.substring(0, 1).equals("1")){
					params.put("type", MyTopUpCardWatcher.TOPUP_TYPE);
				}else{
					params.put("type", MyTopUpCardWatcher.OTHER_TYPE);
				}
				// Unlike MyTopUpCardWatcher's lookup, this request also carries checkType "0"; the
				// other parameters are built the same way.
				params.put("checkType", "0");
				RequestParamsWrapper paramsWrapper =new RequestParamsWrapper(params,null,true);
				return paramsWrapper.getParams();
			}
		};
		MyApplication.getInstance().getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * 判断对应的卡是否支持充值
	 * @param type 卡类型对应的券代码
	 */
	private void getIsCanUseCoupon(final String type) {
		GsonRequest<IsCanUseCoupon> gsonRequest = new GsonRequest<IsCanUseCoupon>(Request.Method.POST,
				BizConstants.GET_IS_CAN_USE_COUPON_URL, IsCanUseCoupon.class,new Response.Listener<IsCanUseCoupon>() {

				@Override
				public void onResponse(IsCanUseCoupon response) {
					// A value of "0" shows the coupon layout and any other value hides it;
					// getValue must not return null here.
					String value=response.getValue();
					if(value.equals("0")){
						mCouponLayout.setVisibility(View.VISIBLE);
					}else{
						mCouponLayout.setVisibility(View.GONE);
					}
					// isAvailable is reset before raido runs and raido sets it false on a matching
					// channel, so if it stays true, no package exists for this card and the
					// unsupported-card toast is shown.
					isAvailable=true;
					// type is always one of the ZSH/ZSY constants passed from afterTextChanged, so
					// == tells the two apart.
					if(type==ZSY){
						raido("1");
					}else if(type==ZSH){
						raido("0");
					}
					if(isAvailable){
						Toast.makeText(mContext, "暂不支持此类卡的充值", Toast.LENGTH_SHORT).show();
					}
				}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only the coupon layout is hidden; raido is not run, so no
						// packages appear for this card.
						mCouponLayout.setVisibility(View.GONE);
					}
				},mContext) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// Phone and token come from the application's UserToken and go both into params
				// and into atts, a LinkedHashMap that keeps the order phoneNo, token, code.
				UserToken userToken = MyApplication.getInstance().getUserToken();
				params.put("phoneNo", userToken.getPhone());
				params.put("token", userToken.getToken());
				params.put("code", type);
				Map<String, String> atts = new LinkedHashMap<String, String>();
				atts.put("phoneNo", userToken.getPhone());
				atts.put("token",userToken.getToken());
				atts.put("code", type);
				RequestParamsWrapper paramsWrapper =new RequestParamsWrapper(params,atts,false);
				return paramsWrapper.getParams();
			}
		};
		MyApplication.getInstance().getRequestQueue().add(gsonRequest);
	}

}
