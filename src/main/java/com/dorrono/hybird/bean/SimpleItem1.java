/*
 * Describes one row for SimpleAdapter1: left and right icons as drawable resource ids passed to
 * setImageResource, plus a title string.
 */
package com.dorrono.hybird.bean;

import java.io.Serializable;

/**
 *图片，文字，图片
 *
 */
public class SimpleItem1 implements Serializable{

	/**
	 * Fixed so that serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int leftIcon;
	private int rightIcon;
	private String title;
	
	public SimpleItem1() {
		
	}
	
	public SimpleItem1(int leftIcon, int rightIcon, String title) {
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.title = title;
	}
	
	public void setLeftIcon(int leftIcon) {
		this.leftIcon = leftIcon;
	}
	
	public int getLeftIcon() {
		return leftIcon;
	}
	
	public void setRightIcon(int rightIcon) {
		this.rightIcon = rightIcon;
	}
	
	public int getRightIcon() {
		return rightIcon;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getTitle() {
		return title;
	}
	
}
