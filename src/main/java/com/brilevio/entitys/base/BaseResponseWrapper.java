/*
 * Reads a JSON reply with code, msg and data, copies the three onto this instance, then turns data
 * into the requested type with Gson. Gson builds the untyped data field as a Map for objects, a
 * List for arrays and a String for strings, and that picks the branch below. Numbers and booleans
 * match none of the branches and yield null.
 */
package com.brilevio.entitys.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class BaseResponseWrapper<T> implements ResponseWrapper {

	private String code;
	private String msg;
	private Object data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	@SuppressWarnings("hiding")
	@Override
	public <T> T parse(String response, Type type) {
		T tEntity = null;

		Gson mGson = new Gson();
		TypeToken<BaseResponseWrapper> baseResponseWrapper = new TypeToken<BaseResponseWrapper>() {
		};

		BaseResponseWrapper nrw = (BaseResponseWrapper) mGson.fromJson(response, baseResponseWrapper.getType());
		// If Gson returns null, for instance for an empty response, code and msg keep whatever an
		// earlier call left on this instance.
		if (nrw != null) {
			this.setCode(nrw.getCode());
			this.setMsg(nrw.getMsg());
			this.setData(nrw.getData());
			if (nrw.getData() instanceof Map) {
				String josn = mGson.toJson(nrw.getData());
				// An empty object yields null; a non-empty one such as {"a":1} is written back out
				// as JSON and reread as the target type.
				if (((Map) nrw.getData()).size() != 0)
					tEntity = mGson.fromJson(josn, type);
			} else if (nrw.getData() instanceof String) {
				if (TextUtils.isEmpty((String) nrw.getData()) || nrw.getData().equals("\"\"") || nrw.getData().equals("{}") || nrw.getData().equals("[]")) {

					// A blank or placeholder string gives a non-null result only when EmptyEntity
					// is requested; for any other type the result stays null.
					if ((type instanceof Class) && ((Class) type).getName().equals(EmptyEntity.class.getName())) {
						tEntity = (T) new EmptyEntity();
					}
				} else {
					tEntity = mGson.fromJson((String) nrw.getData(), type);
				}

			} else if (nrw.getData() instanceof List) {
				String josn = mGson.toJson(nrw.getData());
				tEntity = mGson.fromJson(josn, type);
			}
			
		}

		return tEntity;
	}

	@Override
	public <T> T parse(String response, Class<T> classOfT) {
		return parse(response, (Type) classOfT);
	}

	public static class EmptyEntity {

	}
}
