// Stand-in for the JPush SDK (not served as a JVM jar; not rebuilt): the alias/tags result listener.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
