// Stand-in for ShareSDK's OnekeyShare: keeps what is to be shared; show() hands title, text and link to Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private boolean ssoDisabled;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Only title, text and link are sent; imageUrl, comment, site, siteUrl and the SSO flag go
	 * unused, while ShareSDK's OnekeyShare passes them to the chosen platform.
	 */
	public void show(Context context) {
		String link = url != null ? url : titleUrl;
		StringBuilder body = new StringBuilder(text != null ? text : "");
		if (link != null && body.indexOf(link) < 0) {
			body.append(body.length() > 0 ? "\n" : "").append(link);
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body.toString());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
