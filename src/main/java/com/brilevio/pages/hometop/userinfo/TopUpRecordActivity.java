/*
 * Shows the signed-in user's recharge records in a swipe-refreshable list loaded from the server
 * by POST, and lets the user open or delete an entry. The shared items list backs the adapter;
 * each history response is merged into it according to the refresh field, which is set before a
 * request and read when the response arrives. Pulling down reloads everything, and pulling up asks
 * for records relative to the last row's creation time and appends them. A tap opens
 * TopUpDetailsActivity with the whole list and the tapped position, and a confirmed long press
 * posts a delete and removes that row. setResult(RESULT_OK) is set after a deletion or when the
 * detail screen returns OK, so the caller knows the data changed.
 */
package com.brilevio.pages.hometop.userinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.google.gson.reflect.TypeToken;
import com.brilevio.MyApplication;
import com.brilevio.R;
import com.brilevio.base.AdapterBase;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.common.UserToken;
import com.brilevio.entitys.TopUpRecordEntity;
import com.brilevio.entitys.base.BaseResponseWrapper;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TopUpRecordActivity extends XTActionBarActivity implements SwipyRefreshLayout.OnRefreshListener {
    private static final String TAG = "TopUpRecordActivity";
    private SwipyRefreshLayout mSwipyRefreshLayout;
    private ListView mListView;
    /**
     * Shared by the adapter, the click handlers and both request callbacks, so changes made here
     * must be followed by notifyDataSetChanged or a new adapter.
     */
    private List<TopUpRecordEntity> items = new ArrayList<>();
    private ThisListAdapter mAdapter;
    private static final int ON_REFRESH = 1;
    private static final int ON_LOAD = 2;
    /**
     * Merge mode read by the history response: 0 replaces the list, ON_LOAD (2) appends the
     * response.
     */
    private int refresh = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // setContent must run before the first fetch so that mListView and mAdapter exist when the
        // response callback uses them.
        setLYContentView(R.layout.top_up_record_activity);
        initView();
        setContent();
        obtainDataFromServer();
    }

    private void setContent() {
        mSwipyRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_refresh_layout);
        mSwipyRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        mSwipyRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView) findViewById(R.id.top_up_listview);
        mAdapter = new ThisListAdapter(items, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // The cast works only while items is an ArrayList whose entries are Parcelable;
                // the detail screen gets the full list plus the index rather than a single record.
                bundle.putParcelableArrayList("params", (ArrayList<? extends Parcelable>) items);
                bundle.putInt("inPut", i);
                startActivityForResult(TopUpDetailsActivity.class, bundle, 0);
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                showPromptDialog("提示", "是否删除该数据?", "否", "是", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hidePromptDialog();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured when the long press happens, so the order id,
                        // detail id and index all refer to the row the dialog was opened for.
                        deleItem(items.get(i).getOrderId(), i, items.get(i).getDetailId());
                        hidePromptDialog();
                    }
                });
                return true;
            }
        });
    }

    /**
     * Posts a delete for one order and, on success, drops row i locally instead of reloading the
     * list.
     */
    private void deleItem(final String id, final int i, final String odi) {
        showProgressDialog(this);
        GsonRequest<BaseResponseWrapper.EmptyEntity> gsonRequest = new GsonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                BizConstants.DEL_RECHARGE_ORDER_URL, BaseResponseWrapper.EmptyEntity.class, new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                // Removes by the index captured at request time; the list is not refetched, so it
                // stays consistent only if it was not reshuffled while the request was pending.
                items.remove(i);
                mAdapter.notifyDataSetChanged();
                removeProgressDialog();
                // Marks this screen's result as changed so the launching activity can refresh its
                // own data.
                setResult(RESULT_OK);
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
                UserToken userToken = MyApplication.getInstance().getUserToken();
                Map<String, String> params = new HashMap<>();
                params.put("phoneNo", userToken.getPhone());
                params.put("token", userToken.getToken());
                params.put("orderId", id);
                params.put("orderDetailId", odi);
                // The same four values go into both a hash map and an insertion-ordered map, and
                // both are passed to RequestParamsWrapper together with false; its returned map
                // becomes the POST body.
                Map<String, String> atts = new LinkedHashMap<>();
                atts.put("phoneNo", userToken.getPhone());
                atts.put("token", userToken.getToken());
                atts.put("orderId", id);
                atts.put("orderDetailId", odi);
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, atts, false);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }


    /**
     * upTime and paramTime are optional bounds; a null argument is simply left out of the request,
     * so getRechargeHistory(null, null) asks for the unbounded history.
     */
    private void getRechargeHistory(final String upTime, final String paramTime) {
        showProgressDialog(this);
        GsonRequest<List<TopUpRecordEntity>> gsonRequest = new GsonRequest<List<TopUpRecordEntity>>(Request.Method.POST, BizConstants.GET_RECHARGE_HISTORY_URL,
                new TypeToken<List<TopUpRecordEntity>>() {
                }.getType(), new Response.Listener<List<TopUpRecordEntity>>() {
            @Override
            public void onResponse(List<TopUpRecordEntity> response) {

                if (items.size() != 0) {
                    if (refresh == ON_REFRESH) {
                        List<TopUpRecordEntity> oldItems = new ArrayList<>();
                        oldItems.addAll(items);
                        items.clear();
                        items.addAll(response);
                        items.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    } else if (refresh == ON_LOAD) {
                        // Paging case: new records are added after the existing rows, e.g. 20 rows
                        // plus a page of 10 gives 30.
                        items.addAll(response);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Mode 0, used by the initial load, pull-down and returning from details,
                        // discards the old rows and shows only the response.
                        items.clear();
                        items.addAll(response);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // When the list is empty the response list itself becomes items and a fresh
                    // adapter is attached, so later merges operate on the server's list object.
                    items = response;
                    mAdapter = new ThisListAdapter(items, TopUpRecordActivity.this);
                    mListView.setAdapter(mAdapter);
                }
                removeProgressDialog();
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
                Map<String, String> params = new HashMap<>();
                if (upTime != null) {
                    params.put("upTime", upTime);
                }
                if (paramTime != null) {
                    params.put("downTime", paramTime);
                }
                // Here no second map is built; null and true are passed instead of the ordered
                // copy used by the delete request.
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("充值记录");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted; an OK result from the detail screen triggers a full
        // replace-mode reload and passes RESULT_OK on to this screen's caller.
        if (resultCode == RESULT_OK) {
            refresh = 0;
            obtainDataFromServer();
            setResult(RESULT_OK);
        }
    }

    private void obtainDataFromServer() {
        getRechargeHistory(null, null);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
        // The swipe spinner is stopped straight away in both directions; progress is shown by the
        // dialog from getRechargeHistory instead.
        if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
            getRechargeHistory(null, null);
            // Setting the mode after starting the request still works because the response arrives
            // asynchronously and reads refresh only then.
            refresh = 0;
            mSwipyRefreshLayout.setRefreshing(false);
        } else if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.BOTTOM) {
            // Paging needs an anchor row, so a pull-up on an empty list sends nothing; otherwise
            // the last row's createTime is sent as upTime and mode 2 appends the result.
            if (items.size() > 0) {
                refresh = 2;
                getRechargeHistory(items.get(items.size() - 1).getCreateTime(), null);
            }
            mSwipyRefreshLayout.setRefreshing(false);
        }
    }


    private class ThisListAdapter extends AdapterBase<TopUpRecordEntity> {
        public ThisListAdapter(List<TopUpRecordEntity> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.top_up_list_view, viewGroup, false);
            }

            ImageView imageView = (ImageView) obtainViewFromViewHolder(view, R.id.top_up_image);
            TextView topUpNum = (TextView) obtainViewFromViewHolder(view, R.id.top_up_num);
            TextView topUpPrice = (TextView) obtainViewFromViewHolder(view, R.id.top_up_price);
            TextView result = (TextView) obtainViewFromViewHolder(view, R.id.order_result);
            // Rows whose item is null are returned with whatever the recycled view last showed.
            final TopUpRecordEntity item = getItem(i) != null ? (TopUpRecordEntity) getItem(i) : null;
            if (item != null) {
                // Shows only the last six characters of the card number; a number shorter than six
                // characters makes substring throw StringIndexOutOfBoundsException.
                topUpNum.setText(item.getFuelcardNo().substring(item.getFuelcardNo().length() - 6, item.getFuelcardNo().length()));
                // Compared as a string, so only exactly "0" hides the price; "0.00" would still
                // display, and "12.5" displays as "￥12.5".
                if (item.getOrderAmt().equals("0")) {
                    topUpPrice.setVisibility(View.INVISIBLE);
                } else {
                    topUpPrice.setVisibility(View.VISIBLE);
                    topUpPrice.setText("￥" + item.getOrderAmt());
                }
                result.setText(item.getOrderStatusName());
                // getOrderStatus must be a decimal integer or parseInt throws
                // NumberFormatException; status 3 is drawn in dark blue and every other value in
                // light red.
                switch (Integer.parseInt(item.getOrderStatus())) {
                    case 0:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    case 1:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    case 2:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    case 3:
                        result.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                        break;
                    case 4:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    case 5:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    case 9:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    case 10:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                    default:
                        result.setTextColor(getResources().getColor(android.R.color.holo_red_light));
                        break;
                }

                // The icon is chosen only from the first character of the card number: "1" gives
                // zsh_ic, anything else gives zsy_ic.
                if (item.getFuelcardNo().substring(0, 1).equals("1")) {
                    imageView.setImageResource(R.drawable.zsh_ic);
                } else {
                    imageView.setImageResource(R.drawable.zsy_ic);
                }
            }

            return view;
        }
    }
}
