/*
 * Receives YSDK login results and forwards them to Unity's "Window Manager" object. Shared static
 * state: _loginAccount is compared with the incoming "tencent_"-prefixed open id, _cancelAutoLogin
 * skips one success notification, _logining is cleared after every login notification, and
 * _otherPayParams holds a pay query string built on success. On success it forces a logout when
 * the account changed, re-enables start for the same account, logs a visitor session out, or
 * reports a new login. Failure flags end the anti-addiction session and report a logout or login
 * failure.
 */
package com.tencent.tmgp.darkestcastle;

import android.os.Handler;
import android.widget.Toast;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.UnityPlayer;

public class YSDKUserListener implements UserListener
{

	public static String _loginAccount = null;
	public static boolean _cancelAutoLogin = false;
	public static boolean _logining = false;
	
	public static String _otherPayParams = "";

	@Override
	public void OnLoginNotify (UserLoginRet ret)
	{
		switch (ret.flag) 
		{

		case 0:
			// Skipped for login type 2 or when auto-login was cancelled; either way the flag is
			// reset below, so a cancel (Unity's, or the visitor logout's) skips only one success
			// notification.
			if (ret.getLoginType () != 2
					&& !_cancelAutoLogin)
			{
				// For example, open id "ABC" gives the account "tencent_ABC".
				String account = "tencent_" +ret.open_id;
				boolean prepareLogin = true;
				// A stored account that differs means a switch: the stored account is dropped,
				// Unity is forced to log out, and the delayed start re-enable is skipped.
				if (_loginAccount != null && !_loginAccount.equals (account))
				{
					_loginAccount = null;
					prepareLogin = false;
					UnityPlayer.UnitySendMessage (
						"Window Manager", 
						"ForceLogoutAccount", 
						""
					);
				}
				else if (_loginAccount != null)
				{
					// Same account as stored: start is disabled now, re-enabled by the delayed
					// post below, and the anti-addiction session restarted.
					UnityPlayer.UnitySendMessage (
						"Window Manager",
						"EnableStartGame",
						"0"
					);
					YSDKApi.setAntiAddictGameStart ();
				}
				else if (YSDKApi.isVisitorState ())
				{
					// A visitor session is logged out, and setting _cancelAutoLogin makes the next
					// success notification be skipped once.
					prepareLogin = false;
					_cancelAutoLogin = true;
					_loginAccount = null;
					YSDKApi.logout ();
				}
				else
				{
					// No stored account: Unity gets the new account, and start stays disabled
					// until the delayed post sends "1".
					UnityPlayer.UnitySendMessage (
						"Window Manager",
						"OnPlatformLoginSuccess",
						account
					);
					UnityPlayer.UnitySendMessage (
						"Window Manager",
						"EnableStartGame",
						"0"
					);
					YSDKApi.setAntiAddictGameStart ();
				}

				if (prepareLogin)
				{
					// new Handler() binds to the calling thread's Looper, so this callback must
					// run on a Looper thread; "1" is sent 1500 ms later.
					new Handler ().postDelayed (
						new Runnable ()
						{
							@Override
							public void run ()
							{
								UnityPlayer.UnitySendMessage (
									"Window Manager", 
									"EnableStartGame", 
									"1"
								);
							}
						}, 
						1500
					);
				}
				
				// WeChat sends the access token, any other platform sends the pay token, with pf
				// and pfkey unchanged.
				if (ret.platform == ePlatform.WX.val ())
				{
					_otherPayParams = "pf=" + ret.pf 
										+ "&pfkey=" + ret.pf_key 
										+ "&accesstoken=" + ret.getAccessToken ();
				}
				else
				{
					_otherPayParams = "pf=" + ret.pf 
										+ "&pfkey=" + ret.pf_key 
										+ "&paytoken=" + ret.getPayToken ();
				}
			}
			else
			{
				_cancelAutoLogin = false;
			}

			break;
		case 3100:
			// Flags 3100 and 3105 both end the session, but only when an account is stored do they
			// notify Unity, with ForceLogoutAccount and OnPlatfromLogout respectively.
			YSDKApi.setAntiAddictGameEnd ();

			if (_loginAccount != null)
			{
				_loginAccount = null;
				UnityPlayer.UnitySendMessage (
					"Window Manager", 
					"ForceLogoutAccount", 
					""
				);
			}
			break;
		case 3103:
			break;
		case 3105:
			YSDKApi.setAntiAddictGameEnd ();

			if (_loginAccount != null)
			{
				_loginAccount = null;
				UnityPlayer.UnitySendMessage (
					"Window Manager", 
					"OnPlatfromLogout", 
					null
				);
			}
			break;
		// Unity hears a forced logout if an account was stored, otherwise a login failure; the
		// stored account is cleared either way.
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 2000:
		case 2001:
		case 2002:
		case 2003:
		case 2004:
			YSDKApi.setAntiAddictGameEnd ();

			if (_loginAccount != null)
			{
				UnityPlayer.UnitySendMessage (
					"Window Manager",
					"ForceLogoutAccount",
					""
				);
			}
			else
			{
				UnityPlayer.UnitySendMessage (
					"Window Manager",
					"OnPlatformLoginFail",
					""
				);
			}
			_loginAccount = null;
			break;
		case 3101:
			// Unlike the other failure flags, this leaves _loginAccount and the anti-addiction
			// session unchanged.
			Toast.makeText (
				UnityPlayer.currentActivity,
				R.string.need_realname,
				Toast.LENGTH_SHORT
			).show ();
			UnityPlayer.UnitySendMessage (
				"Window Manager",
				"ForceLogoutAccount",
				""
			);
			break;
		default:
			UnityPlayer.UnitySendMessage (
				"Window Manager",
				"OnPlatformLoginFail",
				""
			);

			YSDKApi.setAntiAddictGameEnd ();
			break;
		}

		_logining = false;
	}

	//RelationRet查询到关系链信息
	@Override
	public void OnRelationNotify (UserRelationRet ret)
	{
		int flag = ret.flag;
		String msg = ret.msg;
		int platform = ret.platform;

		if (ret.persons != null && ret.persons.size () > 0)
		{
			PersonInfo info = ret.persons.firstElement ();
			String nickName = info.nickName;
			String openId = info.openId;
			String userId = info.userId;
			String gender = info.gender;
			String pictureSmall = info.pictureSmall;
			String pictureMiddle = info.pictureMiddle;
			String pictureLarge = info.pictureLarge;
			String province = info.province;
			String city = info.city;
			String country = info.country;
		}
	}

	//WakeupNotify App被拉起时调用
	@Override
	public void OnWakeupNotify (WakeupRet ret)
	{
	}

}
