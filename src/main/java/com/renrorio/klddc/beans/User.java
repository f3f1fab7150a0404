/*
 * Holds the logged-in user's id as read from preferences.
 */
package com.renrorio.klddc.beans;

/**
 * 登录的用户
 */
public class User {

	private String id;

	public User(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
