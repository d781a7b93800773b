/*
 * Applies one frame of the guide transition: the animated value, 0 for the plain page and 1 for
 * the full guide, mixes sizes, margins and text sizes between paired dimension resources, fades
 * the guide in and the download button, message list and click mask out, and rebuilds the
 * container's white rounded background.
 */
package voice.live.view;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.meltara.speech.voicereadsdk.R;

public class LiveGuideAnimUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final LiveGuidePage page;

    public LiveGuideAnimUpdater(LiveGuidePage guidePage) {
        page = guidePage;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Uses the animated value rather than the elapsed fraction, so an animator running from 1
        // to 0 plays the same transition backwards.
        float fraction = (float) animation.getAnimatedValue();
        LiveGuidePage.setViewWidthByFraction(page, page.actionContainer, R.dimen.e, R.dimen.A, fraction);
        LiveGuidePage.setViewWidthByFraction(page, page.appIconView, R.dimen.F, R.dimen.K, fraction);
        LiveGuidePage.setTopMarginByFraction(page, page.appIconView, R.dimen.h, R.dimen.j, fraction);
        LiveGuidePage.setTextSizeByFraction(page, page.appNameView, R.dimen.h, R.dimen.j, fraction);
        LiveGuidePage.setTopMarginByFraction(page, page.introView, R.dimen.J, R.dimen.N, fraction);
        LiveGuidePage.setTextSizeByFraction(page, page.introView, R.dimen.a, R.dimen.d, fraction);

        // 引导层透明度随进度变化
        page.guideView.setAlpha(fraction);

        page.downloadButton.setAlpha(1 - fraction);
        page.messageList.setAlpha(1 - fraction);
        page.clickMask.setAlpha(1 - fraction);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        float startCornerRadius = page.getResources().getDimension(R.dimen.G);
        float endCornerRadius = page.getResources().getDimension(R.dimen.a);
        // The radius moves linearly, e.g. start 8 px, end 16 px and value 0.5 give 12 px.
        drawable.setCornerRadius(startCornerRadius + (endCornerRadius - startCornerRadius) * fraction);
        page.actionContainer.setBackground(drawable);
    }
}
