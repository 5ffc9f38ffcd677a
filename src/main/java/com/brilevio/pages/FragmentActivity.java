/*
 * Switches between two fragment tabs below an action bar and tracks the tab on show in
 * currentTabIndex. Tab clicks and start-up both go through changeFragment, which ignores a repeat
 * of the current tab, recolours the tab labels, sets the bar title and swaps a fresh fragment into
 * the container. A launching "backId" of "1111" requests the index tab, which initView has already
 * selected.
 */
package com.brilevio.pages;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;

public class FragmentActivity extends XTActionBarActivity implements
        View.OnClickListener {
    private static final String TAG = "ExampleActivity";
    private TextView  mtvTabIndex, mtvTabPersonal;
    /**
     * Starts at 0, which matches neither tab id (1 or 5), so the first changeFragment call always
     * runs.
     */
    public int currentTabIndex;
    private final static int TAB_INDEX_INDEX = 1, TAB_INDEX_PERSONAL = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getExtras();
        setLYContentView(R.layout.main_activity);
        initView();
        try{
            // A missing extras bundle or "backId" throws here and is caught, so start-up keeps the
            // index tab from initView; with "1111" the call does nothing because that tab is
            // already current.
            if(getIntent().getExtras().getString("backId").equals("1111")){
               changeFragment(TAB_INDEX_INDEX);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        obtainDataFromServer();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setLeftImage(View.GONE);

        mtvTabIndex = (TextView) findViewById(R.id.main_tv_indexTab);

        mtvTabPersonal = (TextView) findViewById(R.id.main_tv_personalTab);

        findViewById(R.id.main_rl_indexTab).setOnClickListener(this);

        findViewById(R.id.main_rl_personalTab).setOnClickListener(this);
        getXTActionBar().setTitleText("首页");
        // Selects the index tab only after the label views it recolours have been found.
        changeFragment(TAB_INDEX_INDEX);
    }

    private void obtainDataFromServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_rl_indexTab:

                changeFragment(TAB_INDEX_INDEX);
                break;

            case R.id.main_rl_personalTab:

                changeFragment(TAB_INDEX_PERSONAL);
                break;
        }
    }
    /**
     * 改变Fragment内容
     *
     */
    private void changeFragment(int index) {
        // Clicking the tab already on show does nothing, so its fragment isn't recreated.
        if (currentTabIndex != index) {
            currentTabIndex = index;
            updateTabView(currentTabIndex);
            // Each switch creates a new fragment instance and replaces whatever the container
            // holds, with a fade transition.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            switch (index) {
                case TAB_INDEX_INDEX:
                    getXTActionBar().setTitleText("首页");
                    IndexFragment indexFragment = new IndexFragment();
                    ft.replace(R.id.main_fl_fragment, indexFragment);
                    break;
                case TAB_INDEX_PERSONAL:

                    getXTActionBar().setTitleText("我的");
                    MyFragment myFragment = new MyFragment();
                    ft.replace(R.id.main_fl_fragment, myFragment);
                    break;

                // An unknown index still commits an empty transaction after currentTabIndex and
                // the label colours have changed.
                default:
            }
            ft.commit();
        }
    }

    private void updateTabView(int tabIndex) {
        // 初始化
        mtvTabIndex.setTextColor(getResources().getColor(
                R.color.blue_btn_bg_color));

        mtvTabPersonal.setTextColor(getResources().getColor(
                R.color.blue_btn_bg_color));

        // Both labels were reset to blue above, so only the selected tab turns red; an unknown
        // index leaves both blue.
        switch (tabIndex) {
            case TAB_INDEX_INDEX:
                mtvTabIndex.setTextColor(getResources().getColor(
                        R.color.red_btn_bg_color));
                break;


            case TAB_INDEX_PERSONAL:
                mtvTabPersonal.setTextColor(getResources().getColor(
                        R.color.red_btn_bg_color));
                break;

            default:
                break;
        }
    }
}
