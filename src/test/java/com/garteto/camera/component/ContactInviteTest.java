/*
 * Builds a Contact with two numbers and opens UserContactInviteActivity with it as an extra, then
 * checks the name and number text views; the optional BUNDLEKEY_CONTACT_PHONE_INDEX extra picks
 * which number is shown.
 */
package com.garteto.camera.component;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.garteto.camera.domain.Contact;
import com.garteto.camera.domain.PhoneNumber;
import com.telroto.cloudcamera.china.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A contact's invite screen shows the chosen number without its country part ("86|138..." shows
 * "138..."), the first number when none is chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInviteTest {

    /**
     * Makes a PhoneNumber with only its number set.
     */
    static PhoneNumber number(String value) {
        PhoneNumber number = new PhoneNumber();
        number.setNumber(value);
        return number;
    }

    @Test
    public void theChosenNumberIsShownWithoutItsCountryPart() throws Exception {
        // The op name gets System.nanoTime appended, so each run signs in under a fresh name.
        ChatScreens.signedIn("op" + System.nanoTime(), "secret123");
        Contact contact = new Contact();
        contact.setName("Ann Lee");
        // Index 0 holds a plain number and index 1 holds one with the "86|" part, so the two
        // screens below tell the chosen case from the default one.
        contact.setNumbers(Arrays.asList(number("13900000001"), number("86|13800000000")));

        Intent chosen = new Intent().putExtra("BUNDLEKEY_CONTACT", contact).putExtra("BUNDLEKEY_CONTACT_PHONE_INDEX", 1);
        UserContactInviteActivity screen = AccountScreens.open(UserContactInviteActivity.class, chosen);
        assertEquals(contact.toName(), ((TextView) screen.findViewById(R.id.contactNameText)).getText().toString());
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.phoneNumberText)).getText().toString());

        // Without the index extra the screen shows index 0, which has no country part to strip.
        screen = AccountScreens.open(UserContactInviteActivity.class, new Intent().putExtra("BUNDLEKEY_CONTACT", contact));
        assertEquals("13900000001", ((TextView) screen.findViewById(R.id.phoneNumberText)).getText().toString());
    }
}
