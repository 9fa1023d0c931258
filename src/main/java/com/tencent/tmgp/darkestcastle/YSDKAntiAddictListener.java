/*
 * Turns YSDK anti-addiction notifications into on-screen actions on Unity's current activity.
 * Login-limit and time-limit callbacks share one handler, which ignores notifications whose ret is
 * non-zero or that arrive while the static showing flag is set. Type 1 shows a non-cancellable OK
 * dialog, type 2 a quit dialog that asks Unity's "Window Manager" object to force a logout, and
 * type 3 stores the URL and starts MyWebView. A handled notification is then reported back to YSDK
 * with the current time in milliseconds.
 */
package com.tencent.tmgp.darkestcastle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Window;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.unity3d.player.UnityPlayer;

public class YSDKAntiAddictListener implements AntiAddictListener
{
	/**
	 * Static, so every listener instance shares it; while it is set, new notifications are
	 * dropped, and it is cleared by the dialog buttons or when showing fails.
	 */
	public static boolean showing = false;
	public static String showUrl = "";

	@Override
	public void onLoginLimitNotify (AntiAddictRet ret)
	{
		OnRes (ret);
	}

	@Override
	public void onTimeLimitNotify(AntiAddictRet ret)
	{
		OnRes (ret);

	}
	
	private void OnRes (AntiAddictRet ret)
	{
		if (!showing && ret.ret == 0)
		{
			switch (ret.type)
			{
			case 1:
				try
				{
					showing = true;

					// Builds on UnityPlayer.currentActivity, so a dialog can only appear while
					// Unity has a current activity; any exception here lands in the catch below.
					AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
					builder.setTitle (ret.title);
				    builder.setMessage (ret.content);
					builder.setPositiveButton (R.string.ok, new DialogInterface.OnClickListener ()
					{
						@Override
						public void onClick (DialogInterface dialog, int which)
						{
							dialog.dismiss ();
							showing = false;
						}
					});
					builder.setCancelable(false);
				    AlertDialog dialog = builder.create ();
				    dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
				    dialog.show ();
				}
				catch (Exception ex)
				{
					// Clearing the flag lets the next notification try again, and returning skips
					// the execution report.
					ex.printStackTrace ();
					showing = false;
					return;
				}
				break;
			case 2:
				try
				{
					showing = true;
					
					AlertDialog.Builder builder = new AlertDialog.Builder (UnityPlayer.currentActivity);
					builder.setTitle (ret.title);
				    builder.setMessage (ret.content);
					builder.setPositiveButton (R.string.quit, new DialogInterface.OnClickListener ()
					{
						@Override
						public void onClick (DialogInterface dialog, int which)
						{
							UnityPlayer.UnitySendMessage (
									"Window Manager", 
									"ForceLogoutAccount", 
									""
								);
							showing = false;
						}
					});
					builder.setCancelable(false);
				    AlertDialog dialog = builder.create ();
				    dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
				    dialog.show ();
				}
				catch (Exception ex)
				{
					ex.printStackTrace ();
					showing = false;
					return;
				}
				break;
			case 3:
				try
				{
					showing = true;
					// The URL goes into a static field before the activity starts, because the
					// intent carries only the target class.
					showUrl = ret.url;

					Intent intent = new Intent();
					intent.setClass (UnityPlayer.currentActivity, MyWebView.class);
					UnityPlayer.currentActivity.startActivity (intent);
				}
				catch (Exception ex)
				{
					ex.printStackTrace ();
					showing = false;
					return;
				}
				break;
			}
			
			// Reported for every accepted notification that did not fail to show, including types
			// with no handler.
			YSDKApi.reportAntiAddictExecute (
				ret, 
				System.currentTimeMillis ());
		}
	}

}
