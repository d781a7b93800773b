/*
 * Posted by WobbleListener; when run, it starts the next wobble on the same view and handle.
 */
package app.redpacket.anim;

public class WobbleRestarter implements Runnable {
    public final WobbleListener listener;

    public WobbleRestarter(WobbleListener wobbleListener) {
        this.listener = wobbleListener;
    }

    @Override
    public void run() {
        SlideAnimations.wobble(this.listener.view, this.listener.handle);
    }
}
