package com.brilevio.pages.hometop;

import android.os.Bundle;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

/**
 * 消息中心
 */
public class MessageCenterActivity extends XTActionBarActivity {
    private static final String TAG = "MessageCenterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.message_center_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("消息中心");
    }
}
