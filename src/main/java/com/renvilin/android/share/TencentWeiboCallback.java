/*
 * Maps the Tencent Weibo post response to a ShareResult. A null response or an unsuccessful
 * ModelResult reports 404, and a successful one reports 200. An expired-authorization result only
 * shows its error message in a toast on the activity, and the callback gets no result in that
 * case.
 */
package com.renvilin.android.share;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class TencentWeiboCallback implements HttpCallback {
    final TencentWeiboShare owner;
	final ShareCallback listener;
    final Activity activity;
    
    TencentWeiboCallback(TencentWeiboShare owner, ShareCallback listener, Activity activity)
    {
        this.owner = owner;
        this.listener = listener;
        this.activity = activity;
    }

	@Override
	public void onResult(Object object) {
		if (object == null)
		{
	    	ShareResult result = new ShareResult();
	    	result.putResult(Platform.TENCENT, 404);
	    	listener.onShareResult(result);			
		}
		else {
			// Any non-null response is cast to ModelResult, so another type would throw
			// ClassCastException.
			ModelResult result = (ModelResult)object;
			//判断是否成功
			if(result.isExpires()){
		    	Toast.makeText(activity,result.getError_message(),Toast.LENGTH_SHORT).show();
			}else{
				if(result.isSuccess()){
			    	ShareResult shareResult = new ShareResult();
			    	shareResult.putResult(Platform.TENCENT, 200);
			    	listener.onShareResult(shareResult);
			    }else{
			    	ShareResult shareResult = new ShareResult();
			    	shareResult.putResult(Platform.TENCENT, 404);
			    	listener.onShareResult(shareResult);
				}
			}
	    }
	}
}
