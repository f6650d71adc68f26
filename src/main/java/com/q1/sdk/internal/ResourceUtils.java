/*
 * Looks up resource ids by name in the app's own package with Resources.getIdentifier, using
 * SdkCore's context. Each public method fixes the resource type, and getIdentifier returns 0 when
 * nothing matches.
 */
package com.q1.sdk.internal;

public final class ResourceUtils {

    public static int getId(String idStr) {
        return getResId(idStr, "id");
    }
    private static int getResId(String name, String type) {
        return SdkCore.getInstance().getContext().getResources().getIdentifier(name, type,
                SdkCore.getInstance().getContext().getPackageName());
    }
    public static int getStyle(String name) {
        return getResId(name,"style");
    }
    public static int getString(String id) {
        return getResId(id, "string");
    }

    public static int getLayout(String name) {
        return getResId(name, "layout");
    }



    public static int getDrawable(String res) {
        return getResId(res, "drawable");
    }
}
