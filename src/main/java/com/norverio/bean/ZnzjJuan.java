/*
 * Pairs an identifier with a display name, both Strings stored and returned exactly as set, with
 * no checks.
 */
package com.norverio.bean;

public class ZnzjJuan {
	private String juanID;
	private String juanName;
	public String getJuanID() {
		return juanID;
	}
	public void setJuanID(String juanID) {
		this.juanID = juanID;
	}
	public String getJuanName() {
		return juanName;
	}
	public void setJuanName(String juanName) {
		this.juanName = juanName;
	}
	
}
