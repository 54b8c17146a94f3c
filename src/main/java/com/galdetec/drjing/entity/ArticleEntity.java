package com.galdetec.drjing.entity;

import com.galdetec.drjing.moudle.home.bean.ArticleListEntity;

/**
 * An article of the discover list, or an article category (id and name) of its tabs.
 */
public class ArticleEntity extends ArticleListEntity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
