/*
 * Wraps one JSON object from the server and reads fields with default values instead of
 * exceptions. Presenters read state through getIntValue, so a reply with no state reads as 0,
 * which ErrorMessage maps to "请求失败".
 */
package com.garvevo.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器返回的一个JSON对象
 */
public class ResultItem {

	private JSONObject json;

	public ResultItem(JSONObject json) {
		this.json = json;
	}

	/** 不存在时为0 */
	public int getIntValue(String key) {
		return json.optInt(key);
	}

	/** 不存在时为false */
	public boolean getBooleanValue(String key) {
		return json.optBoolean(key);
	}

	/** 不存在或为null时为空字符串 */
	public String getString(String key) {
		// isNull is true both for a missing key and for JSON null, so either one gives an empty
		// string instead of the text "null".
		return json.isNull(key) ? "" : json.optString(key);
	}

	/** 不是数组时为null */
	public List<ResultItem> getItems(String key) {
		// An empty array gives an empty list, not null. Elements that are not objects are skipped,
		// so five entries with one number among them give four items.
		JSONArray array = json.optJSONArray(key);
		if (array == null)
			return null;
		List<ResultItem> items = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null)
				items.add(new ResultItem(item));
		}
		return items;
	}
}
