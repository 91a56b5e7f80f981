/*
 * Maps an app's display name, such as "Gmail" or "Telegram", to its Android package name and asks
 * the PackageManager whether that package is installed. The chosen package name is stored in a
 * field rather than returned, so a caller that wants it must call isAppInstalled first and then
 * read getPackageName.
 */
package np.com.harati.tendernotice.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallChecker {
    private final Context context;
    /**
     * Holds the package name chosen by the most recent isAppInstalled call and is null until the
     * first call.
     */
    private String packageName;

    public AppInstallChecker(Context context) {
        this.context = context;
    }

    public Boolean isAppInstalled(String appName) {
        boolean installed;

        // Names must match exactly, including case, so "gmail" goes to the default branch. A null
        // appName throws a NullPointerException here.
        switch (appName){
            case "Gmail":
                packageName = "com.google.android.gm";
                break;
            case "Facebook":
                packageName = "com.facebook.katana";
                break;
            case "Twitter":
                packageName = "com.twitter.android";
                break;
            case "Google+":
                packageName = "com.google.android.apps.plus";
                break;
            case "Hotmail":
                packageName = "com.microsoft.office.outlook";
                break;
            case "Viber":
                packageName = "com.viber.voip";
                break;
            case "YahooMail":
                packageName = "com.yahoo.mobile.client.android.mail";
                break;
            case "Skype":
                packageName = "com.skype.raider";
                break;
            case "Linkedin":
                packageName = "com.linkedin.android";
                break;
            case "Line":
                packageName = "jp.naver.line.android";
                break;
            case "Whatsapp":
                packageName = "com.whatsapp";
                break;
            case "Telegram":
                packageName = "org.telegram.messenger";
                break;

            default:
                packageName = "";

        }
        PackageManager pm = context.getPackageManager();
        try {
            // Only whether the lookup throws is used, not the returned info. Any exception,
            // including NameNotFoundException for an absent package, means not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        return installed;
    }

    public String getPackageName() {
        return packageName;
    }
}
