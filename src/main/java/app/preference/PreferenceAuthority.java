/*
 * Derives the content provider authority for shared preferences from the app's package name, and
 * delegates preference lookup to PreferenceHelper. initAuthority must run before authority or
 * authorityUri are read, because both are static and start null.
 */
package app.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

public class PreferenceAuthority {
    public static Uri authorityUri;
    public static String authority;

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return PreferenceHelper.getSharedPreferences(context, name);
    }

    public static void initAuthority(Context context) {
        final String appId = context.getPackageName();
        // For a package a.b.addon.arm64, the name is cut where the suffix first occurs, giving
        // a.b.preference. Any other package a.b gives a.b.preference directly, so both variants
        // share one authority.
        if (appId.endsWith(".addon.arm64")) {
            authority = appId.substring(0, appId.indexOf(".addon.arm64")) + ".preference";
        } else {
            authority = context.getPackageName() + ".preference";
        }
        authorityUri = Uri.parse("content://" + authority);
    }
}
