/*
 * Does two jobs. getLocalLanguage reduces the app's configured locale and the JVM default language
 * to a code: "1" simplified Chinese, "2" traditional Chinese, "3" English, "4" other. Each get
 * method looks up a resource id by name and type in the context's own package through
 * Resources.getIdentifier. A null context returns 0, which is also what getIdentifier returns for
 * a name it cannot find, so callers cannot tell the two cases apart.
 */
package com.brivania.service.widget;

import android.content.Context;
import android.os.Build;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYLog;

import java.util.Locale;

/**
 * Description : 客服资源文件获取工具类
 */
public class FYKefuReSourceUtil {

    public static String Logs = "FYSDK";

    // 返回语言类型：1 简体中文，2 繁体中文，3 英文，4 其他
    public static String getLocalLanguage() {
        Locale loc;
        // From API level N the configuration holds a locale list and its first entry is used;
        // older levels read the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            loc = FYAPP.getInstance().getApplication().getResources().getConfiguration().getLocales().get(0);
            FYLog.d(loc.getDisplayName());
        } else {
            loc = FYAPP.getInstance().getApplication().getResources().getConfiguration().locale;
        }
        // Country comes from the app configuration, but every language check below reads
        // Locale.getDefault(), so the two sources can disagree.
        String country = loc.getCountry();
        FYLog.d(country);
        String type;
        if ("CN".equals(country)) {
            String language = Locale.getDefault().getLanguage();
            FYLog.d(language);
            // In CN, any default language other than zh gives "3", even one that is not English.
            if (!"zh".equals(language)) {
                type = "3";
            } else {
                // Compares against full display names in Chinese. These only match when the
                // display text is rendered in that form, and any other name in CN with zh defaults
                // to simplified "1".
                if ("中文 (繁體中文,中國)".equals(loc.getDisplayName())) {
                    type = "2";
                } else if ("中文 (简体中文,中国)".equals(loc.getDisplayName())) {
                    type = "1";
                } else {
                    type = "1";
                }
            }
        } else if ("HK".equals(country) || "TW".equals(country) || "MO".equals(country)) {
            String language = Locale.getDefault().getLanguage();
            if ("zh".equals(language)) {
                if ("中文 (繁體中文,中國)".equals(loc.getDisplayName())) {
                    type = "2";
                } else if ("中文 (简体中文,中国)".equals(loc.getDisplayName())) {
                    type = "1";
                } else {
                    type = "2";
                }
            } else {
                if ("en".equals(language)) {
                    type = "3";
                } else {
                    type = "4";
                }
            }
        } else {
            // Any other country checks only the default language: "en" gives "3". For example,
            // country DE with language de gives "4".
            if ("en".equals(Locale.getDefault().getLanguage())) {
                type = "3";
            } else {
                type = "4";
            }
        }
        FYLog.d(type);
        return type;
    }

    /**
     * 根据布局文件名字获取ID
     */

    public static int getLayoutId(Context context, String name) {
        // The name must be the bare resource name without a type prefix, since the type is passed
        // separately.
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "layout", package_name);
        } else {
            return 0;
        }


    }

    /**
     * 根据string文件id获取
     */

    public static int getStringId(Context context, String name) {
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "string", package_name);
        } else {
            return 0;
        }

    }

    /**
     * 根据资源ID获取资源drawable图片ID
     */
    public static int getDrawableId(Context context, String name) {
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "drawable", package_name);
        } else {
            return 0;
        }
    }

    /**
     * 获取Style的id
     */
    public static int getStyleId(Context context, String name) {
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "style", package_name);
        } else {
            return 0;
        }
    }

    /**
     * 获取Styleable 的集合
     */
    public static Object getStyleableId(Context context, String name) {
        // Returns the boxed int from getIdentifier, or a boxed 0, typed as Object rather than int.
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "styleable", package_name);
        } else {
            return 0;
        }
    }

    /**
     * 获取anim
     */
    public static int getAnimId(Context context, String name) {
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "anim", package_name);
        } else {
            return 0;
        }
    }

    /**
     * 获取id
     */
    public static int getId(Context context, String name) {
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "id", package_name);
        } else {
            return 0;
        }
    }

    /**
     * Same lookup as the methods above, for the "color" resource type.
     */
    public static int getColorId(Context context, String name) {
        if (context != null) {
            String package_name = context.getPackageName();
            return context.getResources().getIdentifier(name, "color", package_name);
        } else {
            return 0;
        }
    }


}
