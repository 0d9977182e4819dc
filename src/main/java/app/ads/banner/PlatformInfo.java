/*
 * Holds device facts used for ad decisions, as a lazily created singleton. The construction step
 * checks once whether the package com.android.vending is installed. The upper-cased default locale
 * is cached on first use, and isLocaleMatch and isChina compare strings against that cached value.
 */
package app.ads.banner;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.appgo.lib.BaseApplication;

import java.util.Locale;

public class PlatformInfo {

    private String locale = null;

    /**
     * 市场是否安装
     */
    private boolean vendingInstalled;

    static class InstanceHolder {
        private static PlatformInfo instance = new PlatformInfo();
    }

    public static PlatformInfo getInstance() {
        return InstanceHolder.instance;
    }

    public PlatformInfo() {
        checkVendingInstalled();
    }

    /**
     * Cached on first call as the default locale's language, country and variant in upper case,
     * e.g. "en_US" becomes "EN_US" and "zh_CN_#Hans" "ZH_CN". Later changes to the default locale
     * are ignored.
     */
    private String getLocale() {
        if (locale == null) {
            Locale current = Locale.getDefault();
            locale = new Locale(current.getLanguage(), current.getCountry(), current.getVariant()) + "";
            locale = locale.toUpperCase();
        }
        return locale;
    }

    private void checkVendingInstalled() {
        PackageInfo packageInfo = null;
        // Any failure, including the package not being found, counts as not installed.
        try {
            packageInfo = BaseApplication.getInstance().getPackageManager()
                    .getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        vendingInstalled = (packageInfo == null) ? false : true;
    }

    public boolean isVendingInstalled() {
        return vendingInstalled;
    }

    /**
     * Returns defValue for a null or empty str. Otherwise it upper-cases str and returns true if
     * it contains the full locale or the part after the last underscore. With locale EN_US,
     * "us,gb" matches through US, while "de" gives false. A locale with no underscore is compared
     * as a whole, since lastIndexOf gives -1 and substring(0) keeps the full text.
     */
    public boolean isLocaleMatch(String str, boolean defValue) {
        boolean match = defValue;
        if (!TextUtils.isEmpty(str)) {
            str = str.toUpperCase();
            if (str.contains(getLocale())) {
                match = true;
            } else {
                int index = getLocale().lastIndexOf('_');
                if (str.contains(getLocale().substring(index + 1))) {
                    match = true;
                } else {
                    match = false;
                }
            }
        }
        return match;
    }

    public boolean isChina() {
        // Locale.CHINA prints as zh_CN, so this is true only when the cached locale is exactly
        // ZH_CN, with no variant.
        return getLocale().equalsIgnoreCase((Locale.CHINA + "").toUpperCase());
    }
}
