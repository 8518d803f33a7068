/*
 * Plain public-field model of one content entry with course and outline ids, text and path fields,
 * flags and a BaseResolvingPower list; unlike BaseCourseCatalog it is not Parcelable.
 */
package com.app.base.data;

import java.util.List;

public class BaseCourseContent {
    public int id;
    public int courseid;
    public int outlineid;
    public int contentid;
    public String title;
    public String url;
    public String path;
    public String contentStr;
    public int type;
    public int sort;
    public int everLearn;
    public String fixSrtPath;
    public String fixPath;
    public boolean hasEnctyVideo;
    public String is_collection;
    public String deadline;
    public List<BaseResolvingPower> ratioList;
}
