/*
 * Shows a splash image that fades from half to full opacity, then decides where to go when the
 * animation ends. If privacy consent was stored earlier, New_MainActivity opens at once. Otherwise
 * a consent dialog is shown: agreeing opens the main screen and saves the flag, and refusing only
 * finishes this activity. The flag is kept through Tool_setting as the string "1" under
 * key_agree_privacy.
 */
package com.evvorix.hanghai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.px.tool.DialogHelper;
import com.px.tool.Tool_setting;

@SuppressLint("HandlerLeak")
public class SplashActivity extends AppCompatActivity {
    private String TAG = "SplashActivity";  // LOG标签

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        AlphaAnimation alphaA = new AlphaAnimation(0.5f, 1);

        AnimationSet animationSet = new AnimationSet(SplashActivity.this, null);
        animationSet.addAnimation(alphaA);

        // Duration and repeat count are set on the set rather than on alphaA, so the listener's
        // end callback follows the set's own timing.
        animationSet.setDuration(2000);
        animationSet.setRepeatCount(6);
        findViewById(R.id.iv_splash).startAnimation(animationSet);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The default "0" comes back when nothing was saved, so a first launch, or any
                // stored value other than "1", leads to the consent dialog.
                String privacyFlag = Tool_setting.load(SplashActivity.this, "key_agree_privacy", "0");
                if ("1".equals(privacyFlag)) {
                    goMainAtc();
                } else {
                    DialogHelper.showPrivacyDialog(SplashActivity.this, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // 同意
                            goMainAtc();
                            // Saving "1" only in the agree callback means that a refusal asks
                            // again on the next launch.
                            Tool_setting.save(SplashActivity.this, "key_agree_privacy", "1");
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // 不同意
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void goMainAtc() {
        startActivity(new Intent(SplashActivity.this, New_MainActivity.class));
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }
}
