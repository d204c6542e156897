/*
 * Builds the shared frame for a main tab page: the constructor stores the context and a Gson, then
 * init inflates the layout, binds the header views and content container, and calls the subclass's
 * initView and setListener.
 */
package com.bm.googdoo.base;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bm.googdoo.R;
import com.google.gson.Gson;

public abstract class BaseMainTabPager implements BaseOperator{
	public Context context;

	public ImageView iv_logo_or_back ;

	public EditText et_search;

	public Button btn_message;

	public FrameLayout fl_contain_maintab;

	public View root;

	public Gson gson;

	public BaseMainTabPager(Context context) {
		this.context = context;

		gson = new Gson();

		// Runs inside the super constructor, before subclass field initializers, so initView and
		// setListener must not rely on those fields.
		init();
	}

	@Override
	public void init() {
		root = View.inflate(context,R.layout.base_main_tab_pager,null);

		iv_logo_or_back = (ImageView) root.findViewById(R.id.iv_logo_or_back);

		et_search = (EditText) root.findViewById(R.id.et_search);

		btn_message = (Button) root.findViewById(R.id.btn_message);

		fl_contain_maintab = (FrameLayout) root.findViewById(R.id.fl_contain_maintab);

		initView();

		setListener();
	}
}
