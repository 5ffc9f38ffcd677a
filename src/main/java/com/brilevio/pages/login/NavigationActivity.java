/*
 * Shows the first-run guide. It marks the first run as done in preferences, shows the guide images
 * full screen in a ViewPager, and a tap on the first image opens HomeMainActivity and closes the
 * guide. The page-change callbacks do nothing, so swiping has no side effects.
 */
package com.brilevio.pages.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brilevio.R;
import com.brilevio.base.XTBaseActivity;
import com.brilevio.pages.homepage.HomeMainActivity;

import java.util.ArrayList;
import java.util.List;

public class NavigationActivity extends XTBaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = NavigationActivity.class.getSimpleName();

    private ViewPager vp;

    private NavigationViewPagerAdapter vpAdapter;

    private List<View> views;

    /**
     * One guide page is built per entry; here there is a single image.
     */
    private static final int[] pics = { R.drawable.w1};

    /**
     * Never reassigned in this class, so onClick takes the branch that opens the home screen.
     */
    private boolean mIsLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 隐藏状态栏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature and full-screen flags are set before super.onCreate and
        // setContentView, because Android only accepts requestWindowFeature before content is
        // added.
        super.onCreate(savedInstanceState);
        // 检索activity初始化数据
        Bundle data = getIntent().getExtras();
        setContentView(R.layout.navigation_view);

        initView();
        fillUi();
    }

    private void initView() {
        // 保存安装后首次运行flag
        putBoolean("isFirstRun_welcome", false);
        vp = (ViewPager) findViewById(R.id.viewpager);
    }

    private void fillUi() {
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (pics.length > 0) {
            for (int i = 0; i < pics.length; i++) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(mParams);
                iv.setImageResource(pics[i]);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // Only the first page gets the click listener, so only a tap on it leaves the
                // guide. FIT_XY stretches each image to fill its page.
                if (i == 0) {
                    iv.setOnClickListener(this);
                }
                views.add(iv);
            }
        }

        // The adapter gets the page views built above, in the same order as pics.
        vpAdapter = new NavigationViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(this);
    }

    @Override
    protected void onNetStateChanged(boolean isNetConnective) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This method will be invoked when the current page is scrolled, either as
     * part of a programmatically initiated smooth scroll or a user initiated touch
     * scroll.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * This method will be invoked when a new page becomes selected.
     */
    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onClick(View v) {
        // Any exception from starting the next screen is only printed, and the guide stays open.
        try {
            if (!mIsLogin) {
                finish();
            } else {
                Intent intentHome = new Intent(this, HomeMainActivity.class);
                startActivity(intentHome);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String setTag() {
        // Returns a fixed tag string instead of TAG.
        return "tag_splash_activity";
    }
}
