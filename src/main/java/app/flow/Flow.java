/*
 * A FlowStep that is started with the Next handle it calls to let the following step run.
 */
package app.flow;

public interface Flow extends FlowStep{

    void start(Next next);


    interface Next extends FlowStep {
    }


}
