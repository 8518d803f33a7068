/*
 * Holds a school entry with an id, a title and an image url.
 */
package com.app.base.data;

public class BaseSchool {
	public int id;
	public String title;
	public String fixImgUrl;
}
