/*
 * Serves as the entry activity for WeChat. Each creation registers the API, passes the intent to
 * WeChat's handleIntent, runs the action named by the "action" extra, and finishes. A support
 * check answers through setResult. Auth and share are forwarded to WXEntryActivity11, which does
 * the sending, and a share also starts a 15-second ShareTimeoutTask. WeChat responses reach
 * onResp, which broadcasts the error code through ShareReceiver. The static shareStartTime ties
 * each share to its timer.
 */
package com.renvilin.android.wxapi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.renvilin.android.share.ShareReceiver;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Created once per instance; later registerWxApi calls reuse it.
	 */
	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerWxApi();
		handleAction();
		finish();
	}

	/**
	 * 这个是为了防止实例化两wxApi
	 */
	private synchronized void registerWxApi() {
		// The API is created only while the field is null, but registerApp and handleIntent repeat
		// on every call. That means shareWebpage, startAuth and shareVideo each re-handle the
		// current intent.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(getApplicationContext(),
					"YOUR_WECHAT_APP_ID", false);
		}
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current, so a later registerWxApi call handles this intent
		// rather than the launching one.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.println("************************onReq***");
	}

	/**
	 * Holds 0 until the first share. startShareTimeout writes it and each ShareTimeoutTask
	 * compares against it.
	 */
	static long shareStartTime = 0;
	private void handleAction() {
		Intent intent = getIntent();
		int actionType = intent.getIntExtra("action", -1);
		// Action codes are 0 for the support check (answered as the result, RESULT_OK when
		// supported), 1 for auth and 3 for share; a missing extra (-1) or any other value does nothing.
		switch (actionType) {
		case 0:
			setResult(isWxSupported() ? RESULT_OK : RESULT_CANCELED);
			break;
		case 1:
			startAuth();
			break;
		case 3:
			// If WeChat is missing or its API is unsupported, code 4040 is broadcast with an
			// install message instead of sharing.
			if (wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI()) {				
				String content = intent.getStringExtra("content");
				String title = intent.getStringExtra("title");
				String url = intent.getStringExtra("webUrl");
				String imgUrl = intent.getStringExtra("imgUrl");
				String videoUrl = intent.getStringExtra("videoUrl");
				String videoTitle = intent.getStringExtra("videoTitle");	
				String description = intent.getStringExtra("description");
				
				// A missing or empty videoUrl selects the webpage share. For the video share, the
				// content extra is passed in the webUrl parameter position, and shareVideo stores
				// it back as content.
				if (videoUrl == null || videoUrl.length() == 0)
					shareWebpage(title, url, description, content, imgUrl);
				else
					shareVideo(videoTitle, content, description, videoUrl, imgUrl);
				
				// The timer starts once the request is forwarded, before WeChat has been reached.
				startShareTimeout();
			}else {
				Intent result = ShareReceiver.createIntent();
	            result.putExtra("actionType", 1);
	            result.putExtra("shareResultCode", 4040);
	            result.putExtra("errCode", "请安装最新版微信！");
	            sendBroadcast(result);
	            finish();
			}
			break;
		}
	}

	// Reports a timeout if no response arrives within 15 seconds
	private void startShareTimeout() {
		shareStartTime = System.currentTimeMillis();
		new Thread(new ShareTimeoutTask(this, shareStartTime)).start();
	}

	/**
	 * Compares the package of the top activity in the most recent task with this app's package. An
	 * empty list or any exception gives false.
	 */
	@SuppressWarnings("deprecation")
	final boolean isAppForeground(){
		boolean ret = false;
		try {			
	        ActivityManager activityManager = (ActivityManager) this.getSystemService(android.content.Context.ACTIVITY_SERVICE);       
	        List<RunningTaskInfo> runningTaskList = activityManager.getRunningTasks(1);  
	        if (runningTaskList.size() > 0){
	            String runTopPackage =  getApplicationContext().getPackageName();
	            ComponentName topActivityInfo = runningTaskList.get(0).topActivity;
	            ret = runTopPackage.equals(topActivityInfo.getPackageName());
	        }
		} catch (Exception e) {
			ret = false;
		}
        return ret;
	}
	
	@Override
	public void onResp(BaseResp baseResp) {
		System.out.println("resp:" + baseResp);

		// Carries WeChat's errCode as shareResultCode with no message extra; the activity finishes
		// after every response.
		Intent intent = ShareReceiver.createIntent();
		intent.putExtra("actionType", 1);
		intent.putExtra("shareResultCode", baseResp.errCode);
		sendBroadcast(intent);
		finish();
	}

	public void shareWebpage(String title, String webUrl, String description,
			String content, String imgUrl) {
		registerWxApi();

		Intent i = new Intent(this, WXEntryActivity11.class);
		i.putExtra("title", title);
		i.putExtra("webUrl", webUrl);
		i.putExtra("description", description);
		i.putExtra("action", 3);
		i.putExtra("content", content);
		i.putExtra("imgUrl", imgUrl);
		// The empty videoUrl makes WXEntryActivity11 take the webpage branch.
		i.putExtra("videoUrl", "");
		startActivity(i);
	}

	public boolean isWxSupported() {
		// Returns false if the API has not been created yet.
		return wxApi != null && wxApi.isWXAppInstalled()
				&& wxApi.isWXAppSupportAPI();
	}

	public void startAuth() {
		registerWxApi();

		// When the API is unsupported, nothing is started and no result is broadcast.
		if (wxApi.isWXAppSupportAPI()) {
			Intent i = new Intent(this, WXEntryActivity11.class);
			i.putExtra("action", 1);
			startActivity(i);
		}
	}
	
	public void shareVideo(String title, String webUrl, String description,
			String videoUrl, String imgUrl) {
		registerWxApi();

		Intent i = new Intent(this, WXEntryActivity11.class);
		// The title parameter travels as videoTitle and webUrl as content; no title or webUrl
		// extras are set.
		i.putExtra("action", 3);
		i.putExtra("content", webUrl);
		i.putExtra("imgUrl", imgUrl);
		i.putExtra("videoUrl", videoUrl);
		i.putExtra("videoTitle", title);
		i.putExtra("description", description);
		startActivity(i);
	}
}
