/*
 * Runs the app lock's settings screen, where menu rows slide in sub-panels (general, security,
 * unlock type, themes) and back buttons slide them out again. Every checkbox change goes through
 * onCheckedChanged straight into the Settings store, sometimes with side effects: starting or
 * stopping LockService, hiding the launcher entry, or asking for device-admin rights, whose answer
 * comes back in onActivityResult. onCreate wires all listeners first and calls load_settings last,
 * so restoring stored values runs the same handlers. toggle_unlock_type keeps exactly one of the
 * three unlock-type boxes checked.
 */
package com.ixlefen.applock.lock;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.applock.popups.change_mailid;
import com.ixlefen.applock.popups.change_security;
import com.ixlefen.applock.popups.hide_app_setting;
import com.ixlefen.applock.popups.unauthorized_attempt;
import com.ixlefen.applock.services.AdminReceiver;
import com.ixlefen.applock.utils.Settings;
import com.ixlefen.applock.utils.camera_api;
import com.ixlefen.applock.utils.common;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * One instance is the click and check listener for every widget wired in onCreate, so onClick and
 * onCheckedChanged tell sources apart by view identity or id.
 */
public class Activity_Settings extends AppCompatActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    ImageButton btn_back, btn_back_security, btn_back_setting,
            btn_back_theme, btn_back_unlock, btn_back_about;
    LinearLayout ll_setting, ll_security, ll_unlock_type, ll_themes, ll_about, ll_rate;
    LinearLayout scroll_main, scroll_setting, scroll_security,
            scroll_unlock, scroll_theme, scroll_about;
    TextView lbl_hide_app_info, lbl_unauthorized_info, lbl_saved_pin_info,
            lbl_saved_passwd_info, lbl_saved_pattern_info;
    CheckBox cbx_applock, cbx_sound, cbx_vibration, cbx_hide_app
            , cbx_prevent_uninstall, cbx_trace_unauthorized;
    CheckBox cbx_pin_onoff, cbx_password_onoff, cbx_pattern_onoff;
    LinearLayout ll_change_mailid, ll_change_answer, ll_hide_app,
            ll_unauthorized_attempt, ll_list_unauthorized,
            ll_change_pin, ll_change_passwd, ll_change_pattern;
    /**
     * Must exist before load_settings runs, because load_settings ends by marking the stored theme
     * in it.
     */
    ThemeAdapter adapter;
    public GridView grd_theme_list;
    int has_front_camera = -1;

    private DevicePolicyManager dpm;
    private NotificationManager mNotify;
    /**
     * Set in initImageLoader from the library's process-wide singleton and passed to ThemeAdapter;
     * onDestroy clears its caches.
     */
    private ImageLoader imageLoader;

    private int mCurrentLockType = 0;
    private int mSelectedColor;

    /**
     * Persisted settings store: every checkbox handler writes to it and every label reads from it.
     */
    Settings mSetting;
    /**
     * Panel last opened by open_view; any back button closes this one, so it is null until a menu
     * row has been tapped.
     */
    LinearLayout mopenedView;

    /**
     * True only until the first onPause, which lets onPause tell the first pause apart from later
     * ones.
     */
    private boolean isStarted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        // Created first because the image loader, handlers and load_settings all read it.
        mSetting = new Settings(this);

        // Runs before ThemeAdapter is built because the adapter is handed the loader this sets up.
        initImageLoader();

        dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        mNotify = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        btn_back = findViewById(R.id.btn_back);
        btn_back_security = findViewById(R.id.btn_back_security);
        btn_back_setting = findViewById(R.id.btn_back_setting);
        btn_back_theme = findViewById(R.id.btn_back_theme);
        btn_back_unlock = findViewById(R.id.btn_back_unlock);
        btn_back_about = findViewById(R.id.btn_back_about);

        ll_setting = findViewById(R.id.ll_setting);
        ll_security = findViewById(R.id.ll_security);
        ll_unlock_type = findViewById(R.id.ll_unlock_type);
        ll_themes = findViewById(R.id.ll_themes);
        ll_rate = findViewById(R.id.ll_rate);

        scroll_main = findViewById(R.id.scroll_main);
        scroll_setting = findViewById(R.id.scroll_setting);
        scroll_security = findViewById(R.id.scroll_security);
        scroll_unlock = findViewById(R.id.scroll_unlock);
        scroll_theme = findViewById(R.id.scroll_theme);

        btn_back.setOnClickListener(this);
        btn_back_security.setOnClickListener(this);
        btn_back_setting.setOnClickListener(this);
        btn_back_theme.setOnClickListener(this);
        btn_back_unlock.setOnClickListener(this);

        ll_setting.setOnClickListener(this);
        ll_security.setOnClickListener(this);
        ll_unlock_type.setOnClickListener(this);
        ll_themes.setOnClickListener(this);
        ll_rate.setOnClickListener(this);

        lbl_hide_app_info = findViewById(R.id.lbl_hide_app_info);
        lbl_unauthorized_info = findViewById(R.id.lbl_unauthorized_info);
        lbl_saved_pin_info = findViewById(R.id.lbl_saved_pin);
        lbl_saved_passwd_info = findViewById(R.id.lbl_saved_passwd);
        lbl_saved_pattern_info = findViewById(R.id.lbl_saved_pattern);

        cbx_applock = findViewById(R.id.cbx_applock_onoff);
        cbx_sound = findViewById(R.id.cbx_sound_onoff);
        cbx_vibration = findViewById(R.id.cbx_vibration_onoff);
        cbx_hide_app = findViewById(R.id.cbx_hide_app);

        cbx_prevent_uninstall = findViewById(R.id.cbx_prevent_uninstall);
        cbx_trace_unauthorized = findViewById(R.id.cbx_trace_unauthorized);
        cbx_pin_onoff = findViewById(R.id.cbx_pin_onoff);
        cbx_password_onoff = findViewById(R.id.cbx_password_onoff);
        cbx_pattern_onoff = findViewById(R.id.cbx_pattern_onoff);
        grd_theme_list = findViewById(R.id.grid_theme_list);


        ll_change_mailid = findViewById(R.id.ll_change_mailid);
        ll_change_answer = findViewById(R.id.ll_change_answer);
        ll_hide_app = findViewById(R.id.ll_hide_app);
        ll_unauthorized_attempt = findViewById(R.id.ll_unauthorized_attempt);
        ll_list_unauthorized = findViewById(R.id.ll_list_unauthorized);
        ll_change_pin = findViewById(R.id.ll_change_pin);
        ll_change_passwd = findViewById(R.id.ll_change_passwd);
        ll_change_pattern = findViewById(R.id.ll_change_pattern);

        // Listeners are attached before load_settings, so each setChecked there that changes a box
        // from its unchecked default also runs onCheckedChanged.
        cbx_applock.setOnCheckedChangeListener(this);
        cbx_sound.setOnCheckedChangeListener(this);
        cbx_vibration.setOnCheckedChangeListener(this);
        cbx_hide_app.setOnCheckedChangeListener(this);
        cbx_prevent_uninstall.setOnCheckedChangeListener(this);
        cbx_trace_unauthorized.setOnCheckedChangeListener(this);
        cbx_pin_onoff.setOnCheckedChangeListener(this);
        cbx_password_onoff.setOnCheckedChangeListener(this);
        cbx_pattern_onoff.setOnCheckedChangeListener(this);

        ll_change_mailid.setOnClickListener(this);
        ll_change_answer.setOnClickListener(this);
        ll_hide_app.setOnClickListener(this);
        ll_unauthorized_attempt.setOnClickListener(this);
        ll_list_unauthorized.setOnClickListener(this);
        ll_change_pin.setOnClickListener(this);
        ll_change_passwd.setOnClickListener(this);
        ll_change_pattern.setOnClickListener(this);

        grd_theme_list.setFastScrollEnabled(true);
        grd_theme_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Stores the tapped position first, then marks it in the adapter and
                        // redraws the grid so the highlight moves at once.
                        mSetting.set_selected_theme(position);
                        adapter.changeSelection(position);
                        adapter.notifyDataSetChanged();
                    }
                });

        adapter = new ThemeAdapter(getApplicationContext(), imageLoader);
        grd_theme_list.setAdapter(adapter);


        // Last step, after every view, listener and the adapter are ready.
        load_settings();
    }

    /**
     * Makes a hidden cache folder on external storage and configures the shared loader for disc
     * caching, exact scaling, RGB_565 bitmaps (2 bytes per pixel instead of 4 for ARGB_8888) and a
     * weak-reference memory cache. Any exception is swallowed so the screen still opens; if one is
     * thrown before getInstance, imageLoader stays null.
     */
    private void initImageLoader() {
        try {
            String CACHE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/.temp_tmp";
            new File(CACHE_DIR).mkdirs();

            StorageUtils.getOwnCacheDirectory(
                    getBaseContext(), CACHE_DIR);

            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                    getBaseContext()).defaultDisplayImageOptions(defaultOptions)
                    .memoryCache(new WeakMemoryCache());

            ImageLoaderConfiguration config = builder.build();
            imageLoader = ImageLoader.getInstance();

            imageLoader.init(config);
        } catch (Exception ex) {

        }
    }

    /**
     * Slides the main menu out to the left and the given panel in from the right, and remembers
     * the panel for the back buttons.
     */
    public void open_view(LinearLayout view) {
        mopenedView = view;

        Animation slide_to_hide_Anim = AnimationUtils.loadAnimation(this,
                R.anim.anim_to_left);
        Animation slide_to_show_Anim = AnimationUtils.loadAnimation(this,
                R.anim.anim_from_right);
        AnimationUtils.loadAnimation(this,
                R.anim.anim_zoom_in);

        scroll_main.startAnimation(slide_to_hide_Anim);
        // Made visible before its animation starts so the panel is drawn while it slides in; the
        // main menu is hidden only after its slide-out has been started.
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide_to_show_Anim);

        scroll_main.setVisibility(View.GONE);

    }

    /**
     * Reverse of open_view: the panel slides out to the right, the main menu slides back from the
     * left, and btn_back zooms out and is hidden.
     */
    public void close_view(LinearLayout view) {

        Animation slide_to_hide_Anim = AnimationUtils.loadAnimation(this,
                R.anim.anim_to_right);
        Animation slide_to_show_Anim = AnimationUtils.loadAnimation(this,
                R.anim.anim_from_left);
        Animation zoom_out_anim = AnimationUtils.loadAnimation(this,
                R.anim.anim_zoom_out);

        view.startAnimation(slide_to_hide_Anim);

        scroll_main.setVisibility(View.VISIBLE);
        scroll_main.startAnimation(slide_to_show_Anim);

        view.setVisibility(View.GONE);

        btn_back.startAnimation(zoom_out_anim);
        btn_back.setVisibility(View.GONE);

    }

    /**
     * Menu rows open panels, back buttons close the open panel, and the remaining rows open popups
     * or other screens.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(ll_setting))
            open_view(scroll_setting);
        else if (v.equals(ll_security))
            open_view(scroll_security);
        else if (v.equals(ll_unlock_type))
            open_view(scroll_unlock);
        else if (v.equals(ll_themes))
            open_view(scroll_theme);
        else if (v.equals(ll_rate)) {
            // Opens this package's page through the market: scheme; with no app to handle it the
            // exception is only printed and nothing is shown to the user.
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id="
                    + getApplicationContext().getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (v.equals(btn_back) || v.equals(btn_back_security)
                || v.equals(btn_back_setting) || v.equals(btn_back_theme)
                || v.equals(btn_back_unlock))
            close_view(mopenedView);
        else if (v.equals(ll_change_mailid)) {
            change_mailid.show_change_mailid_popup(this, mSetting);
        } else if (v.equals(ll_change_answer)) {
            Intent i = new Intent(this, Activity_question.class);
            // The flag is sent as the string "true", not a boolean extra.
            i.putExtra("update", "true");
            startActivity(i);
        } else if (v.equals(ll_hide_app)) {
            hide_app_setting.show_hide_app_popup(this, mSetting);
        } else if (v.equals(ll_unauthorized_attempt)) {
            // The intruder-photo popup is offered only on devices reporting a front camera; others
            // get a toast.
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
                unauthorized_attempt.show_unauthorized_attempt_popup(this,
                        mSetting);
            else
                Toast.makeText(this, "No front camera found",
                        Toast.LENGTH_LONG).show();
        } else if (v.equals(ll_list_unauthorized)) {
            show_unauthorized_photos();
        } else if (v.equals(ll_change_pin)) {
            // performClick toggles the PIN box, which runs onCheckedChanged: it stores TYPE_PIN
            // and toggle_unlock_type forces the box checked. If the box was already checked, the
            // click unchecks it and the handler checks it again, so PIN ends up the active type
            // either way.
            mSetting.set_pin_status(Settings.LOGIN_PIN);
            cbx_pin_onoff.performClick();
            change_security.open_change_pin_popup(this, mSetting, change_security.CHANGE_PIN);
        } else if (v.equals(ll_change_passwd)) {
            mSetting.set_passwd_action(Settings.PASSWORD_LOGIN);
            cbx_password_onoff.performClick();
            change_security.open_change_pin_popup(this, mSetting, change_security.CHANGE_PASSWORD);
        } else if (v.equals(ll_change_pattern)) {
            // Same forced selection as for PIN, here for the pattern type, before the pattern
            // screen opens in change mode.
            cbx_pattern_onoff.performClick();

            Intent int_pattern = new Intent(this, Activity_Pattern.class);
            int_pattern.putExtra("event", "change_pattern");
            startActivity(int_pattern);
        }
    }

    /**
     * Shows the intruder photos that the unlock screens saved, or a toast when there are none.
     */
    private void show_unauthorized_photos() {
        // listFiles gives null when the folder is missing or cannot be read, so null and an empty
        // folder both lead to the toast.
        File[] photos = camera_api.get_photo_dir().listFiles();
        if (photos == null || photos.length == 0) {
            Toast.makeText(this, "No unauthorized attempt found", Toast.LENGTH_LONG).show();
            return;
        }
        LinearLayout ll_photos = new LinearLayout(this);
        ll_photos.setOrientation(LinearLayout.VERTICAL);
        // Each file is decoded at full size into its own ImageView; a file that does not decode as
        // an image leaves its view empty.
        for (File photo : photos) {
            ImageView img_photo = new ImageView(this);
            img_photo.setImageBitmap(BitmapFactory.decodeFile(photo.getPath()));
            ll_photos.addView(img_photo);
        }
        ScrollView scroll_photos = new ScrollView(this);
        scroll_photos.addView(ll_photos);
        // A null listener on the OK button means it only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle("Unauthorized attempts")
                .setView(scroll_photos).setPositiveButton("OK", null).show();
    }

    /**
     * Rewrites the hide-app hint from the stored dial code, using the same text load_settings
     * sets.
     */
    public void update_hide_pin_info() {
        lbl_hide_app_info.setText("Dial *" + mSetting.get_hide_app_pin()
                + "* for open AppLock");
    }

    /**
     * Rewrites the intruder-photo hint from the stored number of wrong attempts.
     */
    public void update_unauthorized_info() {
        lbl_unauthorized_info.setText("Photo will taken secretly, after "
                + mSetting.get_unauthorized_attempt() + " wrong attempt");
    }

    /**
     * Rewrites the PIN label from the store.
     */
    public void update_pin_info() {
        lbl_saved_pin_info.setText("Your Pin is : " + mSetting.get_pin());
    }

    /**
     * Rewrites the password label from the store.
     */
    public void update_passwd_info() {
        lbl_saved_passwd_info.setText("Your Password is : "
                + mSetting.get_passwd_pin());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbx_applock_onoff:
                // Stored before StartService, which reads the status back from the store to choose
                // start or stop.
                mSetting.set_applock_status(isChecked);
                StartService();
                break;

            case R.id.cbx_sound_onoff:
                mSetting.set_sound_status(isChecked);
                break;

            case R.id.cbx_vibration_onoff:
                mSetting.set_vibration_status(isChecked);
                break;

            case R.id.cbx_hide_app:
                // Hiding the app also turns the notification setting off; showing it again turns
                // it back on.
                mSetting.set_hide_app_status(isChecked);
                if (isChecked) {
                    mSetting.set_notification_status(false);

                    common.hide_app(this);

                } else {
                    mSetting.set_notification_status(true);

                    common.show_app(this);
                }
                break;

            // Checking asks for device-admin rights (answered in onActivityResult, request
            // code 15); unchecking gives them up.
            case R.id.cbx_prevent_uninstall:
                ComponentName admin = new ComponentName(this, AdminReceiver.class);
                if (isChecked) {
                    // When this app is already an active admin, checking the box requests nothing
                    // and writes nothing to the store.
                    if (!dpm.isAdminActive(admin)) {
                        Intent int_admin = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                        int_admin.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, admin);
                        startActivityForResult(int_admin, 15);
                    }
                } else {
                    // Gives up admin rights, then records the uninstall guard as off.
                    dpm.removeActiveAdmin(admin);
                    mSetting.set_uninstall_status(false);
                }
                break;

            case R.id.cbx_trace_unauthorized:
                // Without a front camera the stored value is left as it was and only a toast is
                // shown.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
                    mSetting.set_unauthorized_status(isChecked);
                else {
                    Toast.makeText(this, "No front camera found",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.cbx_pin_onoff:
                // Each unlock-type box stores its own type and then goes through
                // toggle_unlock_type, so unchecking the active box still leaves that type selected
                // and checked.
                mSetting.set_app_unlock_type(Settings.TYPE_PIN);
                toggle_unlock_type((CheckBox) buttonView);
                break;
            case R.id.cbx_password_onoff:
                mSetting.set_app_unlock_type(Settings.TYPE_PASSWORD);
                toggle_unlock_type((CheckBox) buttonView);
                break;
            case R.id.cbx_pattern_onoff:
                mSetting.set_app_unlock_type(Settings.TYPE_PATTERN);
                toggle_unlock_type((CheckBox) buttonView);
                break;
            default:
                break;
        }
    }

    /**
     * Detaches the three listeners so these setChecked calls do not re-enter onCheckedChanged,
     * clears all boxes, checks the given one and reattaches. Example: tapping the unchecked
     * password box stores TYPE_PASSWORD, clears PIN and pattern, and leaves only password checked.
     */
    public void toggle_unlock_type(CheckBox cbx_tmp) {
        cbx_pin_onoff.setOnCheckedChangeListener(null);
        cbx_password_onoff.setOnCheckedChangeListener(null);
        cbx_pattern_onoff.setOnCheckedChangeListener(null);

        cbx_pin_onoff.setChecked(false);
        cbx_password_onoff.setChecked(false);
        cbx_pattern_onoff.setChecked(false);

        cbx_tmp.setChecked(true);

        cbx_pin_onoff.setOnCheckedChangeListener(this);
        cbx_password_onoff.setOnCheckedChangeListener(this);
        cbx_pattern_onoff.setOnCheckedChangeListener(this);
    }

    /**
     * Refreshes the pattern label on every return to this screen, since the pattern can change on
     * Activity_Pattern, which is opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        lbl_saved_pattern_info.setText("Your Pattern is : "
                + mSetting.get_pattern_pin());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 15 is the device-admin request sent from the prevent-uninstall box.
        if (requestCode == 15) {
            if (resultCode == Activity.RESULT_OK) {
                // The box is already checked by the tap that asked, so this fires no handler.
                cbx_prevent_uninstall.setChecked(true);
                mSetting.set_uninstall_status(true);
            } else {
                // If the box is still checked from the tap that asked, this uncheck runs
                // onCheckedChanged with false, which removes the admin and stores false before the
                // line below stores false again.
                cbx_prevent_uninstall.setChecked(false);
                mSetting.set_uninstall_status(false);
            }
        }
    }

    /**
     * Paints the sub-panel title bars in the stored theme colour, fills the labels, and restores
     * each checkbox. A restored true value runs its handler: the app-lock box starts LockService,
     * and a stored prevent-uninstall value asks again for admin rights when they are no longer
     * active.
     */
    public void load_settings() {
        int mThemeColor = mSetting.get_theme_color();

        findViewById(R.id.ll_title_sub_setting).setBackgroundColor(mThemeColor);
        findViewById(R.id.ll_title_sub_security).setBackgroundColor(
                mThemeColor);
        findViewById(R.id.ll_title_sub_unlock_types).setBackgroundColor(
                mThemeColor);
        findViewById(R.id.ll_title_sub_change_theme).setBackgroundColor(
                mThemeColor);

        lbl_hide_app_info.setText("Dial *" + mSetting.get_hide_app_pin()
                + "* for open AppLock");
        lbl_unauthorized_info.setText("Photo will taken secretly, after "
                + mSetting.get_unauthorized_attempt() + " wrong attempt");

        cbx_applock.setChecked(mSetting.get_applock_status());
        cbx_sound.setChecked(mSetting.get_sound_status());
        cbx_vibration.setChecked(mSetting.get_vibration_status());
        cbx_hide_app.setChecked(mSetting.get_hide_app_status());
        cbx_trace_unauthorized.setChecked(mSetting.get_unauthorized_status());
        cbx_prevent_uninstall.setChecked(mSetting.get_uninstall_status());
        lbl_saved_pin_info.setText("Your Pin is : " + mSetting.get_pin());
        lbl_saved_passwd_info.setText("Your Password is : "
                + mSetting.get_passwd_pin());
        lbl_saved_pattern_info.setText("Your Pattern is : "
                + mSetting.get_pattern_pin());

        // Checking the stored type runs its handler, which stores the same type and clears the
        // others; a value matching none of the three cases leaves all three boxes unchecked.
        switch (mSetting.get_app_unlock_type()) {
            case Settings.TYPE_PIN:
                cbx_pin_onoff.setChecked(true);
                break;
            case Settings.TYPE_PASSWORD:
                cbx_password_onoff.setChecked(true);
                break;
            case Settings.TYPE_PATTERN:
                cbx_pattern_onoff.setChecked(true);
                break;
        }

        // Marks the saved theme in the grid; the theme list click listener keeps the store and the
        // adapter in step after this.
        adapter.changeSelection(mSetting.get_selected_theme());
    }

    /**
     * Starts or stops LockService according to the stored app-lock status rather than the checkbox
     * state.
     */
    private void StartService() {
        Intent mService = new Intent(Activity_Settings.this, LockService.class);
        if (mSetting.get_applock_status()) {
            startService(mService);
        } else {
            stopService(mService);
        }
    }

    /**
     * The first pause after creation is skipped because isStarted begins true. Every later pause
     * stops LockService and starts it again while app lock is on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!isStarted) {
            stopService(new Intent(this, LockService.class));
            if (mSetting.get_applock_status())
                startService(new Intent(this, LockService.class));
        }
        isStarted = false;
    }

    /**
     * Clears the disk and memory caches of the shared ImageLoader singleton, not just the images
     * this screen loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        imageLoader.clearDiskCache();
        imageLoader.clearMemoryCache();
    }
}
