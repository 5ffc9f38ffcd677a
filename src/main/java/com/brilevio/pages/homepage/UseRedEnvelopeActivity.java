/*
 * Shows the account's red envelopes (packs) in an expandable list of three groups, unused, used
 * and not yet active, and lets the user tick unused ones and spend their total. Data comes from
 * one POST endpoint: the first response builds the groups, a pull from the top replaces their
 * content, and a pull from the bottom sends the earliest loaded receive time as upTime and appends
 * the reply. The activity and its inner adapter share the groupData and childData lists and the
 * selection state in selectCount and countPrice, which the select-all box, the row check boxes and
 * row taps all update. Started with PUT_IN, the screen hands the ticked ids and total back to its
 * caller; otherwise a bottom menu offers saving them through a second POST or passing them to a
 * top-up screen. Tapping an inactive envelope opens a web page, and a matching result from it
 * clears the list and triggers a full reload.
 */
package com.brilevio.pages.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.R;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.SavingEntity;
import com.brilevio.entitys.UseRedEnvelopeEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.brilevio.pages.hometop.userinfo.RedEnvelopeLevelActivity;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements SwipyRefreshLayout's listener itself, so pulls in both directions land in onRefresh;
 * dialogs, toasts, performRequest and the Bundle-taking startActivity helpers come from
 * XTActionBarActivity.
 */
public class UseRedEnvelopeActivity extends XTActionBarActivity implements SwipyRefreshLayout.OnRefreshListener {

    private SwipyRefreshLayout mSwipyRefreshLayout;
    private TextView countAll;
    private CheckBox selectAll;
    private Button useButton;
    private ExpandableListView mListView;

    /**
     * Null until the first response reaches addData; each later use is reached only after rows
     * exist or sits behind a childData check.
     */
    private ThisListAdapter mAdapter;

    /**
     * Created lazily by setPhotoPopupMenu and reused on later showings; only its content view is
     * swapped each time.
     */
    private PopupWindow mPopupWindow;
    /**
     * Holds the int "params" extra; when it equals PUT_IN the use button returns the selection to
     * the caller instead of opening the menu.
     */
    private int putIn = 0;

    private static final String TAG = "UseRedEnvelopeActivity";
    /**
     * Values of refshType: LOGDE_TYPE (1) appends a page from a bottom pull, TREFSH_TYPE (3)
     * replaces everything, REFSH_TYPE (0) makes addData prepend, and -1 is the first-load build.
     */
    public static final int LOGDE_TYPE = 1;
    public static final int PUT_IN = 546;

    /**
     * Starts at -1, which onResponse matches with no branch once groups exist, so after the first
     * load a reply is only applied if onRefresh or onActivityResult has set this value.
     */
    private int refshType = -1;
    /**
     * Only group 0 items are ever added here; countPrice is kept equal to the sum of their amounts
     * by the select-all handler and CheckBoxCheckedChange, which must change both together.
     */
    private List<UseRedEnvelopeEntity.Packs> selectCount = new ArrayList<>();
    private int countPrice;
    public static final int REFSH_TYPE = 0;
    public static final int TREFSH_TYPE = 3;

    /**
     * groupData labels and childData lists are index-aligned and the same list objects are handed
     * to the adapter, so they must be changed in place and followed by notifyDataSetChanged, never
     * reassigned.
     */
    private ArrayList<HashMap<String, String>> groupData = new ArrayList<HashMap<String, String>>();
    private ArrayList<ArrayList<UseRedEnvelopeEntity.Packs>> childData = new ArrayList<ArrayList<UseRedEnvelopeEntity.Packs>>();
    //保存要传上线的红包ID
    private String reIds;
    /**
     * Request code for the top-up screen; onActivityResult matches on it to open the result page.
     */
    private static final int REQUEST_TOPUP = 1111;

    /**
     * Order matters: the extras are read first, the layout is set before setContent looks up its
     * views, and loading starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a screen started without it uses
            // the popup menu path.
            putIn = bundle.getInt("params");
        }
        setLYContentView(R.layout.use_red_envelope);
        initView();
        setContent();
        // Both time arguments are null, so no time parameters are sent; childData is still empty,
        // so the reply takes the group-building branch of addData.
        obtainDataFromServer(null, null);
    }

    /**
     * Umeng analytics session tracking, paired with the onPause call below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Groups are stored by fixed index: 0 unused, 1 used, 2 inactive; groupData labels and the
     * adapter's row styling rely on this order. Type -1 builds the groups, LOGDE_TYPE appends a
     * page and TREFSH_TYPE replaces all content, the totals included.
     */
    private void addData(UseRedEnvelopeEntity useEntity, List<UseRedEnvelopeEntity.Packs> usedPackses, List<UseRedEnvelopeEntity.Packs> unUsedPackses, List<UseRedEnvelopeEntity.Packs> virtualPacks, int type) {
        // The three lists from the response become the child lists themselves, cast to ArrayList,
        // so the entity must supply ArrayList instances or the cast throws; unused goes first to
        // match the index order, and group 0 is expanded.
        if (type == -1) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("groupName", "未使用的有券（" + useEntity.getUnUsedPackTotal() + "）");
            groupData.add(hashMap);

            HashMap<String, String> hashMap2 = new HashMap<>();
            hashMap2.put("groupName", "已使用的有券（" + useEntity.getUsedPackTotal() + "）");
            groupData.add(hashMap2);

            HashMap<String, String> hashMap3 = new HashMap<>();
            hashMap3.put("groupName", "未激活的有券（" + useEntity.getVirtualPackTotal() + "）");
            groupData.add(hashMap3);

            childData.add((ArrayList<UseRedEnvelopeEntity.Packs>) unUsedPackses);
            childData.add((ArrayList<UseRedEnvelopeEntity.Packs>) usedPackses);
            childData.add((ArrayList<UseRedEnvelopeEntity.Packs>) virtualPacks);
            mAdapter = new ThisListAdapter(UseRedEnvelopeActivity.this, groupData, childData);
            mListView.setAdapter(mAdapter);
            mListView.expandGroup(0);
        } else if (type == REFSH_TYPE) {
            List<UseRedEnvelopeEntity.Packs> useEntities = new ArrayList<>();
            List<UseRedEnvelopeEntity.Packs> unEntities = new ArrayList<>();
            List<UseRedEnvelopeEntity.Packs> veEntities = new ArrayList<>();
            if (unUsedPackses.size() != 0) {
                unEntities.addAll(childData.get(0));
                childData.get(0).clear();
                childData.get(0).addAll(unUsedPackses);
                childData.get(0).addAll(unEntities);
            }
            if (usedPackses.size() != 0) {
                useEntities.addAll(childData.get(1));
                childData.get(1).clear();
                childData.get(1).addAll(usedPackses);
                childData.get(1).addAll(useEntities);
            }
            if (virtualPacks.size() != 0) {
                veEntities.addAll(childData.get(2));
                childData.get(2).clear();
                childData.get(2).addAll(virtualPacks);
                childData.get(2).addAll(veEntities);
            }
            mAdapter.notifyDataSetChanged();
        } else if (type == LOGDE_TYPE) {
            if (unUsedPackses.size() != 0) {
                childData.get(0).addAll(unUsedPackses);
                // The new page is unchecked, so select-all no longer holds; the selection stays.
                selectAll.setChecked(false);
            }
            if (usedPackses.size() != 0) {
                childData.get(1).addAll(usedPackses);
            }
            if (virtualPacks.size() != 0) {
                childData.get(2).addAll(virtualPacks);
            }
            mAdapter.notifyDataSetChanged();
        } else if (type == TREFSH_TYPE) {
            // Labels are rewritten with the new totals and each list is cleared and refilled in
            // place, so the adapter's references stay valid.
            groupData.get(0).put("groupName", "未使用的有券（" + useEntity.getUnUsedPackTotal() + "）");
            groupData.get(1).put("groupName", "已使用的有券（" + useEntity.getUsedPackTotal() + "）");
            groupData.get(2).put("groupName", "未激活的有券（" + useEntity.getVirtualPackTotal() + "）");
            childData.get(0).clear();
            childData.get(0).addAll(unUsedPackses);
            childData.get(1).clear();
            childData.get(1).addAll(usedPackses);
            childData.get(2).clear();
            childData.get(2).addAll(virtualPacks);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Must run after setLYContentView, since every view here is looked up by id.
     */
    private void setContent() {
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        // BOTH lets a top pull reload and a bottom pull fetch the next page; onRefresh tells them
        // apart by direction.
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mSwipyRefreshLayout.setOnRefreshListener(this);
        mListView = (ExpandableListView) findViewById(R.id.use_red_envelope_ex_listView);
        //不展示指示器
        mListView.setGroupIndicator(null);
        selectAll = (CheckBox) findViewById(R.id.check_select_all);
        countAll = (TextView) findViewById(R.id.use_count_price);
        useButton = (Button) findViewById(R.id.use_button);
        useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens beyond a toast unless at least one unused envelope is ticked,
                // which also guarantees settingRepIds never runs on an empty selection.
                if (selectCount.size() > 0) {
                    if (putIn != PUT_IN) {
                        setPhotoPopupMenu();
                    } else {
                        // reIds must be built before it is put into the result intent.
                        settingRepIds();
                        //页面传值
                        Intent intent = new Intent();
                        // The total goes back as a string; with envelopes of 20 and 30 ticked, the
                        // caller receives "50".
                        intent.putExtra("params", countPrice + "");
                        intent.putExtra("redIds", reIds);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } else {
                    showToast("请选择要使用的有券", Toast.LENGTH_SHORT);
                }
            }
        });
        //全选状态进行操作
        selectAll.setOnClickListener(new View.OnClickListener() {
            // The select-all box rebuilds the whole selection from group 0 rather than adjusting
            // it item by item.
            @Override
            public void onClick(View view) {
                // With no usable envelopes (or none loaded yet) the box is forced back to unchecked,
                // so it never shows a selection that does not exist.
                if (childData.size() == 0 || childData.get(0).size() == 0) {
                    showToast("没有可使用的有券", Toast.LENGTH_SHORT);
                    selectAll.setChecked(false);
                } else {
                    // By the time onClick runs, the click has already toggled the box, so
                    // isChecked gives the new state.
                    CheckBox all = (CheckBox) view;
                    // Totals are reset first, so ticking select-all after a partial selection
                    // yields the full sum rather than adding to it.
                    countPrice = 0;
                    selectCount.clear();
                    if (all.isChecked()) {
                        for (UseRedEnvelopeEntity.Packs pc : childData.get(0)) {
                            pc.setIsCheck(true);
                            // Amounts must be integer strings; Integer.parseInt throws
                            // NumberFormatException for anything else.
                            int priceType = Integer.parseInt(pc.getRedpacketAmt());
                            countPrice += priceType;
                            selectCount.add(pc);
                        }
                        // The total is shown through the R.string.moneys format string.
                        String moneys = String.format(getResources().getString(R.string.moneys), countPrice + "");
                        countAll.setText(moneys);
                    } else {
                        // selectCount was already cleared, so when the rebind below calls
                        // setChecked(false) and fires CheckBoxCheckedChange, the item is not found
                        // and nothing is subtracted twice.
                        for (UseRedEnvelopeEntity.Packs pc : childData.get(0)) {
                            pc.setIsCheck(false);
                        }
                        countAll.setText("0");
                    }
                    // On the checked path, the rebind fires CheckBoxCheckedChange with isChecked
                    // true, but it skips all work while select-all is checked, so the sum built
                    // above is not added again.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("使用有券");
    }

    /**
     * refTime is sent as "downTime" and upTime as "upTime", each only when non-null; every call in
     * this activity passes null for refTime. The reply is routed to addData by childData size and
     * refshType.
     */
    private void obtainDataFromServer(String refTime, String upTime) {
        showProgressDialog(this);
        GsonRequest<UseRedEnvelopeEntity> loginCoolection = new GsonRequest<UseRedEnvelopeEntity>(Request.Method.POST, BizConstants.SET_USER_RED_ENVELOP_URL, UseRedEnvelopeEntity.class, new Response.Listener<UseRedEnvelopeEntity>() {
            @Override
            public void onResponse(UseRedEnvelopeEntity response) {
                if (response != null) {
                    // childData is empty only until the first reply is applied, so this branch
                    // builds the three groups once.
                    if (childData.size() == 0) {
                        addData(response, response.getUsedPacks(), response.getUnUsedPacks(), response.getVirtualPacks(), -1);
                    } else if (refshType == LOGDE_TYPE) {
                        addData(response, response.getUsedPacks(), response.getUnUsedPacks(), response.getVirtualPacks(), LOGDE_TYPE);
                    } else if (refshType == TREFSH_TYPE) {
                        // The lists are about to be replaced, so any selection is dropped along
                        // with its total; setChecked on the box does not run its click listener.
                        if (selectCount.size() != 0) {
                            selectCount.clear();
                            countPrice = 0;
                            countAll.setText("0");
                            selectAll.setChecked(false);
                        }
                        addData(response, response.getUsedPacks(), response.getUnUsedPacks(), response.getVirtualPacks(), TREFSH_TYPE);
                    }
                }
                // The dialog is removed even when the reply is null, in which case no data
                // changes.
                removeProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                // Failures leave the list and refshType as they were and defer the display to the
                // base activity.
                onShowErrorView(error);
            }
        }, UseRedEnvelopeActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params2 = new HashMap<>();
                // Absent values are simply left out of the map rather than sent empty.
                if (upTime != null) {
                    params2.put("upTime", upTime);
                }
                if (refTime != null) {
                    params2.put("downTime", refTime);
                }
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params2, null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(loginCoolection);
    }

    /**
     * Builds a JSON-style array of quoted ids from selectCount into reIds; both callers reach it
     * only with a non-empty selection.
     */
    private void settingRepIds() {
        //将封装的红包ID转换成需要传上线的格式
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        for (UseRedEnvelopeEntity.Packs packs : selectCount) {
            buffer.append("\"" + packs.getRedpackId() + "\",");
        }
        // The substring drops the trailing comma: ids 7 and 9 give the buffer ["7","9", and reIds
        // becomes ["7","9"].
        reIds = buffer.substring(0, buffer.length() - 1) + "]";
    }

    /**
     * 弹出使用方式选择菜单（攒入油钱 / 充值）
     */
    private void setPhotoPopupMenu() {
        // reIds is built up front so both the saving and the top-up actions send the current
        // selection.
        settingRepIds();
        View v = View.inflate(this, R.layout.take_use_popwindow, null);
        Button takeSaving = (Button) v.findViewById(R.id.take_Saving_btn);
        Button pickTopUp = (Button) v.findViewById(R.id.pick_topup_btn);
        Button cancel = (Button) v.findViewById(R.id.cancel_btn);

        takeSaving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Totals above 10000 are refused with a toast; otherwise a yes/no prompt guards
                // the saving request.
                if (countPrice > 10000) {
                    showToast("攒入油钱金额不能大于10000元", Toast.LENGTH_SHORT);
                } else {
                    showPromptDialog("提示", "您确定要攒入吗?", "否", "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hidePromptDialog();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The popup and prompt are closed before the request starts, so only
                            // the progress dialog remains visible.
                            mPopupWindow.dismiss();
                            hidePromptDialog();
                            saving();
                        }
                    });
                }
            }
        });

        pickTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Totals above 5000 are refused; otherwise the total and ids go to the top-up
                // screen, whose result comes back under REQUEST_TOPUP.
                if (countPrice > 5000) {
                    showToast("有券使用金额不能大于5000元，请攒入油钱使用", Toast.LENGTH_SHORT);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("params", countPrice + "");
                    bundle.putString("redIds", reIds);
                    startActivityForResult(RedEnvelopTopUpActivity.class, bundle, REQUEST_TOPUP);
                    mPopupWindow.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The freshly inflated view fades in while its button panel slides up from the bottom.
        v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

        LinearLayout popmenuListLay = (LinearLayout) v.findViewById(R.id.pop_window_list_lay);
        popmenuListLay.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pop_push_bottom_in));

        // Built once with MATCH_PARENT in both directions and a translucent colour background, so
        // it covers the whole screen; focusable lets it take key and touch input.
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.gl_layout_bg_color_alpha)));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(false);
        }
        // The content is replaced on every call because the menu view above is inflated anew each
        // time.
        mPopupWindow.setContentView(v);

        // Shown at the bottom of the root layout, matching the slide-up animation of its panel.
        mPopupWindow.showAtLocation((View) findViewById(R.id.use_red_layout), Gravity.BOTTOM, 0, 0);
        mPopupWindow.update();
    }

    /**
     * 使用--》攒--入油钱
     */
    private void saving() {
        // Posts reIds as "rpIds"; on success it opens RedEnvelopeLevelActivity with the returned
        // balance and closes this screen, while a failure leaves the screen and selection in
        // place.
        showProgressDialog(this);
        GsonRequest<SavingEntity> gsonRequest = new GsonRequest<SavingEntity>(Request.Method.POST, BizConstants.SET_SAVING_URL, SavingEntity.class, new Response.Listener<SavingEntity>() {
            @Override
            public void onResponse(SavingEntity response) {
                Bundle bundle = new Bundle();
                // getBalance is passed on under the "params" key the next screen reads.
                bundle.putString("params", response.getBalance());
                startActivity(RedEnvelopeLevelActivity.class, bundle);
                removeProgressDialog();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                removeProgressDialog();
                onShowErrorView(error);
            }
        }, UseRedEnvelopeActivity.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("rpIds", reIds);
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(map, null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * A top pull reloads everything; a bottom pull asks for entries older than the earliest loaded
     * one and appends them.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            // Before the first reply there are no groups, so a top pull sends no request;
            // afterwards refshType set here makes the reply take the full-reload branch.
            if (childData.size() != 0) {
                obtainDataFromServer(null, null);
                refshType = TREFSH_TYPE;
            }
            // The swipe spinner stops at once; the progress dialog from obtainDataFromServer shows
            // the load instead.
            mSwipyRefreshLayout.setRefreshing(false);
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            // 首次数据尚未加载时没有分组可取
            if (childData.size() == 0) {
                mSwipyRefreshLayout.setRefreshing(false);
                return;
            }
            // upTime becomes the earliest receive time among the last items of the non-empty
            // groups; with all three groups empty it stays null and the request carries no time.
            String upTime = null;
            // The first three branches cover exactly one non-empty group and use its last item
            // directly.
            if (childData.get(0).size() == 0 && childData.get(1).size() == 0 && childData.get(2).size() != 0) {
                upTime = childData.get(2).get(childData.get(2).size() - 1).getReceiveTime();
            } else if (childData.get(0).size() == 0 && childData.get(1).size() != 0 && childData.get(2).size() == 0) {
                upTime = childData.get(1).get(childData.get(1).size() - 1).getReceiveTime();
            } else if (childData.get(0).size() != 0 && childData.get(1).size() == 0 && childData.get(2).size() == 0) {
                upTime = childData.get(0).get(childData.get(0).size() - 1).getReceiveTime();
            } else if (childData.get(0).size() != 0 && childData.get(1).size() != 0 && childData.get(2).size() != 0) {
                String onUse = childData.get(0).get(childData.get(0).size() - 1).getReceiveTime();
                String offUse = childData.get(1).get(childData.get(1).size() - 1).getReceiveTime();
                String lastUse = childData.get(2).get(childData.get(2).size() - 1).getReceiveTime();
                // Receive times must match this pattern; a ParseException is printed and upTime
                // keeps whatever it held when parsing stopped, which may be null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date onDate = sdf.parse(onUse);
                    Date offDate = sdf.parse(offUse);
                    boolean flag = onDate.before(offDate);
                    if (flag == true) {
                        upTime = onUse;
                    } else {
                        upTime = offUse;
                    }
                    Date lastDate = sdf.parse(lastUse);
                    Date upDate = sdf.parse(upTime);
                    boolean flags = lastDate.before(upDate);
                    if (flags == true) {
                        upTime = lastUse;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (childData.get(0).size() != 0 && childData.get(1).size() != 0) {
                String onUse = childData.get(0).get(childData.get(0).size() - 1).getReceiveTime();
                String offUse = childData.get(1).get(childData.get(1).size() - 1).getReceiveTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date onDate = sdf.parse(onUse);
                    Date offDate = sdf.parse(offUse);
                    boolean flag = onDate.before(offDate);
                    if (flag == true) {
                        upTime = onUse;
                    } else {
                        upTime = offUse;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else if (childData.get(1).size() != 0 && childData.get(2).size() != 0) {
                String onUse = childData.get(1).get(childData.get(1).size() - 1).getReceiveTime();
                String offUse = childData.get(2).get(childData.get(2).size() - 1).getReceiveTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date onDate = sdf.parse(onUse);
                    Date offDate = sdf.parse(offUse);
                    boolean flag = onDate.before(offDate);
                    if (flag == true) {
                        upTime = onUse;
                    } else {
                        upTime = offUse;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (childData.get(0).size() != 0 && childData.get(2).size() != 0) {
                String onUse = childData.get(0).get(childData.get(0).size() - 1).getReceiveTime();
                String offUse = childData.get(2).get(childData.get(2).size() - 1).getReceiveTime();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    Date onDate = sdf.parse(onUse);
                    Date offDate = sdf.parse(offUse);
                    boolean flag = onDate.before(offDate);
                    if (flag == true) {
                        upTime = onUse;
                    } else {
                        upTime = offUse;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
            // Here the mode is set before the request is issued, so the reply is appended through
            // the LOGDE_TYPE branch.
            refshType = LOGDE_TYPE;
            obtainDataFromServer(null, upTime);
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Handles the top-up screen's outcome and the web page opened for an inactive envelope.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TOPUP) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = new Bundle();
                // On RESULT_OK the intent is read without a null check; its "params" string is
                // forwarded to TopUpResultActivity.
                bundle.putString("params", data.getStringExtra("params"));
                startActivity(TopUpResultActivity.class, bundle);
                finish();
            }
        } else if (requestCode == 0) {
            // Request code 0 is the one LayoutClickListener uses for the activation page.
            if (resultCode == CommonWebViewActivity.REQUEST_NOACTIVE) {
                // The lists are emptied but the three groups kept, so childData.size() stays 3 and
                // the reply takes the TREFSH_TYPE branch instead of building the groups again.
                childData.get(0).clear();
                childData.get(1).clear();
                childData.get(2).clear();
                mAdapter.notifyDataSetChanged();
                obtainDataFromServer(null, null);
                refshType = TREFSH_TYPE;
            }
        }
    }

    /**
     * An inner class, so it uses the activity's selectAll, selectCount, countPrice, countAll and
     * mAdapter directly; its own groupData and childData fields hold the same list objects as the
     * activity's.
     */
    class ThisListAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        //获取Group数据
        private ArrayList<HashMap<String, String>> groupData = null;
        //获取ChildView数据
        private ArrayList<ArrayList<UseRedEnvelopeEntity.Packs>> childData = null;
        private LayoutInflater mInflater;

        ThisListAdapter(Context context, ArrayList<HashMap<String, String>> groupData,
                        ArrayList<ArrayList<UseRedEnvelopeEntity.Packs>> childData) {
            this.mContext = context;
            this.groupData = groupData;
            this.childData = childData;
            // The inflater is only set for a non-null context; the single construction in addData
            // passes the activity.
            if (context != null) {
                mInflater = LayoutInflater.from(context);
            }
        }

        @Override
        public int getGroupCount() {
            // Three after the first load, since addData adds the labels once and later branches
            // only rename them.
            return groupData.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childData.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childData.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            long offset = 0L;
            int count = 0;
            while (groupPosition < groupPosition) {
                offset += childData.size();
                count++;
            }
            return offset + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Reuses views through GroupViewHolder; the arrow shows right_jt when collapsed and
         * bottom_jt when expanded.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.use_red_envelope_head_view, parent, false);
                holder = new GroupViewHolder();
                holder.groupName = (TextView) convertView.findViewById(R.id.use_group_name);
                holder.mImageView = (ImageView) convertView.findViewById(R.id.head_image);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.groupName.setText(groupData.get(groupPosition).get("groupName"));
            int[] groupIndicator = {R.drawable.right_jt, R.drawable.bottom_jt};
            holder.mImageView.setBackgroundResource(groupIndicator[isExpanded ? 1 : 0]);
            return convertView;
        }

        /**
         * A toast names each group that is opened while empty; the super call keeps the base
         * adapter behaviour.
         */
        @Override
        public void onGroupExpanded(int groupPosition) {
            if (groupPosition == 0) {
                if (childData.get(groupPosition).size() == 0) {
                    showToast("没有可使用的有券", Toast.LENGTH_SHORT);
                }
            } else if (groupPosition == 1) {
                if (childData.get(groupPosition).size() == 0) {
                    showToast("没有已使用有券", Toast.LENGTH_SHORT);
                }
            } else if (groupPosition == 2) {
                if (childData.get(groupPosition).size() == 0) {
                    showToast("没有未激活有券", Toast.LENGTH_SHORT);
                }
            }
            super.onGroupExpanded(groupPosition);
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Row styling follows the fixed group index: 2 inactive, 1 used, anything else the
         * tickable unused group.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            final UseRedEnvelopeEntity.Packs uee = childData.get(groupPosition).get(childPosition);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.use_red_envelope_child_view, parent, false);
                holder = new ChildViewHolder();
                holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.child_layout);
                holder.mPriceLayout = (LinearLayout) convertView.findViewById(R.id.price_layout);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.child_check);
                holder.price = (TextView) convertView.findViewById(R.id.child_price);
                holder.reDate = (TextView) convertView.findViewById(R.id.child_date);
                holder.reFrom = (TextView) convertView.findViewById(R.id.child_lz);
                holder.reType = (TextView) convertView.findViewById(R.id.child_qblx);

                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Groups 1 and 2 hide the check box, so only group 0 rows can be ticked through it.
            if (groupPosition == 2) {
                holder.mCheckBox.setVisibility(View.INVISIBLE);
                holder.mPriceLayout.setBackgroundResource(R.drawable.noactive);
                holder.mLinearLayout.setBackgroundResource(R.drawable.use_noactive_bg);
            } else if (groupPosition == 1) {
                holder.mCheckBox.setVisibility(View.INVISIBLE);
                holder.mPriceLayout.setBackgroundResource(R.drawable.huise);
                // Used rows whose status is "4" get a different background; getStatus must be
                // non-null here.
                if (uee.getStatus().equals("4")) {
                    holder.mLinearLayout.setBackgroundResource(R.drawable.use_out);
                } else {
                    holder.mLinearLayout.setBackgroundResource(R.drawable.use_no);
                }
            } else {
                holder.mCheckBox.setVisibility(View.VISIBLE);
                // The new listener is attached before setChecked, so a rebind fires it for the
                // current item: a recycled checked row bound to an unticked item B calls it with
                // false, B is not in selectCount, and no total changes.
                holder.mCheckBox.setOnCheckedChangeListener(new CheckBoxCheckedChange(uee));
                holder.mPriceLayout.setBackgroundResource(R.drawable.hongse);
                holder.mLinearLayout.setBackgroundResource(R.drawable.use_ok);
                holder.mCheckBox.setChecked(uee.getIsCheck());
            }
            // Texts are filled the same way for all three groups, with fixed label prefixes before
            // the date and sender.
            if (uee != null) {
                holder.reDate.setText("有效期至:" + uee.getInvalidTime());
                holder.price.setText(uee.getRedpacketAmt());
                holder.reType.setText("一起加油Go");
                holder.reFrom.setText("来自:" + uee.getMemberName());
            }
            // A new listener is created on every bind so it carries the row's current group and
            // child positions.
            holder.mLinearLayout.setOnClickListener(new LayoutClickListener(groupPosition, childPosition));
            return convertView;
        }

        class GroupViewHolder {
            TextView groupName = null;
            ImageView mImageView = null;
        }

        class ChildViewHolder {
            LinearLayout mLinearLayout = null;
            LinearLayout mPriceLayout = null;
            CheckBox mCheckBox = null;
            TextView price = null;
            TextView reType = null;
            TextView reFrom = null;
            TextView reDate = null;
        }


        /**
         * Keeps selectCount, countPrice, the total text and the select-all box in step with one
         * row's check box.
         */
        class CheckBoxCheckedChange implements CompoundButton.OnCheckedChangeListener {
            UseRedEnvelopeEntity.Packs item;

            public CheckBoxCheckedChange(UseRedEnvelopeEntity.Packs item) {
                this.item = item;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                boolean isSelectAll = true;
                if (isChecked) {
                    // When select-all is ticked, its handler has already counted every item, so a
                    // checked event here changes nothing.
                    if (!selectAll.isChecked()) {
                        if (!selectCount.contains(item)) {
                            selectCount.add(item);
                            int priceType = Integer.parseInt(item.getRedpacketAmt());
                            countPrice += priceType;
                            String moneys = String.format(getResources().getString(R.string.moneys), countPrice + "");
                            item.setIsCheck(true);
                            countAll.setText(moneys);
                        }
                        // After adding, group 0 is scanned; if every item is ticked the select-all
                        // box is ticked too, which does not run its click listener, so the total
                        // is not rebuilt.
                        for (UseRedEnvelopeEntity.Packs pecter : childData.get(0)) {
                            if (pecter.getIsCheck()) {
                                continue;
                            } else {
                                isSelectAll = false;
                                break;
                            }
                        }
                        if (isSelectAll) {
                            selectAll.setChecked(isSelectAll);
                        }
                    }
                } else {
                    // The contains guard means repeated unchecked events from rebinding never
                    // subtract an amount twice.
                    if (selectCount.contains(item)) {
                        selectCount.remove(item);
                        int priceType = Integer.parseInt(item.getRedpacketAmt());
                        countPrice -= priceType;
                        item.setIsCheck(false);
                        String moneys = String.format(getResources().getString(R.string.moneys), countPrice + "");
                        countAll.setText(moneys);
                        // Any single uncheck clears select-all, since not every item is ticked any
                        // more.
                        selectAll.setChecked(false);
                    }
                }
            }
        }

        /**
         * A tap anywhere on a row flips the item's isCheck flag; in group 0 the rebind from
         * notifyDataSetChanged then calls setChecked with the new flag, and CheckBoxCheckedChange
         * updates the selection and total.
         */
        class LayoutClickListener implements View.OnClickListener {
            int groupPosition = 0;
            int childPosition = 0;

            public LayoutClickListener(int groupPosition, int childPosition) {
                this.groupPosition = groupPosition;
                this.childPosition = childPosition;
            }

            @Override
            public void onClick(View v) {
                // Example: tapping an unticked 20 row in group 0 sets isCheck true, and the rebind
                // adds it to selectCount and raises countPrice by 20.
                boolean isD = childData.get(groupPosition).get(childPosition).getIsCheck();
                if (isD) {
                    childData.get(groupPosition).get(childPosition).setIsCheck(false);
                } else {
                    childData.get(groupPosition).get(childPosition).setIsCheck(true);
                }
                // Group 2 rows open their activation URL in CommonWebViewActivity with request
                // code 0, so a REQUEST_NOACTIVE result reloads the list in onActivityResult.
                if (groupPosition == 2) {
                    UseRedEnvelopeEntity.Packs uree = childData.get(2).get(childPosition);
                    Bundle bundle = new Bundle();
                    bundle.putString("params", uree.getRedpackActUrl());
                    bundle.putInt("advertising", 5000);
                    bundle.putString("redpackId", uree.getRedpackId());
                    bundle.putInt("commonInt", CommonWebViewActivity.REQUEST_NOACTIVE);
                    startActivityForResult(CommonWebViewActivity.class, bundle, 0);
                }
                // The rebind happens for every group, though only group 0 rows carry a visible
                // check box.
                mAdapter.notifyDataSetChanged();
            }
        }

    }
}
