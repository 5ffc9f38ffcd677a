// Stand-in for the Bestpay plugin's payment screen: it shows nothing and finishes at once with the
// answer "not paid" (RESULT_CANCELED, String extra "result" = "取消支付").
package com.bestpay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(Plugin.EXTRA_RESULT, Plugin.CANCELLED);
        setResult(RESULT_CANCELED, data);
        finish();
    }
}
