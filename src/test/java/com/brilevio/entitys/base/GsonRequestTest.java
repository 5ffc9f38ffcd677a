/*
 * Checks how GsonRequest turns a JSON envelope of code, msg and data into a Volley Response, and
 * how RequestParamsWrapper signs outgoing parameters. parse builds a request with no listeners and
 * feeds it a 200 response directly, so no network or queue is involved. Code 00000 yields a bound
 * result, and the other codes checked yield errors.
 */
package com.brilevio.entitys.base;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.brilevio.MyApplication;
import com.brilevio.common.UserToken;
import com.brilevio.entitys.GetBalanceEntity;
import com.brilevio.entitys.TopUpRecordEntity;
import com.brilevio.utils.NMD5Util;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The wire format as the app reads it: the response envelope through GsonRequest, and the request
 * signature RequestParamsWrapper adds.
 */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    private static <T> Response<T> parse(Type type, String body) {
        // Null listeners are enough because only parseNetworkResponse is called.
        GsonRequest<T> request = new GsonRequest<T>(Request.Method.POST, "http://127.0.0.1/", type, null, null);
        // The charset in the header makes the body decode as UTF-8, which the Chinese messages
        // need.
        Map<String, String> headers = Collections.singletonMap("Content-Type", "application/json;charset=UTF-8");
        return request.parseNetworkResponse(new NetworkResponse(200, body.getBytes(StandardCharsets.UTF_8), headers, false, 0));
    }

    @Test
    public void successBindsObjectsListsAndEmptyData() {
        Response<GetBalanceEntity> balance = parse(GetBalanceEntity.class,
                "{\"code\":\"00000\",\"msg\":\"成功\",\"data\":{\"balance\":\"12.50\"}}");
        assertTrue(balance.isSuccess());
        assertEquals("12.50", balance.result.getBalance());

        // A TypeToken carries the generic list type that a plain class literal would lose.
        Response<List<TopUpRecordEntity>> records = parse(new TypeToken<List<TopUpRecordEntity>>() {
        }.getType(), "{\"code\":\"00000\",\"msg\":\"\",\"data\":[{\"orderNo\":\"A1\"},{\"orderNo\":\"A2\"}]}");
        assertEquals("A2", records.result.get(1).getOrderNo());

        // An empty-string data field still has to produce a non-null EmptyEntity.
        Response<BaseResponseWrapper.EmptyEntity> empty = parse(BaseResponseWrapper.EmptyEntity.class,
                "{\"code\":\"00000\",\"msg\":\"\",\"data\":\"\"}");
        assertTrue(empty.isSuccess());
        assertTrue(empty.result != null);
    }

    @Test
    public void businessErrorsCarryTheServerMessageAndOtherCodesAreServerErrors() {
        Response<GetBalanceEntity> business = parse(GetBalanceEntity.class,
                "{\"code\":\"10001\",\"msg\":\"验证码错误\",\"data\":\"\"}");
        assertFalse(business.isSuccess());
        assertEquals("验证码错误", business.error.getMessage());

        // Code 500 is not a business code, so it becomes a ServerError instead of a
        // message-carrying error.
        Response<GetBalanceEntity> server = parse(GetBalanceEntity.class,
                "{\"code\":\"500\",\"msg\":\"x\",\"data\":\"\"}");
        assertTrue(server.error instanceof ServerError);
    }

    @Test
    public void aTokenErrorWithoutAScreenOnlyFails() {
        // With no screen open, an expired-login code only fails with the server message.
        Response<GetBalanceEntity> expired = parse(GetBalanceEntity.class,
                "{\"code\":\"10004\",\"msg\":\"登录已失效\",\"data\":\"\"}");
        assertEquals("登录已失效", expired.error.getMessage());
    }

    @Test
    public void signsTheSortedFieldsWithTheAppKey() {
        // The user token supplies the token and phoneNo fields that the signature covers.
        MyApplication.getInstance().setUserToken(new UserToken("tk", "13800138000"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardNo", "9030000012345678");
        params.put("Amt", "50");
        Map<String, String> signed = new RequestParamsWrapper(params, null, true).getParams();

        // Keys are sorted as plain strings, so uppercase Amt comes before cardNo; reqTime is read
        // back because it is time-based, and the app key is appended last as signKey.
        String text = "Amt=50&cardNo=9030000012345678&phoneNo=13800138000&reqTime=" + signed.get("reqTime")
                + "&token=tk&signKey=brilevio-sign-2016";
        assertEquals(NMD5Util.MD5(text).toUpperCase(), signed.get("signKey"));
        // Passing false leaves the token out of the parameters.
        assertNull(new RequestParamsWrapper(new HashMap<String, String>(), null, false).getParams().get("token"));
    }
}
