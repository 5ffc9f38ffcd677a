/*
 * Watches a card-number EditText. As the user types, it groups the digits in fours with spaces.
 * Numbers starting with "1" get the top_up_zsh image and a 23-character limit, while a leading "9"
 * clears the field with a toast. At 23 characters it posts the number to fetch a holder name into
 * mTextView. beforeTextChanged records the old length so afterTextChanged can tell typing from
 * deleting, and the image tag and isDelete carry state between keystrokes.
 */
package com.brilevio.pages.homepage;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brilevio.entitys.GetCardNameEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;

import java.util.HashMap;
import java.util.Map;

public class MyTopUpCardWatcher implements TextWatcher{

	private EditText numberEditText;
	private ImageView mCardImage;
	private Context mContext;
	private TextView mTextView;
	private String type;
	private EditText mPhone;
	private SweetAlertDialog mProgressDialog;
	/**
	 * Sent as the "type" request parameter: TOPUP_TYPE for numbers starting with "1", OTHER_TYPE
	 * otherwise; MyTopUpTextWatcher uses them too.
	 */
	public static final String TOPUP_TYPE="0";
	public static final String OTHER_TYPE="1";

	public MyTopUpCardWatcher(EditText numberEditText,ImageView mCardImage,Context mContext,TextView mTextView,String type,EditText phone) {
		super();
		this.numberEditText = numberEditText;
		this.mCardImage=mCardImage;
		this.mContext=mContext;
		this.mTextView=mTextView;
		this.type=type;
		this.mPhone=phone;
	}
	
	
	private String TAG="MyTextWatcher";
	int beforeLen = 0;
	int afterLen = 0;
	/**
	 * Stays true until the text passes one character and turns true again once the field is
	 * emptied, so the "1" prefill fires only on a first keystroke, not when deleting back down to
	 * "1".
	 */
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
		// Growing to 5, 10, 15 or 20 characters puts a space before the last one, so "12345"
		// becomes "1234 5". The setText call runs this watcher again, but length 6 is not in the
		// list, so it goes no further.
		if(afterLen > beforeLen){
			if(tempStr.length()==5||tempStr.length()==10||tempStr.length()==15||tempStr.length()==20){
				String str=new StringBuffer(tempStr).insert(tempStr.length()-1, " ").toString();
				numberEditText.setText(str);
				numberEditText.setSelection(numberEditText.getText().length());
			}
		}else{
			// A deletion that leaves a trailing space, as when "1234 5" becomes "1234 ", also
			// drops the space, giving "1234".
			if(tempStr.endsWith(" ")){
				String str=new StringBuffer(tempStr).delete(afterLen-1, afterLen).toString();
				numberEditText.setText(str);
				numberEditText.setSelection(numberEditText.getText().length());
			}
		}
		if(!tempStr.equals("")){
			numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
			
			if(tempStr.substring(0, 1).equals("1")){
				int mc;
				// The tag remembers the drawable last shown, so the image is set only when it
				// changes; a missing tag counts as -1.
				if(!(mCardImage.getTag() instanceof Integer)){
					mc=-1;
				}else{
					mc=(Integer) mCardImage.getTag();
				}
				if(mc!=R.drawable.top_up_zsh){
					mCardImage.setImageResource(R.drawable.top_up_zsh);
					mCardImage.setTag(R.drawable.top_up_zsh);
				}
				if(tempStr.length() <= 23){
					numberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(23) });
				}
				// 23 characters is 19 digits plus four spaces, the full grouped number.
				if(tempStr.length()==23){
					getCardName();
				}
				
			}else if(tempStr.substring(0, 1).equals("9")){
				numberEditText.setText("");
				Toast.makeText(mContext, "暂不支持该类型卡充值", Toast.LENGTH_SHORT).show();
			}
		}else{
			mTextView.setText("");
			mPhone.setText("");
		}
		if(tempStr.length()>1){
			isDelete=false;
		}else if(tempStr.length()==0){
			isDelete=true;
		}
		// Typing "1" into an empty field prefills "1000 11"; the nested callback then sees length
		// 7 and clears isDelete.
		if(tempStr.length()==1&&tempStr.equals("1")&&isDelete){
			numberEditText.setText("1000 11");
			numberEditText.setSelection(numberEditText.getText().length());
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
	 * 显示等待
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
				// Read when Volley builds the request body, so it holds the field's current text
				// with the display spaces removed.
				String cardNo=numberEditText.getText().toString().replaceAll(" ", "");
				params.put("cardNo", cardNo);
				if(cardNo.substring(0, 1).equals("1")){
					params.put("type", MyTopUpCardWatcher.TOPUP_TYPE);
				}else{
					params.put("type", MyTopUpCardWatcher.OTHER_TYPE);
				}
				RequestParamsWrapper paramsWrapper =new RequestParamsWrapper(params,null,true);
				return paramsWrapper.getParams();
			}
		};
		MyApplication.getInstance().getRequestQueue().add(gsonRequest);
	}
	

}
