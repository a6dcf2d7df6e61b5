/*
 * Lets the user pick an address and returns it to the calling screen. When the screen opens it
 * loads the user's history addresses. Each non-empty edit of the search field requests
 * suggestions. Tapping a row in either list sends that address to getInService, and only a success
 * flag returns the row's name, x and y with result code 1 and finishes. Two lists, data and
 * historyData, back the two adapters, and each response clears and refills them before notifying.
 * Four views are toggled between three states: history shown, suggestions shown, or a single
 * message.
 */
package com.ixtato.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.adapter.AddressSuggestionAdapter1;
import com.ixtato.utils.Constants;
import com.ixtato.utils.Tools;
import com.ixtato.volley.RequestManager;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout and its parent container are named by this annotation, and initView looks up every
 * view from that layout.
 */
@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_search_addr)
public class SearchAddrAc extends BaseAc implements View.OnClickListener {

    private EditText search_addr_et;//搜索框
    private ImageView search_addr_del;//删除搜索栏
    private TextView history_addr;//历史地址textView
    private TextView history_empty;//无数据显示
    private ListView lv_addr_history, lv_addr;//历史地址和搜索地址
    private ImageView map_back,search_addr_search;
    /**
     * Suggestion rows from the latest successful search. Each row holds name, address (district),
     * city, x and y. The list is cleared and refilled in place, and then
     * adapter.notifyDataSetChanged is called, so the adapter built in initView stays in use.
     */
    private ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    /**
     * History rows holding name, city, x and y but no address key. A row's index here matches its
     * position in lv_addr_history, and both click handlers rely on that.
     */
    private ArrayList<HashMap<String, String>> historyData = new ArrayList<HashMap<String, String>>();
    private AddressSuggestionAdapter1 historyAdapter;
    private AddressSuggestionAdapter1 adapter;
    @Override
    public void initView() {
        SetTitleGone();
        map_back = (ImageView) findViewById(R.id.map_back);
        search_addr_search = (ImageView) findViewById(R.id.search_addr_search);
        search_addr_et = (EditText) findViewById(R.id.search_addr_et);
        search_addr_del = (ImageView) findViewById(R.id.search_addr_del);
        history_addr = (TextView) findViewById(R.id.history_addr);
        history_empty = (TextView) findViewById(R.id.history_empty);
        lv_addr_history = (ListView) findViewById(R.id.lv_addr_history);
        lv_addr = (ListView) findViewById(R.id.lv_addr);
        // Both adapters are built over the still-empty lists before any request runs, because
        // getHistoryAddr is only called at the end of initView.
        historyAdapter = new AddressSuggestionAdapter1(mContext, historyData);
        lv_addr_history.setAdapter(historyAdapter);
        adapter = new AddressSuggestionAdapter1(mContext, data);
        lv_addr.setAdapter(adapter);

        lv_addr_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is passed to the check request, but the returned values are read again
                // from historyData by position when the response arrives.
                String name = Tools.formatString(historyData.get(position).get("name"));
                getHistoryService(name,position);
            }
        });
        // Touching either list hides the keyboard. Returning false leaves the event unconsumed, so
        // scrolling and item clicks still work.
        lv_addr_history.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideShowSoft(v);
                return false;
            }
        });
        lv_addr.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideShowSoft(v);
                return false;
            }
        });

        lv_addr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = Tools.formatString(data.get(position).get("name"));
                getInService(name,position);
            }
        });
        map_back.setOnClickListener(this);
        search_addr_search.setOnClickListener(this);

        search_addr_del.setOnClickListener(this);
        search_addr_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty field shows the delete icon and starts a suggestion search for the
                // full current text. An empty field cancels pending suggestion requests on the
                // same URL key that getSuggestionAddr uses. It then restores the history list, or
                // shows the empty-history text when historyData has no rows.
                int len=s.toString().length();
                if (len>0){
                    search_addr_del.setVisibility(View.VISIBLE);
                    getSuggestionAddr(s.toString());
                }else {
                    search_addr_del.setVisibility(View.GONE);
                    RequestManager.cancelAll("http://api.service-app.example/i_base/map/get_suggestion_addr");
                    if (historyData.size()==0){
                        history_addr.setVisibility(View.GONE);
                        lv_addr_history.setVisibility(View.GONE);
                        lv_addr.setVisibility(View.GONE);
                        history_empty.setVisibility(View.VISIBLE);
                        history_empty.setText("暂无历史地址，请输入地址");
                    }else {
                        history_addr.setVisibility(View.VISIBLE);
                        lv_addr_history.setVisibility(View.VISIBLE);
                        lv_addr.setVisibility(View.GONE);
                        history_empty.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Called last so that every view and listener the response touches already exists.
        getHistoryAddr();
    }

    /**
     * Handler message 0 is sent before the request and 1 when a response arrives. On a success
     * flag the row is read from historyData at that moment, so the list must not be refilled
     * between the tap and the response. On failure the server's msg is shown as a toast and the
     * screen stays open.
     */
    private void getHistoryService(String addr,final int position) {

        handler.sendEmptyMessage(0);
        VolleyHelper.getInService(mContext, addr, MyApplication.city_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handler.sendEmptyMessage(1);
                if (isFlagSuccess(jsonObject)) {
                    HashMap<String,String> selectItem =historyData.get(position);
                    String name= Tools.formatString(selectItem.get("name"));
                    Intent it = new Intent();
                    it.putExtra("address",name);
                    it.putExtra("x",Tools.formatString(selectItem.get("x")));
                    it.putExtra("y",Tools.formatString(selectItem.get("y")));
                    setResult(1, it);
                    finish();
                } else {
                    String msg = jsonObject.optString("msg");
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, errorListener);
    }
    /**
     * The row is captured before the request is sent. A suggestion response that refills data
     * while the check is pending therefore cannot change which address is returned.
     */
    private void getInService(String addr, final int position) {
        final HashMap<String,String> selectItem = data.get(position);
        handler.sendEmptyMessage(0);
        VolleyHelper.getInService(mContext, addr, MyApplication.city_id, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handler.sendEmptyMessage(1);
                if (isFlagSuccess(jsonObject)) {
                    // Same as the history path, but with the suggestion row read when it was tapped.
                    String name= Tools.formatString(selectItem.get("name"));
                    Intent it = new Intent();
                    it.putExtra("address",name);
                    it.putExtra("x",Tools.formatString(selectItem.get("x")));
                    it.putExtra("y",Tools.formatString(selectItem.get("y")));
                    setResult(1, it);
                    finish();
                } else {
                    String msg = jsonObject.optString("msg");
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, errorListener);
    }

    /**
     * 获取历史地址
     */
    private void getHistoryAddr() {
        handler.sendEmptyMessage(0);
        VolleyHelper.getHistoryAddr(this,MyApplication.city_id+"", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("devlog", "getHistoryAddr>" + jsonObject.toString());
                handler.sendEmptyMessage(1);
                // An expired login is checked before the success flag. In that case the user is
                // sent to login and the views and keyboard are left untouched.
                if (isCookieUnUsed(jsonObject)) {
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    goToLogin();

                } else {
                    if (isFlagSuccess(jsonObject)) {
                        historyData.clear();
                        // Each entry is mapped with addr going to name, and city taken from the
                        // app's current city name. For example, {"addr":"A","x":"1","y":"2"}
                        // becomes name=A, city=city_name, x=1, y=2.
                        JSONArray json = jsonObject.optJSONArray("user_history_addr");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject obj = json.optJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("name", obj.optString("addr"));
                            hashMap.put("city", MyApplication.city_name);
                            hashMap.put("x", obj.optString("x"));
                            hashMap.put("y", obj.optString("y"));
                            historyData.add(hashMap);
                        }
                        // With zero rows, only the empty message is shown. Otherwise the history
                        // header and list are shown and the suggestion list is hidden.
                        if (historyData.size()==0){
                            history_addr.setVisibility(View.GONE);
                            lv_addr_history.setVisibility(View.GONE);
                            lv_addr.setVisibility(View.GONE);
                            history_empty.setVisibility(View.VISIBLE);
                            history_empty.setText("暂无历史地址，请输入地址");
                        }else {
                            history_addr.setVisibility(View.VISIBLE);
                            lv_addr_history.setVisibility(View.VISIBLE);
                            lv_addr.setVisibility(View.GONE);
                            history_empty.setVisibility(View.GONE);
                        }
                        historyAdapter.notifyDataSetChanged();

                    } else {
                        // A failed flag is shown the same way as an empty history. historyData
                        // keeps whatever it held before.
                        history_addr.setVisibility(View.GONE);
                        lv_addr_history.setVisibility(View.GONE);
                        lv_addr.setVisibility(View.GONE);
                        history_empty.setVisibility(View.VISIBLE);
                        history_empty.setText("暂无历史地址，请输入地址");
                    }
                    // After any response other than an expired login, the search field takes focus
                    // and the soft keyboard is toggled, so the user can start typing straight
                    // away.
                    search_addr_et.requestFocus();
                    InputMethodManager imm = (InputMethodManager) search_addr_et.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, errorListener);
    }

    /**
     * 地址搜索
     */
    private void getSuggestionAddr(String s) {
        // Reached on every non-empty text change and on the search button. Each new request is
        // preceded by a cancel keyed on the suggestion endpoint URL. Unlike the other requests,
        // this method sends no handler messages.
        RequestManager.cancelAll("http://api.service-app.example/i_base/map/get_suggestion_addr");
        VolleyHelper.getSuggestionAddr(this, MyApplication.city_id + "", s, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e("devlog", "getSuggestionAddr>" + jsonObject.toString());
                if (isCookieUnUsed(jsonObject)) {
                    Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                    goToLogin();

                } else {
                    // This uses isSuccess, not isFlagSuccess as the other responses do. On
                    // failure, data and all views keep their previous state.
                    if (isSuccess(jsonObject)) {
                        data.clear();
                        JSONArray json = jsonObject.optJSONArray("data");
                        for (int i = 0; i < json.length(); i++) {
                            JSONObject obj = json.optJSONObject(i);
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("name", obj.optString("addr"));
                            // Only suggestion rows carry the district under "address". History
                            // rows leave that key absent.
                            hashMap.put("address", obj.optString("district"));
                            hashMap.put("city", MyApplication.city_name);
                            hashMap.put("x", obj.optString("x"));
                            hashMap.put("y", obj.optString("y"));
                            data.add(hashMap);
                        }
                        // Zero results show the not-found text. Otherwise the history views are
                        // hidden and only the suggestion list is shown.
                        if (data.size()==0){
                            history_addr.setVisibility(View.GONE);
                            lv_addr_history.setVisibility(View.GONE);
                            lv_addr.setVisibility(View.GONE);
                            history_empty.setVisibility(View.VISIBLE);
                            history_empty.setText("抱歉，未找到相关地址");
                        }else {
                            history_addr.setVisibility(View.GONE);
                            lv_addr_history.setVisibility(View.GONE);
                            lv_addr.setVisibility(View.VISIBLE);
                            history_empty.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }, errorListener);
    }

    @Override
    public void onKeyDownBack() {
        // Back finishes without calling setResult, so the caller receives Android's default
        // cancelled result and no address.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking runs only when Constants.open is true. The page name must match the one
        // passed to onPageEnd in onPause so that start and end pair up.
        if (Constants.open) {
            MobclickAgent.onPageStart("地址选择界面");
            MobclickAgent.onResume(this);
        }
    }
    /**
     * The keyboard is force-shown and then hidden on the same window token, so it ends up hidden.
     */
    private void hideShowSoft(View view){
        InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (Constants.open) {
            MobclickAgent.onPageEnd("地址选择界面");
            MobclickAgent.onPause(this);
        }
    }

    /**
     * The search button repeats the suggestion request for the current text and ignores an empty
     * field. The delete button clears the text, which fires onTextChanged with length 0 and so
     * brings the history view back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.map_back:
                finish();
                break;
            case R.id.search_addr_search:
                String address=search_addr_et.getText().toString();
                if (!TextUtils.isEmpty(address)){
                    getSuggestionAddr(address);
                }
                break;
            case R.id.search_addr_del:
                search_addr_et.setText("");
                break;
            default:
                break;
        }
    }
}
