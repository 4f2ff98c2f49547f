// Stand-in for Facebook Account Kit's phone login screen (com.facebook.accountkit.ui.AccountKitActivity),
// whose service is shut down. The manifest's activity-alias of that name starts this screen instead.
// Continue answers RESULT_OK with a login result that carries a new access token, as the real
// screen does after the user confirms the number; back answers RESULT_CANCELED. The web stand-in
// maps any access token to the number it is set to (setAccountKitMsisdn).
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKitLoginResult;

import java.util.Date;
import java.util.UUID;

public class AccountKitStandInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Phone login (Account Kit stand-in)");
        Button next = new Button(this);
        next.setId(android.R.id.button1);
        next.setText("Continue");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessToken token = new AccessToken(UUID.randomUUID().toString(), "stand-in-account", "stand-in-app", 0, new Date());
                setResult(RESULT_OK, new Intent().putExtra(AccountKitLoginResult.RESULT_KEY,
                        new AccountKitLoginResultImpl(token, null, null, 0, null, false)));
                finish();
            }
        });
        layout.addView(title);
        layout.addView(next);
        setContentView(layout);
    }
}
