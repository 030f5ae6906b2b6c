/*
 * Reads and writes first-run and save-path values in the private "systemsetting" preferences file.
 * When a key has never been written, the default comes from a bool or integer resource that
 * ApplicationUtils.getResId looks up by name for the current package.
 */
package com.dorvevia.project.browser_electric.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**  
 * 类型名称：SystemSettings  
 * 类型描述：系统设置  
 */
public final class SystemSettings {
    /**
     * 方法：是否首次运行  
     *  
     * @param context
     * @param isRunFirst
     */
    public static void setRunFirst(Context context, boolean isRunFirst) {
        SharedPreferences.Editor sbeditor = context.getSharedPreferences("systemsetting", Context.MODE_PRIVATE).edit();
        sbeditor.putBoolean("runfirst", isRunFirst);
        // commit applies the change synchronously before returning.
        sbeditor.commit();
    }

    public static boolean isRunFirst(Context context) {
        SharedPreferences sbpreferences = context.getSharedPreferences("systemsetting",
                Context.MODE_PRIVATE);
        return sbpreferences.getBoolean("runfirst", context.getResources().getBoolean(
                ApplicationUtils.getResId("bool", "browser_runfirst", context.getPackageName())));
    }

    /**
     * 方法：获取保存路径  
     *  
     * @param context
     */
    public static int getSavePath(Context context) {
        SharedPreferences sbpreferences = context.getSharedPreferences("systemsetting",
                Context.MODE_PRIVATE);
        // Nothing in this class writes "savepath", so the resource integer is returned until that
        // key is stored.
        return sbpreferences.getInt("savepath",
                context.getResources().getInteger(
                        ApplicationUtils.getResId("integer", "browser_savepath", context.getPackageName())));
    }
}
