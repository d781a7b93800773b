/*
 * When the exit rotation ends, writes its pivot into launchIntent. Once the activity's lifecycle
 * is started, it starts that intent, finishes this activity and turns off the system transition.
 * These extras are what an enter-mode TransitionHost reads as its pivot.
 */
package app.redpacket.anim;

import android.view.animation.Animation;

import com.meltara.speech.voicereadsdk.component.LifecycleStartedRunHelper;

public class ExitTransitionListener extends TransitionHost.EmptyAnimationListener {
    public final int centerX;
    public final int centerY;
    public final TransitionHost host;

    public ExitTransitionListener(TransitionHost host, int centerX, int centerY) {
        this.host = host;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // launchIntent must be set before the animation ends, or putExtra throws
        // NullPointerException.
        this.host.launchIntent.putExtra("extra_center_x", this.centerX);
        this.host.launchIntent.putExtra("extra_center_y", this.centerY);
        LifecycleStartedRunHelper.runWhenStarted(this.host.activity.getLifecycle(), new Runnable() {
            @Override
            public void run() {
                ExitTransitionListener.this.host.activity.startActivity(ExitTransitionListener.this.host.launchIntent);
                ExitTransitionListener.this.host.activity.finish();
                ExitTransitionListener.this.host.activity.overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
