/*
 * Static helpers that hand a text and an optional image to other apps through ACTION_SEND intents.
 * shareDirect lets the system pick a target. fixtoolshare targets one package, with a separate
 * branch for com.tencent.mm that opens an explicit activity and passes the image as a media-store
 * URI instead of a file path. hasApp and isAppInstalled test for a package by asking
 * PackageManager for its info. Failures are caught inside each public method and do not reach the
 * caller.
 */
package com.engine;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * @func 系统分享。
 */
public class ShareUtil {

    public static void shareDirect(Activity context, String imgPath, String lpText)
    {
        try{
            if (imgPath != null && imgPath.length() > 0)
            {
                String chmod = "chmod 644 " + imgPath;
                Runtime.getRuntime().exec(chmod).waitFor();
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (imgPath != null && imgPath.length() > 0) {
                shareIntent.setType("image/*");
                Uri mImageUri = Uri.parse("file://" + imgPath);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                shareIntent.putExtra("sms_body", lpText);
            } else {
                shareIntent.setType("text/plain");
            }

            if (lpText != null && lpText.length() > 0) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, lpText);
            }
            context.startActivity(shareIntent);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean hasApp(Activity context, String strPkg)
    {
        try{
            // A missing package throws NameNotFoundException, which is caught and yields false, as
            // does any other exception.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(strPkg, PackageManager.GET_ACTIVITIES);
            if(packageInfo !=null)
                return true;
        }catch (Exception e){

        }
        return false;
    }

    /***
     * 检查指定包名的应用是否已安装，参数packageName:应用程序的包名
     */
    private static boolean isAppInstalled(Context context, String packageName) {
        // Unlike hasApp, this catches only NameNotFoundException; other exceptions propagate to
        // the caller, which in fixtoolshare is its own try block.
        PackageManager packageManager = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if(packageInfo !=null)
                return true;

        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private static String insertImageToSystem(Context context , String imagePath ){
        String url = "";
        try {
            // insertImage copies the file into the system image store and returns its URI as a
            // string; on FileNotFoundException the result stays empty.
            url = MediaStore.Images.Media.insertImage(context.getContentResolver(), imagePath, "screencapture","screencapture");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * A null tool throws at contentEquals, and the outer catch swallows it.
     */
    public static void fixtoolshare(String tool,Activity context, String text, String imgPath)
    {
        try{
            // This branch runs only when com.tencent.mm is both requested and installed; otherwise
            // even that name falls through to the generic targeted share below.
            if(tool.contentEquals("com.tencent.mm") && isAppInstalled(context,"com.tencent.mm"))
            {
                Intent intent = new Intent();
                // An explicit component sends the intent straight to this activity of the package,
                // bypassing any chooser; the text goes in the Kdescription extra, not EXTRA_TEXT.
                ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra("Kdescription", text);

                String mImageUri ="";
                if( imgPath != null && (new File(imgPath)).exists() )
                {
                    mImageUri = insertImageToSystem(context,imgPath);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM,  Uri.parse(mImageUri));
                } else {
                    intent.setType("text/plain");
                }
                context.startActivity(intent);
            } else {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // setPackage limits resolution to the chosen app; if it cannot handle the intent,
                // startActivity throws ActivityNotFoundException and the catch below prints it.
                shareIntent.setPackage(tool);
                if ( tool.contentEquals("com.facebook.katana")  || imgPath == null || (!(new File(imgPath)).exists()) ) {
                    shareIntent.setType("text/plain");
                } else {
                    shareIntent.setType("image/*");
                    Uri mImageUri = Uri.parse("file://" + imgPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mImageUri);
                    shareIntent.putExtra("sms_body", text);
                }

                // Unlike shareDirect, EXTRA_TEXT is set even when text is null or empty.
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                context.startActivity(shareIntent);
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public ShareUtil()
    {

    }
}
