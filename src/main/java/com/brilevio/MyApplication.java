/*
 * Application subclass that sets up process-wide services once at startup and hands them to the
 * rest of the app through getInstance(). onCreate starts Frontia, keeps an activity stack manager
 * and a Volley request queue, turns on analytics error and duration tracking, and configures the
 * shared image loader. It then picks the server base address from the "SHARE_CONIP" preferences
 * and passes it to BizConstants. Last, it restores a saved login as a UserToken. getInstance()
 * returns null until onCreate has run.
 */
package com.brilevio;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.frontia.FrontiaApplication;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.UserToken;
import com.brilevio.utils.AbSharedUtil;
import com.brilevio.utils.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends FrontiaApplication {
    /**
     * Assigned only in onCreate, so static access before the application is created yields null.
     */
    private static MyApplication appInstance = null;
    private ActivityStackManager mActivityStackManager = null;
    private RequestQueue mRequestQueue = null;
    private UserToken mUserToken = null;
    /**
     * Declared volatile, so a write made on one thread is seen by reads on another.
     */
    private volatile boolean notifyFlag = false;

    public static final MyApplication getInstance() {
        return appInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FrontiaApplication.initFrontiaApplication(getApplicationContext());
        // This must run before the address block below, which reaches this object through
        // getInstance() and would otherwise get null.
        appInstance = this;

        mActivityStackManager = ActivityStackManager.getInstance();
        mRequestQueue = Volley.newRequestQueue(this);

        MobclickAgent.setDebugMode(true);
        // 开启错误统计
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.openActivityDurationTrack(true);

        initImageLoader(this);

        // 已保存的地址与默认地址不同时沿用已保存的地址，否则写入默认地址
        if (!StringUtil.isEmpty(getConnectionAddress()) && !getConnectionAddress()
                .equals(BizConstants.BASE_URL)) {
            BizConstants.setIP_PORT_UP(getInstance().getConnectionAddress());
        } else {
            // The else branch covers both an empty saved address and one equal to BASE_URL, and
            // writing the default back means later reads of getConnectionAddress find a value.
            getInstance().setConnectionAddress(BizConstants.BASE_URL);
            BizConstants.setIP_PORT_UP(BizConstants.BASE_URL);
        }
        // 登录时保存的凭证（XTBaseActivity 的 config 文件）即为会话
        AbSharedUtil config = new AbSharedUtil(this, "config", Context.MODE_PRIVATE);
        // A session is restored only when a token string is stored, otherwise mUserToken stays
        // null until setUserToken is called.
        if (config.getString("loginToken") != null) {
            mUserToken = new UserToken(config.getString("loginToken"), config.getString("loginPhone"));
        }
    }

    public ActivityStackManager getActivityStackManager() {
        return mActivityStackManager;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public UserToken getUserToken() {
        return mUserToken;
    }

    public void setUserToken(UserToken userToken) {
        this.mUserToken = userToken;
    }

    public boolean isNotifyFlag() {
        return notifyFlag;
    }

    public void setNotifyFlag(boolean notifyFlag) {
        this.notifyFlag = notifyFlag;
    }

    public void initImageLoader(Context context) {
        // One placeholder image serves while loading, for an empty URI and on failure, and results
        // are cached both in memory and on disk.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.test_doctor)
                .showImageForEmptyUri(R.drawable.test_doctor)
                .showImageOnFail(R.drawable.test_doctor).cacheInMemory(true)
                .cacheOnDisk(true).build();
        // Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3, and LIFO order loads the most
        // recently requested images first.
        ImageLoaderConfiguration mLoaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(imageOptions).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();

        // This must run before any other ImageLoader.getInstance() call displays images.
        ImageLoader.getInstance().init(mLoaderConfiguration);
    }

    /**
     * Only the preference is written, so BizConstants keeps its current address until it is set
     * directly or onCreate runs again.
     */
    public void setConnectionAddress(String isconAddress) {
        AbSharedUtil mAbSharedUtil = new AbSharedUtil(this, "SHARE_CONIP", Context.MODE_PRIVATE);
        mAbSharedUtil.putString("SHARE_BASE_URL", isconAddress);
    }

    /**
     * Each call opens the preferences anew, so onCreate's two reads each go to storage.
     */
    public String getConnectionAddress() {
        AbSharedUtil mAbSharedUtil = new AbSharedUtil(this, "SHARE_CONIP", Context.MODE_PRIVATE);
        return mAbSharedUtil.getString("SHARE_BASE_URL");
    }

    public void release() {
        mActivityStackManager.exitActivity();
    }

}
