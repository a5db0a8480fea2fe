/*
 * Hosts RegisterMiddleFragment in a bare Robolectric activity and fills its fields directly, first
 * in phone mode and then in e-mail mode. In phone mode the dial code is checked against a country
 * name, a code requested from the server fills the code field, and clicking next swaps in a
 * password step found in the register container. In e-mail mode the passwords are typed on the
 * form itself. Both flows check a refusal in an alert dialog before a valid submission starts the
 * main screen.
 */
package com.garteto.camera.component;

import static com.garteto.camera.component.AccountScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.garteto.camera.component.fragment.RegisterMiddleFragment;
import com.garteto.camera.service.BindCallback;
import com.telroto.cloudcamera.china.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The registration form in fragments: the dial code names its country, the code the server sends
 * fills in, the password step refuses passwords that differ, and the new account lands on the main
 * screen; an e-mail address registers with its password alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterFormTest {

    @Before
    public void ready() throws Exception {
        AccountScreens.ready();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aPhoneRegistersThroughTheFormAndItsPasswordStep() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The platform fragment manager is used because the fragment is an android.app.Fragment;
        // executing pending transactions makes its views exist before findViewById is called.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new RegisterMiddleFragment()).commit();
        host.getFragmentManager().executePendingTransactions();

        type(host, R.id.placeText, "+33");
        // Typing +33 is expected to name France in the country field; the code is then changed to
        // +1 for the rest of the flow.
        assertEquals(host.getString(R.string.country_fr), ((TextView) host.findViewById(R.id.country_and_place)).getText().toString());
        type(host, R.id.placeText, "+1");
        String phone = AccountScreens.newPhone();
        type(host, R.id.telInfo, phone);
        host.findViewById(R.id.codeButton).performClick();
        EditText code = host.findViewById(R.id.codeInfo);
        // The code field fills in after the server answers, so waiting for any text is enough.
        AccountScreens.waitFor(() -> code.getText().length() > 0);

        host.findViewById(R.id.next).performClick();
        host.getFragmentManager().executePendingTransactions();
        // Runs what the switch to the password step queued on the main looper before that step is
        // looked up.
        ShadowLooper.idleMainLooper();
        // The password step is looked up in the register container, not in android.R.id.content,
        // where the form was added.
        Fragment step = host.getFragmentManager().findFragmentById(R.id.registerContainer);
        EditText[] passwords = {step.getView().findViewById(R.id.password1), step.getView().findViewById(R.id.password2)};
        passwords[0].setText("secret123");
        // The passwords differ by one character and both are at least 8 long, so the only possible
        // refusal is the mismatch.
        passwords[1].setText("secret124");
        step.getView().findViewById(R.id.register).performClick();
        assertEquals(host.getString(R.string.user_the_two_passwords_do_not_match),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        passwords[1].setText("secret123");
        step.getView().findViewById(R.id.register).performClick();
        // next waits for the started activity, so registration at the server has completed by the
        // time the class name is compared.
        assertEquals(AccountScreens.MAIN_SCREEN, next(host).getComponent().getClassName());
        // endsWith is used because the stored phone carries the dial code in front of the number.
        assertTrue(AccountScreens.users().getCurrentUser().getUserInfo().getPhone().endsWith(phone));
    }

    @Test
    public void anEmailRegistersThroughTheFormOnceItsPasswordsAgree() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RegisterMiddleFragment form = new RegisterMiddleFragment();
        // E-mail mode is set before the fragment is added and its views are built.
        form.setTelMode(false);
        host.getFragmentManager().beginTransaction().add(android.R.id.content, form).commit();
        host.getFragmentManager().executePendingTransactions();

        String email = "u" + AccountScreens.newPhone() + "@example.org";
        type(host, R.id.emailInfo, email);
        // Two matching five-character passwords, so the refusal comes from the minimum length of 8
        // and not from a mismatch.
        type(host, R.id.password1, "short");
        type(host, R.id.password2, "short");
        host.findViewById(R.id.register).performClick();
        assertEquals(host.getString(R.string.user_please_enter_a_password_with_a_minimum_of_8_characters),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(host, R.id.password1, "secret123");
        type(host, R.id.password2, "secret123");
        host.findViewById(R.id.register).performClick();
        assertEquals(AccountScreens.MAIN_SCREEN, next(host).getComponent().getClassName());
        boolean[] fetched = new boolean[1];
        // The current user's info is fetched again from the server, so the e-mail checked is the
        // one the form registered.
        AccountScreens.users().fetchUserInfo(new BindCallback() {
            @Override
            public void onSuccess() {
                fetched[0] = true;
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        AccountScreens.waitFor(() -> fetched[0]);
        assertEquals(email, AccountScreens.users().getCurrentUser().getUserInfo().getEmail());
    }
}
