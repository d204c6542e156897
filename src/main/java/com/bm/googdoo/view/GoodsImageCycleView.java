/*
 * Adds nothing to ImageCycleView; its nested listener extends the parent's, so a
 * GoodsImageCycleView.ImageCycleViewListener can be passed anywhere the parent listener is
 * expected.
 */
package com.bm.googdoo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 商品图片和店铺广告的轮播，与ImageCycleView相同
 */
public class GoodsImageCycleView extends ImageCycleView {

	public GoodsImageCycleView(Context context) {
		super(context);
	}

	public GoodsImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 轮播图的加载和点击
	 */
	public interface ImageCycleViewListener extends ImageCycleView.ImageCycleViewListener {
	}
}
