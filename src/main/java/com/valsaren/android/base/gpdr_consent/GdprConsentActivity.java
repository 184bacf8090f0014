/*
 * Each button saves the answer through the application's GdprManager, together with the text shown
 * on screen, and then closes the screen. The back key is honoured only when the starting intent
 * carried the from-settings extra set to true.
 */
package com.valsaren.android.base.gpdr_consent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsaren.android.R;
import com.valsaren.android.ValsarenApplication;

/**
 * Asks for the GDPR consent and stores the answer. Opened from the settings it can be left
 * without answering; elsewhere an answer is required.
 */
public class GdprConsentActivity extends AppCompatActivity {

    private static final String EXTRA_FROM_SETTINGS = "from_settings";

    /**
     * Pass true only from the settings, where leaving without an answer is allowed.
     */
    public static Intent createStartIntent(Context context, boolean fromSettings) {
        return new Intent(context, GdprConsentActivity.class).putExtra(EXTRA_FROM_SETTINGS, fromSettings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gdpr_consent);
        // The cast holds only while the app's Application class is ValsarenApplication.
        GdprManager gdprManager = ((ValsarenApplication) getApplication()).getGdprManager();
        // The text is read once from the inflated layout, so the decision is stored with the
        // wording the user actually saw.
        String text = ((TextView) findViewById(R.id.gdpr_text)).getText().toString();
        findViewById(R.id.gdpr_agree).setOnClickListener(v -> decide(gdprManager, true, text));
        findViewById(R.id.gdpr_disagree).setOnClickListener(v -> decide(gdprManager, false, text));
    }

    private void decide(GdprManager gdprManager, boolean consent, String text) {
        gdprManager.saveDecision(consent, text);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false, so without it super is skipped and the back key does
        // nothing until a button is pressed.
        if (getIntent().getBooleanExtra(EXTRA_FROM_SETTINGS, false)) {
            super.onBackPressed();
        }
    }
}
