/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/**
 * One sign-in and share platform (QQ, Wechat, WechatMoments).
 *
 * There is no real account on this device: a test says who is signed in to a platform with
 * setSignedInUser. showUser answers onComplete with that user, or onError when none is set.
 * share records the parameters (see ShareSDK.getLastShare) and answers onComplete.
 */
public abstract class Platform {

	/** Action of showUser answers. */
	public static final int ACTION_USER_INFOR = 1;
	/** Action of share answers. */
	public static final int ACTION_SHARE = 2;

	/** ShareParams share type of a web page share. */
	public static final int SHARE_WEBPAGE = 4;

	private static final Map<String, String[]> signedInUsers = new HashMap<String, String[]>();

	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.db = new PlatformDb(getName());
	}

	/** The platform's NAME. */
	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/** true: no single sign-on through the platform's app. No effect here. */
	public void SSOSetting(boolean disable) {
	}

	/** true when this object holds a signed-in user (after a successful showUser). */
	public boolean isValid() {
		return db.getUserId() != null && db.getUserId().length() > 0;
	}

	/** Forgets this object's signed-in user record. */
	public void removeAccount() {
		db.clear();
	}

	/**
	 * Asks for the signed-in user. With a user set by setSignedInUser for this platform, the
	 * user is put into getDb() and the listener gets onComplete(this, ACTION_USER_INFOR, map)
	 * with the map keys "userId", "userName", "userIcon". Otherwise the listener gets
	 * onError(this, ACTION_USER_INFOR, Throwable("not signed in")).
	 */
	public void showUser(String account) {
		String[] user;
		synchronized (signedInUsers) {
			user = signedInUsers.get(getName());
		}
		if (user == null) {
			if (listener != null) {
				listener.onError(this, ACTION_USER_INFOR, new Throwable("not signed in"));
			}
			return;
		}
		db.set(user[0], user[1], user[2]);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("userId", user[0]);
		res.put("userName", user[1]);
		res.put("userIcon", user[2]);
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	/**
	 * Records the share (ShareSDK.getLastShare, ShareSDK.getLastSharePlatform) and answers
	 * onComplete(this, ACTION_SHARE, empty map).
	 */
	public void share(ShareParams params) {
		ShareSDK.recordShare(getName(), params);
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	// ---- for tests ----

	/**
	 * Says who is signed in to the platform named platformName (QQ.NAME, Wechat.NAME, ...) on
	 * this device. A null userId signs the platform out.
	 */
	public static void setSignedInUser(String platformName, String userId, String userName, String userIcon) {
		synchronized (signedInUsers) {
			if (userId == null) {
				signedInUsers.remove(platformName);
			} else {
				signedInUsers.put(platformName, new String[] { userId, userName, userIcon });
			}
		}
	}

	/** Signs every platform out. */
	public static void clearSignedInUsers() {
		synchronized (signedInUsers) {
			signedInUsers.clear();
		}
	}

	/**
	 * What to share. Only the fields the app sets.
	 */
	public static class ShareParams {

		private int shareType;
		private String title;
		private String text;
		private String url;
		private String imageUrl;

		public ShareParams() {
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUrl() {
			return url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		@Override
		public String toString() {
			return "ShareParams{shareType=" + shareType + ", title=" + title + ", text=" + text + ", url=" + url
					+ ", imageUrl=" + imageUrl + "}";
		}
	}
}
