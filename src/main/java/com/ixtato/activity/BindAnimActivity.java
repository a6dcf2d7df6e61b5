/*
 * Shows an animated waiting screen while it asks the server, through VolleyHelper.checkIsMerge,
 * whether the account for the intent's unionId has been merged. Polls are chained on mHandler:
 * status 104 schedules the next poll 2 s later, while 0 or any other status leaves for the main
 * screen through goToMain. Request errors go to the base errorListener. A separate 15 s message
 * only shows a notice, and mDestroyed together with onDestroy's handler cleanup keeps late events
 * from acting.
 */
package com.ixtato.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixtato.R;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_bind_anim, parent = R.id.rl_ba_main)
public class BindAnimActivity extends BaseAc {

    private ImageView gif_img;

    private RelativeLayout mask_load_layout;

    private String mUnionId;

    /**
     * Set in onDestroy so that a response arriving after destruction is ignored.
     */
    private boolean mDestroyed;

    @Override
    public void initView() {
        // The unionId is passed to checkIsMerge exactly as read from the intent.
        mUnionId = getIntent().getStringExtra("unionId");
        gif_img = findViewById(R.id.gif_img);
        mask_load_layout = findViewById(R.id.mask_load_layout);
        mask_load_layout.setVisibility(View.VISIBLE);
        // Glide plays the bundled bind_anim drawable as a GIF and caches its source data on disk.
        Glide.with(mContext).load(Integer.valueOf(R.drawable.bind_anim)).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(gif_img);

        // The first poll goes out after 1 s; if no result has arrived after 15 s, message 0 tells
        // the user to come back later.
        mHandler.sendEmptyMessageDelayed(0, 15*1000);
        mHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void onKeyDownBack() {

    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        // Removes both the timeout and any scheduled poll, so no message runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0:
                    // Only a notice: message 1 is not removed, so polling goes on after the dialog
                    // appears.
                    showAlertDialog("合并时间有点长呢，稍后再来吧。成功后我们会短信通知您。", 0);
                    break;

                case 1:
                    Log.e("minrui","mUnionId="+mUnionId);
                    VolleyHelper.checkIsMerge(mContext, mUnionId, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            Log.e("minrui","jsonObject="+jsonObject.toString());
                            // A request already in flight can still answer after onDestroy has
                            // cleared the handler.
                            if (mDestroyed) {
                                return;
                            }
                            int status = jsonObject.optInt("status",-1);
                            switch (status){
                                case 0:
                                    Toast.makeText(mContext,"账户合并成功",Toast.LENGTH_SHORT).show();
                                    // Both pending messages are removed before leaving, so neither
                                    // a late poll nor the timeout dialog fires.
                                    mHandler.removeMessages(1);
                                    mHandler.removeMessages(0);
                                    goToMain();
                                    finish();
                                    break;

                                case 104:
                                    // Status 104 means keep waiting; each such answer schedules
                                    // the next poll, so polls run at about 1 s and then 2 s after
                                    // each reply.
                                    mHandler.sendEmptyMessageDelayed(1, 2000);
                                    break;

                                default:
                                    // Any other status, including a missing one read as -1, ends
                                    // polling the same way as success, but with an error toast.
                                    Toast.makeText(mContext,"啊哦，服务器出错了，请重新尝试！",Toast.LENGTH_SHORT).show();
                                    mHandler.removeMessages(1);
                                    mHandler.removeMessages(0);
                                    goToMain();
                                    finish();
                                    break;
                            }
                        }
                    }, errorListener);
                    break;
            }
        }
    };
}
