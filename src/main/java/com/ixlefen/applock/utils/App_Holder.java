package com.ixlefen.applock.utils;

/**
 * One locked app as DatabaseHelper.load_locked_apps reads it: label and package name.
 */
public class App_Holder {
    private String app_name;
    private String pkg_name;

    public App_Holder(String app_name, String pkg_name) {
        this.app_name = app_name;
        this.pkg_name = pkg_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getPkg_name() {
        return pkg_name;
    }
}
