// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Only the members the app uses.
// The SDK's own logging switch; this stand-in logs nothing, so it has nothing to set.
package com.tencent.mm.sdk.platformtools;

public class Log {
	public static void setLevel(int level, boolean toFile) {
	}
}
