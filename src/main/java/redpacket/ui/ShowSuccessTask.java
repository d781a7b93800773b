/*
 * Runnable that calls showSuccess with its presenter and next; RedPacketVerifyCallback posts it
 * after 1000 ms when there is no slogan URL or no audio player.
 */
package redpacket.ui;

import app.flow.Flow;

public class ShowSuccessTask implements Runnable {
    public final RedPacketReadPresenter presenter;
    public final Flow.Next next;

    public ShowSuccessTask(RedPacketReadPresenter presenter, Flow.Next next) {
        this.presenter = presenter;
        this.next = next;
    }

    @Override
    public void run() {
        RedPacketReadPresenter.showSuccess(presenter, next);
    }
}
