/*
 * Adds a request time to the caller's parameter maps, and with isToken also the current user's
 * phone and token, then signs the params map. Signing sorts the map's entries by key, joins them
 * as key=value& pairs, and appends signKey= and the key read from Constants. It takes the NMD5Util
 * MD5 of that text, upper-cases it and stores it under signKey. getParams returns the very map
 * passed in, now changed. mapSort and show are separate sorting helpers that signing does not use.
 */
package com.brilevio.entitys.base;

import android.content.Context;

import com.brilevio.MyApplication;
import com.brilevio.common.Constants;
import com.brilevio.common.UserToken;
import com.brilevio.utils.CommonUtil;
import com.brilevio.utils.NMD5Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RequestParamsWrapper {

	private static final String REQ_KEY_TOKEN = "t";
	private static final String REQ_KEY_UID = "uid";

	private Map<String, String> mParams = new LinkedHashMap<String, String>();
	private Map<String, String> mAttes = new LinkedHashMap<String, String>();
	private String paramStr;//url获取参数

	private Boolean isToken;//是否需要token


	public RequestParamsWrapper(Map<String, String> params, Map<String, String> Attes, Boolean isToken) {
		// Keeps the caller's map, not a copy; a null params makes the first put below throw
		// NullPointerException.
		this.mParams = params;
		if (Attes != null) {
			this.mAttes = Attes;
		}
		this.isToken = isToken;

		String time=Calendar.getInstance().getTimeInMillis()+ "";
		// isToken is unboxed here, so a null Boolean throws NullPointerException.
		if (isToken) {
			UserToken userToken = MyApplication.getInstance().getUserToken();
			mParams.put("phoneNo", userToken.getPhone());
			mParams.put("token", userToken.getToken());
			mParams.put("reqTime", time);

			mAttes.put("phoneNo", userToken.getPhone());
			mAttes.put("token", userToken.getToken());
			mAttes.put("reqTime", time);

		} else {
			mParams.put("reqTime", time);
			mAttes.put("reqTime", time);
		}
		// Signs what mParams holds at this point, so entries added later through getParams are not
		// covered by signKey.
		init();
	}


	/*初始化数据：按key排序拼接参数并计算签名*/
	private void init() {
		switch (0){
			case 1001:
				String data = null;
				try {
					JSONObject jsonObject = new JSONObject("");
					data = jsonObject.getString("data");
					jsonObject.getBoolean("isclose");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ConfigStore.set(null, "", data);
				break;
			default:
				break;
		}


		StringBuilder encodedParams = new StringBuilder();
		try {
			if (mParams != null) {

				List<Map.Entry<String, String>> mHashMapEntryList = new ArrayList<>(mParams.entrySet());
				// String.compareTo orders by char value, so upper-case keys come before lower-case
				// ones; keys token, phoneNo and reqTime give phoneNo=...&reqTime=...&token=...&.
				Collections.sort( mHashMapEntryList, new Comparator<Map.Entry<String, String>>()
				{
					@Override
					public int compare(Map.Entry<String, String> firstMapEntry, Map.Entry<String, String> secondMapEntry)
					{
						return firstMapEntry.getKey().compareTo(secondMapEntry.getKey());  //升序排序
					}
				});


				for (Map.Entry<String, String> entry : mHashMapEntryList)
				{

					encodedParams.append(entry.getKey());
					encodedParams.append('=');
				   encodedParams.append(entry.getValue());
					encodedParams.append('&');

				}

				CommonUtil.getMetaDataValue(MyApplication.getInstance().getBaseContext(),"HBAPI");

				String hbkey = new Constants().getAppConstants(Constants.SIGN_KEY);

				String params=encodedParams.toString().concat("signKey="+hbkey);

				String sign=NMD5Util.MD5(params).toUpperCase();

				// Put after signing, so a signKey already in the caller's map is signed as an
				// ordinary entry and then overwritten.
				mParams.put("signKey",sign);
			}


		} catch (Exception e) {
			// Failures are only printed; the object is still built, possibly without signKey.
			e.printStackTrace();
		}

	}

	//按value升序排序
	public void mapSort(List<Map.Entry<String,String>> list){

		//通过比较器来实现排序
		Collections.sort(list,new Comparator<Map.Entry<String,String>>() {
			//升序排序
			public int compare(Map.Entry<String, String> o1,
									  Map.Entry<String, String> o2) {
				// Sorts the list in place by value; a null value throws NullPointerException.
				return o1.getValue().compareTo(o2.getValue());
			}

		});
	}


	//字典排序
	public String show(String str){
		// Sorts the characters case-insensitively, with an exact compare breaking ties, so "bAa"
		// becomes "Aab".
		char[] ch = str.toCharArray();

		List<String> strings = new ArrayList<String>();
		for (int i = 0; i < ch.length; i++) {
			strings.add(String.valueOf(ch[i]));
		}
		String strSort = "";

		Collections.sort(strings, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				String s1 = o1.toString().toLowerCase();
				String s2 = o2.toString().toLowerCase();
				int results;
				if (s1.equals(s2)) {
					results = o1.toString().compareTo(o2.toString());
				} else {
					results = s1.compareTo(s2);
				}
				return results;

			}
		});
		for (int i = 0; i < ch.length; i++) {
			ch[i] = strings.get(i).toString().charAt(0);
			strSort +=ch[i];
		}

		return strSort;
	}

	public String getParamsString() {
		return paramStr;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	static class ConfigStore {

		public static void set(Context ctx, String key, String value) {
		}

	}

}
