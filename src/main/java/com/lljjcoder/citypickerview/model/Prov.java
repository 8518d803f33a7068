/*
 * Province node holding its cities, id and title.
 */
package com.lljjcoder.citypickerview.model;

import java.util.List;

/**
 * 省级
 */
public class Prov {
	public List<City> cityList;
	
	public int id;
	public String title;
}
