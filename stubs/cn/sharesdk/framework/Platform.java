// Stand-in for the ShareSDK sign-in/share SDK (not served; sign-in service): a platform such as
// "Wechat" or "WechatMoments". The WeChat client counts as present. showUser and share complete later, on
// the main thread, through the listener's onComplete. showUser signs in a local test identity taken from
// system properties: wechat.unionid ("test-unionid"), wechat.openid ("test-openid"), wechat.name
// ("测试用户"), wechat.icon ("").
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** What to share: title, text, link and image link. */
	public static class ShareParams {
		private final HashMap<String, Object> mParams = new HashMap<String, Object>();

		public void setTitle(String title) { mParams.put("title", title); }
		public void setText(String text) { mParams.put("text", text); }
		public void setUrl(String url) { mParams.put("url", url); }
		public void setImageUrl(String imageUrl) { mParams.put("imageUrl", imageUrl); }
	}

	private final PlatformDb mDb = new PlatformDb();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private PlatformActionListener mListener;

	Platform(String name) {}

	public boolean isClientValid() {
		return true;
	}

	public void SSOSetting(boolean disable) {}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public PlatformDb getDb() {
		return mDb;
	}

	/** Signs in the test identity; the listener set by then gets onComplete with the user's fields. */
	public void showUser(String account) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("unionid", System.getProperty("wechat.unionid", "test-unionid"));
				res.put("openid", System.getProperty("wechat.openid", "test-openid"));
				res.put("nickname", System.getProperty("wechat.name", "测试用户"));
				res.put("headimgurl", System.getProperty("wechat.icon", ""));
				mDb.put("unionid", (String) res.get("unionid"));
				mDb.put("openid", (String) res.get("openid"));
				mDb.put("nickname", (String) res.get("nickname"));
				mDb.put("icon", (String) res.get("headimgurl"));
				if (mListener != null) mListener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}

	public void share(ShareParams params) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) mListener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
			}
		});
	}
}
