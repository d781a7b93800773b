// Stand-in for the Flutter embedding's PlatformViewRegistry: keeps factories by view type and,
// when the Dart side asks for a view, creates it and shows it in the host's Flutter container.
package io.flutter.plugin.platform;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Context context;
    private final ViewGroup container;

    public PlatformViewRegistry(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    /** False when a factory is already registered for the view type. */
    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        if (factories.containsKey(viewType)) {
            return false;
        }
        factories.put(viewType, factory);
        return true;
    }

    /** What the Dart side's platform-view widget does: creates the view and adds it to the UI. */
    public PlatformView createView(String viewType, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalArgumentException("No factory for view type " + viewType);
        }
        PlatformView view = factory.create(context, viewId, args);
        if (container != null) {
            container.addView(view.getView(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }
}
