/*
 * A flow step that shows the landing page's swipe guide by making its view fully opaque when the
 * step starts; next is not called here.
 */
package app.voice.ui;

import app.flow.Flow;
import app.flow.NoOpFlow;

import com.meltara.speech.voicereadsdk.landing2.LandingPageActivity;

public class ShowSwipeGuideTask extends NoOpFlow {
    private final LandingPageActivity activity;

    public ShowSwipeGuideTask(LandingPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void start(Flow.Next next) {
        activity.swipeGuideView.setAlpha(1);
    }
}
