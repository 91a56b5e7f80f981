/*
 * Keeps login credentials, user flags and launch markers as key-value pairs in one of two private
 * SharedPreferences files, chosen at construction. Every setter writes through one shared editor
 * and commits at once, so the value is on disk when the call returns. Every getter reads the same
 * file and returns an empty string or false for keys never written.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class will maintain application preferences
 *
 */
public class PrefsStore {

    private final Context context;
    /**
     * The backing file is fixed for the life of the instance, so keys written by an instance built
     * with one flag are not visible to an instance built with the other.
     */
    private final SharedPreferences prefs;
    /**
     * One editor is reused by every setter, and each commit flushes all pending puts made through
     * it.
     */
    private final SharedPreferences.Editor editor;

    /**
     * true selects the launch-details file and false selects the login file.
     */
    public PrefsStore(Context con, Boolean appLaunchPrefs) {
        context = con;
        if (appLaunchPrefs)
            prefs = context.getSharedPreferences("appLunchDetail", context.MODE_PRIVATE);
        else
            prefs = context.getSharedPreferences("LoginCheck", context.MODE_PRIVATE);
        
        editor = prefs.edit();
    }

    public void setAllowAdvancedSearch(Boolean bool) {
        editor.putBoolean("advancedSearch", bool);
        editor.commit();
    }

    public Boolean isAppLaunchFirst() {
        return prefs.getBoolean("isAppLaunchFirst", false);
    }

    public String getAuthenticationCode() {
        return prefs.getString("auth_code", "");
    }

    public String getFcmRegistrationToken(){
        return prefs.getString("fcmRegistrationToken", "");
    }

    public Boolean getAdvancedSearch() {
        return prefs.getBoolean("advancedSearch", false);
    }

    public String getMembershipMessage() {
        return prefs.getString("membershipMessage", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public String getProfileImageUrl() {
        return prefs.getString("profileImage", "");
    }

    public String getUserCode() {
        return prefs.getString("securityCode", "");
    }

    public String getUsername() {
        return prefs.getString("username", "");
    }

    public Context getContext() {
        return context;
    }

    public Boolean isUserLoggedIn() {
        return prefs.getBoolean("isUserLoggedIn", false);
    }

    /**
     * Empties only the file chosen at construction; keys stored in the other preferences file stay
     * untouched.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public void setProfileImage(String imageURL) {
        editor.putString("profileImage", imageURL);
        editor.commit();
    }

    /**
     * Sets the logged-in flag together with all four strings in one commit, so isUserLoggedIn
     * reports true only once these values are stored.
     */
    public void saveLoginCredentials(String username, String password, String auth_code, String securityCode) {
        editor.putBoolean("isUserLoggedIn", true);
        editor.putString("username", username);
        editor.putString("password", password);
        editor.putString("auth_code", auth_code);
        editor.putString("securityCode", securityCode);
        editor.commit();
    }

    public void setFcmRegistrationToken(String fcmRegistrationToken){
        editor.putString("fcmRegistrationToken", fcmRegistrationToken);
        editor.commit();
    }

    public void setGcmUsernameSaved(Boolean bool) {
        editor.putBoolean("gcmUsernameSaved", bool);
        editor.commit();

    }

    public void setDashboard(Boolean bool) {
        editor.putBoolean("dashboard", bool);
        editor.commit();
    }

    public void setEmailVerified(Boolean bool) {
        editor.putBoolean("isEmailVerified", bool);
        editor.commit();

    }

    public void setMembershipMessage(String message) {
        editor.putString("membershipMessage", message);
        editor.commit();
    }

    public void setUserExpired(Boolean bool) {
        editor.putBoolean("isUserExpired", bool);
        editor.commit();

    }

    /**
     * isAppLaunchFirst returns false until this flag has been committed to the same file.
     */
    public void markAppLaunchFirst() {
        editor.putBoolean("isAppLaunchFirst", true);
        editor.commit();
    }

    public void requestActivityReload() {
        //Flag the activity to be loaded again
        editor.putBoolean("reloadActivity", true);
        editor.commit();
    }
}
