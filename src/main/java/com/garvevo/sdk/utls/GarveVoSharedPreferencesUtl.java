package com.garvevo.sdk.utls;

import android.content.Context;
import android.content.SharedPreferences;

public class GarveVoSharedPreferencesUtl {

	public static GarveVoSharedPreferencesUtl instance;
	private static SharedPreferences sp;
	private static final String KEY_SETTINGS = "BTWSharedPreferences";

	/**
	 * 获取单例
	 * 
	 * @return GarveVoSharedPreferencesUtl
	 */
	public static GarveVoSharedPreferencesUtl getInstance() {
		if (instance == null)
			instance = new GarveVoSharedPreferencesUtl();
		return instance;
	}

	/**
	 * 初始化SharedPreferences
	 * 
	 * @param context
	 */
	public static void initSharedPreferences(Context context) {
		sp = context.getSharedPreferences(KEY_SETTINGS, Context.MODE_PRIVATE);
	}

	/**
	 * 存放控制浮点的显示状态
	 * 
	 * @param b
	 */
	public void setShowFloat(boolean b) {
		sp.edit().putBoolean("showFloat", b).commit();
	}

	/**
	 * 获取控制浮点的显示状态
	 * 
	 * @return boolean
	 */
	public boolean getShowFloat() {
		return sp.getBoolean("showFloat", false);
	}

	/**
	 * 存放是否允许开启加速功能
	 * 
	 * @param b
	 */
	public void setAllowSpeed(boolean b) {
		sp.edit().putBoolean("allowSpeed", b).commit();
	}

	/**
	 * 获取是否允许开启加速功能
	 * 
	 * @return boolean
	 */
	public boolean getAllowSpeed() {
		return sp.getBoolean("allowSpeed", false);
	}

	/**
	 * 存放是否显示广告
	 * 
	 * @param b
	 */
	public void setShowAd(boolean b) {
		sp.edit().putBoolean("showAd", b).commit();
	}

	/**
	 * 获取是否显示广告
	 * 
	 * @return boolean
	 */
	public boolean getShowAd() {
		return sp.getBoolean("showAd", false);
	}

	/**
	 * 存放广告的url
	 * 
	 * @param url
	 */
	public void setAdUrl(String url) {
		sp.edit().putString("adImgUrl", url).commit();
	}

	/**
	 * 获取广告的url
	 * 
	 * @return String
	 */
	public String getAdUrl() {
		return sp.getString("adImgUrl", "");
	}
	
	/**
	 * 存放广告的跳转url
	 * 
	 * @param url
	 */
	public void setAdJumpUrl(String url) {
		sp.edit().putString("adDumpUrl", url).commit();
	}

	/**
	 * 获取广告的跳转url
	 * 
	 * @return String
	 */
	public String getAdJumpUrl() {
		return sp.getString("adDumpUrl", "");
	}

	/**
	 * 存放自动登录开关状态
	 * 
	 * @param b
	 */
	public void setAutoLogin(boolean b) {
		sp.edit().putBoolean("autoLogin", b).commit();
	}

	/**
	 * 获取自动登录开关状态
	 * 
	 * @return boolean
	 */
	public boolean getAutoLogin() {
		return sp.getBoolean("autoLogin", true);
	}

	/**
	 * 保存上次退出的登录模式
	 * 
	 * @param i
	 */
	public void setLoginStyle(int i) {
		sp.edit().putInt("loginStyle", i).commit();
	}

	/**
	 * 获取上次退出的登录模式
	 * 
	 * @return int
	 */
	public int getLoginStyle() {
		return sp.getInt("loginStyle", 0);
	}

	/**
	 * 保存缓存的广告图url
	 * 
	 * @param url
	 */
	public void setCachAdvertisement(String url) {
		sp.edit().putString("CachAdvertisement", url).commit();
	}

	/**
	 * 获取缓存的广告图url
	 * 
	 * @return String
	 */
	public String getCachAdvertisement() {
		return sp.getString("CachAdvertisement", "");
	}

	/**
	 * 保存用户ID
	 * 
	 * @param userId
	 */
	public void setUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}

	/**
	 * 获取用户ID
	 * 
	 * @return String
	 */
	public String getUserId() {
		return sp.getString("userId", "");
	}

	/**
	 * 保存用户手机号
	 * 
	 * @param phone
	 */
	public void setPhone(String phone) {
		sp.edit().putString("phone", phone).commit();
	}

	/**
	 * 获取用户手机号
	 * 
	 * @return String
	 */
	public String getPhone() {
		return sp.getString("phone", "");
	}

	/**
	 * 保存身份证号
	 * 
	 * @param IDno
	 */
	public void setIDno(String IDno) {
		sp.edit().putString("IDno", IDno).commit();
	}

	/**
	 * 获取身份证号
	 * 
	 * @return String
	 */
	public String getIDno() {
		return sp.getString("IDno", "");
	}

	/**
	 * 保存身份证用户名
	 * 
	 * @param IDnoName
	 */
	public void setIDnoName(String IDnoName) {
		sp.edit().putString("IDnoName", IDnoName).commit();
	}

	/**
	 * 获取身份证用户名
	 * 
	 * @return String
	 */
	public String getIDnoName() {
		return sp.getString("IDnoName", "");
	}

	/**
	 * 保存用户头像URL
	 * 
	 * @param iconUrl
	 */
	public void setIconUrl(String iconUrl) {
		sp.edit().putString("iconUrl", iconUrl).commit();
	}

	/**
	 * 获取用户头像URL
	 * 
	 * @return String
	 */
	public String getIconUrl() {
		return sp.getString("iconUrl", "");
	}

	/**
	 * 保存用户名
	 * 
	 * @param userName
	 */
	public void setUserName(String userName) {
		sp.edit().putString("userName", userName).commit();
	}

	/**
	 * 获取用户名
	 * 
	 * @return String
	 */
	public String getUserName() {
		return sp.getString("userName", "");
	}

	/**
	 * 保存密码
	 * 
	 * @param pwd
	 */
	public void setPwd(String pwd) {
		sp.edit().putString("pwd", pwd).commit();
	}

	/**
	 * 获取密码
	 * 
	 * @return String
	 */
	public String getPwd() {
		return sp.getString("pwd", "");
	}

	/**
	 * 保存当前游戏的加速开关的位置
	 * 
	 * @param i
	 */
	public void setSpeed(int i) {
		sp.edit().putInt("speed", i).commit();
	}

	/**
	 * 获取当前游戏的加速开关的位置
	 * 
	 * @return int
	 */
	public int getSpeed() {
		return sp.getInt("speed", 1);
	}
}
