/*
 * Stores the red packet holder and the page's root view for the transition callback; both fields
 * are final and are set only in the constructor.
 */
package app.redpacket.anim;

import android.view.View;

/**
 * The enter transition of a landing page opened from the red packet: the packet held by holder
 * flies into the reward view (R.id.q) of rootView, starting at the height of R.id.c0.
 */
public class RewardAnimationCallback implements TransitionHost.TransitionCallback {
    public final RedPacketHolder holder;
    public final View rootView;

    public RewardAnimationCallback(RedPacketHolder holder, View rootView) {
        this.holder = holder;
        this.rootView = rootView;
    }
}
