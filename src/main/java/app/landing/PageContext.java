/*
 * Pairs a Context with the bound LandingViews so that both can be passed around as one value.
 */
package app.landing;

import android.content.Context;

public class PageContext {
    public Context context;
    public LandingViews views;

    public PageContext(Context context, LandingViews views) {
        this.context = context;
        this.views = views;
    }
}
