/*
 * Reads the stored user id from the "user" preferences; it gives a User with an empty id when none
 * is stored.
 */
package com.renrorio.klddc.utils;

import android.content.Context;

import com.renrorio.klddc.beans.User;

/**
 * 登录时把用户id存入SharedPreferences "user"，这里读出
 */
public class SharePerfenceUtil {

	public static User getUserInfo(Context context) {
		return new User(context.getSharedPreferences("user", Context.MODE_PRIVATE)
				.getString("id", ""));
	}
}
