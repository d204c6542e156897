/*
 * Holds a home page picture's content id, image and link URL, all set by the constructor.
 */
package com.bm.googdoo.bean;

public class HomePagePicBean{
	public String content_id;
	public String image;
	public String link_url;
	public HomePagePicBean(String content_id, String image, String link_url) {
		super();
		this.content_id = content_id;
		this.image = image;
		this.link_url = link_url;
	}
	
	
}
