/*
 * Runs a list of flows in order. proceed starts the flow at index and hands it a new chain one
 * step further on, which that flow calls when it is done. All these chains share one FlowContext
 * and one Holder. The Holder records the chain that started the running flow, so stop, pause and
 * resume on any of the chains reach that flow.
 */
package app.flow;

import android.webkit.ValueCallback;

import java.util.List;

public class FlowChain implements FlowStep, Flow.Next {

    public List<Flow> flows;
    public int index;
    public FlowContext context;
    public FlowChain.Holder holder;

    public FlowChain() {
        index = 0;
        context = new FlowContext();
        holder = new FlowChain.Holder();
    }

    public FlowChain(List<Flow> flows) {
        this(flows,0,new FlowContext(),new Holder());
    }

    public FlowChain(List<Flow> flows, int index, FlowContext context, Holder holder) {
        this.index = index;
        this.flows = flows;
        this.holder = holder;
        this.context = context;
    }



    @Override
    public void stop() {
        // The flag is set before dispatching, so a flow that finishes during stop cannot start the
        // next one.
        this.context.cancelled = true;
        dispatch(step -> step.stop());
    }

    @Override
    public void resume() {
        dispatch(step -> step.resume());
    }

    @Override
    public void pause() {
        dispatch(step -> step.pause());
    }

    public void proceed() {
        if (context.cancelled) {
            return;
        }
        // Once index is past the last flow, proceed does nothing and the run ends.
        if (index < flows.size()) {
            Flow flow = flows.get(index);
            FlowChain chain = new FlowChain(flows, index + 1, context, holder);
            chain.holder.owner = this;
            flow.start(chain);
        }
    }

    // Hands the call to the flow the current owner of the shared holder started.
    public final void dispatch(ValueCallback<FlowStep> callback) {
        FlowStep step = holder.owner;
        if (step != null) {
            if (step == this) {
                if (index >= flows.size()) {
                    return;
                }
                step = flows.get(index);
            }
            callback.onReceiveValue(step);
        }
    }

    public static class Holder {
        public FlowChain owner;
    }
}
