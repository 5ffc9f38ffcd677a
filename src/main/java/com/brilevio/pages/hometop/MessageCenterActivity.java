/*
 * Lists the user's messages and lets the user open one. The list loads once in onCreate. Tapping
 * an entry opens its page in the shared web view activity; if the entry is unread, it also posts a
 * mark-read request, and success flips the entry's read flag locally and redraws the list. The
 * adapter, the click handler and both response listeners share the items list, so each change is
 * made in place and followed by notifyDataSetChanged.
 */
package com.brilevio.pages.hometop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.brilevio.entitys.MessageEntity;
import com.brilevio.entitys.base.BaseResponseWrapper;
import com.brilevio.entitys.base.GsonRequest;
import com.brilevio.entitys.base.RequestParamsWrapper;
import com.brilevio.pages.CommonWebViewActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息中心：列出用户的消息，点开一条在网页中显示并标为已读
 */
public class MessageCenterActivity extends XTActionBarActivity {
    private static final String TAG = "MessageCenterActivity";

    /**
     * A position in the list view maps directly to an index here, and the click handler relies on
     * that.
     */
    private List<MessageEntity> items = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLYContentView(R.layout.message_center_activity);
        initView();
        // Views and the adapter are set up first because the response handler notifies mAdapter.
        loadMessages();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    private void initView() {
        getXTActionBar().setTitleText("消息中心");
        ListView listView = (ListView) findViewById(R.id.message_list);
        mAdapter = new MessageAdapter(items, this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the position as an index into items; no header view is added to this list,
                // so the two line up.
                MessageEntity item = items.get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("commonInt", CommonWebViewActivity.REQUEST_MESSAGE);
                // The message URL is relative and is appended to the MESSAGE_PAGE_URL base.
                bundle.putString("params", BizConstants.MESSAGE_PAGE_URL + item.getUrl());
                // The page opens before the read request is sent, so the request completes while
                // the user is on the web page.
                startActivity(CommonWebViewActivity.class, bundle);
                // Read status is the string "1"; any other value, including null, counts as unread
                // and triggers a mark-read request.
                if (!"1".equals(item.getRead())) {
                    readMessage(item);
                }
            }
        });
    }

    private void loadMessages() {
        GsonRequest<List<MessageEntity>> gsonRequest = new GsonRequest<List<MessageEntity>>(Request.Method.POST, BizConstants.GET_MESSAGE_LIST_URL,
                new TypeToken<List<MessageEntity>>() {
                }.getType(), new Response.Listener<List<MessageEntity>>() {
            @Override
            public void onResponse(List<MessageEntity> response) {
                // Replacing the contents keeps a reload from duplicating entries.
                items.clear();
                items.addAll(response);
                mAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error);
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The request has no fields of its own; it carries only what the wrapper adds to
                // an empty map.
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(new HashMap<String, String>(), null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    /**
     * 标为已读，成功后列表随之更新
     */
    private void readMessage(final MessageEntity item) {
        GsonRequest<BaseResponseWrapper.EmptyEntity> gsonRequest = new GsonRequest<BaseResponseWrapper.EmptyEntity>(Request.Method.POST,
                BizConstants.SET_MESSAGE_READ_URL, BaseResponseWrapper.EmptyEntity.class, new Response.Listener<BaseResponseWrapper.EmptyEntity>() {
            @Override
            public void onResponse(BaseResponseWrapper.EmptyEntity response) {
                // The local flag changes only after the server confirms, so a failed request
                // leaves the entry unread and a later tap tries again.
                item.setRead("1");
                mAdapter.notifyDataSetChanged();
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
                // item is the same object held in items, so setting its flag in onResponse changes
                // the row the adapter shows.
                params.put("id", item.getId());
                RequestParamsWrapper paramsWrapper = new RequestParamsWrapper(params, null, true);
                return paramsWrapper.getParams();
            }
        };
        performRequest(gsonRequest);
    }

    private class MessageAdapter extends AdapterBase<MessageEntity> {
        public MessageAdapter(List<MessageEntity> items, Context context) {
            super(items, context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(android.R.layout.simple_list_item_2, viewGroup, false);
            }
            MessageEntity item = (MessageEntity) getItem(i);
            ((TextView) obtainViewFromViewHolder(view, android.R.id.text1)).setText(item.getTitle());
            ((TextView) obtainViewFromViewHolder(view, android.R.id.text2))
                    .setText(item.getTime() + "  " + ("1".equals(item.getRead()) ? "已读" : "未读"));
            return view;
        }
    }
}
