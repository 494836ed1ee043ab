package material.com.base.util;

import android.content.Context;

public class ChannelUtil {

    /**
     * The store the app was installed from (the installer's package name), or "" when it was
     * installed by other means.
     */
    public static String getChannel(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }
}
