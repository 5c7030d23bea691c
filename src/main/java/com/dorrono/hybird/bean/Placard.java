/*
 * Plain mutable bean with no logic. Every field keeps its default (0 or null) until its setter
 * runs, and the fixed serialVersionUID stops the stream class ID from being computed from the
 * class shape.
 */
package com.dorrono.hybird.bean;

import java.io.Serializable;

/**
 * 公告：编号、发布时间、标题、内容
 */
public class Placard implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String time;
	private String title;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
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
}
