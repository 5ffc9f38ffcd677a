package com.brilevio.pages.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.brilevio.R;

/**
 * Splash screen that plays login_show_anim once and then hands over to the guide
 * (NavigationActivity) on the first run after install, else to LoginActivity.
 */
public class AnimShowActivity extends Activity {

    private static final int MESSAGE_CALL = 1;
    private static final int RUNNABLE_TIME = 3500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anim_show_activity);

        final ImageView imageView = (ImageView)findViewById(R.id.shouw_image);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.login_show_anim);
        // Keeps the last frame on screen until the next activity appears.
        animation.setFillAfter(true);
        imageView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // NavigationActivity writes isFirstRun_welcome false into XTBaseActivity's "config" file
                boolean firstRun = getSharedPreferences("config", MODE_PRIVATE).getBoolean("isFirstRun_welcome", true);
                startActivity(new Intent(AnimShowActivity.this, firstRun ? NavigationActivity.class : LoginActivity.class));
                // Finishing drops the splash from the back stack, so Back from the next screen
                // does not return here.
                AnimShowActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }
}
