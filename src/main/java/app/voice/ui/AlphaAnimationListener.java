package app.voice.ui;

import app.flow.Flow;
import app.flow.NoOpFlow;

import com.meltara.speech.voicereadsdk.landing2.LandingPageActivity;

public class AlphaAnimationListener extends NoOpFlow {
    private final LandingPageActivity binding;

    public AlphaAnimationListener(LandingPageActivity binding) {
        this.binding = binding;
    }

    @Override
    public void start(Flow.Next next) {
        binding.swipeGuideView.setAlpha(1);
    }
}
