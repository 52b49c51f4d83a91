/*
 * Handles the answer to a Tencent Weibo post sent with an image. A null response sends a share
 * error asking the user to install a recent QQ version, followed by a 404 ShareResult. A
 * successful ModelResult reports 200, an unsuccessful one 404, and an expired one only shows its
 * error message in a toast.
 */
package com.renvilin.android.share;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

class TencentWeiboCertCallback implements HttpCallback {
    final TencentWeiboShare owner;
	final ShareCallback listener;
    final Activity activity;
    
    TencentWeiboCertCallback(TencentWeiboShare owner, ShareCallback listener, Activity activity)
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
	    	// The error goes out before the result, so the callback sees the message first.
	    	listener.onShareError(Platform.TENCENT, "证书认证失败，请安装最近版本QQ");
	    	listener.onShareResult(result);			
		}
		else {
			ModelResult result = (ModelResult)object;
			//判断是否成功
			if(result.isExpires()){
		    	// No ShareResult is sent on this path, so a caller waiting for one gets none.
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
