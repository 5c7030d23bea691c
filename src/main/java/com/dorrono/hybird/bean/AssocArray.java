/*
 * Holds one key/value pair whose key and value may each be an int or a String. Each two-argument
 * constructor sets one key field and one value field, and the other two keep their defaults of 0
 * or null. Callers must therefore use the getters that match how the pair was built.
 */
package com.dorrono.hybird.bean;

import java.io.Serializable;

/**
 * 数组
 *
 */
public class AssocArray implements Serializable {

	private static final long serialVersionUID = 1L;
	private int ik;
	private String sk;
	private String sv;
	private int iv;
	
	public AssocArray() {
		
	}
	
	public AssocArray(int ik, int iv) {
		this.ik = ik;
		this.iv = iv;
	}
	
	public AssocArray(int ik, String sv) {
		this.ik = ik;
		this.sv = sv;
	}
	
	public AssocArray(String sk, int iv) {
		this.sk = sk;
		this.iv = iv;
	}
	
	public AssocArray(String sk, String sv) {
		this.sk = sk;
		this.sv = sv;
	}
	
	public void setIntKey(int ik) {
		this.ik = ik;
	}
	
	public int getIntKey() {
		return ik;
	}
	
	public void setStrKey(String sk) {
		this.sk = sk;
	}
	
	public String getStrKey() {
		return sk;
	}
	
	public void setIntVal(int iv) {
		this.iv = iv;
	}
	
	public int getIntVal() {
		return iv;
	}
	
	public void setStrVal(String sv) {
		this.sv = sv;
	}
	
	public String getStrVal() {
		return sv;
	}
 	
}
