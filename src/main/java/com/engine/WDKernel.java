/*
 * Game activity that bridges a UnityPlayer to the ad manager, the share helpers and a set of
 * system actions. Lifecycle, activity-result, permission and back-key events are forwarded to
 * admgr before the base class handles them, each behind a null check. Dialogs, links, shares,
 * toasts and social links are posted to m_Handler so they run on the main thread. Results go back
 * to Unity as UnitySendMessage calls on the AdsManager object. Permission requests lead through
 * OnPermissionRequestFinished to the OnAdMgrInit hook, which is empty here.
 */
package com.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.wedo1.Wedo1RedemptionCodeListener;
import com.wedo1.Wedo1SDK;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

public class WDKernel extends Activity implements VideoAdListener {
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here run
     * on the UI thread whatever thread the caller is on.
     */
    protected Handler m_Handler = new Handler();
    public AdMgr admgr = new AdMgr();
    /**
     * Set in onStop and consumed in the next onStart, so a full-screen ad is offered on return
     * from the background but not at first start.
     */
    private boolean needShowFullAd = false;
    /**
     * Read only by the onStart full-screen ad check; ShowFullSceneAd and the banner calls ignore
     * it.
     */
    private boolean enableAD = true;


    String tag = "example_";

    public void Initialize(UnityPlayer up)
    {
        // System bars are hidden before the ad manager is set up; onStart repeats this.
        UnshowSystemUI();
        if(admgr != null) admgr.Init(this, up, up, this);

    }

    @Override
    protected void onPause() {
        if(admgr != null) admgr.OnPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(admgr != null) admgr.OnResume();
        super.onResume();
    }

    @Override
    protected  void onDestroy(){
        if(admgr != null) admgr.OnDestroy();
        super.onDestroy();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(admgr != null) admgr.OnActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //权限请求结束后继续执行OnAdMgrInit
        if(admgr != null) admgr.OnRequestPermissionsResult(requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Only the code used by requestRunTimePermission continues setup here; admgr still
        // receives every request code.
        if (requestCode == 100001)
        {
            OnPermissionRequestFinished();
        }

    }

    protected void requestRunTimePermission(String[] permissions) {

        // Below API 23, or with an empty array, no dialog is shown and setup continues
        // synchronously; once the dialog is requested, continuation waits for
        // onRequestPermissionsResult with code 100001.
        if (permissions.length > 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                requestPermissions(permissions, 100001);
                Log.d(tag, "requestRunTimePermission()");
                return;
            }
        }
        //安卓6以下或没有需要请求的权限时直接继续
        Log.d(tag, "OnPermissionRequestFinished()");
        OnPermissionRequestFinished();
    }

    /**
     * OnAdMgrInit is protected and empty, so a subclass overrides it to start work once
     * permissions are settled.
     */
    protected void OnPermissionRequestFinished(){
        Log.d(tag, "OnPermissionRequestFinished()");
        OnAdMgrInit();
    }

    protected void OnAdMgrInit(){

    }

    public void ShowMoreGames()
    {
        // Delegated to the Wedo1SDK singleton without posting to m_Handler.
        Wedo1SDK.Share().ShowMoreGames();
    }

    public void showMessageBox(final String title, final String message){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The Ok listener does nothing; the dialog closes itself when a button is clicked.
                new AlertDialog.Builder(WDKernel.this).setTitle(title).setMessage(message)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });
    }

    public void ShowLink(final String url) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);

                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Store links are pinned to com.android.vending only if that package is in the
                    // installed list; otherwise any app that handles the URI may open it.
                    if(url.startsWith("market://") || url.startsWith("https://play.google.com")){
                        final PackageManager packageManager = getPackageManager();
                        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
                        // The scan stops at the first match.
                        for (int i = 0; i < pInfo.size(); i++) {
                            if (pInfo.get(i).packageName.equals("com.android.vending")){
                                it.setPackage("com.android.vending");
                                break;
                            }
                        }
                    }

                    startActivity(it);
                } catch (Exception e) {
                    // Any failure above retries once with a plain view intent and no package
                    // restriction; a link that nothing can open is dropped.
                    try {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } catch (Exception retryError) {
                        retryError.printStackTrace();
                    }
                }
            }
        });
    }

    public void ShowRateDlg(final String title, final String message, final String strUrl) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Ok opens strUrl the way ShowLink does but with no retry; failures are printed,
                // and the dialog is dismissed either way.
                new AlertDialog.Builder(WDKernel.this).setTitle(title).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Uri uri = Uri.parse(strUrl);
                            Intent it = null;
                            if(strUrl.startsWith("market://") || strUrl.startsWith("https://play.google.com"))
                            {
                                boolean marketAvailable = false;

                                final PackageManager packageManager = getPackageManager();
                                List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);
                                for (int i = 0; i < pInfo.size(); i++) {
                                    if (pInfo.get(i).packageName.equals("com.android.vending")){
                                        marketAvailable = true;

                                        it = new Intent(Intent.ACTION_VIEW, uri);
                                        it.setPackage("com.android.vending");
                                        break;
                                    }
                                }

                                // Each branch assigns it, so it is non-null when the flag is added
                                // below.
                                if(marketAvailable == false)
                                {
                                    it = new Intent(Intent.ACTION_VIEW, uri);
                                }

                            }else{
                                it = new Intent(Intent.ACTION_VIEW, uri);
                            }

                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                }).setNeutralButton("No", new DialogInterface.OnClickListener() {
                    // No just closes the dialog without recording anything.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }

    public String getCurrentLanguage()
    {
        // Returns the default locale's language code, such as "en".
        return Locale.getDefault().getLanguage();
    }

    public void EnableAd(boolean isenable)
    {
        // Stored only; see enableAD.
        enableAD = isenable;
    }

    public void ShowAd()
    {
        admgr.ShowBannerAd();
    }

    public void HideAd()
    {
        admgr.HideBannerAd();
    }

    public void TopAd(boolean top, int height)
    {
        admgr.TopAd(top, height);
    }

    public boolean IsBannerAdReady()
    {
        return admgr.IsBannerReady();
    }

    public boolean IsBannerShowed()
    {
        return admgr.IsBannerShowed();
    }

    /**
     * Passes through to admgr's config lookup, the same source GDTVideo reads its index and weight
     * from.
     */
    public String GetCfgValue(String key)
    {
        return admgr.GetCfgString(key);
    }

    public void ShowSerialNumUI(String key)
    {
        Wedo1SDK.Share().ShowRedemptionCodeDlg(new Wedo1RedemptionCodeListener(){
            @Override
            public boolean OnResult(String serialNum, int resCode, String resVal)
            {
                // The result is packed into one string, e.g. serial "ABC", code 0 and value "ok"
                // give "[serialNum]ABC[resCode]0[resVal]ok".
                UnityPlayer.UnitySendMessage("AdsManager", "GetSerialResult", "[serialNum]"+serialNum+"[resCode]"+resCode+"[resVal]"+resVal);
                return true;
            }
        }, key);
    }

    public void ShowQuitAd(boolean hukou)
    {
        Wedo1SDK.Share().Quit(this,hukou);
    }

    public void SendAnalycis(String key)
    {
    }

    public boolean IsVideoADReady()
    {
        return admgr.IsVideoAdReady();
    }

    public void ShowVideoAD()
    {
        admgr.ShowVideoAd();
    }

    public void Share(final String imgFileName, final String lpText, final String toolname)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

                // An installed, non-empty package name gets a targeted share; an empty name or a
                // package that is not installed falls back to the system share sheet.
                if(!toolname.isEmpty() && ShareUtil.hasApp( WDKernel.this,toolname))
                {
                    ShareUtil.fixtoolshare(toolname, WDKernel.this, lpText, imgFileName);
                }else
                {
                    ShareUtil.shareDirect(WDKernel.this, imgFileName, lpText);
                }

            }
        });


    }


    /**
     * showTime 0 selects LENGTH_SHORT and any other value selects LENGTH_LONG, e.g. 2 gives a long
     * toast.
     */
    public void ShowTips( final String msgStr, int showTime )//0 short time show   1 long time show
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after finish was called, so no toast is shown once the
                // activity is finishing.
                if(isFinishing()==false)
                {
                    int show_time = Toast.LENGTH_SHORT;
                    if(showTime!=0)
                    {
                        show_time = Toast.LENGTH_LONG;
                    }
                    else
                    {
                        show_time = Toast.LENGTH_SHORT;
                    }
                    Toast.makeText(WDKernel.this, msgStr, show_time).show();
                }
            }
        });
    }

    protected void UnshowSystemUI() {

        // Immersive sticky mode keeps the bars hidden, letting them reappear only briefly on a
        // swipe; the LAYOUT flags let content draw where the bars were.
        getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        |View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    protected void onStart() {
        // admgr sees onStart before the full-screen ad decision, and the flag is cleared whether
        // or not the ad was shown.
        if(admgr != null) admgr.OnStart();

        UnshowSystemUI();
        if(needShowFullAd && enableAD) ShowFullSceneAd();
        needShowFullAd = false;
        super.onStart();
    }

    @Override
    protected void onStop() {
        if(admgr != null) admgr.OnStop();
        // Marks that the next onStart is a return from the background.
        needShowFullAd = true;
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is reported to admgr, and default handling still runs through super.
            if(admgr != null) admgr.OnBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean IsSelfAdReady()
    {
        return admgr.IsSelfAdReady();
    }

    public void ShowSelfAd()
    {
        admgr.ShowSelfAd();
    }

    public void ShowFullSceneAd()
    {
        admgr.ShowFullAd();
    }

    public boolean IsFullScreenAdShowing()
    {
        return admgr.IsFullAdShowing();
    }

    public boolean IsFullADReady()
    {
        return admgr.IsFullAdReady();
    }

    public void ShowSplashAd()
    {
        admgr.ShowSplashAd();
    }

    public boolean IsSplashADReady()
    {
        return admgr.IsSplashAdReady();
    }

    @Override
    public void onVideoAdCompleted(final boolean success)
    {
        // Sends "true" or "false" to Unity's AdsManager object; a failure to send is only logged.
        Log.d(tag, "wkkernel.onVideoAdCompleted:" + success);
        String successstring = "";
        try{
            successstring = (success?"true" :"false");
            UnityPlayer.UnitySendMessage("AdsManager", "OnVideoAdCompleted", successstring);
            Log.d(tag, "UnityPlayer.UnitySendMessage");
        }catch (Exception e){
            Log.e(tag, e.getMessage());
        }
    }

    // social network related
    public void OpenWedo1SNSUrl(final int type)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    Intent intent = null;
                    // Types 0, 1 and 2 choose between an installed app's own URI and a web URL.
                    // Any other value leaves intent null, so startActivity throws and the catch
                    // prints it.
                    switch(type)
                    {
                        case 0:
                            if(HasApp("com.twitter.android")){
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=examplestudio"));
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/examplestudio"));
                            }
                            break;
                        case 1:
                            if(HasApp("com.facebook.katana")){
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("fb://page/100000000000000"));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://facebook.com/examplestudio"));
                            }
                            break;
                        case 2:
                            if(HasApp("com.google.android.apps.plus")){
                                intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://plus.google.com/100000000000000000000/"));
                                // Here the installed app is targeted through setPackage with an
                                // https URI, while cases 0 and 1 use app-specific schemes.
                                intent.setPackage("com.google.android.apps.plus");
                            } else {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/100000000000000000000/"));
                            }
                            break;
                        default:
                            break;
                    }

                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean HasApp(String packageName){
        return ShareUtil.hasApp(this, packageName);
    }

    public void MailSendTo(final String mailAddr, final String title, final String msg) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try{
                    // ACTION_SENDTO with a mailto URI resolves only to apps that handle that
                    // scheme; if none exists, startActivity throws.
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse("mailto:" + mailAddr));
                    intent.putExtra(Intent.EXTRA_SUBJECT, title);
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    startActivity(intent);
                }catch (Exception e){
                    // ShowTips posts another runnable, so the toast appears after this one
                    // returns.
                    ShowTips("Failed to send", 0);
                }
            }
        });
    }

    public void ShowRightSettings(){
        // Opens this app's details page in system settings; unlike the posted helpers, it runs on
        // the caller's thread.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public String GetDeviceID(){
        // The id hashes build properties plus ANDROID_ID, so the same inputs give the same
        // 32-character hex string.
        String deviceId = "ANDROID " + Build.BOARD;
        deviceId += " " + Build.BRAND;
        deviceId += " " + Build.DEVICE;
        deviceId += " " + Build.DISPLAY;
        deviceId += " " + Build.HOST;
        deviceId += " " + Build.ID;
        deviceId += " " + Build.MANUFACTURER;
        deviceId += " " + Build.MODEL;
        deviceId += " " + Build.PRODUCT;
        deviceId += " " + Build.TAGS;
        deviceId += " " + Build.TYPE;
        deviceId += " " + Build.USER;

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId += " " + androidId;

        byte[] digest = null;
        try {
            // The catch turns any failure to get the MD5 digest into an unchecked exception.
            digest = MessageDigest.getInstance("md5").digest(deviceId.getBytes());
        } catch (Exception e) {throw new RuntimeException("没有这个md5算法！");}
        // Signum 1 reads the 16 digest bytes as a positive number, so toString(16) has no minus
        // sign but drops leading zero digits.
        BigInteger bigInt = new BigInteger(1, digest);
        String digestedId = bigInt.toString(16);

        // 左侧补0到32位
        int m = 32 - digestedId.length();
        // For example, a digest whose first byte is 0x0a yields 31 hex digits, so m is 1 and one
        // "0" is prepended to restore 32.
        for(int i = 0; i < m; i++)
        {
            digestedId = "0" + digestedId;
        }
        return digestedId;
    }

    public String GetPublishPlatform()
    {
        // A fixed string that nothing in this class varies.
        return "googleplay";
    }
}
