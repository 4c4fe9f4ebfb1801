/*
 * Builds signed form POST requests for a game SDK server's init, login, registration, SMS-code,
 * phone binding, password, real-name, gift, notice and payment endpoints, and hands each one to
 * HttpUtl. Each public static method follows the same steps. It reads its endpoint from an
 * HttpUrls constant and appends key=value pairs in a fixed order, joined by "&", with the app key
 * added straight after the last value. The lower-cased MD5 of that text becomes the sign field,
 * and an OkHttp FormBody carrying the same fields plus sign is posted with the listener. The class
 * keeps no state; platcoin and maxSpeed read the user id from the shared-preferences helper
 * instead of taking it as an argument.
 */
package com.garvevo.sdk.ui.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.garvevo.sdk.able.RequestCallback;
import com.garvevo.sdk.model.HttpUrls;
import com.garvevo.sdk.utls.GarveVoSharedPreferencesUtl;
import com.garvevo.sdk.utls.EncryptionUtils;
import com.garvevo.sdk.utls.HttpUtl;
import com.garvevo.sdk.utls.UIStringBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * 网络请求管理类
 * 
 * @ClassName HttpManager
 */
@SuppressLint("DefaultLocale")
public class HttpManager {
	/**
	 * 初始化
	 * 
	 * @param cxt
	 * @param listener
	 * @param appid
	 * @param channel
	 * @param version
	 * @param deviceID
	 */
	public static void initRequest(Context cxt, RequestCallback listener,
			String appid, String channel, String version, String deviceID,
			String appkey) {

		// The sign covers exactly these pairs in exactly this order, so adding, dropping or
		// reordering a pair changes the digest even if the posted form fields stay the same.
		String url = HttpUrls.DOINIT.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("version=" + version + "&");
		// deviceType is the fixed text "1" in both the signed text and the form; changing it in
		// one place but not the other makes sign disagree with the posted value.
		builer.append("deviceType=" + "1" + "&");
		builer.append("deviceID=" + deviceID);
		// The app key is appended with no name and no separator. For example, appid "10", channel
		// "2", version "1.0", deviceID "abc" and appkey "k" give
		// "appid=10&channel=2&version=1.0&deviceType=1&deviceID=abck". The key is only hashed and
		// is never added to the form.
		builer.append(appkey);

		// Starts empty. If getMD5 throws NoSuchAlgorithmException, the catch only prints the stack
		// trace, so the request still goes out with an empty sign field.
		String sign = "";

		try {
			// toLowerCase() here uses the default locale, which is the lint warning the
			// class-level @SuppressLint("DefaultLocale") silences.
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Each string field is posted as "" when its argument is null or empty. The signed text
		// above is built by string concatenation, so a null channel appears there as
		// "channel=null&".
		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("version", TextUtils.isEmpty(version) ? "" : version)
				.add("deviceType", "1")
				.add("deviceID", TextUtils.isEmpty(deviceID) ? "" : deviceID)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The request tag is fixed at 1 here, while every other method passes on the caller's
		// requestTag.
		HttpUtl.postHttp(cxt, 1, url, requestBody,
				listener);

	}

	/**
	 * 用户名称登录接口
	 * 
	 * @param cxt
	 * @param listener
	 * @param username
	 * @param pwd
	 * @param appId
	 * @param channel
	 */
	public static void loginByUserNameRequest(int requestTag, Context cxt,
			RequestCallback listener, String username, String pwd,
			String appId, String appKey, String channel, String deviceId) {

		// The signed order is username, pwd, appid, channel, deviceType, deviceID, then the key.
		// The form below lists deviceType before channel; that does not matter, because sign is
		// computed only from the text built here.
		String url = HttpUrls.DOLOGIN.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("username=" + username + "&");
		builer.append("pwd=" + pwd + "&");
		builer.append("appid=" + appId + "&");
		builer.append("channel=" + channel + "&");
		builer.append("deviceType=" + "1" + "&");
		builer.append("deviceID=" + deviceId);
		// Example: username "u", pwd "p", appId "10", channel "2", deviceId "d" and appKey "k" are
		// hashed as "username=u&pwd=p&appid=10&channel=2&deviceType=1&deviceID=dk".
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("username", TextUtils.isEmpty(username) ? "" : username)
				.add("pwd", TextUtils.isEmpty(pwd) ? "" : pwd)
				.add("appid", TextUtils.isEmpty(appId) ? "" : appId)
				.add("deviceType", "1")
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("deviceID", TextUtils.isEmpty(deviceId) ? "" : deviceId)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag is handed to HttpUtl together with listener, so the same
		// callback object can serve several kinds of request.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 手机号登录
	 * 
	 * @param requestTag
	 * @param cxt
	 * @param listener
	 * @param mobile
	 * @param pwd
	 * @param appId
	 * @param appKey
	 * @param channel
	 * @param deviceId
	 */
	public static void loginByMobileRequest(int requestTag, Context cxt,
			RequestCallback listener, String mobile, String pwd, String appId,
			String appKey, String channel, String deviceId) {

		// Same pairs and order as loginByUserNameRequest, except the first pair is mobile= instead
		// of username=, and the endpoint is DOMOBILELOGIN.
		String url = HttpUrls.DOMOBILELOGIN.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("mobile=" + mobile + "&");
		builer.append("pwd=" + pwd + "&");
		builer.append("appid=" + appId + "&");
		builer.append("channel=" + channel + "&");
		builer.append("deviceType=" + "1" + "&");
		builer.append("deviceID=" + deviceId);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
				.add("pwd", TextUtils.isEmpty(pwd) ? "" : pwd)
				.add("appid", TextUtils.isEmpty(appId) ? "" : appId)
				.add("deviceType", "1")
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("deviceID", TextUtils.isEmpty(deviceId) ? "" : deviceId)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: registerByUsername 功能:通过用户名注册
	 * 
	 * @param cxt
	 * @param listener
	 * @param username
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param appid
	 *            游戏ID
	 * @param channel
	 *            渠道ID
	 * @param appkey
	 *            appkey
	 * @param deviceID
	 *            设备的唯一标识--deviceID
	 * @param deviceMaker
	 *            设备制造商-手机型号
	 * @param deviceModel
	 *            生产唯一型号--特定手机型号
	 * @param systemVersion
	 *            系统版本
	 */
	public static void registerByUsername(int requestTag, Context cxt,
			RequestCallback listener, String username, String pwd,
			String appid, String channel, String appkey, String deviceID,
			String deviceMaker, String deviceModel, String systemVersion) {

		// Nine pairs are signed: the account fields, then deviceType, deviceID, deviceMaker,
		// deviceModel and systemVersion. All of them are also sent as form fields.
		String url = HttpUrls.REGISTERBYUSERNAME.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("username=" + username + "&");
		builer.append("pwd=" + pwd + "&");
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("deviceType=" + "1" + "&");
		builer.append("deviceID=" + deviceID + "&");
		builer.append("deviceMaker=" + deviceMaker + "&");
		builer.append("deviceModel=" + deviceModel + "&");
		// Only the last pair lacks a trailing "&"; the app key follows systemVersion's value
		// directly.
		builer.append("systemVersion=" + systemVersion);
		builer.append(appkey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("username", TextUtils.isEmpty(username) ? "" : username)
				.add("pwd", TextUtils.isEmpty(pwd) ? "" : pwd)
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("deviceType", "1")
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("deviceID", TextUtils.isEmpty(deviceID) ? "" : deviceID)
				.add("deviceMaker",
						TextUtils.isEmpty(deviceMaker) ? "" : deviceMaker)
				.add("deviceModel",
						TextUtils.isEmpty(deviceModel) ? "" : deviceModel)
				.add("systemVersion",
						TextUtils.isEmpty(systemVersion) ? "" : systemVersion)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: registerByPhone
	 * 
	 * 功能:通过手机号注册
	 * 
	 * @param requestTag 回调标识
	 * 
	 * @param code 手机验证码
	 * 
	 * @param mobile 用户手机号
	 * 
	 * @param pwd 用户密码
	 * 
	 * @param appid 游戏ID
	 */
	public static void registerByPhone(int requestTag, Context cxt,
			RequestCallback listener, String code, String mobile, String pwd,
			String appid, String channel, String appkey, String deviceID,
			String deviceMaker, String deviceModel, String systemVersion) {

		// Signed as in registerByUsername, but with code= added in front and mobile= in place of
		// username=.
		String url = HttpUrls.REGISTERBYMOBILE.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("code=" + code + "&");
		builer.append("mobile=" + mobile + "&");
		builer.append("pwd=" + pwd + "&");
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("deviceType=" + "1" + "&");
		builer.append("deviceID=" + deviceID + "&");
		builer.append("deviceMaker=" + deviceMaker + "&");
		builer.append("deviceModel=" + deviceModel + "&");
		builer.append("systemVersion=" + systemVersion);
		// Example tail: systemVersion "9" and appkey "k" end the signed text with
		// "systemVersion=9k".
		builer.append(appkey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("code", TextUtils.isEmpty(code) ? "" : code)
				.add("mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
				.add("pwd", TextUtils.isEmpty(pwd) ? "" : pwd)
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("deviceType", "1")
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("deviceID", TextUtils.isEmpty(deviceID) ? "" : deviceID)
				.add("deviceMaker",
						TextUtils.isEmpty(deviceMaker) ? "" : deviceMaker)
				.add("deviceModel",
						TextUtils.isEmpty(deviceModel) ? "" : deviceModel)
				.add("systemVersion",
						TextUtils.isEmpty(systemVersion) ? "" : systemVersion)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// Posted through postHttp like the other account requests.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: getCode 功能:获取短信验证码
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param sendType
	 *            发送类型
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param phone
	 *            手机号
	 * @param appKey
	 */
	public static void getCode(int requestTag, int sendType, Context cxt,
			RequestCallback listener, String appid, String phone, String appKey) {

		// Only appid, type and mobile are signed; no channel or device fields are involved.
		String url = HttpUrls.CODE.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		// sendType is an int, so its decimal text is signed; for example, 2 gives "type=2&".
		builer.append("type=" + sendType + "&");
		builer.append("mobile=" + phone);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("type", sendType == 0 ? "0" : sendType + "")
				.add("mobile", TextUtils.isEmpty(phone) ? "" : phone)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: oneKeyPlay 功能:一键注册登录
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param pwd
	 *            用户密码
	 * @param appid
	 *            游戏ID
	 * @param appKey
	 * @param channel
	 *            渠道ID
	 * @param deviceID
	 *            设备唯一标识
	 * @param deviceMaker
	 *            设备制造商
	 * @param deviceModel
	 *            设备生成唯一的型号
	 * @param systemVersion
	 *            设备的系统版本
	 */
	public static void oneKeyPlay(int requestTag, Context cxt,
			RequestCallback listener, String pwd, String appid, String appKey,
			String channel, String deviceID, String deviceMaker,
			String deviceModel, String systemVersion) {

		// No username or mobile is sent; the signed text starts with pwd and then carries appid,
		// channel and the full set of device fields.
		String url = HttpUrls.ONEKEYPLAY.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("pwd=" + pwd + "&");
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("deviceType=" + "1" + "&");
		builer.append("deviceID=" + deviceID + "&");
		builer.append("deviceMaker=" + deviceMaker + "&");
		builer.append("deviceModel=" + deviceModel + "&");
		builer.append("systemVersion=" + systemVersion);
		// Example tail: systemVersion "9" and appKey "k" end the signed text with
		// "systemVersion=9k".
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("pwd", TextUtils.isEmpty(pwd) ? "" : pwd)
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("deviceType", "1")
				.add("deviceID", TextUtils.isEmpty(deviceID) ? "" : deviceID)
				.add("deviceMaker",
						TextUtils.isEmpty(deviceMaker) ? "" : deviceMaker)
				.add("deviceModel",
						TextUtils.isEmpty(deviceModel) ? "" : deviceModel)
				.add("systemVersion",
						TextUtils.isEmpty(systemVersion) ? "" : systemVersion)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: exist 功能:检测手机号是否存在
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param mobile
	 *            手机号
	 * @param appKey
	 */
	public static void exist(int requestTag, Context cxt,
			RequestCallback listener, String appid, String mobile, String appKey) {

		// Two pairs plus the key. For example, appid "10", mobile "123" and appKey "k" are hashed
		// as "appid=10&mobile=123k".
		String url = HttpUrls.MOBILEEXIST.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("mobile=" + mobile);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: verifyPhone 功能:验证手机验证码
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param mobile
	 *            手机号
	 * @param appKey
	 * @param code
	 *            验证码
	 */
	public static void verifyPhone(int requestTag, Context cxt,
			RequestCallback listener, String appid, String mobile,
			String appKey, String code) {

		// The signed order is appid, code, mobile, while the form lists mobile before code. Only
		// the signed order affects the digest.
		String url = HttpUrls.VERIFYPHONE.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("code=" + code + "&");
		builer.append("mobile=" + mobile);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
				.add("code", TextUtils.isEmpty(code) ? "" : code)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: resetPassword 功能:重置密码
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param token
	 *            令牌
	 * @param mobile
	 *            手机号
	 * @param pwd
	 *            用户密码
	 * @param appKey
	 */
	public static void resetPassword(int requestTag, Context cxt,
			RequestCallback listener, String appid, String token,
			String mobile, String pwd, String appKey) {
		// token sits between appid and mobile in the signed text. Moving it changes the digest
		// even though the form fields stay the same.
		String url = HttpUrls.RESETPASSWORD.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("token=" + token + "&");
		builer.append("mobile=" + mobile + "&");
		builer.append("pwd=" + pwd);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
				.add("token", TextUtils.isEmpty(token) ? "" : token)
				.add("pwd", TextUtils.isEmpty(pwd) ? "" : pwd)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: authentication 功能:实名验证
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param uid
	 *            用户ID
	 * @param IDno
	 *            身份证号
	 * @param IDname
	 *            身份证号姓名
	 * @param appKey
	 */
	public static void authentication(int requestTag, Context cxt,
			RequestCallback listener, String appid, String uid, String IDno,
			String IDname, String appKey) {
		// IDname is URL-decoded before signing, so both the digest and the form use the decoded
		// text. For example, "A%20B" becomes "A B", and "+" also becomes a space. A malformed "%"
		// escape makes decode throw IllegalArgumentException, which this catch does not handle, so
		// nothing is sent.
		try {
			IDname = URLDecoder.decode(IDname, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = HttpUrls.AUTHENTICATION.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("uid=" + uid + "&");
		builer.append("IDno=" + IDno + "&");
		builer.append("IDname=" + IDname);
		// Example: appid "10", uid "5", IDno "x", decoded IDname "A B" and appKey "k" give
		// "appid=10&uid=5&IDno=x&IDname=A Bk".
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("IDno", TextUtils.isEmpty(IDno) ? "" : IDno)
				.add("IDname", TextUtils.isEmpty(IDname) ? "" : IDname)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: giftList 功能:礼包列表
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param uid
	 *            用户ID
	 * @param channel
	 *            渠道ID
	 * @param pageindex
	 *            页码
	 * @param pagesize
	 *            每页显示数目
	 * @param appKey
	 */
	public static void giftList(int requestTag, Context cxt,
			RequestCallback listener, String appid, String channel, String uid,
			int pageindex, int pagesize, String appKey) {
		// deviceType is concatenated from the int 1, which yields the same "deviceType=1&" text
		// that other methods get from the string "1".
		String url = HttpUrls.GIFTLIST.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("uid=" + uid + "&");
		builer.append("deviceType=" + 1 + "&");
		builer.append("page=" + pageindex + "&");
		// page and size are ints, written as decimal. For example, pageindex 1 and pagesize 10 end
		// the signed text with "page=1&size=10" followed by the key.
		builer.append("size=" + pagesize);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("deviceType", "1").add("page", pageindex + "")
				.add("size", pagesize + "")
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// Uses postHttpNoLoading rather than postHttp, with the same tag and listener.
		HttpUtl.postHttpNoLoading(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: getGift 功能:领取礼包
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param uid
	 *            用户ID
	 * @param channel
	 *            渠道ID
	 * @param giftId
	 *            礼包ID
	 * @param deviceID
	 *            设备唯一标识
	 * @param appKey
	 */
	public static void getGift(int requestTag, Context cxt,
			RequestCallback listener, String appid, String channel,
			String uid, int giftId, String deviceID, String appKey) {
		// The int giftId is signed and posted as "id", so the field name differs from the
		// parameter name.
		String url = HttpUrls.GETGIFT.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("uid=" + uid + "&");
		builer.append("id=" + giftId + "&");
		builer.append("deviceID=" + deviceID);
		// deviceID is the last signed pair, so the app key follows its value directly.
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				// ********礼包id*******
				.add("id", giftId + "").add("deviceID", deviceID)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: noticeList 功能:公告列表
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param uid
	 *            用户ID
	 * @param channel
	 *            渠道ID
	 * @param pageindex
	 *            页码
	 * @param pagesize
	 *            每页显示数目
	 * @param appKey
	 */
	public static void noticeList(int requestTag, Context cxt,
			RequestCallback listener, String appid, String channel,
			String uid, int pageindex, int pagesize, String appKey) {
		// Same paging pairs as giftList but without deviceType, and it is posted through postHttp
		// instead of postHttpNoLoading.
		String url = HttpUrls.NOTICELIST.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("uid=" + uid + "&");
		builer.append("page=" + pageindex + "&");
		builer.append("size=" + pagesize);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("page", pageindex + "").add("size", pagesize + "")
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: payDetaile 功能:充值详情列表
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param uid
	 *            用户ID
	 * @param pageindex
	 *            页码
	 * @param pagesize
	 *            每页显示数目
	 * @param appKey
	 */
	// ***********这里没有传渠道
	public static void payDetaile(int requestTag, Context cxt,
			RequestCallback listener, String appid, String uid, int pageindex,
			int pagesize, String appKey) {
		// Four pairs are signed: appid, uid, page and size.
		String url = HttpUrls.PAYDETAILE.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("uid=" + uid + "&");
		builer.append("page=" + pageindex + "&");
		builer.append("size=" + pagesize);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("page", pageindex + "").add("size", pagesize + "")
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);


	}

	/**
	 * 接口名称: startPay 功能:开始支付
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param channel
	 *            渠道ID
	 * @param uid
	 *            用户ID
	 * @param serverID
	 *            服务器ID
	 * @param ServerNAME
	 *            服务器名字
	 * @param roleID
	 *            角色ID
	 * @param roleNAME
	 *            角色名字
	 * @param productID
	 *            商品ID
	 * @param productNAME
	 *            商品名字
	 * @param payType
	 *            支付类型
	 * @param amount
	 *            相应的金额
	 * @param extension
	 *            扩展
	 * @param cardID
	 *            卡号
	 * @param cardPass
	 *            密码
	 * @param cardMoney
	 *            金额--选填
	 * @param appKey
	 */
	public static void startPay(int requestTag, Context cxt,
			RequestCallback listener, String appid, String channel,
			String uid, int serverID, String ServerNAME, String roleID,
			String roleNAME, String productID, String productNAME, int payType,
			int amount, String extension, String cardID, String cardPass,
			String cardMoney, String appKey) {
		// Sixteen pairs are signed, starting with deviceType. The parameter ServerNAME is signed
		// and posted under the name serverNAME, with a lower-case "s".
		String url = HttpUrls.STARTPAY.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("deviceType=" + 1 + "&");
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("uid=" + uid + "&");
		builer.append("serverID=" + serverID + "&");
		builer.append("serverNAME=" + ServerNAME + "&");
		builer.append("roleID=" + roleID + "&");
		builer.append("roleNAME=" + roleNAME + "&");
		builer.append("productID=" + productID + "&");
		builer.append("productNAME=" + productNAME + "&");
		builer.append("payType=" + payType + "&");
		// serverID, payType and amount are ints and are signed and posted as decimal text. For
		// example, amount 600 gives "amount=600&".
		builer.append("amount=" + amount + "&");
		builer.append("extension=" + extension + "&");
		builer.append("cardID=" + cardID + "&");
		builer.append("cardPass=" + cardPass + "&");
		// cardMoney is signed exactly as passed, so an empty value contributes "cardMoney=" before
		// the key.
		builer.append("cardMoney=" + cardMoney);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// Unlike the other string fields, cardMoney falls back to "0" rather than "" when null or
		// empty. roleID and productID are converted with + "", so a null value posts the text
		// "null".
		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("deviceType", "1").add("serverID", serverID + "")
				.add("serverNAME", TextUtils.isEmpty(ServerNAME) ? ""
						: ServerNAME)
				.add("roleID", roleID + "")
				.add("roleNAME", TextUtils.isEmpty(roleNAME) ? "" : roleNAME)
				.add("productID", productID + "")
				.add("productNAME",
						TextUtils.isEmpty(productNAME) ? "" : productNAME)
				.add("payType", payType + "").add("amount", amount + "")
				.add("extension", TextUtils.isEmpty(extension) ? "" : extension)
				.add("cardID", TextUtils.isEmpty(cardID) ? "" : cardID)
				.add("cardPass", TextUtils.isEmpty(cardPass) ? "" : cardPass)
				.add("cardMoney", TextUtils.isEmpty(cardMoney) ? "0" : cardMoney)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: payQuery 功能:查询订单
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param orderid
	 *            订单号
	 * @param appKey
	 */
	public static void payQuery(int requestTag, Context cxt,
			RequestCallback listener, String orderid, String appKey) {
		// Only the order id is signed: no appid, uid or channel. For example, orderid "A1" and
		// appKey "k" give "orderID=A1k".
		String url = HttpUrls.PAYQUERY.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("orderID=" + orderid);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		// orderid + "" turns a null id into the text "null"; there is no empty-string fallback
		// here.
		RequestBody requestBody = new FormBody.Builder()
				.add("orderID", orderid + "")
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// Uses postHttpNoLoading, as giftList does.
		HttpUtl.postHttpNoLoading(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: unbind 功能:解除绑定(同时验证验证码)
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param uid
	 *            用户ID
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 * @param appkey
	 */
	public static void unbind(int requestTag, Context cxt,
			RequestCallback listener, String appid, String uid, String mobile,
			String code, String appkey) {
		// Signs appid, uid, mobile and code in that order. bind uses the identical layout and
		// differs only in its endpoint.
		String url = HttpUrls.UNBIND.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("uid=" + uid + "&");
		builer.append("mobile=" + mobile + "&");
		builer.append("code=" + code);
		builer.append(appkey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("code", TextUtils.isEmpty(code) ? "" : code)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: bind 功能:绑定手机号(同时验证验证码)
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param appid
	 *            游戏ID
	 * @param uid
	 *            用户ID
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 * @param appkey
	 */
	public static void bind(int requestTag, Context cxt,
			RequestCallback listener, String appid, String uid, String mobile,
			String code, String appkey) {
		// Same pairs and order as unbind; only the BIND endpoint differs.
		String url = HttpUrls.BIND.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("uid=" + uid + "&");
		builer.append("mobile=" + mobile + "&");
		builer.append("code=" + code);
		builer.append(appkey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("mobile", TextUtils.isEmpty(mobile) ? "" : mobile)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("code", TextUtils.isEmpty(code) ? "" : code)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * 接口名称: passwordChange 功能:修改密码
	 * 
	 * @param requestTag
	 *            回调标识
	 * @param cxt
	 * @param listener
	 * @param uid
	 *            用户ID
	 * @param appid
	 *            游戏ID
	 * @param oldPwd
	 *            原密码
	 * @param newPwd
	 *            新密码
	 * @param appKey
	 */
	public static void passwordChange(int requestTag, Context cxt,
			RequestCallback listener, String uid, String appid, String oldPwd,
			String newPwd, String appKey) {
		// The old password is signed and posted under the name "pwd" and the new one under
		// "newPwd". The signed order is uid, appid, pwd, newPwd.
		String url = HttpUrls.PASSWORDCHANGE.getUrl();

		UIStringBuilder builer = new UIStringBuilder();
		builer.append("uid=" + uid + "&");
		builer.append("appid=" + appid + "&");
		builer.append("pwd=" + oldPwd + "&");
		builer.append("newPwd=" + newPwd);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("pwd", TextUtils.isEmpty(oldPwd) ? "" : oldPwd)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("newPwd", TextUtils.isEmpty(newPwd) ? "" : newPwd)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();


		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);


	}

	/**
	 * 接口名称: payReady 功能:检测是否支持第三方充值
	 * 
	 * @param requestTag 回调标识
	 * @param cxt
	 * @param listener
	 * @param appid 游戏ID
	 * @param channel 渠道ID
	 * @param uid 用户ID
	 * @param appKey
	 */
	public static void payReady(int requestTag, Context cxt,
			RequestCallback listener, String appid, String channel,
			String uid, String appKey) {
		// Three pairs are signed: appid, channel and uid.
		String url = HttpUrls.PAYREADY.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("uid=" + uid);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);


	}

	/**
	 * 接口名称: noticeDetaile 功能:公告详情
	 * 
	 * @param requestTag 回调标识
	 * @param cxt
	 * @param listener
	 * @param appid 游戏ID
	 * @param id 公告ID
	 * @param appKey
	 */
	public static void noticeDetaile(int requestTag, Context cxt,
			RequestCallback listener, String appid, int id, String appKey) {
		// The int id is signed and posted as decimal text. For example, appid "10", id 7 and
		// appKey "k" give "appid=10&id=7k".
		String url = HttpUrls.NOTICEDETAILE.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("id=" + id);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("id", id + "")
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * Signs appid, channel and uid, and posts them to the PLATCOIN endpoint. The uid is not a
	 * parameter; it comes from the stored user id.
	 */
	public static void platcoin(int requestTag, Context cxt,
			RequestCallback listener, String appid, String channel, String appKey) {
		// Read at call time, so the request uses whichever user id the preferences helper holds
		// then. If that id is null or empty, uid is posted as "".
		String uid = GarveVoSharedPreferencesUtl.getInstance().getUserId();

		String url = HttpUrls.PLATCOIN.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appid + "&");
		builer.append("channel=" + channel + "&");
		builer.append("uid=" + uid);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appid) ? "" : appid)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

	/**
	 * Same steps as platcoin, with the same stored uid and the same appid, channel, uid order, but
	 * it posts to the MAXSPEED endpoint.
	 */
	public static void maxSpeed(int requestTag, Context cxt,
			RequestCallback listener, String appId, String channel,
			String appKey) {
		String uid = GarveVoSharedPreferencesUtl.getInstance().getUserId();


		String url = HttpUrls.MAXSPEED.getUrl();
		UIStringBuilder builer = new UIStringBuilder();
		builer.append("appid=" + appId + "&");
		builer.append("channel=" + channel + "&");
		builer.append("uid=" + uid);
		builer.append(appKey);

		String sign = "";

		try {
			sign = EncryptionUtils.getMD5(builer.toString()).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		RequestBody requestBody = new FormBody.Builder()
				.add("appid", TextUtils.isEmpty(appId) ? "" : appId)
				.add("channel", TextUtils.isEmpty(channel) ? "" : channel)
				.add("uid", TextUtils.isEmpty(uid) ? "" : uid)
				.add("sign", TextUtils.isEmpty(sign) ? "" : sign).build();

		// The caller's requestTag and listener go to HttpUtl unchanged.
		HttpUtl.postHttp(cxt, requestTag, url, requestBody, listener);

	}

}
