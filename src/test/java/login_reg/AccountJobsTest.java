/*
 * Tests start-up, log-in, both registration flows and log-out through the app's screens against
 * the API reached through Host. Users are made directly with newUser and read back with server,
 * while prefs reads and writes the stored username that SplashScreenActivity uses to choose
 * between MainActivity and HomeScreen. click, fragment and second idle the main looper after
 * acting, so posted fragment transactions and callbacks have run before the next lookup, and
 * started reads the class of the next started intent. The fragment-based MainActivity flow and the
 * older LoginActivity, RegisterActivity and SecondActivity screens are driven by the same login,
 * fillFirstStep and fillSecondStep helpers, since they share view ids. crop plays out the cropper
 * round trip the photo registrations need.
 */
package login_reg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.torletor.picpost.HomeScreen;
import com.torletor.picpost.Host;
import com.torletor.picpost.LoginReg.LoginActivity;
import com.torletor.picpost.LoginReg.RegisterActivity;
import com.torletor.picpost.LoginReg.SecondActivity;
import com.torletor.picpost.MyApplication;
import com.torletor.picpost.R;
import com.torletor.picpost.SplashScreenActivity;

import app.session.AppConstants;
import app.session.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.torletor.picpost.FileImageDecoder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-5: start, log in, register, log out, through the app's screens and the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FileImageDecoder.class)
public class AccountJobsTest {
    /**
     * newUser registers with this password and fillSecondStep always types it, so any user made
     * here logs in with it.
     */
    private static final String PASSWORD = "secret1";

    /** As on a device the user has set up: storage granted, an ANDROID_ID. */
    @Before
    public void setUpDevice() {
        // With storage granted, screens such as HomeScreen make no permission request, as
        // ServicesJobsTest checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
    }

    @Test
    public void startOpensLoginOrHomeAndRetriesWithoutNetwork() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        // With no stored username the splash opens MainActivity.
        assertEquals(MainActivity.class.getName(), splash());
        String name = newUser();
        prefs().setUsername(name);
        // A stored username the server knows opens HomeScreen and sets AppConstants.userId to that
        // user's server id.
        assertEquals(HomeScreen.class.getName(), splash());
        assertEquals(server("is_register", name).getString("user_id"), AppConstants.userId);
        // A stored username the server does not know sends the user back to MainActivity.
        prefs().setUsername("nobody" + System.nanoTime());
        assertEquals(MainActivity.class.getName(), splash());

        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // A null active network makes the app see itself offline; the real one is kept to restore
        // it.
        shadowOf(network).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Offline, the splash shows its no-internet layout and starts nothing.
        Host.waitFor(() -> splash.findViewById(R.id.rel_nointernet).getVisibility() == View.VISIBLE);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        click(splash.findViewById(R.id.btn_retry)); // still offline
        assertEquals(View.VISIBLE, splash.findViewById(R.id.rel_nointernet).getVisibility());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(network).setActiveNetworkInfo(online);
        // Back online, retry goes ahead; the stored name is still the unknown one, so MainActivity
        // opens.
        click(splash.findViewById(R.id.btn_retry));
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void loginOpensHomeOnceAndStoresUsername() {
        String name = newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login form takes the email, not the username.
        login(fragment(main, "Login_Fragment"), name + "@mail.com", PASSWORD);
        assertEquals(HomeScreen.class.getName(), started());
        assertEquals(name, prefs().getUsername());
        // The login screen finishes, and after idling no second start is pending, so HomeScreen is
        // opened only once.
        assertTrue(main.isFinishing());
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void loginRejectsEmptyAndWrongFieldsAndTogglesPassword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View login = fragment(main, "Login_Fragment");
        // With both fields empty the form shakes, toasts and never shows the progress layout.
        login.findViewById(R.id.loginBtn).performClick();
        assertNotNull(login.findViewById(R.id.login_layout).getAnimation());
        assertEquals("Enter Both Cradintials.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, MainActivity.progressLayout.getVisibility());

        // A real user with a wrong password gets "Enter Proper Data" and nothing starts.
        login(login, newUser() + "@mail.com", "wrong");
        Host.waitFor(() -> "Enter Proper Data".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).peekNextStartedActivity());

        EditText password = login.findViewById(R.id.login_password);
        click(login.findViewById(R.id.show_hide_password));
        // The first tap shows the password as plain text; the second restores the password
        // variation.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(login.findViewById(R.id.show_hide_password));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void registerWithoutPhotoMarksBadFieldsThenOpensHome() throws Exception {
        String name = "n" + System.nanoTime();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(fragment(main, "Login_Fragment").findViewById(R.id.createAccount));
        View first = fragment(main, "SignUp_Fragment");
        // A malformed email sets an error on its field and the second step is not added, so second
        // returns null.
        fillFirstStep(first, "not-an-email");
        click(first.findViewById(R.id.next));
        assertNotNull(((EditText) first.findViewById(R.id.userEmailId)).getError());
        assertNull(second(main));

        fillFirstStep(first, name + "@mail.com");
        click(first.findViewById(R.id.next));
        View step2 = second(main).getView();
        // A confirmation that differs from the password marks confirmPassword and sends nothing,
        // so progress stays GONE.
        fillSecondStep(step2, name, "other");
        click(step2.findViewById(R.id.signUpBtn));
        assertNotNull(((EditText) step2.findViewById(R.id.confirmPassword)).getError());
        assertEquals(View.GONE, MainActivity.progressLayout.getVisibility());
        // newUser's name is already taken, so the server refuses; after a refused request the
        // progress layout is INVISIBLE rather than GONE.
        fillSecondStep(step2, newUser(), PASSWORD);
        click(step2.findViewById(R.id.signUpBtn));
        Host.waitFor(() -> "Enter Proper Data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, MainActivity.progressLayout.getVisibility());

        // The unique name is accepted and HomeScreen opens with that name stored.
        fillSecondStep(step2, name, PASSWORD);
        click(step2.findViewById(R.id.signUpBtn));
        assertEquals(HomeScreen.class.getName(), started());
        assertEquals(name, prefs().getUsername());
        // The login action here is given the email in the username field and reports login_status
        // "true".
        assertEquals("true", server("login", name + "@mail.com").getString("login_status"));
    }

    @Test
    public void registerWithCroppedPhotoUploadsDp() throws Exception {
        String name = "p" + System.nanoTime();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(fragment(main, "Login_Fragment").findViewById(R.id.createAccount));
        View first = fragment(main, "SignUp_Fragment");
        // The camera icon starts the cropper, which crop then plays out for this screen.
        click(first.findViewById(R.id.cam_icon));
        crop(main);
        fillFirstStep(first, name + "@mail.com");
        click(first.findViewById(R.id.next));
        fillSecondStep(second(main).getView(), name, PASSWORD);
        click(second(main).getView().findViewById(R.id.signUpBtn));
        assertEquals(HomeScreen.class.getName(), started());
        assertEquals(name, prefs().getUsername());
        // A registration with a photo stores a dp ending in ".jpg".
        assertTrue(server("is_register", name).getString("dp").endsWith(".jpg"));
    }

    @Test
    public void olderScreensRegisterWithPhotoThenLogIn() throws Exception {
        String name = "o" + System.nanoTime();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.createAccount));
        RegisterActivity register = Host.startNext();
        click(register.findViewById(R.id.cam_icon));
        crop(register);
        fillFirstStep(register.getWindow().getDecorView(), name + "@mail.com");
        click(register.findViewById(R.id.next));
        SecondActivity second = Host.startNext();
        // The name from newUser is taken, but the unticked terms box is checked first and stops
        // the request.
        fillSecondStep(second.getWindow().getDecorView(), newUser(), PASSWORD);
        click(second.findViewById(R.id.signUpBtn));
        assertEquals("Please check Terms & Condition", ShadowToast.getTextOfLatestToast());
        click(second.findViewById(R.id.terms_conditions));
        click(second.findViewById(R.id.signUpBtn));
        // With terms ticked the request goes out and the taken name is refused with the
        // "Registration Faild" toast.
        Host.waitFor(() -> "Registration Faild".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, second.progressLayout.getVisibility());
        fillSecondStep(second.getWindow().getDecorView(), name, PASSWORD);
        click(second.findViewById(R.id.signUpBtn));
        assertEquals(HomeScreen.class.getName(), started());
        assertEquals(name, prefs().getUsername());
        assertTrue(server("is_register", name).getString("dp").endsWith(".jpg"));

        // Blanking the username shows that the later login stores it again; the old LoginActivity
        // is still usable.
        prefs().setUsername("");
        login(login.getWindow().getDecorView(), name + "@mail.com", PASSWORD);
        assertEquals(HomeScreen.class.getName(), started());
        assertEquals(name, prefs().getUsername());
    }

    @Test
    public void olderSecondScreenRegistersByFormAndLogsInAsAlreadyUser() throws Exception {
        String name = "f" + System.nanoTime();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // No photo is chosen here, so the form is sent without one.
        fillFirstStep(register.getWindow().getDecorView(), name + "@mail.com");
        click(register.findViewById(R.id.next));
        // The intent is kept so SecondActivity can be rebuilt from it three times below.
        Intent toSecond = Host.nextIntent();
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class, toSecond).setup().get();
        fillSecondStep(second.getWindow().getDecorView(), name, PASSWORD);
        click(second.findViewById(R.id.signUpBtn));
        assertEquals("Please check Terms & Condition", ShadowToast.getTextOfLatestToast());
        click(second.findViewById(R.id.terms_conditions));
        // An empty username is caught on the form with "Enter Username" before any request.
        type(second.getWindow().getDecorView(), R.id.uname, "");
        click(second.findViewById(R.id.signUpBtn));
        assertEquals("Enter Username", ((EditText) second.findViewById(R.id.uname)).getError().toString());
        type(second.getWindow().getDecorView(), R.id.uname, name);
        click(second.findViewById(R.id.signUpBtn));
        assertEquals(HomeScreen.class.getName(), started());
        // A successful request adds no SignUp_Fragment; that fragment appears only when the server
        // refuses.
        assertNull(second.getSupportFragmentManager().findFragmentByTag("SignUp_Fragment")); // nothing was refused
        assertEquals(server("is_register", name).getString("user_id"), AppConstants.userId);
        assertEquals(name, prefs().getUsername());

        // The same form data again: the username now exists, so the server refuses.
        SecondActivity refused = Robolectric.buildActivity(SecondActivity.class, toSecond).setup().get();
        fillSecondStep(refused.getWindow().getDecorView(), name, PASSWORD);
        click(refused.findViewById(R.id.terms_conditions));
        click(refused.findViewById(R.id.signUpBtn));
        Host.waitFor(() -> "Enter Proper Data".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal SecondActivity hosts the fragment flow, where a new "r"-prefixed email
        // and username succeed.
        fillFirstStep(fragment(refused, "SignUp_Fragment"), "r" + name + "@mail.com");
        click(fragment(refused, "SignUp_Fragment").findViewById(R.id.next));
        fillSecondStep(second(refused).getView(), "r" + name, PASSWORD);
        click(second(refused).getView().findViewById(R.id.signUpBtn));
        assertEquals(HomeScreen.class.getName(), started());
        assertEquals("r" + name, prefs().getUsername());

        prefs().setUsername("");
        SecondActivity again = Robolectric.buildActivity(SecondActivity.class, toSecond).setup().get();
        // already_user switches to Login_Fragment inside SecondActivity, where the first account
        // logs in.
        click(again.findViewById(R.id.already_user));
        login(fragment(again, "Login_Fragment"), name + "@mail.com", PASSWORD);
        assertEquals(HomeScreen.class.getName(), started());
        assertEquals(name, prefs().getUsername());
    }

    @Test
    public void logoutFromDrawerBlanksUsernameAndOpensLogin() {
        prefs().setUsername(newUser());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        HomeScreen home = Host.startNext();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.logout, 0);
        // Idling lets the confirmation dialog appear before its positive button is read.
        shadowOf(getMainLooper()).idle();
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", prefs().getUsername());
        assertEquals(MainActivity.class.getName(), started());
        // With the username blanked, a fresh start also lands on MainActivity.
        assertEquals(MainActivity.class.getName(), splash());
    }

    /** Registers a user through the API stand-in, as setup; the email is the username + "@mail.com". */
    private static String newUser() {
        // The nanoTime suffix keeps names unique across tests and runs.
        String name = "u" + System.nanoTime();
        Host.api("action", "user_register", "username", name, "email", name + "@mail.com", "password", PASSWORD,
                "firstname", "Ann", "lastname", "Lee", "mobile", "9876543210", "city", "Pune", "gender", "F");
        return name;
    }

    private static JSONObject server(String action, String username) throws Exception {
        // The password is always sent, whether or not the action uses it.
        return new JSONObject(Host.api("action", action, "username", username, "password", PASSWORD));
    }

    private static UserPrefs prefs() {
        return new UserPrefs(RuntimeEnvironment.getApplication());
    }

    private static String splash() {
        // setup runs the splash through its start-up so started can read where it went.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return started();
    }

    private static String started() {
        return Host.nextIntent().getComponent().getClassName();
    }

    private static void click(View view) {
        view.performClick();
        // Idling runs whatever the click posted to the main thread before the caller checks the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static View fragment(FragmentActivity activity, String tag) {
        // Idling first commits pending fragment transactions; without it findFragmentByTag can
        // return null and getView would then throw.
        shadowOf(getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static Fragment second(FragmentActivity activity) {
        shadowOf(getMainLooper()).idle();
        // The second step is found by its type; null means it was never added, which
        // registerWithoutPhotoMarksBadFieldsThenOpensHome asserts.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RegisterFragment2) {
                return fragment;
            }
        }
        return null;
    }

    private static void login(View root, String email, String password) {
        type(root, R.id.login_emailid, email);
        type(root, R.id.login_password, password);
        click(root.findViewById(R.id.loginBtn));
    }

    private static void fillFirstStep(View root, String email) {
        type(root, R.id.FirtsName, "Ann");
        type(root, R.id.LastName, "Lee");
        type(root, R.id.userEmailId, email);
        type(root, R.id.mobileNumber, "9876543210");
        type(root, R.id.city, "Pune");
    }

    private static void fillSecondStep(View root, String username, String confirm) {
        type(root, R.id.uname, username);
        // The password is always PASSWORD; only the confirmation varies, so callers can force a
        // mismatch.
        type(root, R.id.password, PASSWORD);
        type(root, R.id.confirmPassword, confirm);
        // Clicking the male radio button fills the gender choice.
        click(root.findViewById(R.id.radioMale));
    }

    /**
     * Runs the cropper the app started on a picture the user picks, hands its result back to the
     * asking screen as Android would, and waits for the screen to compress it.
     */
    private static void crop(Activity host) throws Exception {
        // The first pending intent is the host's request to the cropper, kept to address the
        // result back to it.
        Intent request = Host.nextIntent();
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, request).setup();
        File picked = new File(host.getCacheDir(), "picked" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The next pending intent is the cropper's own picker request, answered with the picked
        // file's Uri.
        shadowOf(cropper.get()).receiveResult(Host.nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(cropper.get().isFinishing());
        // The cropper's result goes to the host against its original request, in the order Android
        // would deliver it.
        shadowOf(host).receiveResult(request, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        // The host's latest dialog closing marks the end of compression.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
