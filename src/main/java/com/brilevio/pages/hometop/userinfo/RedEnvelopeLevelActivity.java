/*
 * Shows the fuel balance that the caller passes in the "params" extra, under a fixed title; it
 * sends no request of its own.
 */
package com.brilevio.pages.hometop.userinfo;

import android.os.Bundle;
import android.widget.TextView;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

/**
 * 存入油费后的余额页
 */
public class RedEnvelopeLevelActivity extends XTActionBarActivity {
    private static final String TAG = "RedEnvelopeLevelActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.red_envelope_level_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("油费余额");
        // "params" is the new balance the saving answered.
        Bundle bundle = getIntent().getExtras();
        // Without extras, the balance view keeps the text set in the layout.
        if (bundle != null) {
            ((TextView) findViewById(R.id.level_balance)).setText("油费余额：" + bundle.getString("params") + "元");
        }
    }
}
