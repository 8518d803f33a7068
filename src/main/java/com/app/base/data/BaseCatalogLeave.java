/*
 * xUtils database entity whose five String fields map to same-named columns of table
 * "catalogleave".
 */
package com.app.base.data;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "catalogleave")
public class BaseCatalogLeave extends EntityBase {
    @Column(name = "course_id")
    public String course_id;
    @Column(name = "outline_id")
    public String outline_id;
    @Column(name = "content_id")
    public String content_id;
    @Column(name = "content_type")
    public String content_type;
    @Column(name = "timeline")
    public String timeline;


}
