package com.brilevio.pages.homepage;

import android.os.Bundle;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

/**
 * 用有券给油卡充值
 */
public class RedEnvelopTopUpActivity extends XTActionBarActivity {
    private static final String TAG = "RedEnvelopTopUpActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.red_envelop_top_up_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("有券充值");
    }
}
