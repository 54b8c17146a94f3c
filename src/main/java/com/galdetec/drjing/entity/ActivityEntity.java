package com.galdetec.drjing.entity;

/**
 * A banner of the old home tab (activity/getActivity.do): type 0 opens content as a page's URL,
 * type 2 opens the project projectId.
 */
public class ActivityEntity {

	private int type;
	private int projectId;
	private String title;
	private String content;
	private String image;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
