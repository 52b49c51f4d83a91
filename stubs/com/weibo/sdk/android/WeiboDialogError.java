// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), which no registry serves. Only the members the app uses.
// The error type of the sign-in dialog.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
