/*
 * Hosts the app's main screen: a radio-group bottom bar that switches four fragments (home,
 * classify, cart, user) inside one container, plus a single location lookup that stores the
 * current city in App.city. onCreate loads the layout, fills a chat header from saved preferences,
 * and calls init. init starts location, shows the tab whose index comes from the "activityId"
 * extra, and then wires the bar. The back key is consumed: the first press shows a toast, and a
 * second press within 3 seconds exits the whole app through AppManager.
 */
package com.bm.googdoo.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bm.googdoo.DemoHXSDKHelper;
import com.bm.googdoo.R;
import com.bm.googdoo.app.App;
import com.bm.googdoo.app.AppManager;
import com.bm.googdoo.applib.controller.HXSDKHelper;
import com.bm.googdoo.bean.Exit;
import com.bm.googdoo.fragment.MainClassifyFragment;
import com.bm.googdoo.fragment.MainHomeFragment;
import com.bm.googdoo.fragment.MainShopCartFragment;
import com.bm.googdoo.fragment.MainUserFragment;
import com.bm.googdoo.fx.utils.UserUtils;
import com.bm.googdoo.utils.SpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainActivity extends BaseActivity {

	/** 记录被点击的条目 */
	private int current;
	private RadioButton rb_button;
	private FrameLayout fl_fragment;
	private RadioGroup rg_item;
	/**
	 * The fragment now on screen; showFragment hides it before showing the next one.
	 */
	private Fragment currentFragment;
	private Exit exit;
	private String user;
	private TextView tv_nick;
	private ImageView iv_header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main);
		user = (String) SpUtils.get(this, "user_id", "");
		fl_fragment = (FrameLayout) findViewById(R.id.fl_fragment);
		rg_item = (RadioGroup) findViewById(R.id.rg_item);
		fl_fragment = (FrameLayout) findViewById(R.id.fl_fragment);
		exit = new Exit();
		init();
		setHuanName();
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager()
				.asyncGetCurrentUserInfo();

	}

	/**
	 * Inflates a header view that is never attached to the layout, fills its nickname and avatar
	 * from preferences (default avatar when none is saved), and passes both views to UserUtils.
	 */
	private void setHuanName() {
		View view = getLayoutInflater().inflate(R.layout.huanxin_header, null);
		tv_nick = (TextView) view.findViewById(R.id.tv_nick);
		iv_header = (ImageView) view.findViewById(R.id.iv_header);
		String nickName = (String) SpUtils.get(this, "nickname", "");
		String avatar = (String) SpUtils.get(this, "avatar", "");
		if (avatar != null && !"".equals(avatar)) {
			ImageLoader.getInstance().displayImage(avatar, iv_header,
					App.app.getOptionsCircle());
		} else {
			iv_header.setImageResource(R.drawable.default_avatar);
		}
		tv_nick.setText(nickName);
		UserUtils.setCurrentUserNick(tv_nick);
		UserUtils.setCurrentUserAvatar(this, iv_header);
	}

	private void init() {
		AppManager.getAppManager().addActivity(this);
		initRadioButtonDrawableSize();
		// 声明LocationClient类
		mLocationClient = new LocationClient(getApplicationContext());
		// 注册监听函数
		mLocationClient.registerLocationListener(myListener);
		initLocation();
		mLocationClient.start();

		// Tab index to open first, 0 by default; it must be a valid child index of rg_item,
		// because getChildAt would return null otherwise.
		frag = getIntent().getIntExtra("activityId", 0);

		rb_button = (RadioButton) rg_item.getChildAt(frag);
		rb_button.setChecked(true);
		showFragment(frag);

		// The listener is attached after the initial setChecked, so the first selection does not
		// run showFragment a second time.
		rg_item.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_home:
					showFragment(0);
					break;
				case R.id.rb_classify:
					showFragment(1);
					break;
				case R.id.rb_shopcart:
					user = (String) SpUtils.get(MainActivity.this, "user_id", "");
					showFragment(2);
					break;
				// The user tab needs a login. Without one, LoginActivity opens with tag 3 and the
				// bar jumps back to home, which fires this listener again and shows fragment 0.
				case R.id.rb_user:
					user = (String) SpUtils.get(MainActivity.this, "user_id", "");
					if (!TextUtils.isEmpty(user)) {
						showFragment(3);
					} else {
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						intent.putExtra("tag", 3);
						startActivity(intent);
						rg_item.check(R.id.rb_home);
					}
					break;

				default:
					break;
				}
			}

		});
	}

	/**
	 * Top icons are sized to fit above the label: button height minus text size minus 20. For
	 * example, a height of 60 and a text size of 14 give 26 pixels, drawn 5 pixels down. Every
	 * child must have a top drawable.
	 */
	private void initRadioButtonDrawableSize() {
		// 获取radiobutton的高度设置给drawable
		int buttonHeight = (int) this.getResources().getDimension(
				R.dimen.main_button_height);
		// 获取字体大小设置给drawable
		int textSize = (int) this.getResources().getDimension(
				R.dimen.main_button_text_size);
		// 计算得到合适的图片大小
		int drawableSize = buttonHeight - textSize - 20;
		Drawable[] drawables;
		// 遍历所有的按钮。
		for (int i = 0; i < rg_item.getChildCount(); i++) {
			// 取得相应的radiobutton
			RadioButton rb_button = (RadioButton) rg_item.getChildAt(i);
			// 得到radionbutton的四个方向的图片集合
			drawables = rb_button.getCompoundDrawables();
			// 根据计算得到的大小设置该图片
			drawables[1].setBounds(0, 5, drawableSize, drawableSize + 5);
			// 把设置好大小的图片集重新设置给radiobutton
			rb_button.setCompoundDrawables(drawables[0], drawables[1],
					drawables[2], drawables[3]);
		}

	}

	/*** 跳页面 **/
	private void showFragment(int tag) {
		current = tag;
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag + "");
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		if (fragment == null) {
			switch (tag) {
			case 0:
				fragment = new MainHomeFragment();
				break;
			case 1:
				fragment = new MainClassifyFragment();
				break;
			case 2:
				fragment = new MainShopCartFragment();
				break;
			case 3:
				fragment = new MainUserFragment();
				break;
			default:
				fragment = new MainHomeFragment();
				break;
			}
			fragmentTransaction.add(R.id.fl_fragment, fragment, tag
					+ "");
		}
		if (currentFragment != null) {
			fragmentTransaction.hide(currentFragment);
			currentFragment.setUserVisibleHint(false);
			fragmentTransaction.show(fragment);
		}

		fragmentTransaction.commit();
		currentFragment = fragment;
	}

	private int firstBack = 0;
	private int frag = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doublePressBackToast();

			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	private boolean isBackPressed = false;

	/**
	 * Every press posts a reset that clears the flag after 3000 ms, so only two presses within
	 * that window exit the app.
	 */
	private void doublePressBackToast() {
		if (!isBackPressed) {

			isBackPressed = true;
			Toast.makeText(this, "再按一次退出工都网", Toast.LENGTH_SHORT).show();

		} else {
			AppManager.getAppManager().appExit();

		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				isBackPressed = false;
			}
		}, 3000);
	}

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	/**
	 * Message 100 returns the bar and the container to the home tab.
	 */
	public Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 100:

					rb_button = (RadioButton) rg_item.getChildAt(0);
					showFragment(0);
					rb_button.setChecked(true);
					break;

				default:
					break;
				}
			}

		}
	};

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			if (location.getCity() != null) {

				App.city = location.getCity();
			} else {
				App.city = "成都市";
			}
			location.getCityCode();
			mLocationClient.stop();
		}

	}

	@Override
	protected void onDestroy() {
		// 定位未回调前退出时也停止定位
		mLocationClient.stop();
		super.onDestroy();
	}

	/**
	 * Requests GPS, GCJ-02 coordinates and full address data; the address data is what supplies
	 * getCity in the listener.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(0);// 百度定位,只请求一次
		option.setOpenGps(true);
		option.setCoorType("gcj02");// 设置返回的定位结果坐标系
		option.setAddrType("all");
		mLocationClient.setLocOption(option);

	}

}
