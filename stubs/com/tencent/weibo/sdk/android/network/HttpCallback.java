// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android), which no registry serves. Only the members the app uses.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	/** result is a model.ModelResult. */
	void onResult(Object result);
}
