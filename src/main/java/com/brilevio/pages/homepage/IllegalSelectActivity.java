/*
 * Looks up traffic violation records for a plate number the user types and lists them. Tapping the
 * query button trims the input and shows a toast if it is empty; otherwise it posts the plate to
 * the server. The parsed list replaces the contents of the shared items list, which the adapter
 * reads, so the list view redraws after notifyDataSetChanged. Each query replaces the previous
 * results instead of adding to them.
 */
package com.brilevio.pages.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brilevio.R;
import com.brilevio.base.AdapterBase;
import com.brilevio.base.XTActionBarActivity;
import com.brilevio.biz.BizConstants;
import com.brilevio.entitys.IllegalDetailEntity;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.utils.StringUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章查询页：按车牌号查询并列出违章记录
 */
public class IllegalSelectActivity extends XTActionBarActivity {
    private static final String TAG = "IllegalSelectActivity";

    private EditText mPlate;
    /**
     * Backing list handed to the adapter by reference; every response fills it in place, so the
     * adapter keeps reading the same list object.
     */
    private List<IllegalDetailEntity> items = new ArrayList<>();
    private IllegalAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.illegal_select_activity);
        initView();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("违章查询");
        mPlate = (EditText) findViewById(R.id.illegal_plate);
        // The adapter must be built around items before any response arrives, because onResponse
        // changes this same list and then notifies the adapter.
        mAdapter = new IllegalAdapter(items, this);
        ((ListView) findViewById(R.id.illegal_list)).setAdapter(mAdapter);
        findViewById(R.id.illegal_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, a plate of only spaces counts as empty and is not sent.
                String plate = mPlate.getText().toString().trim();
                if (StringUtil.isEmpty(plate)) {
                    showToast("请输入车牌号", Toast.LENGTH_SHORT);
                } else {
                    loadIllegal(plate);
                }
            }
        });
    }

    private void loadIllegal(final String plate) {
        GsonRequest<List<IllegalDetailEntity>> gsonRequest = new GsonRequest<List<IllegalDetailEntity>>(Request.Method.POST, BizConstants.GET_ILLEGAL_URL,
                new TypeToken<List<IllegalDetailEntity>>() {
                }.getType(), new Response.Listener<List<IllegalDetailEntity>>() {
            @Override
            public void onResponse(List<IllegalDetailEntity> response) {
                // Clearing first makes a new query show only its own records, so an empty response
                // leaves the list empty and triggers the toast below.
                items.clear();
                items.addAll(response);
                mAdapter.notifyDataSetChanged();
                // Checked after the update, so the empty list is drawn first and the toast
                // explains why nothing appears.
                if (items.isEmpty()) {
                    showToast("该车辆暂无违章记录", Toast.LENGTH_SHORT);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The plate is captured from the click handler as a final parameter, so the posted
                // value is the one trimmed at click time, not whatever the field holds later.
                params.put("plateNo", plate);
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    private class IllegalAdapter extends AdapterBase<IllegalDetailEntity> {
        public IllegalAdapter(List<IllegalDetailEntity> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, viewGroup, false);
            }
            // The first line shows the violation description. The second joins area, time, fine in
            // yuan and points deducted: for example, area "A", time "T", fine 200 and points 3
            // give "A  T  罚款200元  扣3分".
            IllegalDetailEntity item = (IllegalDetailEntity) getItem(i);
            ((TextView) obtainViewFromViewHolder(view, android.R.id.text1)).setText(item.getIllegalInfo());
            ((TextView) obtainViewFromViewHolder(view, android.R.id.text2)).setText(item.getIllegalArea() + "  "
                    + item.getIllegalTime() + "  罚款" + item.getIllegalFine() + "元  扣" + item.getIllegalPoints() + "分");
            return view;
        }
    }
}
