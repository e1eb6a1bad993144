/*
 * Tests recovery through the security question. setUp starts a local HTTP server from
 * MailStandIn.start, which writes each received mail as a file in a temporary outbox folder. It
 * then points the app's session preferences at that server and stores the pattern code 1235.
 * Answering the question from settings saves it. Pressing forgot on the pattern screen and giving
 * the right answer mails the current code to the saved mail id. The other tests cover a missing
 * mail id, which only produces a toast, and a send that the server refuses, which produces a
 * failure toast.
 */
package com.ixlefen.applock;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.ixlefen.applock.lock.Activity_Pattern;
import com.ixlefen.applock.lock.Activity_Settings;
import com.ixlefen.applock.lock.Activity_question;
import com.ixlefen.applock.lock.R;
import com.ixlefen.applock.utils.Settings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mailstub.MailStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecoveryMailTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    HttpServer server;
    File outbox;
    Settings mSetting;

    @Before
    public void setUp() throws Exception {
        outbox = tmp.newFolder("outbox");
        // Port 0 lets the system pick a free port, which the next statement reads back to build
        // the URL.
        server = MailStandIn.start(0, outbox);
        // commit writes synchronously, so the URL is stored before any screen reads it.
        AppStart.app().getSharedPreferences("applock_session", Context.MODE_PRIVATE).edit()
                .putString("app_mail_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        mSetting = new Settings(AppStart.app());
        mSetting.set_pattern_pin("1235");
    }

    @After
    public void tearDown() {
        // Stopping with no delay closes the server at once, so each test gets its own fresh
        // server.
        server.stop(0);
    }

    static void answer(Activity question, String text) {
        ((EditText) question.findViewById(R.id.txt_answer)).setText(text);
        question.findViewById(R.id.btn_answer_ok).performClick();
    }

    static Activity_question forgot() {
        Activity_Pattern screen = AppStart.start_app(Activity_Pattern.class);
        screen.findViewById(R.id.btn_forgot).performClick();
        return AppStart.open(screen, Activity_question.class);
    }

    @Test
    public void answer_saved_in_settings_then_forgot_mails_current_code_to_mailid() throws Exception {
        mSetting.set_mailid("owner@example.com");
        Activity_Settings settings = Robolectric.buildActivity(Activity_Settings.class).setup().get();
        settings.findViewById(R.id.ll_change_answer).performClick();
        Activity_question update = AppStart.open(settings, Activity_question.class);
        // A blank answer is refused with a toast. "Green Valley" then sets the question status and
        // closes the screen.
        answer(update, " ");
        assertEquals("Enter your answer", ShadowToast.getTextOfLatestToast());
        answer(update, "Green Valley");
        assertTrue(mSetting.get_sec_status());
        assertTrue(update.isFinishing());

        Activity_question question = forgot();
        answer(question, "Red Hill");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        // The saved answer in lower case is accepted, while a different answer got the
        // wrong-answer toast.
        answer(question, "green valley");
        // The mail arrives without the main looper being advanced, so the test polls the outbox
        // every 100 ms for at most 200 tries, about 20 seconds.
        for (int i = 0; i < 200 && outbox.list().length == 0; i++) Thread.sleep(100);
        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        String mail = new String(Files.readAllBytes(mails[0].toPath()), StandardCharsets.UTF_8);
        // The mail file begins with a to line naming the saved mail id. Its body carries the
        // stored pattern code.
        assertTrue(mail, mail.startsWith("to: owner@example.com\n"));
        assertTrue(mail, mail.contains("Your PATTERN is : 1235"));
        // The sent toast needs the main looper, so the test waits briefly and then idles it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Security code has been sent on owner@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void right_answer_without_mailid_only_says_so() throws Exception {
        mSetting.set_sec_answer("app_sec_answer", "green valley");
        mSetting.set_sec_status(true);
        answer(forgot(), "green valley");
        assertEquals("No recovery MailID saved", ShadowToast.getTextOfLatestToast());
        // Waiting 300 ms gives any stray send time to land before checking that the outbox is
        // still empty.
        Thread.sleep(300);
        assertFalse(outbox.list().length > 0);
    }

    @Test
    public void mail_the_service_refuses_is_not_reported_sent() throws Exception {
        mSetting.set_mailid("owner@example.com");
        mSetting.set_sec_answer("app_sec_answer", "green valley");
        mSetting.set_sec_status(true);
        // Removing the handler for the send path makes the app's mail request fail at the server.
        server.removeContext("/api/mail.send.json");
        answer(forgot(), "green valley");
        // Up to 100 rounds of 100 ms, idling the looper each round so the toast that reports the
        // result can appear.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Security code could not be sent on owner@example.com", ShadowToast.getTextOfLatestToast());
    }
}
