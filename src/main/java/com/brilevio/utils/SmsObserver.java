/*
 * Turns changes in the SMS inbox into a verification-code message once the observer is registered
 * on a content URI. On each change, onChange asks readCode for the newest inbox message whose
 * address starts with the configured sender, and readCode takes the first run of exactly
 * codeLength digits from its body. A code that is found is posted to the handler with what
 * MSG_RECEIVED_CODE. Every failure, including a missing permission that surfaces as a runtime
 * exception, yields null, and then nothing is sent.
 */
package com.brilevio.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库，从指定号码发来的最新短信里取出验证码，
 * 以 what = 0x99、obj = 验证码字符串发给 Handler。
 * 需要 READ_SMS 权限；没有权限时什么也不做。
 */
public class SmsObserver extends ContentObserver {

    private static final String TAG = "SmsObserver";
    public static final int MSG_RECEIVED_CODE = 0x99;
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final Context mContext;
    private final Handler mHandler;
    private final String mSender;
    /**
     * 恰好 codeLength 位的连续数字，前后不能再连着数字
     */
    private final Pattern mCodePattern;

    /**
     * @param context    只在收到变化时才用来取 ContentResolver，所以可以在 Activity 的字段初始化时创建
     * @param handler    接收验证码，也是回调所在的线程
     * @param codeLength 验证码位数
     * @param sender     发送方号码（前缀匹配）
     */
    public SmsObserver(Context context, Handler handler, int codeLength, String sender) {
        // Passing the handler to the superclass makes onChange run on that handler's looper
        // thread.
        super(handler);
        mContext = context;
        mHandler = handler;
        mSender = sender;
        // The lookarounds reject longer digit runs: with codeLength 6, the body "ref 1234567, code
        // 123456" skips the seven-digit run and matches 123456.
        mCodePattern = Pattern.compile("(?<!\\d)\\d{" + codeLength + "}(?!\\d)");
    }

    @Override
    public void onChange(boolean selfChange) {
        String code = readCode();
        if (code != null && mHandler != null) {
            mHandler.obtainMessage(MSG_RECEIVED_CODE, code).sendToTarget();
        }
    }

    /**
     * 读取该号码发来的最新一条短信里的验证码，没有时返回 null
     */
    private String readCode() {
        Cursor cursor = null;
        try {
            // Sorting by date descending makes the first row the newest message, and the trailing
            // % turns the sender into a prefix match, so sender 10690 also matches 1069012345.
            cursor = mContext.getContentResolver().query(SMS_INBOX,
                    new String[]{"address", "body", "date"},
                    "address like ?", new String[]{mSender + "%"}, "date desc");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String body = cursor.getString(cursor.getColumnIndex("body"));
            if (body == null) {
                return null;
            }
            Matcher matcher = mCodePattern.matcher(body);
            // find returns only the first qualifying run in the body.
            return matcher.find() ? matcher.group() : null;
        } catch (RuntimeException e) {
            // 没有读短信权限或短信库不可用
            Log.w(TAG, "cannot read sms", e);
            return null;
        } finally {
            // Closing in finally releases the cursor on every path, including the early returns
            // and the caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
