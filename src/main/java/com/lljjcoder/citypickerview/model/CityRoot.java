package com.lljjcoder.citypickerview.model;

import java.util.List;

/**
 * 自定义 city 数据
 */

public class CityRoot {
	
	public List<Prov> provList;
	
}
