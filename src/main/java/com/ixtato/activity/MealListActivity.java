/*
 * Lets the user pick one of their package cards for the current order. It requests the selectable
 * packages for the city, work type and hour passed in the intent, flattens the available and
 * unavailable arrays into mMealList, and shows them through an inner adapter. The adapter lays
 * rows out as the available packages, then one divider row, then the unavailable ones, with
 * mAvaiableIndex marking the boundary. mFocusPos and mFocusView are shared by the parser, the
 * click handler and getView to highlight the chosen package. Tapping an available row returns its
 * name, number and id with result code 201 and closes the screen.
 */
package com.ixtato.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectLayer;
import com.android.volley.Response;
import com.ixtato.MyApplication;
import com.ixtato.R;
import com.ixtato.bean.MealContent;
import com.ixtato.bean.SetMeal2;
import com.ixtato.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@InjectLayer(parent = R.id.rl_ba_main, value = R.layout.activity_meal_list)
public class MealListActivity extends BaseAc {
    /**
     * Row view type for the divider between usable and unusable packages; its value 1 is also the
     * message posted to handler when the response arrives.
     */
    private static final int MEAL_IND = 1;

    private static final int AVAILABLE_MEAL = 0;

    /**
     * The view type ids 0, 1 and 2 must stay below getViewTypeCount, which returns 3, as ListView
     * requires.
     */
    private static final int UNAVAILABLE_MEAL = 2;
    private ListView meal_lv;

    /**
     * Holds the available packages first, then the unavailable ones, in response order; only
     * paraDataList fills it and nothing here clears it.
     */
    private List<SetMeal2> mMealList = new ArrayList<SetMeal2>();

    private MealListAdapter mMealListAdapter;

    /**
     * Row view currently drawn with the blue border; each focusCurView call replaces it.
     */
    private View mFocusView = null;

    /**
     * Adapter position of the highlighted package, not an mMealList index; -1 means none.
     */
    private int mFocusPos = -1;

    /**
     * Last adapter position of an available package; it stays -1 until data loads, so no row
     * counts as available and clicks do nothing.
     */
    private int mAvaiableIndex = -1;

    private int mWorkTypeId = 0;

    private int mHour = 0;

    private String mMealName;

    /**
     * Kept as a field so paraDataList can tell by reference which array it is parsing, and so
     * getCount can drop the divider when this array is empty.
     */
    private JSONArray unavailable_list;

    /**
     * Id of the package the caller has already chosen; it is matched against each order_package_id
     * to preset mFocusPos.
     */
    private int package_sku_id = 0;

    @Override
    public void initView() {
        setTitle("使用套餐卡");
        setRightTvText("使用说明");
        mWorkTypeId = this.getIntent().getIntExtra("work_type_id", 0);
        mHour = this.getIntent().getIntExtra("hour", 0);
        // The extra must be a decimal integer string, or parseInt throws.
        package_sku_id = Integer.parseInt(this.getIntent().getStringExtra("package_sku_id"));
        mMealName = this.getIntent().getStringExtra("meal_name");
        meal_lv = (ListView) findViewById(R.id.meal_lv);
        Log.e("minrui", "mMealName="+mMealName);
        mMealListAdapter = new MealListAdapter();
        meal_lv.setAdapter(mMealListAdapter);
        meal_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The divider and unavailable rows sit past mAvaiableIndex, so tapping them does
                // nothing.
                if (position <= mAvaiableIndex) {// 可用套餐
                    // 取消聚焦
                    if (mFocusView != null) {
                        unFocusView(mFocusView);
                    }
                    // 聚焦
                    focusCurView(view, position, mMealName);
                    Intent intent = new Intent();
                    // Available rows come before the divider, so their position is also their
                    // mMealList index.
                    SetMeal2 meal = mMealList.get(position);
                    intent.putExtra("meal_name", meal.name);
                    intent.putExtra("meal_number", meal.number);
                    // Sent as a string, the same form in which this screen reads its own
                    // package_sku_id extra.
                    intent.putExtra("package_sku_id", "" + meal.id);
                    setResult(201, intent);
                    finish();
                }
            }
        });
        // Message 0 is posted before the request; onResponse posts message 1 whatever the status.
        handler.sendEmptyMessage(0);
        VolleyHelper.getSelectPackageList(mContext, MyApplication.city_id, mWorkTypeId, mHour,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int status = jsonObject.optInt("status");
                        handler.sendEmptyMessage(MEAL_IND);
                        Log.e("minrui", "jsonObject=" + jsonObject.toString());
                        if (status == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");

                            JSONArray available_list = data.optJSONArray("available_list");
                            unavailable_list = data.optJSONArray("unavailable_list");

                            // The available items must be parsed first so that positions 0 to
                            // mAvaiableIndex map straight onto mMealList and the unavailable items
                            // follow them.
                            paraDataList(available_list);
                            paraDataList(unavailable_list);
                            // Example: 3 available packages give mAvaiableIndex 2, the divider at
                            // position 3, and unavailable rows from position 4, which read
                            // mMealList from index 3.
                            mAvaiableIndex = available_list.length() - 1;
                            mMealListAdapter.notifyDataSetChanged();
                            Log.e("minrui", "mFocusPos=" + mFocusPos);

                        } else if (status == -2) {
                            // Status -2 opens the login dialog with request code 101 instead of
                            // filling the list.
                            startActivityForResult(LoginDialogAc.getIntent(mContext), 101);
                        } else {
                            toastMsg("加载数据失败");
                        }
                    }
                }, errorListener);
    }

    /**
     * 加载数据
     * 
     * @param available_list
     */
    private void paraDataList(JSONArray available_list) {
        for (int i = 0; i < available_list.length(); i++) {
            JSONObject item = available_list.optJSONObject(i);
            SetMeal2 meal = new SetMeal2();
            meal.id = Integer.parseInt(item.optString("order_package_id"));
            // Example: with 3 available packages already added, a match at index 1 of
            // unavailable_list gives size 4 plus 1, so mFocusPos is 5, which getView maps back to
            // mMealList index 4.
            if (package_sku_id == meal.id) {
                // List position of this meal; unusable meals sit one past their mMealList index.
                mFocusPos = mMealList.size() + (available_list == unavailable_list ? 1 : 0);
            }
            meal.name = item.optString("title");
            meal.number = item.optString("order_package_no");
            JSONArray mx = item.optJSONArray("mx");
            for (int j = 0; mx != null && j < mx.length(); j++) {
                JSONObject mealData = mx.optJSONObject(j);
                MealContent content = new MealContent();
                // 剩余多少次未使用重新计算
                int use_num = Integer.parseInt(mealData.optString("use_num"));
                // num and use_num must be integer strings; a missing field yields an empty string
                // from optString, and parseInt throws on it.
                int num = Integer.parseInt(mealData.optString("num"));
                content.num = "未使用";
                // A line with nothing used yet keeps the not-used label. Example: num 5 and
                // use_num 2 give the remaining text with 3.
                if (use_num > 0) {
                    content.num = "剩余" + (num - use_num) + "次";
                }
                // Example: an sku_desc of A with num 5 becomes A x5次.
                content.name = mealData.optString("sku_desc") + "x" + num + "次";
                meal.content.add(content);
            }
            meal.unUseReason = item.optString("reason");
            meal.desc = item.optString("desc", "");
            mMealList.add(meal);
        }
    }

    /**
     * Restores a row's plain look. Only a layout that has select_view gets the banner hidden and
     * the white border back, but every row gets its content list and arrow made visible again,
     * which getView may then hide.
     */
    private void unFocusView(View mFocusView) {
        if (mFocusView.findViewById(R.id.select_view) != null) {
            mFocusView.findViewById(R.id.select_view).setVisibility(View.GONE);
            mFocusView.setBackgroundResource(R.drawable.white_fill_border);
        }
        mFocusView.findViewById(R.id.item_meal_content).setVisibility(View.VISIBLE);
        mFocusView.findViewById(R.id.bottom_arrow).setVisibility(View.VISIBLE);
    }

    /**
     * 聚焦当前view
     * 
     * @param view
     * @param focusPos
     * @param content
     */
    private void focusCurView(View view, int focusPos, String content) {
        // Gives the row the blue border and remembers the row and its position. Non-empty content
        // shows the select_view banner with that text; null hides the banner, which is what
        // unavailable rows pass.
        view.setBackgroundResource(R.drawable.white_fill_blue_border);
        mFocusView = view;
        if (!TextUtils.isEmpty(content)) {
            mFocusView.findViewById(R.id.select_view).setVisibility(View.VISIBLE);
            TextView text = (TextView) mFocusView.findViewById(R.id.single_meal_name);
            text.setText("本单将使用：" + content);
        } else {
            mFocusView.findViewById(R.id.select_view).setVisibility(View.GONE);
        }
        mFocusPos = focusPos;
    }

    @Override
    public void onKeyDownBack() {
    }

    @Override
    public void onRightTvClick() {
        // Runs the base handling first, then opens the package usage explanation screen.
        super.onRightTvClick();
        startActivity(new Intent(mContext, SetMealExplainAc.class));
    }

    /**
     * Caches the child views of both package row layouts and is stored as the row tag. ListView
     * reuses a row only for the same view type, so a reused row of type 0 or 2 always carries one.
     */
    class UseViewHolder {
        LinearLayout item_meal_content;

        TextView meal_title;

        ImageView bottom_arrow;

        TextView use_area;
    }

    private class MealListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The divider row is added unless the list is empty or the unavailable array is
            // present but empty. Example: 2 available and 3 unavailable give 6 rows; 2 available
            // and 0 unavailable give 2. Before loading, the list is empty, so the count is 0.
            return (unavailable_list != null && unavailable_list.length() == 0)
                    || (mMealList.size() == 0) ? mMealList.size() : mMealList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // When no package is available, mAvaiableIndex is -1, so position 0 is the divider and
            // unavailable rows start at 1.
            if (position <= mAvaiableIndex) {
                return AVAILABLE_MEAL;
            } else if (position == mAvaiableIndex + 1) {// 可用与不可用之间
                return MEAL_IND;
            } else {
                return UNAVAILABLE_MEAL;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            switch (type) {

                case AVAILABLE_MEAL:// 可用套餐
                    convertView = flateAvaiableView(convertView, position);
                    break;
                case MEAL_IND:// 提示条目
                    convertView = flateIndView(convertView);
                    break;
                case UNAVAILABLE_MEAL:// 不可用套餐
                    convertView = flateUnavailableView(convertView, position);
                    break;
            }
            return convertView;
        }

        /**
         * 不可用套餐
         * 
         * @param convertView
         * @param position
         */
        private View flateUnavailableView(View convertView, int position) {
            Log.e("minrui1","position="+position);
            // An unavailable row is one position past its mMealList index because the divider
            // occupies mAvaiableIndex + 1.
            final SetMeal2 item = mMealList.get(position - 1);
            UseViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.meal_list_unuse_item,
                        null);
                holder = new UseViewHolder();
                holder.meal_title = (TextView) convertView.findViewById(R.id.meal_title);
                holder.item_meal_content = (LinearLayout) convertView
                        .findViewById(R.id.item_meal_content);
                holder.bottom_arrow = (ImageView) convertView.findViewById(R.id.bottom_arrow);
                holder.use_area = (TextView) convertView.findViewById(R.id.use_area);
                convertView.setTag(holder);
            } else {
                holder = (UseViewHolder) convertView.getTag();
            }
            int size = item.content.size();
            final ImageView bImg = holder.bottom_arrow;
            final LinearLayout floderLayout = holder.item_meal_content;

            // Only packages with more than two content lines get a working fold arrow. Grey icons
            // are used here, black ones for available rows.
            if (size > 2) {
                if (item.state) {
                    holder.bottom_arrow.setImageResource(R.drawable.meal_unfold_grey);
                } else {
                    holder.bottom_arrow.setImageResource(R.drawable.meal_fold_grey);
                }
                holder.bottom_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fold state lives on the SetMeal2, not on the view, so it survives
                        // row recycling and is applied again on every bind.
                        if (item.state) {
                            item.state = false;
                            bImg.setImageResource(R.drawable.meal_fold_grey);
                            unFolder(floderLayout, false);
                        } else {
                            item.state = true;
                            bImg.setImageResource(R.drawable.meal_unfold_grey);
                            unFolder(floderLayout, true);
                        }
                    }
                });
            }

            holder.meal_title.setText(item.name);
            holder.use_area.setText(item.desc);
            // %%% 显示详细套餐内容 %%%
            holder.item_meal_content.removeAllViews();
            // Content rows are rebuilt on each bind, because removeAllViews has dropped those left
            // over from a recycled view.
            for (int i = 0; i < item.content.size(); i++) {
                View view1 = LayoutInflater.from(mContext).inflate(R.layout.meal_item, null);
                TextView item_meal_content_name = (TextView) view1
                        .findViewById(R.id.item_meal_content_name);
                TextView item_meal_content_num = (TextView) view1
                        .findViewById(R.id.item_meal_content_num);
                item_meal_content_name.setText(item.content.get(i).name);
                item_meal_content_num.setText(item.content.get(i).num);
                holder.item_meal_content.addView(view1);
            }
            TextView reason = (TextView) convertView.findViewById(R.id.unuse_reason);
            reason.setText("不可用原因：\n" + item.unUseReason);
            // An unavailable row is highlighted only through an mFocusPos preset by paraDataList;
            // passing null keeps the select banner hidden.
            if (mFocusPos == position) {
                focusCurView(convertView, position, null);
            } else {
                unFocusView(convertView);
            }

            // This runs after the focus step because unFocusView makes the arrow visible again;
            // with two or fewer lines the arrow is hidden here last.
            if (floderLayout.getChildCount() > 2) {
                if (item.state) {
                    unFolder(floderLayout, true);
                } else {
                    unFolder(floderLayout, false);
                }
            } else {
                holder.bottom_arrow.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * 提示层
         * 
         * @param convertView
         */
        private View flateIndView(View convertView) {
            // The divider holds no data, so a recycled view is returned unchanged.
            convertView = convertView == null ? LayoutInflater.from(mContext).inflate(
                    R.layout.meal_ind_layout, null) : convertView;
            return convertView;
        }

        /**
         * 可用套餐
         * 
         * @param convertView
         * @param position
         */
        private View flateAvaiableView(View convertView, int position) {
            // Available rows index mMealList directly, with no divider offset.
            final SetMeal2 item = mMealList.get(position);
            UseViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.meal_list_use_item,
                        null);
                holder = new UseViewHolder();
                holder.meal_title = (TextView) convertView.findViewById(R.id.meal_title);
                holder.item_meal_content = (LinearLayout) convertView
                        .findViewById(R.id.item_meal_content);
                holder.bottom_arrow = (ImageView) convertView.findViewById(R.id.bottom_arrow);
                holder.use_area = (TextView) convertView.findViewById(R.id.use_area);
                convertView.setTag(holder);
            } else {
                holder = (UseViewHolder) convertView.getTag();
            }
            int size = item.content.size();
            final ImageView bImg = holder.bottom_arrow;
            final LinearLayout floderLayout = holder.item_meal_content;
            if (size > 2) {
                if (item.state) {
                    holder.bottom_arrow.setImageResource(R.drawable.meal_unfold_black);
                } else {
                    holder.bottom_arrow.setImageResource(R.drawable.meal_fold_black);
                }
                holder.bottom_arrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.state) {
                            item.state = false;
                            bImg.setImageResource(R.drawable.meal_fold_black);
                            unFolder(floderLayout, false);
                        } else {
                            item.state = true;
                            bImg.setImageResource(R.drawable.meal_unfold_black);
                            unFolder(floderLayout, true);
                        }
                    }
                });
            }
            holder.meal_title.setText(item.name);
            holder.use_area.setText(item.desc);
            // %%% 显示详细套餐内容 %%%
            holder.item_meal_content.removeAllViews();
            for (int i = 0; i < item.content.size(); i++) {
                View view1 = LayoutInflater.from(mContext)
                        .inflate(R.layout.meal_item_greytext, null);
                TextView item_meal_content_name = (TextView) view1
                        .findViewById(R.id.item_meal_content_name);
                TextView item_meal_content_num = (TextView) view1
                        .findViewById(R.id.item_meal_content_num);
                item_meal_content_name.setText(item.content.get(i).name);
                item_meal_content_num.setText(item.content.get(i).num);
                holder.item_meal_content.addView(view1);
            }
            if (mFocusPos == position) {
                // Rebinding the highlighted row passes the caller's meal name, so its banner shows
                // that text again.
                focusCurView(convertView, position, mMealName);
            } else {
                unFocusView(convertView);
            }

            if (floderLayout.getChildCount() > 2) {
                if (item.state) {
                    unFolder(floderLayout, true);
                } else {
                    unFolder(floderLayout, false);
                }
            } else {
                holder.bottom_arrow.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Shows or hides every child from index 2 on, so the first two content lines always stay
     * visible. Example: folding 5 lines keeps children 0 and 1 and hides 2, 3 and 4.
     */
    private void unFolder(LinearLayout floderLayout, boolean b) {
        int childCount = floderLayout.getChildCount();
        for (int i = 2; i < childCount; i++) {
            if (b) {
                floderLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                floderLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }
}
