/*
 * County-level entry holding only an id and a title.
 */
package com.lljjcoder.citypickerview.model;

/**
 * 县级
 */
public class Districts {
	public int id;
	public String title;
	public Districts(int id,String title){
		this.id = id;
		this.title = title;
	}
	public Districts(){
		
	}
}
