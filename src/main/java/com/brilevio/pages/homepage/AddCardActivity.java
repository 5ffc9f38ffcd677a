package com.brilevio.pages.homepage;

import android.os.Bundle;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

/**
 * 添加油卡页
 */
public class AddCardActivity extends XTActionBarActivity {
    private static final String TAG = "AddCardActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.add_card_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("添加油卡");
    }
}
