/*
 * Shows the second-level categories under the parent id passed in the launching Intent as a strip
 * of tappable titles above a pager, with one list fragment per category. onCreate binds the views
 * and starts the asynchronous GetSecondTypeAll request; the injected ok callback fills
 * secondTypeAll, and getHeritageType then copies the names into data, builds the title views and
 * attaches the adapter. From then on, setSelector keeps the title highlight, the strip's scroll
 * position and the pager's page in step, whether the change comes from a swipe or from tapping a
 * title. data, tvList, ivList, rlList and secondTypeAll all share the same tab index.
 */
package com.bm.googdoo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.FastHttpHander;
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.internet.ResponseEntity;
import com.bm.googdoo.R;
import com.bm.googdoo.entity.SecondTypeAllEntity;
import com.bm.googdoo.fragment.ItemFragment;
import com.bm.googdoo.utils.JSONTool;
import com.bm.googdoo.utils.ScreenUtil;
import com.bm.googdoo.view.CustomProgressDialog;
import com.bm.googdoo.view.LazyViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型列表
 * 
 */
public class ClassifyGridActivity extends FragmentActivity implements LazyViewPager.OnPageChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {
	private static final String TAG = "ClassifyGridActivity";
	private ViewPager lvp;
	private HorizontalScrollView hsv;
	private LinearLayout ll_numtitle;
	/**
	 * Tab titles in server order; its size drives getCount and the setSelector loop, so index i
	 * here must match index i in secondTypeAll and the three view lists.
	 */
	private List<Object> data = new ArrayList<Object>();
	private TabPageIndicatorAdapter fragmentPagerAdapter;
	/**
	 * tvList, rlList and ivList hold each tab's title text, container and indicator image,
	 * appended together in initTitle so they stay index-aligned.
	 */
	private List<TextView> tvList = new ArrayList<TextView>();
	private List<RelativeLayout> rlList = new ArrayList<RelativeLayout>();
	private List<ImageView> ivList = new ArrayList<ImageView>();
	private RelativeLayout rl_tour;
	private String uId, id;
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_classifygrid);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The launching Intent must carry extras, since getExtras returns null otherwise and these
		// reads would throw; id is later sent as parentId.
		uId = bundle.getString("uId");
		id = bundle.getString("id");
		init();
		initlisten();
		// The request is asynchronous, so the tabs and adapter only exist once ok has handled the
		// response.
		getSecondTypeAll();
		lvp.setOnPageChangeListener(this);
	}

	private ImageView iv_left_btn;
	
	private void init() {
		lvp = (ViewPager) findViewById(R.id.lvpager);
		hsv = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		ll_numtitle = (LinearLayout) findViewById(R.id.ll_numtitle);
		rl_tour = (RelativeLayout) findViewById(R.id.rl_tour);
		iv_left_btn  = (ImageView) findViewById(R.id.iv_left_btn);
	}

	private void initlisten() {
		iv_left_btn.setOnClickListener(this);
	}

	public void close(View v) {
		this.finish();
	}
	/**
	 *获取某类别
	 **/
	public void getHeritageType() {
		// Names are appended in response order, which keeps the tab at position i paired with
		// secondTypeAll.get(i) in the adapter.
		for (int i = 0; i < secondTypeAll.size(); i++) {
			Log.i(TAG, secondTypeAll.get(i).getName());
			data.add(secondTypeAll.get(i).getName());
		}
		initTitle();
		// Must run after initTitle because setSelector indexes tvList and ivList; it hides every
		// indicator except tab 0's and colours tab 0 red.
		setSelector(0);
		// The adapter is built once and reused; getCount reads data live, so it reflects whatever
		// data holds when the pager asks.
		if (fragmentPagerAdapter == null) {
			fragmentPagerAdapter = new TabPageIndicatorAdapter(
					getSupportFragmentManager());
		}
		lvp.setAdapter(fragmentPagerAdapter);
		lvp.setOnPageChangeListener(this);
	}
	/**
	 *标题
	 **/
	private void initTitle() {
		for (int i = 0; i < data.size(); i++) {
			// 1.設置 进行布局
			RelativeLayout rl = (RelativeLayout) View.inflate(
					getApplicationContext(), R.layout.indicator_item, null);
			TextView tv = (TextView) rl.findViewById(R.id.tv_title);
			ImageView iv = (ImageView) rl.findViewById(R.id.iv);
			// Every indicator starts visible; the setSelector(0) call right after initTitle hides
			// all but the selected one.
			if (i == 0) {
				iv.setVisibility(View.VISIBLE);
			} else {
				iv.setVisibility(View.VISIBLE);
			}
			tv.setText(data.get(i).toString());
			// Both the text and its container get the tab index as their id, so onClick can pass
			// v.getId() straight to setSelector.
			tv.setId(i);
			tv.setTextSize(15);
			tv.setTextColor(R.color.black);
			tv.setGravity(Gravity.CENTER);
			rl.setId(i);

			rl.setOnClickListener(this);
			tvList.add(tv);
			ivList.add(iv);
			rlList.add(rl);
			// 将每项标题作为子View加进来
			ll_numtitle.addView(rl);
			// 将每项标题的宽度设置
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) rl
					.getLayoutParams();

			// Each title gets a quarter of the screen dimension ScreenUtil reports, e.g. 1080 px
			// gives 270 px, so four titles fit across and the rest scroll.
			mLayoutParams.width = (ScreenUtil.getInstants()
					.getScreenWidthOrHeight(
							getApplicationContext(), true)) / 4;

			rl.setLayoutParams(mLayoutParams);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the title strip in step with swipes between pages.
		setSelector(position);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}
	
	/**
	 * Filled only by ok from the GetSecondTypeAll response; the adapter reads each entry's sid by
	 * position.
	 */
	List<SecondTypeAllEntity> secondTypeAll = new ArrayList<SecondTypeAllEntity>();
	/**
	 * Fragment适配器.
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int positon) {
			// FragmentPagerAdapter calls this only when no fragment for the position is already
			// held by the FragmentManager; each fragment gets its category sid plus fixed
			// first-page query arguments, all as strings.
			Fragment itemFragment = new ItemFragment();
			Bundle args = new Bundle();
			args.putString("sid", secondTypeAll.get(positon).getSid());
			args.putString("pageIndex", "1");
			args.putString("pageSize", "10");
			args.putString("sort", "0");
			args.putString("sortType", "0");
			itemFragment.setArguments(args);
			return itemFragment;
		}

		@Override
		public int getCount() {
			return data.size();
		}

	}

	private void getSecondTypeAll() {
		showProgressDialog(this);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		InternetConfig config = new InternetConfig();
		params.put("parentId", id);
		// Key 0 tags this request so the switch in ok routes its response to the GetSecondTypeAll
		// branch.
		config.setKey(0);

		FastHttpHander.ajaxWebServer("http://203.0.113.10:9007/TypeWebService.asmx",
				"GetSecondTypeAll", params,
				config, this);
	}

	@InjectHttpOk
	private void ok(ResponseEntity entry) {
		dismissProgressDialog();
		String jsonString = entry.getContentAsString();
		JSONObject jsonObj;
		switch (entry.getKey()) {
		case 0:// GetSecondTypeAll
			try {
				jsonObj = new JSONObject(jsonString);
				String status = JSONTool.getString(jsonObj, "status");
				// Status is compared as the string "0"; any other status shows the server's msg
				// and no tabs are built.
				if ("0".equals(status)) {
					JSONArray jsonArray = JSONTool
							.getJsonArray(jsonObj, "data");

					secondTypeAll.addAll(SecondTypeAllEntity
							.getGetSecondTypeAllInfoByJson(jsonArray));
					getHeritageType();

				} else {
					String msg = JSONTool.getString(jsonObj, "msg");
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
			}
			break;

		default:
			break;
		}
	}

	@InjectHttpErr
	private void err(ResponseEntity entry) {
		dismissProgressDialog();
	}

	@Override
	public void onClick(View v) {
		// Title containers carry their tab index as id, so a tap on title i selects tab i before
		// the switch checks for the back button.
		setSelector(v.getId());
		switch (v.getId()) {
		case R.id.iv_left_btn:
			finish();
			break;
				default:
			break;
		}
	}

	/**
	 * For the matching index it shows the indicator, turns the text red, scrolls the strip and
	 * moves the pager; every other tab gets a hidden indicator and black text. From index 3 on,
	 * the strip scrolls to width × index, e.g. 270 px × 4 = 1080 px, while tabs 0 to 2 scroll back
	 * to the start.
	 */
	public void setSelector(int id) {

		for (int i = 0; i < data.size(); i++) {
			if (id == i) {
				ivList.get(i).setVisibility(View.VISIBLE);
				tvList.get(id).setTextColor(Color.RED);

				if (i > 2) {
					hsv.smoothScrollTo(rlList.get(i).getWidth() * i, 0);
				} else {
					hsv.smoothScrollTo(0, 0);
				}
				lvp.setCurrentItem(i);
			} else {
				ivList.get(i).setVisibility(View.GONE);
				tvList.get(i).setTextColor(Color.BLACK);

			}
		}
	}
	
	/*************************
	 * 显示进度对话框
	 ************************/
	private void showProgressDialog(Context context) {
		// Created lazily; because dismissProgressDialog nulls the field, the next show builds a
		// fresh dialog.
		if (progressDialog == null)
			progressDialog = CustomProgressDialog.createDialog(context);
		progressDialog.show();
	}

	/** ***********************
	 * 取消进度对话框
	 ************************/
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
}
