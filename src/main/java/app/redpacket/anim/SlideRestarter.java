/*
 * Posted by SlideListener; when run, it calls playSlide with the listener's stored view, rotated
 * view, direction, handle and offsets to start the next loop.
 */
package app.redpacket.anim;

public class SlideRestarter implements Runnable {
    public final SlideListener listener;

    public SlideRestarter(SlideListener slideListener) {
        this.listener = slideListener;
    }

    @Override
    public void run() {
        SlideListener slideListener = this.listener;
        SlideAnimations.playSlide(slideListener.view, slideListener.rotatedView, slideListener.reverse, slideListener.handle, slideListener.offsets);
    }
}
