// Stand-in for the zxing Barcode Scanner app's CaptureActivity. There is no camera here, so the
// code is typed by hand: OK returns RESULT_OK with the String extra "zxing_result_value"; back
// returns RESULT_CANCELED (the Activity default). Views are built in code.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    public static final String EXTRA_RESULT = "zxing_result_value";

    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView prompt = new TextView(this);
        prompt.setText("无法使用相机，请手动输入二维码内容");
        root.addView(prompt, matchWidth());

        codeEdit = new EditText(this);
        codeEdit.setSingleLine(true);
        codeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        codeEdit.setHint("二维码内容");
        root.addView(codeEdit, matchWidth());

        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The typed text is trimmed of surrounding spaces before it goes back, unlike a
                // real scan, whose decoded text is returned as read.
                data.putExtra(EXTRA_RESULT, codeEdit.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(okButton, matchWidth());

        setContentView(root);
    }

    private LinearLayout.LayoutParams matchWidth() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
