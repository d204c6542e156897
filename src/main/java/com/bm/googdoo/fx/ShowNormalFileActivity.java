/*
 * Downloads the file attached to a chat message to its local path while showing progress, then
 * opens it and closes. The message body arrives as the parcelable extra "msgbody", and its remote
 * URL, local path and optional secret feed a single downloadFile call. Every callback switches to
 * the UI thread before it touches views or finishes the activity.
 */
package com.bm.googdoo.fx;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bm.googdoo.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 拉去文件
 */
public class ShowNormalFileActivity extends fxBaseActivity {
	private File file;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_show_file);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);


		// 接收参数
		FileMessageBody messageBody = (FileMessageBody) getIntent().getParcelableExtra("msgbody");
		// 下载文件，成功后直接打开
		file = new File(messageBody.getLocalUrl());
			Map<String, String> maps = new HashMap<String, String>();
			// The secret is passed under share-secret only when the message carries one.
			if (!TextUtils.isEmpty(messageBody.getSecret())) {
				maps.put("share-secret", messageBody.getSecret());
			}
			// down load file
			EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new EMCallBack() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The activity finishes once the file is handed off to be opened, so
							// it does not stay on screen after a successful download.
							FileUtils.openFile(file, ShowNormalFileActivity.this);
							ShowNormalFileActivity.this.finish();
						}
					});
				}

				@Override
				public void onProgress(final int progress, String status) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progress);
						}
					});

				}

				@Override
				public void onError(int error, final String msg) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Whatever was partly written is deleted, so no partial file is left
							// at the local path.
							if (file != null && file.exists() && file.isFile())
								file.delete();
							String failedMessage = getResources().getString(R.string.Failed_to_download_file);
							Toast.makeText(ShowNormalFileActivity.this, failedMessage + msg, Toast.LENGTH_SHORT).show();
							ShowNormalFileActivity.this.finish();
						}
					});

				}
			});

	}

}
