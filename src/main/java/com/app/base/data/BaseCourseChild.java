/*
 * Recursive course tree node: child nests further nodes of this type, and content lists the
 * BaseCourseContent entries under it.
 */
package com.app.base.data;

import java.util.List;

public class BaseCourseChild {
    public int id;
    public int courseid;
    public int parentid;
    public String title;
    public int sort;
    public int type;
    public int process;
    public int status_check;
    public int status_publish;
    public String publish_time;
    public List<BaseCourseChild> child;
    public List<BaseCourseContent> content;
}
