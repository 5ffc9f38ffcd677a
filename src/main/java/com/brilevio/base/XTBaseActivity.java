/*
 * Base activity for every page. onCreate registers the page with ActivityStackManager and with a
 * connectivity receiver, onDestroy undoes both, and onNetStateChanged lets subclasses react to
 * network changes. It also wraps the shared preferences file, toasts, and starting other
 * activities with optional extras.
 */
package com.brilevio.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.brilevio.ActivityStackManager;


/**
 * 所有页面的基类：登记到ActivityStackManager、偏好设置读写、网络状态、页面跳转
 */
public abstract class XTBaseActivity extends FragmentActivity {

    /**
     * getConfig() and every put/get helper below use this one file, so a key removed through
     * getConfig() is gone for getString too.
     */
    private static final String CONFIG_NAME = "config";

    /**
     * Each page has its own receiver instance. Every broadcast rechecks the active network rather
     * than reading the intent.
     */
    private BroadcastReceiver mNetStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetStateChanged(isNetWorkAvailable());
        }
    };

    /**
     * 页面标识，用作日志标签和请求标签
     */
    public abstract String setTag();

    /**
     * Just returns setTag(), so subclasses supply the value once and the request helpers read it
     * here.
     */
    public String getTag() {
        return setTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and removing in onDestroy is what lets
        // ActivityStackManager.exitActivity finish every open page.
        ActivityStackManager.getInstance().addActivity(this);
        registerReceiver(mNetStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mNetStateReceiver);
        ActivityStackManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 网络状态变化
     */
    protected void onNetStateChanged(boolean isNetConnective) {
    }

    protected boolean isNetWorkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns false when the service is missing, when no network is active, or when the active
        // network is not yet connected.
        return info != null && info.isConnected();
    }

    public SharedPreferences getConfig() {
        return getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        getConfig().edit().putString(key, value).commit();
    }

    protected String getString(String key, String defValue) {
        return getConfig().getString(key, defValue);
    }

    protected void putBoolean(String key, boolean value) {
        getConfig().edit().putBoolean(key, value).commit();
    }

    protected void showToast(String text, int duration) {
        Toast.makeText(this, text, duration).show();
    }

    protected void startActivity(Class<?> target, Bundle extras) {
        Intent intent = new Intent(this, target);
        // Null extras are allowed and simply add nothing.
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> target, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivityForResult(intent, requestCode);
    }
}
