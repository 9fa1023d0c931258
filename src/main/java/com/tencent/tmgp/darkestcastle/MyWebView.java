package com.tencent.tmgp.darkestcastle;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

// Shows the anti-addiction page of a type 3 notice; while it is open, YSDKAntiAddictListener drops
// further notices.
public class MyWebView extends Activity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		WebView webView = new WebView (this);
		setContentView (webView);
		webView.loadUrl (YSDKAntiAddictListener.showUrl);
	}

	@Override
	protected void onDestroy ()
	{
		YSDKAntiAddictListener.showing = false;
		super.onDestroy ();
	}
}
