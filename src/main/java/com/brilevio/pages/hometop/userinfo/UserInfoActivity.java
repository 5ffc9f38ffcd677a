/*
 * Profile screen that shows the avatar and nickname loaded from the server, plus a two-entry menu
 * for editing the profile and viewing top-up records. If the caller marks the user as not logged
 * in (isLogin 2), it opens the login screen and closes itself without loading. After a successful
 * load it sets RESULT_OK with the avatar path under "hewdImagePath" so the caller can refresh.
 * Editing the profile returns updated data through onActivityResult, which replaces userData and
 * the shown nickname.
 */
package com.brilevio.pages.hometop.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.R;
import com.brilevio.base.AdapterBase;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.UserInfoEntity;
import com.brilevio.entitys.UserInfoMenuEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.login.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心：头像、昵称，菜单进入编辑资料和充值记录。未登录（isLogin 为 2）时去登录。
 * 载入资料后以 RESULT_OK 带回头像路径 hewdImagePath，首页据此刷新头像。
 */
public class UserInfoActivity extends XTActionBarActivity {
    private static final String TAG = "UserInfoActivity";
    /**
     * Request code used only to match the edit screen's result in onActivityResult.
     */
    private static final int REQUEST_SETTING = 0x1111;

    private ImageView mHead;
    private TextView mName;
    /**
     * Null until the server response arrives; while it is null, the edit menu entry does nothing.
     */
    private UserInfoEntity.UserData userData;
    /**
     * Order matters: the click handler treats position 0 as edit and any other position as top-up
     * records, so entries must be added in that order.
     */
    private List<UserInfoMenuEntity> menus = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.user_info_activity);
        // Views are set up before the login check, so a logged-out launch still builds the layout
        // before it finishes.
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getInt("isLogin") == 2) {
            startActivity(LoginActivity.class, null);
            finish();
            // The return skips the data load, so no request is sent for a user who is being sent
            // to log in.
            return;
        }
        obtainDataFromServer();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("个人中心");
        mHead = (ImageView) findViewById(R.id.user_info_head);
        mName = (TextView) findViewById(R.id.user_info_name);
        addMenu(android.R.drawable.ic_menu_edit, "编辑资料");
        addMenu(android.R.drawable.ic_menu_agenda, "充值记录");
        ListView listView = (ListView) findViewById(R.id.user_info_menu);
        listView.setAdapter(new MenuAdapter(menus, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the first addMenu entry, edit profile; any other position, here
                // only position 1, opens the record list.
                if (i == 0) {
                    // 资料未载入时不能编辑
                    if (userData != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userInfoEntity", userData);
                        startActivityForResult(UserInfoSettingActivity.class, bundle, REQUEST_SETTING);
                    }
                } else {
                    startActivity(TopUpRecordActivity.class, null);
                }
            }
        });
    }

    private void addMenu(int icon, String desc) {
        UserInfoMenuEntity menu = new UserInfoMenuEntity();
        // Icons are platform drawables, resolved through the app resources when the menu is built.
        menu.setDrawable(getResources().getDrawable(icon));
        menu.setDesc(desc);
        menus.add(menu);
    }

    private void obtainDataFromServer() {
        showProgressDialog(this);
        GsonRequest<UserInfoEntity> gsonRequest = new GsonRequest<UserInfoEntity>(Request.Method.POST,
                BizConstants.GET_USER_INFO_URL, UserInfoEntity.class, new Response.Listener<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                removeProgressDialog();
                // A null response leaves the screen unchanged and sets no result, so the caller
                // receives the default cancelled result.
                if (response != null) {
                    // The user data is kept for the edit screen, while the avatar path is taken
                    // from the response itself.
                    userData = response.getUserData();
                    mName.setText(userData.getNickName());
                    // The avatar path is relative and is joined to IMAGE_URL for display, but the
                    // bare path is what goes back to the caller.
                    ImageLoader.getInstance().displayImage(BizConstants.IMAGE_URL + response.getHeadPic(), mHead);
                    Intent intent = new Intent();
                    intent.putExtra("hewdImagePath", response.getHeadPic());
                    // The result is set but the activity stays open; the caller receives it when
                    // the user leaves.
                    setResult(RESULT_OK, intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                onShowErrorView(error);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(new HashMap<String, String>(), null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 编辑资料返回新的资料（params）和昵称（userName）
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            // Replacing the kept data means a second edit starts from the saved values.
            userData = (UserInfoEntity.UserData) data.getSerializableExtra("params");
            mName.setText(data.getStringExtra("userName"));
        }
    }

    private class MenuAdapter extends AdapterBase<UserInfoMenuEntity> {
        public MenuAdapter(List<UserInfoMenuEntity> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // Uses the platform row layout with an icon and text; a row passed in as view is
                // reused.
                view = getLayoutInflater().inflate(android.R.layout.activity_list_item, viewGroup, false);
            }
            UserInfoMenuEntity item = (UserInfoMenuEntity) getItem(i);
            ((ImageView) obtainViewFromViewHolder(view, android.R.id.icon)).setImageDrawable(item.getDrawable());
            ((TextView) obtainViewFromViewHolder(view, android.R.id.text1)).setText(item.getDesc());
            return view;
        }
    }
}
