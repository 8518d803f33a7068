/*
 * Holds a related course entry: its id, name, date, cover image, hit count and agency name.
 */
package com.app.base.data;

public class BasePublicRelevant {
	public int id;
	public String createdate;
	public String name;
	public String cover_img;
	public int hitcount;
	public String agencyname;
}
