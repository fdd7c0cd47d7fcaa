/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 */
package cn.sharesdk.framework;

/**
 * A platform's signed-in user record. Empty (null fields) until showUser finds a user.
 */
public class PlatformDb {

	private final String platformName;
	private String userId;
	private String userName;
	private String userIcon;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	void set(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	void clear() {
		set(null, null, null);
	}

	/** The platform's NAME, e.g. "QQ" or "Wechat" (the spelling is the one the callers use). */
	public String getPlatformNname() {
		return platformName;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	/** Not known to the stand-in: always null. */
	public String getUserGender() {
		return null;
	}

	/** Not known to the stand-in: always 0. */
	public long getExpiresTime() {
		return 0;
	}

	@Override
	public String toString() {
		return "PlatformDb{platform=" + platformName + ", userId=" + userId + ", userName=" + userName
				+ ", userIcon=" + userIcon + "}";
	}
}
