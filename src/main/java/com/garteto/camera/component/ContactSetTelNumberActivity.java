/*
 * Builds a small form in code, a phone-type text field above a Done button, filled in with the
 * passed contact's number when there is one. Done trims the text and sets RESULT_OK with the
 * number only when something remains, then finishes either way. The caller therefore gets the
 * default canceled result for an empty field or Back.
 */
package com.garteto.camera.component;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garteto.camera.domain.MergedTelNumber;
import com.telroto.cloudcamera.china.R;

/**
 * Edits the number of an address-book contact (BUNDLEKEY_CONTACT_PHONE): Done hands the entered
 * number back as BUNDLEKEY_MODIFIED_NUMBER; an empty entry or Back hands nothing back.
 */
public class ContactSetTelNumberActivity extends BaseActivity {

    EditText numberEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        numberEdit = new EditText(this);
        numberEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        MergedTelNumber contact = (MergedTelNumber) getIntent().getSerializableExtra("BUNDLEKEY_CONTACT_PHONE");
        // With no contact extra, or a contact without a number, the field starts empty.
        if (contact != null && contact.getContactNumber() != null) {
            numberEdit.setText(contact.getContactNumber());
        }
        Button done = new Button(this);
        done.setText(R.string.user_ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = numberEdit.getText().toString().trim();
                // An entry of only spaces trims to empty and so returns no result.
                if (number.length() > 0) {
                    setResult(RESULT_OK, new Intent().putExtra("BUNDLEKEY_MODIFIED_NUMBER", number));
                }
                finish();
            }
        });
        layout.addView(numberEdit);
        layout.addView(done);
        setContentView(layout);
    }
}
