// Stand-in for the ShareSDK sign-in/share SDK (not served; sign-in service): the signed-in user's fields,
// filled by Platform.showUser.
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {
	private final HashMap<String, String> mValues = new HashMap<String, String>();

	void put(String key, String value) {
		mValues.put(key, value);
	}

	public String get(String key) {
		return mValues.get(key);
	}

	public String getUserName() {
		return get("nickname");
	}

	public String getUserIcon() {
		return get("icon");
	}
}
