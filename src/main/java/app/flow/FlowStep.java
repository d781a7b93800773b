/*
 * Lifecycle calls accepted both by a single flow and by a chain of flows.
 */
package app.flow;

public interface FlowStep {

    void stop();

    void resume();

    void pause();

}
