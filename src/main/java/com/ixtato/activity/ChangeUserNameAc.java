/*
 * Edits the user's name: the current name arrives as the "name" extra, a clear button shows only
 * while the field has text, and confirm sends a non-empty name through
 * VolleyHelper.updateUserName. On a success response the activity sets result 100 and closes.
 */
package com.ixtato.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.ixtato.R;
import com.ixtato.volley.VolleyHelper;

import org.json.JSONObject;

@InjectLayer(value = R.layout.ac_change_username, parent = R.id.rl_ba_main)
public class ChangeUserNameAc extends BaseAc implements View.OnClickListener {
    private EditText change_username;
    private ImageView change_del;
    private TextView  change_confirm;
    @Override
    public void initView() {
        setTitle("修改用户名");
        String name = getIntent().getStringExtra("name");
        change_username = (EditText) findViewById(R.id.change_username);
        change_username.setText(name);
        change_del = (ImageView) findViewById(R.id.change_del);
        change_confirm = (TextView) findViewById(R.id.change_confirm);
        change_del.setOnClickListener(this);
        change_confirm.setOnClickListener(this);
        // The clear button's visibility follows the text length on every change, so it hides as
        // soon as the field is emptied, including by the clear button itself.
        change_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int len = s.length();
                if (len == 0)
                    change_del.setVisibility(View.GONE);
                else
                    change_del.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.change_del:
                change_username.setText("");
                break;
            case  R.id.change_confirm:
                String newName = change_username.getText().toString();
                // An empty name is rejected with a toast and no request is sent; text of only
                // spaces is not empty and is sent.
                if (TextUtils.isEmpty(newName)){
                    Toast.makeText(mContext, "用户名为空", Toast.LENGTH_SHORT).show();
                }else{
                    // Message 0 goes to the handler before the request and message 1 when a
                    // response arrives; failed requests go to errorListener.
                    handler.sendEmptyMessage(0);
                    VolleyHelper.updateUserName(mContext, newName, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            handler.sendEmptyMessage(1);
                            // Only a response that isSuccess accepts sets result 100 and finishes;
                            // otherwise the screen stays open.
                            if (isSuccess(jsonObject)){
                                Toast.makeText(mContext,"修改成功",Toast.LENGTH_SHORT).show();
                                setResult(100);
                                finish();
                            }
                        }
                    },errorListener);
                }
                break;
        }
    }

    @Override
    public void onKeyDownBack() {

    }
}
