/*
 * Stores a single search term as a row in the findcourse table through xUtils annotations, with
 * the find_course column holding the text.
 */
package com.app.base.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "findcourse")
public class BaseFindCourse extends EntityBase {
	@Column(name = "find_course")
	public String find_course;

	public BaseFindCourse(String find_course) {
		super();
		this.find_course = find_course;
	}

	public BaseFindCourse() {
		super();
	}

}
