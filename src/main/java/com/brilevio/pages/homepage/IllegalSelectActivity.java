package com.brilevio.pages.homepage;

import android.os.Bundle;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

/**
 * 违章查询页
 */
public class IllegalSelectActivity extends XTActionBarActivity {
    private static final String TAG = "IllegalSelectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.illegal_select_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("违章查询");
    }
}
