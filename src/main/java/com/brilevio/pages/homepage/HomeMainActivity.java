/*
 * Runs the home screen. onCreate builds the action bar, with the stored avatar on the left and a
 * mail icon with a count badge on the right, and wires four feature buttons and the marquee. It
 * then sends three POST requests through performRequest, for update info, unread counts and
 * carousel data. The carousel response fills two index-aligned lists, image addresses and link
 * targets, which are cached in preferences and replayed when the request fails. Navigation is
 * gated by isCheck, which is cleared when a screen opens and restored in onActivityResult; that
 * callback also refreshes the badges.
 */
package com.brilevio.pages.homepage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.Constants;
import com.brilevio.entitys.AdvImageEntity;
import com.brilevio.entitys.CheckUpdateEntity;
import com.brilevio.entitys.HomeMessageEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.pages.hometop.MessageCenterActivity;
import com.brilevio.pages.hometop.userinfo.UserInfoActivity;
import com.brilevio.pages.login.LoginActivity;
import com.brilevio.utils.CommonUtil;
import com.brilevio.utils.DensityUtil;
import com.brilevio.utils.DownloadUtil;
import com.brilevio.widgets.BadgeView;
import com.brilevio.widgets.ImageCycleView;
import com.brilevio.widgets.RunTextView;
import com.google.gson.Gson;
import com.leleyun.widget.imageview.WebCircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMainActivity extends XTActionBarActivity implements ImageCycleView.ImageCycleViewListener, View.OnClickListener {
    private static final String TAG = "HomeMainActivity";


    /**
     * Request code for the user info screen; onActivityResult matches it to pick up a changed
     * avatar path.
     */
    private static final int REQUEST_USER_INFO = 4369;
    private RunTextView mTextView;
    private ImageCycleView mImageCycleView;
    private WebCircleImageView webHeadImageView;
    /**
     * Gate against double navigation: it is cleared when a screen is opened and set again only in
     * onActivityResult, so taps made before that screen returns are ignored.
     */
    private Boolean isCheck = true;
    /**
     * Login token, read once from preferences in setContent. When it is null, feature taps go to
     * LoginActivity and the user info screen gets isLogin 2 instead of 1.
     */
    private String token;
    /**
     * Holds the display width in pixels, handed to the marquee's init.
     */
    private int AppHigt;
    private BadgeView titleBadgeView = null, layoutBadgeView = null;
    private LinearLayout yhb, klhb, ykcz, wzcx;  //首页功能按钮
    private List<String> runImageUrl = new ArrayList<>(); //用于存放轮播图的超链接地址
    /**
     * Both lists are filled in the same loop, so index i of each refers to the same slide;
     * onImageClick relies on that.
     */
    private ArrayList<String> mImageUrl = new ArrayList<>(); //用于存放轮播图
    private SweetAlertDialog mDialog;//弹出提示
    /**
     * Set when the server marks a newer version as forced; the back key then exits at once instead
     * of asking for a second press.
     */
    private boolean isForce = false;
    private boolean isTestCompete = true;       //确定手指是否离开屏幕
    private Object mEventType;  //手指按下和手指移动事件的类型
    private TextView messageView;   //消息控件
    /**
     * Link opened by a marquee tap; loadImage overwrites it for each notice, so only the last
     * notice's URL survives.
     */
    private String runText;
    private ImageView imageView;

    private boolean isLaftRightEvent;   //是否触发了左右滑动事件
    private Point point = new Point();  //记录手指触碰屏幕的坐标
    /**
     * Stays null when the carousel comes from the preference cache, because share codes are not
     * cached.
     */
    private List<AdvImageEntity.AdvList> advList; //获取轮播图的超链接地址和分享码


    /**
     * exit() posts to this handler with a 2000 ms delay; the handler runs on the thread that
     * created the activity and clears the pending first back press.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };
    /**
     * Static, so the pending-exit state belongs to the process rather than to one activity
     * instance.
     */
    private static boolean isExit = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getExtras();
        setLYContentView(R.layout.home_activity);
        // initView must run before setContent, because loadMessage, started from setContent,
        // writes to titleBadgeView, which initView creates.
        initView();
        setContent();

        Constants.FIRST_OPEN = true;
        // The update check starts last because its dialog reuses mDialog, which setContent
        // creates.
        checkUpdate(this);
    }

    private void setContent() {

        mDialog = new SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE);
        // OnKeyL consumes every key, so the back key cannot dismiss this dialog while it is shown.
        mDialog.setOnKeyListener(new OnKeyL());


        token = getString("loginToken", null);
        //轮播图适配手机大小
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppHigt = dm.widthPixels;
        //图片轮播
        mImageCycleView = (ImageCycleView) findViewById(R.id.home_advert_image);
        // Placeholder marquee text; loadImage replaces it with the joined notices when its request
        // succeeds.
        runText("欢迎使用App");


        //设置按钮监听
        yhb = (LinearLayout) findViewById(R.id.yhb);
        klhb = (LinearLayout) findViewById(R.id.klhb);
        ykcz = (LinearLayout) findViewById(R.id.ykcz);
        wzcx = (LinearLayout) findViewById(R.id.wzcx);

        yhb.setOnClickListener(this);
        klhb.setOnClickListener(this);
        ykcz.setOnClickListener(this);
        wzcx.setOnClickListener(this);

        //消息中心
        messageView = (TextView) findViewById(R.id.message_view);
        // Badge for the package count, attached to the message view rather than the action bar.
        layoutBadgeView = new BadgeView(this, messageView);
        layoutBadgeView.setBadgePosition(2);
        layoutBadgeView.setTextSize(10);
        layoutBadgeView.setTextColor(Color.WHITE);
        layoutBadgeView.setBadgeBackgroundColor(Color.RED);

        loadImage();    //加载轮播图
        loadMessage();

    }

    /*检查更新*/
    private void checkUpdate(final Context context) {
        // The local version code is both sent to the server and compared with the returned one.
        final int currentVersionCode = CommonUtil.getVersionCode(context);
        GsonRequest<CheckUpdateEntity> stringRequest = new GsonRequest<CheckUpdateEntity>(Request.Method.POST, BizConstants.CHECK_UPDATE_URL, CheckUpdateEntity.class, new Response.Listener<CheckUpdateEntity>() {
            @Override
            public void onResponse(final CheckUpdateEntity response) {
                // Example: with local 12, a server "13" with isForce "1" opens the dialog, while a
                // server "12", or isForce "0", shows nothing.
                if (response != null && Integer.parseInt(response.getVersionCode()) > currentVersionCode) {
                    if (response.getIsForce().equals("1")) {
                        // isForce is set before the dialog is shown, so backing out of the app
                        // from now on exits immediately.
                        isForce = true;
                        mDialog.setTitleText("发现新版本")
                                .setContentText(response.getUpdateContent())
                                .setConfirmText("马上升级")
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        mDialog.setConfirmText("安装");
                                        // The download starts from the server-supplied version
                                        // URL, and the button is relabelled for the install step.
                                        DownloadUtil.startDownLoad(context, response.getVersionUrl());
                                    }
                                }).show();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                // The parameters are sysType "1" and the local version code as text, passed
                // through RequestParamsWrapper before sending.
                params.put("sysType", "1");
                params.put("versionCode", currentVersionCode + "");
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, false);
                return paramsWrapper.getParams();
            }
        };
        // performRequest comes from XTActionBarActivity; the response arrives later through the
        // listeners above.
        performRequest(stringRequest);

    }

    /**
     * 获取请求头图标和消息红点
     */
    private void loadMessage() {
        GsonRequest<HomeMessageEntity> loginCoolection = new GsonRequest<HomeMessageEntity>(Request.Method.POST, BizConstants.SET_HOME_MESSAGE, HomeMessageEntity.class, new Response.Listener<HomeMessageEntity>() {
            @Override
            public void onResponse(HomeMessageEntity response) {
                // Login state is read fresh from preferences here, not from the token field, so a
                // login finished on another screen shows its counts on the next refresh.
                if (getString("loginToken", null) != null) {
                    // A count of "0" hides the badge and clears its text; any other string is
                    // shown as is, for example "3" on the mail icon.
                    if (!response.getMsgNum().equals("0")) {
                        titleBadgeView.setText(response.getMsgNum());
                        titleBadgeView.show();
                    } else {
                        titleBadgeView.hide();
                        titleBadgeView.setText("");
                    }
                    if (!response.getPackageNum().equals("0")) {
                        layoutBadgeView.setText(response.getPackageNum());
                        layoutBadgeView.show();
                    } else {
                        layoutBadgeView.hide();
                        layoutBadgeView.setText("");
                    }
                } else {
                    // Logged-out users see neither badge, whatever counts the server returns.
                    layoutBadgeView.hide();
                    layoutBadgeView.setText("");
                    titleBadgeView.hide();
                    titleBadgeView.setText("");
                }
                // The progress dialog is removed only on a successful response.
                removeProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }
        };
        // Called from setContent and again from every onActivityResult, so counts refresh whenever
        // a child screen returns.
        performRequest(loginCoolection);
    }

    /**
     * Looks up the marquee again and replaces its click listener on every call, so the placeholder
     * text and the loaded notices share one view.
     */
    private void runText(String text) {
        mTextView = (RunTextView) findViewById(R.id.zmdText);
        mTextView.setText(text);
        mTextView.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
        mTextView.setSpeed(1.5f);
        // The width must be given to init before startScroll begins moving the text.
        mTextView.init(AppHigt);
        mTextView.startScroll();
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The link is read from the field when tapped, not when the listener is set, so a
                // later loadImage result changes the target.
                bundle.putString("params", runText);
                bundle.putInt("advertising", 5000);
                startActivity(CommonWebViewActivity.class, bundle);
            }
        });
    }

    private void loadImage() {
        //请求轮播图
        GsonRequest<AdvImageEntity> loginCoolection = new GsonRequest<AdvImageEntity>(Request.Method.POST, BizConstants.GET_RUN_IMAGE_URL, AdvImageEntity.class, new Response.Listener<AdvImageEntity>() {
            @Override
            public void onResponse(final AdvImageEntity response) {
                if (response != null) {
                    advList = response.getAdvList();
                    // Each slide adds its full image address (IMAGE_URL plus picPath) and its link
                    // at the same index.
                    for (final AdvImageEntity.AdvList temp : response.getAdvList()) {
                        mImageUrl.add(BizConstants.IMAGE_URL + temp.getPicPath());   //添加轮播图
                        runImageUrl.add(temp.getPicUrl());  //轮播图超链接地址
                    }
                    // Passing this activity as the listener makes ImageCycleView call back into
                    // displayImage and onImageClick.
                    mImageCycleView.setImageResources(mImageUrl, HomeMainActivity.this);
                    //按顺序保存成列表：集合会丢掉顺序和重复项，图片和超链接就对不上
                    putString("homeImagePaths", new Gson().toJson(mImageUrl));
                    putString("homeImageUrls", new Gson().toJson(runImageUrl));
                    // Example: notices "A" (url1) and "B" (url2) give marquee text "A  B  " and
                    // leave runText as url2.
                    StringBuffer buffer = new StringBuffer();
                    for (final AdvImageEntity.NoticeList str : response.getNoticeList()) {
                        buffer.append(str.getContent() + "  ");
                        runText = str.getUrl();
                    }
                    runText(buffer.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the lists are rebuilt from the JSON arrays saved by the last
                // successful load; if nothing was saved, the carousel stays empty.
                String homeImagePath = getString("homeImagePaths", null);
                if (homeImagePath != null) {
                    for (final String str : new Gson().fromJson(homeImagePath, String[].class)) {
                        mImageUrl.add(str);
                    }
                    mImageCycleView.setImageResources(mImageUrl, HomeMainActivity.this);
                }
                String homeImageUrl = getString("homeImageUrls", null);
                if (homeImageUrl != null) {
                    for (final String str : new Gson().fromJson(homeImageUrl, String[].class)) {
                        runImageUrl.add(str);
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                final Map<String, String> params = new HashMap<>();
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, params, false);
                return paramsWrapper.getParams();
            }
        };
        performRequest(loginCoolection);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        // Sets the title, the avatar view sized 100 by 100 with its user info handler, and the
        // mail icon with its badge.
        getXTActionBar().setTitleText("一起加油Go");
        webHeadImageView = new WebCircleImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 100);
        webHeadImageView.setLayoutParams(lp);
        // The key "hewdImagePath" must match the one onActivityResult writes after the user info
        // screen returns.
        String path = getString("hewdImagePath", null);
        if (!TextUtils.isEmpty(path)) {
            setWebImageViewAvatar(webHeadImageView, BizConstants.IMAGE_URL + path);
            getXTActionBar().setLeftView(webHeadImageView, 10f, true);
        } else {
            // With no stored path, only the base image address is passed.
            setWebImageViewAvatar(webHeadImageView, BizConstants.IMAGE_URL);
            getXTActionBar().setLeftView(webHeadImageView, 10f, true);
        }
        getXTActionBar().setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the same isCheck gate as strActivity, but the user info screen opens
                // with or without a token.
                if (isCheck) {
                    isCheck = false;
                    Bundle bundle = new Bundle();
                    if (token != null) {
                        bundle.putInt("isLogin", 1);
                    } else {
                        bundle.putInt("isLogin", 2);
                    }
                    startActivityForResult(UserInfoActivity.class, bundle, REQUEST_USER_INFO);
                }
            }
        });
        imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.mail_image);
        getXTActionBar().addRightView(imageView);
        // The title badge is created here, before any loadMessage response can write to it.
        titleBadgeView = new BadgeView(this, imageView);
        titleBadgeView.setBadgePosition(2);
        titleBadgeView.setTextSize(10);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with request code 0, so its return only reopens the gate and refreshes
                // the counts.
                strActivity(MessageCenterActivity.class, null, 0);
            }
        });
    }

    private void strActivity(Class targetClass, Bundle bundle, int requestCode) {
        // When logged in, opens targetClass for result; otherwise opens LoginActivity with the
        // same bundle and request code 0. Either way the gate stays closed until onActivityResult.
        if (isCheck) {
            isCheck = false;
            if (token == null) {
                startActivityForResult(LoginActivity.class, bundle, 0);
            } else {
                startActivityForResult(targetClass, bundle, requestCode);
            }
        }
    }

    /**
     * 为 web 网络图片设置数据并显示
     */
    public void setWebImageViewAvatar(WebCircleImageView webImageView, String avatarUrl) {
        // Null or empty addresses leave the view untouched; otherwise the default resource is set
        // before the URL is assigned.
        if (!TextUtils.isEmpty(avatarUrl)) {
            String realAvatarUrl = avatarUrl;
            webImageView.setDefaultImageResId(R.drawable.home_title_photo);
            webImageView.setImageUrl(realAvatarUrl);
        }
    }

    //显示图片的回调
    @Override
    public void displayImage(String imageURL, final ImageView imageView) {
        // Images are cached in memory and on disk. RGB_565 uses two bytes per pixel instead of
        // four and carries no alpha.
        DisplayImageOptions options =
                new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
        ImageLoader.getInstance().loadImage(imageURL, options, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The bitmap goes into the view supplied by ImageCycleView once loaded; a failed
                // load leaves that view unchanged.
                imageView.setImageBitmap(loadedImage);
            }
        });
    }

    @Override
    public void onImageClick(int position, View imageView) {
        Bundle bundle = new Bundle();
        // position indexes runImageUrl, which is aligned with the image list the carousel shows.
        bundle.putString("params", runImageUrl.get(position));
        bundle.putString("advertising", advList == null ? null : advList.get(position).getShareCode());   //缓存的轮播图没有分享码
        startActivity(CommonWebViewActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning screen reopens the navigation gate and refreshes badge counts, whatever
        // its request code or result.
        isCheck = true;
        isTestCompete = true;
        loadMessage();
        switch (requestCode) {
            case REQUEST_USER_INFO: {
                if (resultCode == Activity.RESULT_OK) {
                    // The avatar path is saved to preferences before the view is updated, so the
                    // next initView shows it too.
                    String path = data.getStringExtra("hewdImagePath");
                    if (path != null) {
                        putString("hewdImagePath", path);
                        setWebImageViewAvatar(webHeadImageView, BizConstants.IMAGE_URL + path);
                    }
                }
                break;
            }
            default:
                break;

        }
    }

    //点按钮监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yhb:
                MobclickAgent.onEvent(this, UseRedEnvelopeActivity.class.getSimpleName());
                strActivity(UseRedEnvelopeActivity.class, null, 0);
                break;
            case R.id.klhb:
                MobclickAgent.onEvent(this, PassWordRedEnvelopeValidationActivity.class.getSimpleName());
                Bundle bundle = new Bundle();
                bundle.putInt("commonInt", PassWordRedEnvelopeValidationActivity.REQUEST_PASSWORD);
                strActivity(PassWordRedEnvelopeValidationActivity.class, bundle, 0);
                break;
            case R.id.ykcz:
                MobclickAgent.onEvent(this, TopUpActivity.class.getSimpleName());
                strActivity(TopUpActivity.class, null, 0);
                break;
            case R.id.wzcx:
                MobclickAgent.onEvent(this, IllegalSelectActivity.class.getSimpleName());
                strActivity(IllegalSelectActivity.class, null, 0);
                break;

        }
    }

    private void getEventType(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (isTestCompete) {
                    point.set((int) ev.getX(), (int) ev.getY());    //取值坐标
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                /*手指离开屏幕后恢复默认*/
                isLaftRightEvent = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int dX = Math.abs((int) ev.getX() - point.x);   //求X的位移量
                int dY = Math.abs((int) ev.getY() - point.y);   //求Y的位移量
                Log.e(getTag(), DensityUtil.dp2px(150, this) + "mImageCycleView.getY()");
                Log.e(getTag(), point.y + "point.y");
                if (dX >= 100 && dX > dY && point.y > DensityUtil.dp2px(230, this)) {    //判断触发了左右滑动事件
                    isLaftRightEvent = true;
                    isTestCompete = false;
                } else if (dX >= 100 && dX < dY) {
                    isLaftRightEvent = false;
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super: it either exits the process at once when a forced update was
        // offered, or goes through the two-press exit, and returns false. Other keys get the
        // default handling.
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isForce) {
                finish();
                System.exit(0);
            } else {
                exit();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;

    }

    private void exit() {
        // Example: a press at 0 s sets isExit and shows a toast, and the handler clears the flag
        // at 2 s. A second press at 1.5 s finishes and exits, while one at 3 s starts over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }


    }

    /**
     * Returns true for every key, marking it handled, so the update dialog ignores back and all
     * other keys.
     */
    private class OnKeyL implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            return true;
        }
    }

    /**
     * Static nested, so the system can create it without a HomeMainActivity instance. It handles
     * package added and removed broadcasts, whose data string is "package:" followed by the
     * package name.
     */
    public static class BootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // When the release package is installed, its splash activity is launched as a new
            // launcher task; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
            // receiver context.
            if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
                String packageName = intent.getDataString();
                if (packageName.equals("package:com.brilevio.release")) {
                    Intent intent1 = new Intent();
                    intent1.setClassName("com.brilevio.release", "com.brilevio.pages.login.SplashActivity");
                    intent1.setAction(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
                System.out.println("安装了:" + packageName + "包名的程序");
            }
            if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
                String packageName = intent.getDataString();
                // When the named package is removed, the launch intent of the app running this
                // receiver is started with CLEAR_TOP.
                if (packageName.equals("package:com.brilevio")) {
                    Intent in = context.getPackageManager().getLaunchIntentForPackage(context
                            .getPackageName());
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(in);
                }
                System.out.println("卸载了:" + packageName + "包名的程序");
            }

        }
    }


}
