/*
 * Wraps one SharedPreferences file with a typed getter and setter for each app setting: unlock
 * type and secrets, PIN, password and pattern flow states, theme, alerts, and hide-app and
 * intruder options. Every instance opens the same file, so a value written through one instance is
 * seen by all the others. Each setter writes with commit, which saves before it returns, and each
 * getter falls back to a fixed default when its key was never written. The class also builds the
 * list of fifteen theme drawables that get_theme_resource indexes with the stored theme number.
 */
package com.ixlefen.applock.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.ixlefen.applock.lock.R;

import java.util.ArrayList;

public class Settings {
    /**
     * Unlock types stored by set_app_unlock_type. DialBroadcastReceiver switches on these three
     * values to choose the unlock screen.
     */
    public static final int TYPE_PIN = 0;
    public static final int TYPE_PASSWORD = 1;
    public static final int TYPE_PATTERN = 2;
    /**
     * States of the PIN screen, kept under the key app_action and numbered 0 to 3.
     */
    public static final int CHANGE_PIN = 0;
    public static final int CREATE_PIN = 1;
    public static final int CONFIRM_PIN = 2;
    public static final int LOGIN_PIN = 3;
    /**
     * Password and pattern states each number create, confirm and login from 0 to 2.
     */
    public static final int PASSWORD_CREATE = 0;
    public static final int PASSWORD_CONFIRM = 1;
    public static final int PASSWORD_LOGIN = 2;
    public static final int PATTERN_CREATE = 0;
    public static final int PATTERN_CONFIRM = 1;
    public static final int PATTERN_LOGIN = 2;
    /**
     * Position i holds theme_(i+1), so stored theme numbers run from 0 to 14.
     */
    ArrayList<Integer> mThemeList = new ArrayList<>();
    private Context mContext;
    private SharedPreferences mSession;

    public Settings(Context con) {
        // The file is named by the text of R.string.session.
        mSession = con.getSharedPreferences(con.getString(R.string.session), Context.MODE_APPEND);
        // The list is rebuilt for every instance, and its order decides which drawable each stored
        // theme number shows.
        mThemeList.add(R.drawable.theme_1);
        mThemeList.add(R.drawable.theme_2);
        mThemeList.add(R.drawable.theme_3);
        mThemeList.add(R.drawable.theme_4);
        mThemeList.add(R.drawable.theme_5);
        mThemeList.add(R.drawable.theme_6);
        mThemeList.add(R.drawable.theme_7);
        mThemeList.add(R.drawable.theme_8);
        mThemeList.add(R.drawable.theme_9);
        mThemeList.add(R.drawable.theme_10);
        mThemeList.add(R.drawable.theme_11);
        mThemeList.add(R.drawable.theme_12);
        mThemeList.add(R.drawable.theme_13);
        mThemeList.add(R.drawable.theme_14);
        mThemeList.add(R.drawable.theme_15);

    }

    public boolean get_service_status() {
        return mSession.getBoolean("is_service_running", false);
    }

    public void set_service_status(boolean val) {
        // commit writes synchronously; its boolean result is not checked here or in any other
        // setter.
        mSession.edit().putBoolean("is_service_running", val).commit();
    }

    public void set_clear_flag(boolean val) {
        mSession.edit().putBoolean("app_clear_flag", val).commit();
    }

    public boolean get_clear_flag() {
        return mSession.getBoolean("app_clear_flag", false);
    }

    public void set_is_locked(boolean val) {
        mSession.edit().putBoolean("app_is_locked", val).commit();
    }

    public boolean get_is_locked() {
        return mSession.getBoolean("app_is_locked", false);
    }

    public String get_last_locked_package() {
        // An empty string means no package has been recorded as unlocked yet.
        return mSession.getString("app_last_locked_package", "");
    }

    public void set_last_locked_package(String val) {
        mSession.edit().putString("app_last_locked_package", val).commit();
    }

    public int get_theme_resource() {
        // The default theme number 2 gives theme_3. A stored number outside 0 to 14 makes get
        // throw IndexOutOfBoundsException.
        return mThemeList.get(get_selected_theme());

    }

    public int get_app_unlock_type() {
        // Defaults to TYPE_PATTERN when no type was ever chosen.
        return mSession.getInt("app_selected_unlock_type", TYPE_PATTERN);
    }

    public void set_app_unlock_type(int val) {
        mSession.edit().putInt("app_selected_unlock_type", val).commit();
    }

    public String get_pattern_pin() {
        // Empty until a pattern is saved.
        return mSession.getString("app_pattern_pin", "");
    }

    public void set_pattern_pin(String val) {
        mSession.edit().putString("app_pattern_pin", val).commit();
    }

    public int get_pattern_action() {
        return mSession.getInt("app_pattern_action", PATTERN_CREATE);
    }

    public void set_pattern_action(int val) {
        mSession.edit().putInt("app_pattern_action", val).commit();
    }

    public String get_passwd_pin() {
        return mSession.getString("app_passwd_pin", "0000");
    }

    public void set_passwd_pin(String val) {
        mSession.edit().putString("app_passwd_pin", val).commit();
    }

    public int get_passwd_action() {
        // The pattern getter defaults to PATTERN_CREATE on the same key.
        return mSession.getInt("app_pattern_action", PASSWORD_LOGIN);
    }

    public void set_passwd_action(int val) {
        mSession.edit().putInt("app_pattern_action", val).commit();
    }

    public int get_pin_status() {
        // Returns LOGIN_PIN (3) when no state was stored.
        return mSession.getInt("app_action", LOGIN_PIN);
    }

    public void set_pin_status(int val) {
        mSession.edit().putInt("app_action", val).commit();
    }

    public String get_pin() {
        return mSession.getString("app_pin", "0000");
    }

    public void set_pin(String val) {
        mSession.edit().putString("app_pin", val).commit();
    }

    public int get_theme_color() {
        // Color.rgb sets alpha to 255, so the default is the packed int 0xFF3F51B5.
        return mSession.getInt("app_theme_color", Color.rgb(63, 81, 181));
    }

    public void set_theme_color(int val) {
        mSession.edit().putInt("app_theme_color", val).commit();
    }

    public boolean get_applock_status() {
        // App locking defaults to on, unlike most other flags here, which default to off.
        return mSession.getBoolean("app_applock", true);
    }

    public void set_applock_status(boolean val) {
        mSession.edit().putBoolean("app_applock", val).commit();
    }

    public boolean get_sound_status() {
        return mSession.getBoolean("app_sound_status", false);
    }

    public void set_sound_status(boolean val) {
        mSession.edit().putBoolean("app_sound_status", val).commit();
    }

    public boolean get_vibration_status() {
        return mSession.getBoolean("app_vibration_status", false);
    }

    public void set_vibration_status(boolean val) {
        mSession.edit().putBoolean("app_vibration_status", val).commit();
    }

    public String get_mailid() {
        return mSession.getString("app_mailid", "");
    }

    public void set_mailid(String val) {
        mSession.edit().putString("app_mailid", val).commit();
    }

    /**
     * Base URL of the mail service that SendEmailASyncTask posts the recovery mail to. Defaults
     * to SendGrid's own; a run here points it at the mail stand-in on this machine.
     */
    public String get_mail_url() {
        return mSession.getString("app_mail_url", "https://api.sendgrid.com");
    }

    public Boolean get_hide_app_status() {
        // Off by default. When it is on, DialBroadcastReceiver compares each dialled number with
        // get_hide_app_pin wrapped in asterisks.
        return mSession.getBoolean("app_hideapp", false);
    }

    public void set_hide_app_status(Boolean val) {
        mSession.edit().putBoolean("app_hideapp", val).commit();
    }

    public String get_hide_app_pin() {
        return mSession.getString("app_hide_pin", "0000");
    }

    public void set_hide_app_pin(String val) {
        mSession.edit().putString("app_hide_pin", val).commit();
    }

    public Boolean get_uninstall_status() {
        return mSession.getBoolean("app_uninstall", false);
    }

    public void set_uninstall_status(Boolean val) {
        mSession.edit().putBoolean("app_uninstall", val).commit();
    }

    public Boolean get_unauthorized_status() {
        return mSession.getBoolean("app_unauthorized", false);
    }

    public void set_unauthorized_status(Boolean val) {
        mSession.edit().putBoolean("app_unauthorized", val).commit();
    }

    public int get_unauthorized_attempt() {
        // The default attempt limit is 3. common.unlock_failed takes the intruder photo once its
        // running count reaches this value.
        return mSession.getInt("app_untuthorized_attempt", 3);
    }

    public void set_unauthorized_attempt(int val) {
        mSession.edit().putInt("app_untuthorized_attempt", val).commit();
    }

    public boolean get_notification_status() {
        // Notifications default to on.
        return mSession.getBoolean("app_notification", true);
    }

    public void set_notification_status(boolean val) {
        mSession.edit().putBoolean("app_notification", val).commit();
    }

    public int get_selected_theme() {
        // Index into mThemeList, read by get_theme_resource.
        return mSession.getInt("app_selected_theme", 2);
    }

    public void set_selected_theme(int val) {
        mSession.edit().putInt("app_selected_theme", val).commit();
    }

    public boolean get_activation_status() {
        return mSession.getBoolean("app_activation_status", false);
    }

    public void set_activation_status(boolean val) {
        mSession.edit().putBoolean("app_activation_status", val).commit();
    }

    public String get_action_date() {
        return mSession.getString("app_action_date", "");
    }

    public void set_action_date(String val) {
        mSession.edit().putString("app_action_date", val).commit();
    }

    public boolean get_ad_action() {
        return mSession.getBoolean("app_ad_clicked", false);
    }

    public void set_ad_action(boolean val) {
        mSession.edit().putBoolean("app_ad_clicked", val).commit();
    }

    public String get_sec_answer(String key) {
        // The caller picks the key inside the same file, so a key equal to one used above would
        // read or overwrite that setting.
        return mSession.getString(key, "");
    }

    public void set_sec_answer(String key, String val) {
        mSession.edit().putString(key, val).commit();
    }

    public boolean get_sec_status() {
        return mSession.getBoolean("has_answered", false);
    }

    public void set_sec_status(boolean val) {
        mSession.edit().putBoolean("has_answered", val).commit();
    }
}
