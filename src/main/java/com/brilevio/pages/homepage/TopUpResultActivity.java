package com.brilevio.pages.homepage;

import android.os.Bundle;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

/**
 * 充值结果页
 */
public class TopUpResultActivity extends XTActionBarActivity {
    private static final String TAG = "TopUpResultActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.top_up_result_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("充值结果");
    }
}
