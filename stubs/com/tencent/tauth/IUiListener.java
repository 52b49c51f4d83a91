// Stand-in for the Tencent open SDK (com.tencent.tauth / com.tencent.open), which no registry serves.
// The listener of the sign-in calls, as the app implements it.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
