/*
 * Lets the user edit profile fields and post them to the server. onCreate sets up the title bar's
 * done button and the form views, then fills the form from a UserInfoEntity.UserData passed in the
 * launching Intent under "userInfoEntity". Tapping done checks the email only when one was
 * entered, then obtainDataFromServer posts the form. While the POST body is built, getParams also
 * copies the edited values into that same userData. On success the activity returns RESULT_OK with
 * the nickname and the updated userData and finishes; on failure it shows the error view and stays
 * open.
 */
package com.brilevio.pages.hometop.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.UserInfoEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSettingActivity extends XTActionBarActivity {

    private static final String TAG = "UserInfoSettingActivity";

    private EditText mName;
    private EditText mNname;
    private TextView mPhone;
    private EditText mMail;
    private EditText mAddr;
    private RadioGroup mRadioGroup;
    /**
     * Profile received from the caller. When the Intent carried none, this is null, the form
     * starts empty and the result carries null under "params".
     */
    private UserInfoEntity.UserData userData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.user_info_setting_activity);
        // Both setup calls must run before the form is filled, because they assign the fields used
        // below. setContent also registers the radio listener first, so the check() calls below
        // store the preselected label as the group's tag.
        initView();
        setContent();
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            userData = (UserInfoEntity.UserData) bundle.getSerializable("userInfoEntity");
            if(userData != null){
                mName.setText(userData.getPersonName());
                // Masks the middle of the phone number, keeping the first three and last four
                // characters. For example, 12345678901 becomes 123****8901.
                mPhone.setText(userData.getPhoneNo().substring(0,3)+"****"+ userData.getPhoneNo().substring(userData.getPhoneNo().length() - 4, userData.getPhoneNo().length()));
                mNname.setText(userData.getNickName());
                // A sex value of "1" checks the boy button and any other non-null value checks the
                // girl button. With null, neither is checked and the group's tag stays unset.
                if(userData.getSex()!=null){
                    if(userData.getSex().equals("1")){
                        mRadioGroup.check(R.id.raido_boy);
                    }else{
                        mRadioGroup.check(R.id.radio_gril);
                    }
                }
                mMail.setText(userData.getEmail());
                mAddr.setText(userData.getAddr());
            }
        }
    }

    private void setContent(){
        mName = (EditText) findViewById(R.id.setting_name);
        mNname = (EditText) findViewById(R.id.setting_nName);
        mPhone = (TextView) findViewById(R.id.setting_phone);
        mMail = (EditText) findViewById(R.id.setting_mail);
        mAddr = (EditText) findViewById(R.id.setting_addr);
        mRadioGroup = (RadioGroup) findViewById(R.id.sex_radioGroup);
        // Keeps the checked button's label as the group's tag; getParams later reads that tag to
        // choose the sex code it sends.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                group.setTag(rb.getText());
            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView(){
        getXTActionBar().setTitleText("编辑资料");
        Button button = new Button(this);
        button.setText("完成");
        button.setTextColor(getResources().getColor(android.R.color.white));
        getXTActionBar().addRightView(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty email is accepted as is. A non-empty one must pass StringUtil.isEmail,
                // otherwise only a toast is shown and nothing is sent.
                if(!TextUtils.isEmpty(mMail.getText().toString())){
                    if(StringUtil.isEmail(mMail.getText().toString())){
                        obtainDataFromServer();
                    }else{
                        showToast("请填写正确的邮箱!",Toast.LENGTH_SHORT);
                    }
                }else{
                    obtainDataFromServer();
                }
            }
        });
    }

    private void obtainDataFromServer(){
        showProgressDialog(this);
        GsonRequest<UserInfoEntity> loginCoolection = new GsonRequest<UserInfoEntity>(
                Method.POST, BizConstants.SET_USER_INFO_URL, UserInfoEntity.class,
                new Response.Listener<UserInfoEntity>() {

                    @Override
                    public void onResponse(UserInfoEntity response) {
                        showToast("修改成功", Toast.LENGTH_LONG);
                        removeProgressDialog();
                        Intent intent = new Intent();
                        intent.putExtra("userName", mNname.getText().toString());
                        // userData already holds the edited values here, because getParams wrote
                        // them while the body was built, before this response arrived.
                        intent.putExtra("params", userData);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        onShowErrorView(error);
                    }
                },this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("personName",mName.getText().toString());
                params.put("addr",mAddr.getText().toString());
                params.put("nickName",mNname.getText().toString());
                params.put("email",mMail.getText().toString());
                // The tag is the radio button's label: 男 maps to "1", any other label maps to "2",
                // and no selection defaults to "1". The same rule is mirrored into userData below.
                String sex = ((String)mRadioGroup.getTag());
                if(sex != null){
                    params.put("sex",sex.equals("男")?"1":"2");
                }else{
                    params.put("sex","1");
                }
                // Updates the caller's profile object in place, so the result returned in
                // onResponse matches what was sent.
                if(userData != null){
                    userData.setAddr(mAddr.getText().toString());
                    userData.setNickName(mNname.getText().toString());
                    userData.setEmail(mMail.getText().toString());
                    userData.setPersonName(mName.getText().toString());
                    userData.setSex(sex == null || sex.equals("男")?"1":"2");
                }
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(
                        params, null, true);
                return paramsWrapper.getParams();
            }

        };
        performRequest(loginCoolection);
    }

}
