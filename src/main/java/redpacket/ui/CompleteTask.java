/*
 * Runnable that moves the flow on by casting next to FlowChain and calling proceed; showSuccess
 * posts it after 1000 ms.
 */
package redpacket.ui;

import app.flow.Flow;
import app.flow.FlowChain;

public class CompleteTask implements Runnable {
    public final Flow.Next next;

    public CompleteTask(RedPacketReadPresenter presenter, Flow.Next next) {
        this.next = next;
    }

    @Override
    public void run() {
        ((FlowChain) next).proceed();
    }
}
