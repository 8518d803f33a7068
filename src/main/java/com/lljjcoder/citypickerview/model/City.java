/*
 * City node for the picker, holding its districts, title and id.
 */
package com.lljjcoder.citypickerview.model;

import java.util.List;

/**
 * 市级
 */
public class City {
	public List<Districts> countyList;
	public String title;
	public int id;
}
