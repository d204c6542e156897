/*
 * First-run guide: its only button stores has_finish_guide as true, opens MainActivity and then
 * finishes, so Back doesn't return to the guide.
 */
package com.bm.googdoo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bm.googdoo.R;
import com.bm.googdoo.utils.SpUtils;

/**
 * 首次启动向导
 */
public class GuideActivity extends Activity implements View.OnClickListener {
	private Button btn_experience;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		btn_experience = (Button) findViewById(R.id.btn_experience);
		btn_experience.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The flag is written before the next screen starts.
		SpUtils.put(this, "has_finish_guide", true);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
