/*
 * Shows the main layout under an action bar that initView titles, calling initView before
 * obtainDataFromServer.
 */
package com.brilevio.pages;

import android.os.Bundle;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

public class ExampleActivity extends XTActionBarActivity {
    private static final String TAG = "ExampleActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getExtras();
        setLYContentView(R.layout.main_activity);
        initView();
        obtainDataFromServer();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("例子");
    }

    private void obtainDataFromServer() {

    }
}
