/*
 * Shows the signed-in user's account details and lets the user edit the nickname. initView binds
 * the views, shows the cached photo from MyApplication.userInfo and then calls getUserInfo.
 * getUserInfo brackets a VolleyHelper request with handler messages 0 and 1, then fills the
 * nickname, WeChat name, phone and photo from the response's "data" object. Tapping the name row
 * starts ChangeUserNameAc with request code 1001. A result code of 100 runs getUserInfo again, so
 * the screen shows the server's updated values.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.volley.VolleyHelper;
import com.ixtato.widget.CircleImageView;

import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.ac_user_info)
public class UserInfoAc extends BaseAc implements View.OnClickListener{

    private CircleImageView user_info_img;
    private TextView user_info_name;
    private LinearLayout user_info_name_ll;
    private TextView user_info_phone_give;
    private TextView user_info_phone;
    private ImageView user_info_phone_iv;
    private TextView user_info_weixin_name;
    private LinearLayout user_info_weixin_ll;
    private LinearLayout user_tel_info;

    @Override
    public void initView() {
        setTitle("账户信息");
        user_info_img = (CircleImageView) findViewById(R.id.user_info_img);
        user_info_name = (TextView) findViewById(R.id.user_info_name);
        user_info_name_ll = (LinearLayout) findViewById(R.id.user_info_name_ll);

        user_info_phone_give = (TextView) findViewById(R.id.user_info_phone_give);
        user_info_phone = (TextView) findViewById(R.id.user_info_phone);
        user_info_phone_iv = (ImageView) findViewById(R.id.user_info_phone_iv);

        user_info_weixin_name = (TextView) findViewById(R.id.user_info_weixin_name);
        user_info_weixin_ll = (LinearLayout) findViewById(R.id.user_info_weixin_ll);
        user_tel_info = (LinearLayout) findViewById(R.id.user_tel_info);

        user_info_name_ll.setOnClickListener(this);


        // The cached photo is decoded to a 1080x1920 target and shown right away, before the
        // network refresh. On failure it only defers to super, so the view keeps whatever image it
        // already had.
        Glide.with(mContext).load(MyApplication.userInfo.photo).asBitmap().into(new SimpleTarget<Bitmap>(1080, 1920) {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                user_info_img.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });
        getUserInfo();
    }

    private void getUserInfo(){
        // Message 0 is sent before the request and message 1 once a response arrives. Transport
        // failures go to the inherited errorListener instead.
        handler.sendEmptyMessage(0);
        VolleyHelper.getUserBasicInfo(mContext, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                handler.sendEmptyMessage(1);
                // optInt returns 0 when "status" is missing, so a response without a status field
                // takes the success branch.
                int status = jsonObject.optInt("status");
                Log.e("applog","jsonObject="+jsonObject.toString());
                if (status == 0) {
                    JSONObject jsondata = jsonObject.optJSONObject("data");
                    String username = jsondata.optString("username");
                    // Only nickname has an explicit default. The other optString calls also fall
                    // back to an empty string when the key is absent, which feeds the isEmpty
                    // checks below.
                    String nickname = jsondata.optString("nickname","");
                    String photo = jsondata.optString("photo");
                    String weixin_name = jsondata.optString("weixin_name");
                    user_info_name.setText(nickname);
                    // An empty WeChat name hides the whole row rather than showing a blank label.
                    if (!TextUtils.isEmpty(weixin_name)) {
                        user_info_weixin_name.setText(weixin_name);
                    } else {
                        user_info_weixin_ll.setVisibility(View.GONE);
                    }
                    // The account's username is what is shown as the phone number. When it is
                    // empty, the entire phone block user_tel_info is hidden.
                    if (!TextUtils.isEmpty(username)) {
                        user_info_phone.setText(username);
                    } else {
                        user_tel_info.setVisibility(View.GONE);
                    }

                    // The server's photo URL replaces the cached image that was loaded in
                    // initView.
                    Glide.with(mContext).load(photo).into(user_info_img);
                } else if (status == -2) {
                    goToMain();
                    Toast.makeText(mContext, "用户信息失效，请重新登录", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "获取个人基本信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, errorListener);
    }

    @Override
    public void onKeyDownBack() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_info_name_ll:
                Intent it = new Intent(this, ChangeUserNameAc.class);
                // The current nickname is passed under "name" so the rename screen can prefill it.
                it.putExtra("name", user_info_name.getText().toString());
                startActivityForResult(it, 1001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 returning result code 100 triggers a refresh. Other results, such as a
        // plain back press, leave the displayed data as it is.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                getUserInfo();
            }
        }
    }
}
