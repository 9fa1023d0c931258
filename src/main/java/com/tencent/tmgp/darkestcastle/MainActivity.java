package com.tencent.tmgp.darkestcastle;

import android.Manifest;
import android.os.Bundle;

import com.engine.WDKernel;
import com.tencent.ysdk.api.YSDKApi;
import com.unity3d.player.UnityPlayer;
import com.wedo1.Wedo1SDK;

// The game's launcher: the UnityPlayer is its content view, and the ads start once the runtime
// permissions have been answered.
public class MainActivity extends WDKernel
{
	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		mUnityPlayer = new UnityPlayer (this);
		setContentView (mUnityPlayer);
		Wedo1SDK.Share ().Init (this);
		YSDKApi.setUserListener (new YSDKUserListener ());
		YSDKApi.setAntiAddictListener (new YSDKAntiAddictListener ());
		requestRunTimePermission (new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
		});
	}

	@Override
	protected void OnAdMgrInit ()
	{
		Initialize (mUnityPlayer);
	}
}
