/*
 * Maps a server state code to a user-facing Chinese message. Code 1, which the presenters treat as
 * success, has no entry and falls to the generic text.
 */
package com.garvevo.sdk.model;

import android.content.Context;

/**
 * 服务器返回的state对应的提示
 */
public class ErrorMessage {

	private static ErrorMessage instance;

	public static ErrorMessage getInstance() {
		if (instance == null)
			instance = new ErrorMessage();
		return instance;
	}

	public String getErrorMessage(Context context, int state) {
		switch (state) {
		case 0:
			return "请求失败";
		case 2:
			return "签名错误";
		case 3:
			return "游戏不存在";
		case 4:
			return "用户不存在";
		case 5:
			return "密码错误";
		case 6:
			return "用户名已存在";
		case 7:
			return "手机号已被注册";
		case 8:
			return "手机号未绑定";
		case 9:
			return "验证码错误";
		case 10:
			return "令牌无效";
		case 11:
			return "身份证信息有误";
		case 12:
			return "礼包已领完";
		case 13:
			return "订单不存在";
		case 14:
			return "幸运币不足";
		case 15:
			return "参数错误";
		default:
			// Unlisted codes keep their number, for example state 99 gives "未知错误(99)".
			return "未知错误(" + state + ")";
		}
	}
}
