/*
 * Fills the caller's request map with course-list filter keys from one category and returns that
 * same map; a null model leaves the map unchanged. Which keys are set depends on isAppPmphUtils()
 * and on MOOC mode. The 全部课程 entry sends classifyId "0" and other entries send their classid.
 * Head-type entries send headType as spocType, or as classifyId in MOOC mode when isAppPmphUtils()
 * is false.
 */
package com.app.http;

import com.app.base.data.BaseCourseClassify;
import com.app.config.AppTypeUtils;

import java.util.Map;

/**
 * 课程列表类型区分
 */
public class AppCourseKeyUtils
{
	public static Map<String, String> appCourseKey(Map<String, String> mapKeys, BaseCourseClassify model)
	{
		if (model != null)
		{
			int classID = model.classid;
			String classifyId = "0";
			String headType = model.headType;
			String name = model.name;
			boolean isHeadType = model.isHeadType;
			boolean isMooc = AppTypeUtils.isAppTypeMoocUtils();
			if (AppTypeUtils.isAppPmphUtils())
			{
				if (isMooc)
				{
					mapKeys.put("classifyId", name.equals("全部课程") ? classifyId : String.valueOf(classID));
				} else
				{
					if (isHeadType)
					{
						mapKeys.put("spocType", headType);
					} else
					{
						mapKeys.put("classifyId", name.equals("全部课程") ? classifyId : String.valueOf(classID));
					}
				}
				mapKeys.put("courseType", String.valueOf(model.course_type));
			} else
			{
				if (isMooc)
				{
					classifyId = name.equals("全部课程") ? "0" : String.valueOf(classID);
					if (isHeadType)
					{
						classifyId = headType;
					}
					mapKeys.put("classifyId", classifyId);
				} else
				{
					classifyId = name.equals("全部课程") ? "0" : String.valueOf(classID);
					mapKeys.put("classifyId", classifyId);
					// In this branch spocType is always sent, so a category without a head type
					// sends "0" rather than leaving the key out.
					headType = isHeadType ? headType : "0";
					mapKeys.put("spocType", headType);
				}
			}
			mapKeys.put("courseType", String.valueOf(model.course_type));
		}
		return mapKeys;
	}
}
