/*
 * Shows, under an action-bar title, the amount passed in the launching intent's "params" extra,
 * and opens UseRedEnvelopeActivity when the use button is tapped.
 */
package com.brilevio.pages.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

import java.math.BigDecimal;

public class PassWordRedEnvelopeReceiveActivity extends XTActionBarActivity implements View.OnClickListener {

	private final static String TAG = "PassWordRedEnvelopeReceiveActivity";
	private TextView mPrice;
	private Button mShareButton;
	private Button mUseButton;
	private String count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Without extras count stays null, and setContent parses it with BigDecimal, so callers
		// must supply a decimal string under "params".
		if (null != extras){
			count = extras.getString("params");
		}
		setLYContentView(R.layout.pass_word_red_envelope_receive_activity);
		initView();
		// setContent runs only after the layout is set, since it finds its views by id.
		setContent();
		obtainDataFromServer();
	}
	
	private void setContent(){
		mPrice = (TextView) findViewById(R.id.re_price);
		mShareButton = (Button) findViewById(R.id.share_re);
		mUseButton = (Button) findViewById(R.id.use_re);
		// The amount shows without trailing zeros: "20.0" and "20.00" show "20元", "20.50" shows "20.5元".
		mPrice.setText(new BigDecimal(count).stripTrailingZeros().toPlainString()+"元");
		mShareButton.setOnClickListener(this);
		mUseButton.setOnClickListener(this);
	}

	
	@Override
	public String setTag() {
		return TAG;
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		getXTActionBar().setTitleText("口令有券结果");
	}
	
	private void obtainDataFromServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.use_re:
			startActivity(UseRedEnvelopeActivity.class,null);
			// finish closes this result screen, so going back from UseRedEnvelopeActivity skips
			// it.
			finish();
			break;

		default:
			break;
		}
	}
	
	
}
