/*
 * Robolectric tests of the locked-apps grid on home and the add-apps list, checked against
 * DatabaseHelper directly. Each test starts from setUp. It runs AsyncTask work inline, installs
 * two launchable apps and sets the PIN unlock type. home() reaches the home screen through the
 * launcher and the PIN screen.
 */
package com.ixlefen.applock;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlefen.applock.lock.Activity_Home;
import com.ixlefen.applock.lock.LockService;
import com.ixlefen.applock.lock.MainActivity;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.lock.apps_list_activity;
import com.ixlefen.applock.utils.DatabaseHelper;
import com.ixlefen.applock.utils.Settings;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        // Makes background loading and removal finish during the click or setup that starts them.
        AppStart.run_tasks_inline();
        db = new DatabaseHelper(AppStart.app());
        AppStart.install_app("com.example.zeta", "Zeta", true);
        // The labels differ in case on purpose: by plain string order "Zeta" ('Z' is 90) comes
        // before "alpha" ('a' is 97), so seeing alpha first shows a case-insensitive label sort.
        AppStart.install_app("com.example.alpha", "alpha", true);
        new Settings(AppStart.app()).set_app_unlock_type(Settings.TYPE_PIN);
    }

    static Activity_Home home() {
        MainActivity screen = AppStart.start_app(MainActivity.class);
        // Enters "0000" on the PIN screen; open then asserts the next started screen is
        // Activity_Home.
        UnlockTest.enter(screen, "0000");
        return AppStart.open(screen, Activity_Home.class);
    }

    /** A tap on the switch; it reports the change once its animation ends. */
    static void tap(View view) {
        view.performClick();
        // Idling the main looper for a second lets the switch animation end so its change listener
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void home_lists_locked_by_label_prunes_uninstalled_and_removes_selected() {
        db.LockApp("Zeta", "com.example.zeta");
        db.LockApp("alpha", "com.example.alpha");
        // "Gone" is never installed, so it must be missing from the grid and pruned from the
        // database.
        db.LockApp("Gone", "com.example.gone");
        Activity_Home home = home();
        GridView grid = home.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("alpha", ((TextView) first.findViewById(R.id.grid_text)).getText().toString());
        // The database keeps insertion order, not label order, after the pruning.
        assertEquals(Arrays.asList("com.example.zeta", "com.example.alpha"), db.getLockedApps());
        assertEquals(View.GONE, home.findViewById(R.id.lbl_no_apps_msg).getVisibility());

        // The first tap selects and shows remove, the second deselects and brings back add, and
        // the third selects again for the removal.
        grid.performItemClick(first, 0, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_app_new_remove).getVisibility());
        grid.performItemClick(first, 0, 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_app_new_add).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_app_new_remove).getVisibility());
        grid.performItemClick(first, 0, 0);
        home.findViewById(R.id.btn_app_new_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("com.example.zeta"), db.getLockedApps());
        // Removing an app also stops LockService.
        assertEquals(LockService.class.getName(), shadowOf(AppStart.app()).getNextStoppedService().getComponent().getClassName());

        grid = home.findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        home.findViewById(R.id.btn_app_new_remove).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Removing the last locked app shows the empty message.
        assertEquals(View.VISIBLE, home.findViewById(R.id.lbl_no_apps_msg).getVisibility());
    }

    @Test
    public void leaving_home_before_remove_ends_still_unlocks() {
        db.LockApp("Zeta", "com.example.zeta");
        ArrayList<Runnable> work = new ArrayList<>();
        // Captures the task instead of running it, so removal can be run after the screen is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(work::add);
        ActivityController<Activity_Home> home = Robolectric.buildActivity(Activity_Home.class).setup();
        GridView grid = (GridView) home.get().findViewById(R.id.grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        home.get().findViewById(R.id.btn_app_new_remove).performClick();
        home.pause().stop().destroy();
        // The captured removal still updates the database although its activity is gone.
        work.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db.getLockedApps().isEmpty());
    }

    @Test
    public void add_apps_lists_launchable_unlocked_apps_and_switch_locks_at_once() throws Exception {
        // Not launchable, and zeta is already locked, so alpha is the only row expected.
        AppStart.install_app("com.example.service", "Service", false);
        db.LockApp("Zeta", "com.example.zeta");
        Activity_Home home = home();
        home.findViewById(R.id.btn_app_new_add).performClick();
        apps_list_activity add = AppStart.open(home, apps_list_activity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = add.findViewById(R.id.lst_apps);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.example.alpha", list.getAdapter().getItem(0));
        // Checks the rows were really laid out with a height, not just counted.
        assertTrue(list.getChildCount() > 0 && list.getChildAt(0).getHeight() > 0);

        SwitchButton lock = (SwitchButton) list.getChildAt(0).findViewById(R.id.tgl_lockUnlock);
        tap(lock);
        // The switch writes the lock at once rather than waiting for OK.
        assertTrue(db.getLockedApps().contains("com.example.alpha"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.btnAppsOk).getVisibility());
        tap(lock);
        assertFalse(db.getLockedApps().contains("com.example.alpha"));
        assertEquals(View.VISIBLE, add.findViewById(R.id.btnAppsBack).getVisibility());
        tap(lock);
        add.findViewById(R.id.btnAppsOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("com.example.zeta", "com.example.alpha"), db.getLockedApps());

        // A fresh list with no changes shows Back, which closes it.
        apps_list_activity back = Robolectric.buildActivity(apps_list_activity.class).setup().get();
        back.findViewById(R.id.btnAppsBack).performClick();
        assertTrue(back.isFinishing());
    }

    @Test
    public void recycled_row_shows_its_own_app_without_changing_locks() {
        apps_list_activity add = Robolectric.buildActivity(apps_list_activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = add.findViewById(R.id.lst_apps);
        tap(list.getChildAt(0).findViewById(R.id.tgl_lockUnlock));
        // Binding row 0's recycled view to position 1 must not fire its switch: still one lock and
        // OK still shown.
        list.getAdapter().getView(1, list.getChildAt(0), list);
        assertEquals(1, db.getLockedApps().size());
        assertEquals(View.VISIBLE, add.findViewById(R.id.btnAppsOk).getVisibility());
    }
}
