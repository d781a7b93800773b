package app.util;

import android.animation.ValueAnimator;

import com.meltara.speech.voicereadsdk.bean.DownloadInfo;

/**
 * Passes each animated integer to DownloadHelper.reportProgress for one download, so an animation
 * can smooth the displayed progress.
 */
public class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final DownloadHelper owner;

    public final DownloadInfo info;

    public final long totalBytes;

    public ProgressAnimatorListener(DownloadHelper downloadHelper, DownloadInfo downloadInfo, long totalBytes) {
        this.owner = downloadHelper;
        this.info = downloadInfo;
        this.totalBytes = totalBytes;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Integer animatedValue = (Integer) valueAnimator.getAnimatedValue();
        // Never reports below the helper's currentProgress: an animated 40 while currentProgress
        // is 55 reports 55. The cast needs an animator that produces Integer values.
        DownloadHelper.reportProgress(owner, info, Math.max(animatedValue, owner.currentProgress), totalBytes);
    }
}
