/*
 * Stand-in for the JPush push service SDK (cn.jpush.android.api): not the real SDK.
 * Written from the app's own calls; only the members the app uses.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Answer to JPushInterface.setAlias.
 */
public interface TagAliasCallback {

	/**
	 * @param responseCode 0 means success
	 * @param alias the alias that was set
	 * @param tags the tags that were set, or null
	 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
