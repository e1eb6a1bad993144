package com.ixlefen.applock.lock;

/**
 * An app switched on in all_apps_adapter, with the row position it came from.
 */
public class AppLock_model {
    public String app_name;
    public String package_name;
    public int position;

    public AppLock_model(String app_name, String package_name, int position) {
        this.app_name = app_name;
        this.package_name = package_name;
        this.position = position;
    }
}
