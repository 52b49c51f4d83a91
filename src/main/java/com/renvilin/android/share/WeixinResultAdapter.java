/*
 * Converts a WeChat share result code into a ShareResult for the owner's current listener. A code
 * of 0 maps to 200, and any other code maps to 404, preceded by a share error when a non-empty
 * message comes with it.
 */
package com.renvilin.android.share;

class WeixinResultAdapter implements ShareReceiverListener {
	final WeixinShareHandler owner;
	WeixinResultAdapter(WeixinShareHandler owner)
	{
		this.owner = owner;
	}
	@Override
	public void onShareResult(int resultCode, String message) {
		// The listener is read when the result arrives, so the result reaches whoever set it last;
		// if none is set, nothing happens.
		if (owner.listener != null)
		{
    	    ShareResult result = new ShareResult();
    		if (resultCode == 0)
    		{
    			result.putResult(Platform.WEIXIN, 200);
    		}
    		else 
    		{
    			if (message != null && ! message.isEmpty())
    			{
    				owner.listener.onShareError(Platform.WEIXIN, message);
    			}
    			result.putResult(Platform.WEIXIN, 404);
    		}
    		owner.listener.onShareResult(result);
    		System.out.println("***************ResultCode:"+resultCode);
		}
	}

}
