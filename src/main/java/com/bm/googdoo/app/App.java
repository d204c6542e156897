/*
 * Runs once per process before any activity. It publishes itself in the static app field and sets
 * up the image loader, the Ioc framework and the chat helper. It also hands out two lazily built
 * image display option sets. The public static fields are process-wide state shared between
 * screens; each flag starts false and this class never changes it.
 */
package com.bm.googdoo.app;

import android.app.Application;
import android.graphics.Bitmap;

import com.android.pc.ioc.app.Ioc;
import com.bm.googdoo.DemoHXSDKHelper;
import com.bm.googdoo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 应用：图片加载、网络框架和环信的初始化，全局状态
 */
public class App extends Application {
	public static App app;
	/** 定位城市，定位前为成都市 */
	public static String city = "成都市";
	/** 购物车需要刷新 */
	public static boolean isNew = false;
	/** 订单状态改变 */
	public static boolean isOrderChange = false;
	/** 收货地址改变 */
	public static boolean isAddressChange = false;
	/** 默认地址改变 */
	public static boolean isSetDefaultAddress = false;
	/** 用户资料改变 */
	public static boolean isUserInfoChange = false;

	private DisplayImageOptions options;
	private DisplayImageOptions optionsCircle;
	/** 环信用户名 */
	private String userName;

	@Override
	public void onCreate() {
		super.onCreate();
		// Callers of getOptions reach the app through this field, so it must be set before any
		// image is displayed.
		app = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Ioc.getIoc().init(this);
		// Constructing the helper runs HXSDKHelper's constructor, which registers it as
		// HXSDKHelper.getInstance(). onInit then records the application context once.
		new DemoHXSDKHelper().onInit(this);
	}

	public static App getInstance() {
		return app;
	}

	public DisplayImageOptions getOptions() {
		if (options == null) {
			// Built once and reused afterwards. The same default drawable covers loading, an empty
			// URI and failure. RGB_565 drops alpha and uses half the bitmap memory of ARGB_8888.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_default)
					.showImageForEmptyUri(R.drawable.img_default)
					.showImageOnFail(R.drawable.img_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		return options;
	}

	/** 圆形头像 */
	public DisplayImageOptions getOptionsCircle() {
		if (optionsCircle == null) {
			optionsCircle = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_avatar)
					.showImageForEmptyUri(R.drawable.default_avatar)
					.showImageOnFail(R.drawable.default_avatar)
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new CircleBitmapDisplayer()).build();
		}
		return optionsCircle;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
