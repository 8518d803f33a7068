/*
 * Wraps one BaseDiscussFloor with a status code and status text.
 */
package com.app.base.data;

public class BaseDiscussDetailsRoot {
	
	private int status;
	private String statusText;
	private BaseDiscussFloor data;

}
