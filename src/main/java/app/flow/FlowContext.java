/*
 * State shared by the chains of one run: the cancel flag that proceed checks and a free map of
 * extras.
 */
package app.flow;

import java.util.HashMap;
import java.util.Map;

public class FlowContext {

    public final Map<String,Object> extras = new HashMap<>();

    public boolean cancelled;
}
