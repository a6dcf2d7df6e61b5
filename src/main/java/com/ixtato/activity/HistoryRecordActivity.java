/*
 * Shows a paged list of consumption records for one package SKU, whose two ids arrive as intent
 * extras. initView wires a pull-to-refresh list to HistoryAdapter and fires the first getData.
 * getData requests records starting at mOffset * 10 and appends the parsed HistoryData rows to
 * mHistoryDataList, which the adapter reads directly. Pull-down resets mOffset and the list before
 * refetching, and pull-up advances mOffset until it reaches the page count held in mCount.
 * mHandler ends the refresh animation, either at once or three seconds after a pull.
 */
package com.ixtato.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtato.R;
import com.ixtato.utils.Tools;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.activity_history_record)
public class HistoryRecordActivity extends BaseAc {

	@InjectAll
	private Views v;
    /**
     * The adapter keeps no copy of mHistoryDataList, so the screen shows list changes only after
     * notifyDataSetChanged is called.
     */
    private HistoryAdapter mHistoryAdapter = new HistoryAdapter();
    /**
     * Page count taken from the response's "page" field. It stays 0 until the first response
     * arrives, so an early pull-up sees 0 >= -1 and is treated as the last page.
     */
    private int mCount;
    /**
     * Zero-based page index that getData turns into a record offset of mOffset * 10, so page 2
     * requests from record 20.
     */
    private int mOffset = 0;
    private ArrayList<HistoryData> mHistoryDataList = new ArrayList<HistoryData>();
    private String mOrderPackageId;
    private String mPackageSkuId;
	/**
	 * Sets the title, binds the list and its empty view, and installs the pull handlers before the
	 * ids are read and the first page is requested.
	 */
	@Override
	public void initView() {
		String titile = getIntent().getStringExtra("title");
		setTitle(titile);
        
		v.history_listview.setAdapter(mHistoryAdapter);
		v.history_listview.setEmptyView(v.empty_view);
		v.history_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The delayed message stops the spinner after three seconds whether or not the
                // response has come back. Clearing the list before getData keeps page 0 from being
                // appended to the old rows.
                mHandler.sendEmptyMessageDelayed(0, 3000);
                mOffset = 0;
                mHistoryDataList.clear();
                getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            	// With mCount = 3 the valid offsets are 0, 1 and 2. At offset 2 the test 2 >= 2
            	// holds, so no request is sent and the spinner is stopped at once.
            	if (mOffset >= (mCount - 1)) {
            		toastMsg("已经是最后一页");
            		//去除自带刷新动画
    	            mHandler.sendEmptyMessage(0);
            	} else {
    	            mHandler.sendEmptyMessageDelayed(0, 3000);
    	            mOffset++;
                    getData();
            	}
            }
        });
		v.history_listview.setFocusable(false);
        mOrderPackageId = getIntent().getStringExtra("order_package_id");
        mPackageSkuId = getIntent().getStringExtra("package_sku_id");
        // Runs after both ids are read, because getData passes them to the request.
        getData();
	}
	
    private void getData() {
        VolleyHelper.getMealConsumeHistory(mContext, mOrderPackageId, mPackageSkuId, (mOffset * 10),
            new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject arg0) {
                    handler.sendEmptyMessage(1);
                    Log.e("minrui","arg0="+arg0.toString());
                    // An expired session sends the user to login without touching the list.
                    if(isCookieUnUsed(arg0)){
                        Toast.makeText(mContext, "登录失效", Toast.LENGTH_SHORT).show();
                        goToLogin();
                    }else {
                        int status = arg0.optInt("status");
                        if (status == 0) {
                            JSONObject dataObject = arg0.optJSONObject("data");
                            JSONArray listArray = dataObject.optJSONArray("list");
                            // mCount is replaced on each successful page, so the pull-up limit
                            // follows the latest server value.
                            mCount = dataObject.optInt("page");
                            for (int i = 0; i < listArray.length(); i++) {
                                JSONObject itemObject = listArray.optJSONObject(i);
                                HistoryData historyData = new HistoryData();
                                historyData.ayi_name = itemObject.optString("ayi_name");
                                historyData.service_addr = itemObject.optString("service_addr");
                                historyData.service_time = itemObject.optString("service_time");
                                // order_add_time arrives in seconds, and multiplying by 1000 gives
                                // the milliseconds that Tools.longFormat1 formats.
                                historyData.order_add_time = Tools.longFormat1(itemObject.optLong("order_add_time") * 1000);
                                mHistoryDataList.add(historyData);
                            }
                            mHistoryAdapter.notifyDataSetChanged();
                        }
                        else {
                            String msg = arg0.optString("msg");
                            toastMsg(msg);
                            // Any non-zero status shows the server message and closes the screen,
                            // on later pages as well.
                            finish();
                        }
                    }
                }
            }, errorListener);
    }

    @Override
    public void onKeyDownBack() {}

    class Views{
    	PullToRefreshListView history_listview;
    	LinearLayout empty_view;
    }
    class ViewHolder{
        TextView title;
        TextView address;
        TextView ser_time;
        TextView serv_ani;
    }
    class HistoryData{
        String order_add_time;
        String service_addr;
        String ayi_name;
        String service_time;
    }
    private class HistoryAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mHistoryDataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the HistoryData, so callers needing the record must index
            // mHistoryDataList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Each row is inflated once and keeps its ViewHolder in the tag, so recycled views
            // skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.history_record_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView)convertView.findViewById(R.id.title);
                viewHolder.address = (TextView)convertView.findViewById(R.id.address);
                viewHolder.serv_ani = (TextView)convertView.findViewById(R.id.serv_ani);
                viewHolder.ser_time = (TextView)convertView.findViewById(R.id.ser_time);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            HistoryData historyData = mHistoryDataList.get(position);
            // Numbering is 1-based: position 0 shows "1、" followed by the order time.
            viewHolder.title.setText((position + 1) + "、" +  historyData.order_add_time);
            viewHolder.address.setText(historyData.service_addr);
            viewHolder.serv_ani.setText(historyData.ayi_name);
            viewHolder.ser_time.setText(historyData.service_time);
            return convertView;
        }
        
    }
    
    /**
     * Only message 0 has an effect: it completes the pull-to-refresh so the list leaves its
     * refreshing state. Other codes are ignored.
     */
    private Handler mHandler = new Handler() {
    	public void handleMessage(android.os.Message msg) {
    		int flag = msg.what;
    		switch (flag) {
			case 0:
				//去除自带刷新动画
	            v.history_listview.onRefreshComplete();
				break;

			default:
				break;
			}
    	};
    };
}
