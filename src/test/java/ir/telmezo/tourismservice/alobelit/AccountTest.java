/*
 * Runs sign-up and login through the app's screens under Robolectric against a flights service.
 * TestSupport starts a fresh one before each test, and it is stopped after the test. Sign-up is
 * judged by the toast it shows. Login is judged by whether LoginActivity finishes, the alert it
 * shows, and the user name and password myService has stored.
 */
package ir.telmezo.tourismservice.alobelit;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import ir.telmezo.tourismservice.alobelit.module.myService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.flights.FlightsServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sign-up and login through their screens against the flights service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    FlightsServiceStandIn service;

    @Before
    public void startService() throws Exception {
        service = TestSupport.startService();
    }

    @After
    public void stopService() {
        service.stop();
    }

    @Test
    public void signUpShowsTheReplyAndASecondSignUpOfTheSameUserIsRefused() throws Exception {
        // The first sign-up of a user shows one toast whose text holds the reply with "signup"
        // true.
        TestSupport.signUp("ali@example.ir", "secret");
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\"signup\":true"));

        // The same user again, with a different password, is refused.
        TestSupport.signUp("ali@example.ir", "other");
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("\"signup\":false"));
    }

    /**
     * Fills the form of a freshly set-up LoginActivity, clicks submit, then calls
     * TestSupport.runLoading with the activity before returning it.
     */
    private LoginActivity logIn(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txt_user)).setText(user);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        TestSupport.runLoading(login);
        return login;
    }

    @Test
    public void loginKeepsTheUserOnlyWhenTheServiceAcceptsThePassword() throws Exception {
        TestSupport.signUp("sara@example.ir", "right");

        // A wrong password keeps the screen open with a non-empty alert, and myService still
        // reports an empty user name.
        LoginActivity wrong = logIn("sara@example.ir", "wrong");
        assertFalse(wrong.isFinishing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertFalse(((TextView) alert.findViewById(android.R.id.message)).getText().toString().isEmpty());
        assertEquals("", myService.getUserName(wrong));

        // The right password stores both values and finishes the screen.
        LoginActivity right = logIn("sara@example.ir", "right");
        assertTrue(right.isFinishing());
        assertEquals("sara@example.ir", myService.getUserName(right));
        assertEquals("right", myService.getUserPassword(right));
    }
}
