package com.ixlefen.applock.services;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin for "Prevent uninstall": while it is active the app cannot be uninstalled.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
