/*
 * Offers two ways to recover a password, by email or by mobile, and each button launches
 * OTPActivity in the matching recovery mode. A static field keeps the latest created instance, so
 * finishActiveActivity can close this screen from elsewhere once recovery goes on.
 */
package in.mineto.learnaptandroid.coremodule.activities.infoScreens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.mineto.learnaptandroid.coremodule.R;

public class RecoverPasswordOptionsActivity extends AppCompatActivity {

    RelativeLayout activityRecoverPasswordOption;
    TextView btnEmail, btnMobile;

    /**
     * Set in onCreate and cleared in onDestroy; finishActiveActivity finishes whatever instance it
     * holds, and does nothing while it is null.
     */
    static RecoverPasswordOptionsActivity activeActivity;

    public static void finishActiveActivity() {
        if (activeActivity != null)
            activeActivity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activeActivity = this;
        setContentView(R.layout.activity_recover_password_options);
        bindViews();
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only when it still points at this instance, so destroying an older
        // instance does not drop a newer one.
        if (activeActivity == this)
            activeActivity = null;
        super.onDestroy();
    }

    private void bindViews() {
        activityRecoverPasswordOption = findViewById(R.id.activity_recover_password_option);
        btnEmail = findViewById(R.id.btn_email);
        btnMobile = findViewById(R.id.btn_mobile);
    }

    private void setupClickListeners() {
        btnEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OTPActivity.launchForPasswordRecoveryByEmail(RecoverPasswordOptionsActivity.this);
            }
        });

        btnMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OTPActivity.launchForPasswordRecoveryByMobile(RecoverPasswordOptionsActivity.this);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                // The toolbar home arrow acts as back, and the method returns false instead of
                // passing the item on to the superclass.
                return false;

        }
        return super.onOptionsItemSelected(item);
    }
}
