/*
 * Gives every xUtils entity that extends it an integer id column marked as the primary key.
 */
package com.app.base.data;

import org.xutils.db.annotation.Column;

/**
 * 数据库实体基类：自增主键id
 */
public abstract class EntityBase {

	@Column(name = "id", isId = true)
	public int id;

}
