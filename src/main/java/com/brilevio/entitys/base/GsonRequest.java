/*
 * A Volley request that parses the body through a BaseResponseWrapper into the type given at
 * construction, and succeeds only when the reply code is 00000. parseNetworkResponse decodes the
 * bytes and parses them. It then reads the code the wrapper kept to choose success or one of
 * several error kinds. A success then reaches the listener through deliverResponse. A token-error
 * code also logs the user out and opens the home and login screens, once, and only when a Context
 * was passed in.
 */
package com.brilevio.entitys.base;

import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.brilevio.MyApplication;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.common.Constants;
import com.brilevio.pages.homepage.HomeMainActivity;
import com.brilevio.pages.login.LoginActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Json请求类
 * @param <T>
 */
public class GsonRequest<T> extends Request<T> {

    public static final String RESP_CODE_SUCCESS ="00000";
    public static final String RESP_CODE_TOKEN_ERROR ="10004";
    public static final String RESP_CODE_SERVER_ERROR_COUNT  ="99999";
    public static final int RESP_CODE_BIZ_ERROR_COUNT  =5;

    private final Response.Listener<T> mListener;
    /**
     * Created once per request: parse writes code and msg onto it, and the checks below read them
     * right after, so it holds state for this request only.
     */
    private BaseResponseWrapper<T> mResponseWrapper;
    private Type mType;

    /**
     * Set only by the six-argument constructor; the token-error branch casts it to
     * XTActionBarActivity, so when it is given it must be one.
     */
    private Context context;



    public GsonRequest(int method, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mType = type;
        mResponseWrapper= new BaseResponseWrapper<T>();
        mListener = listener;
    }

    public GsonRequest(int method, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener,Context context) {
        this(method, url, type, listener, errorListener);
        this.context=context;
    }

    /**
     * A GET shortcut with no Context, so a token error on such a request fails without the logout.
     */
    public GsonRequest(String url, Type type,  Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, type,listener,errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        Map<String, String> header =new HashMap<String,String>();
        header.put("Accept","application/json");
        return header;
    }


    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> result ;
        try {
            // Uses the charset from Content-Type; HttpHeaderParser falls back to ISO-8859-1 when
            // the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Must run before the code checks, because it fills in the wrapper's code and msg that
            // they read.
            T tEntity = mResponseWrapper.<T>parse(jsonString, mType);

            if(RESP_CODE_SUCCESS.equals(mResponseWrapper.getCode())) {
                // tEntity can be null here, for example when data is an empty object, so a
                // listener may receive null on success.
                result= Response.success(tEntity, HttpHeaderParser.parseCacheHeaders(response));
            } else {

                if(RESP_CODE_TOKEN_ERROR.equals(mResponseWrapper.getCode())){

                    // token失效：清除登录信息并跳转登录页（只处理一次）
                    // Dispatcher threads parse in parallel: the check and the reset are one step.
                    synchronized (Constants.class) {
                        // Once FIRST_OPEN is cleared here, later token errors skip this block for
                        // as long as it stays false, but they still return the error below.
                        if(context != null && Constants.FIRST_OPEN){

                            Constants.FIRST_OPEN = false;

                            // These steps run under the Constants.class lock on the parsing
                            // thread, so another request with a token error waits here until they
                            // finish.
                            MyApplication.getInstance().release();

                            ((XTActionBarActivity) context).getConfig().edit().remove("loginToken").commit();

                            ((XTActionBarActivity) context).getConfig().edit().remove("loginPhone").commit();

                            ((XTActionBarActivity) context).putString("hewdImagePath",null);

                            // Home is started first and login after it, so the login screen opens
                            // on top of home.
                            context.startActivity(new Intent(context, HomeMainActivity.class));
                            context.startActivity(new Intent(context, LoginActivity.class));

                        }
                    }

                    result =Response.error(new VolleyError((mResponseWrapper.getMsg())));

                }else{

                // 99999 becomes a ServerError. Any other five-character code becomes a VolleyError
                // carrying the server message; a missing code or one of another length becomes a
                // ServerError.
                if(RESP_CODE_SERVER_ERROR_COUNT.equals(mResponseWrapper.getCode())){
                    result =Response.error(new ServerError(response));

                }else if(mResponseWrapper.getCode() != null && mResponseWrapper.getCode().length()==RESP_CODE_BIZ_ERROR_COUNT){
                    result =Response.error(new VolleyError((mResponseWrapper.getMsg())));
                }else{
                    result=Response.error(new ServerError(response));
                }
                }

            }

        } catch (UnsupportedEncodingException e) {
            // Only an unknown charset name lands here; an exception thrown from Gson inside parse
            // is not caught by this block.
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }


    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        return super.setRetryPolicy(retryPolicy);
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return super.getRetryPolicy();
    }
}
