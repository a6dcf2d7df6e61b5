/*
 * Shows a paged list of user reviews fetched from the server, ten entries per step, inside a
 * pull-to-refresh view. A pull down resets the offset to 0 and replaces the list. A pull up
 * advances the offset and appends the next page. Each successful response is parsed into Community
 * objects and added to one list that the adapter reads directly. An empty page or a failed
 * load-more steps the offset back.
 */
package com.ixtato.activity;

import android.util.Log;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.andview.refreshview.XRefreshView;
import com.ixtato.R;
import com.ixtato.adapter.CommunityAdapter;
import com.ixtato.bean.Community;
import com.ixtato.view.SmileyFooterView;
import com.ixtato.view.SmileyHeaderView;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(value=R.layout.ac_community,parent=R.id.rl_ba_main)
public class CommunityAc extends BaseAc{
	
	private RelativeLayout pull_load_layout;	
	private ImageView pull_load_circle;
	
	private RelativeLayout pull_more_layout;
	private ImageView pull_more_circle;
	
	private XRefreshView refresh_view;
	private ListView community_lv;
	private RelativeLayout meal_empty;
	
	/**
	 * Owned by the activity and handed to the adapter by reference. It is changed only inside the
	 * response callback, which then calls notifyDataSetChanged.
	 */
	private List<Community> list = new ArrayList<Community>(); 
	
	private CommunityAdapter adapter;
	/**
	 * Offset of the page to request, moved in steps of 10. For example, a refresh sets it to 0 and
	 * two load-mores raise it to 20; if the page at 20 comes back empty it returns to 10, so the
	 * next pull asks for 20 again.
	 */
	private int mOffset = 0;
	
	@Override
	public void onKeyDownBack() {
		
	}

	@Override
	public void initView() {
		setTitle("用户评价");
		pull_load_layout = (RelativeLayout) findViewById(R.id.pull_load_layout);
		pull_load_circle = (ImageView) findViewById(R.id.pull_load_circle);
		pull_more_layout = (RelativeLayout) findViewById(R.id.pull_more_layout);
		pull_more_circle = (ImageView) findViewById(R.id.pull_more_circle);
		
		refresh_view = (XRefreshView) findViewById(R.id.refresh_view);
		community_lv = (ListView) findViewById(R.id.community_lv);
		meal_empty = (RelativeLayout) findViewById(R.id.meal_empty);
		
		// The header and footer animate the circle images taken from the layout above, so those
		// lookups must come first.
		SmileyHeaderView customView = new SmileyHeaderView(mContext);
		customView.setAnimView(pull_load_circle);
		refresh_view.setCustomHeaderView(customView);
		
		SmileyFooterView customFooterView = new SmileyFooterView(mContext);
		customFooterView.setAnimView(pull_more_circle);
		refresh_view.setCustomFooterView(customFooterView);
		
		refresh_view.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener(){
			@Override
			public void onRefresh() {
				mOffset = 0;
				initData(true);
			}
			@Override
			public void onLoadMore(boolean isSilence) {
				// The offset is raised before the call because initData reads mOffset when it
				// builds the request.
				mOffset += 10;
				initData(false);
			}
		});
		refresh_view.setPullRefreshEnable(true);
		refresh_view.setPullLoadEnable(true);
		
		adapter = new CommunityAdapter(mContext, list);
		community_lv.setAdapter(adapter);
		
		// The first load goes through the refresh path at offset 0.
		initData(true);
	}
	
	private void initData(final boolean isRefresh) {
		VolleyHelper.getGoodReview(mContext, mOffset, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if(isSuccess(jsonObject)){
					Log.e("minrui", "jsonObject="+jsonObject.toString());
					JSONArray jsondata = jsonObject.optJSONArray("data");
					// On a refresh the old rows are cleared only once a successful response
					// arrives, so they stay visible while the request is pending.
					if(isRefresh){
						list.clear();
						refresh_view.stopRefresh();
					}else{
						// An empty load-more page means no more reviews, so the step taken in
						// onLoadMore is undone.
						if(jsondata.length() == 0){
							mOffset -= 10;
							Toast.makeText(mContext, "没有新的数据了", Toast.LENGTH_SHORT).show();
						}
						refresh_view.stopLoadMore();
					}
					for(int i=0;i<jsondata.length();i++){
						JSONObject review = jsondata.optJSONObject(i);
						Community community = new Community();
						community.name =  review.optString("user_name");
						community.content =  review.optString("review_countent");
						community.img = review.optString("photo_url");
						community.time = review.optString("review_time");
						community.worktype  =review.optString("worktype");
						community.star = review.optInt("star");
						community.city = review.optString("city_name");
						list.add(community);
					}
					adapter.notifyDataSetChanged();
					// The empty view is attached only after a response, so it does not show while
					// the first page is still loading.
					community_lv.setEmptyView(meal_empty);
				}else if(isRefresh){
					refresh_view.stopRefresh();
				}else{
					mOffset -= 10;
					refresh_view.stopLoadMore();
				}
			}
		},errorListener);
	}
}
