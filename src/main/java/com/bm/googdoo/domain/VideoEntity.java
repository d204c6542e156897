package com.bm.googdoo.domain;

/**
 * Plain holder with public fields and no checks; size and duration are ints.
 */
public class VideoEntity {
	/**
	 * 视频唯一标识符
	 */
	public int ID;
	/**
	 * 视频路径
	 */
	public String filePath;
	/**
	 * 视频大小
	 */
	public int size;
	/**
	 * 视频名字
	 */
	public String title;
	/**
	 * 视频时长
	 */
	public int duration;
}
