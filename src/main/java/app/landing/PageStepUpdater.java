/*
 * Drives the three-step progress display of a landing page. updateStep sets which checks are
 * ticked, the label colours, the action button's visibility and text, and the tip and step name
 * from the page's guide list. It then moves the step container and its icon with a ConstraintSet.
 * In download mode the second step is merged into the first. The helpers build per-step pulse and
 * shake animators, and onEndAction is run by AnimEndListener when an animation ends.
 */
package app.landing;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintSet;

import app.download.AppDownloader;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.DownloadH5Config;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.PageContent;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class PageStepUpdater {
    public com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity activity;
    public Runnable onEndAction;
    public LandingViews views;
    public LandingPageDetails details;
    /**
     * Background drawables for the step container, indexed by the clamped step from 0 to 2.
     */
    public List<Integer> stepIcons = Arrays.asList(R.drawable.s, R.drawable.u, R.drawable.v);
    public final AppDownloader downloader;
    /**
     * Group 2 captures the first run of digits directly followed by the character 秒, across line
     * breaks; for "wait 15秒 now", group 2 is "15".
     */
    public final Pattern secondsPattern = Pattern.compile("^(.|\\n)*?(\\d+)秒(.|\\n)*$");
    public boolean downloadMode;
    public int step;

    public PageStepUpdater(com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.BaseStepLandingActivity activity, LandingViews views) {
        this.activity = activity;
        this.views = views;
        this.details = activity.landingDetails;
        this.downloader = activity.downloader;
    }

    /**
     * Scales the step label and check at the same index from 1.0 up to 1.2 and back over 800 ms;
     * the index must be 0 to 2.
     */
    public final Animator createPulseAnimator(int index) {
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                views.stepTexts.get(index).setScaleY(scale);
                views.stepTexts.get(index).setScaleX(scale);
                views.stepChecks.get(index).setScaleY(scale);
                views.stepChecks.get(index).setScaleX(scale);
            }
        });
        animator.setDuration(800L);
        return animator;
    }

    public final Animator createShakeAnimator(int id) {
        // Shakes the view right by 20 px and back, twice, within 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(views.activity.findViewById(id), "translationX", 0f, 20f, 0f, 20f, 0f);
        animator.setDuration(500L);
        return animator;
    }

    /**
     * Joins the two parts with a newline, then turns every newline into <br/> so that
     * Html.fromHtml keeps the breaks; for first "a\nb" and second "c", the HTML becomes
     * a<br/>b<br/>c.
     */
    public CharSequence buildTip(String first, String second) {
        StringBuilder builder = new StringBuilder(first);
        if (!TextUtils.isEmpty(second)) {
            builder.append("\n");
            builder.append(second);
        }
        return Html.fromHtml(builder.toString().replace("\n", "<br/>"));
    }

    public void setButtonVisible(boolean visible) {
        views.actionButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        views.stepContainer.setEnabled(visible);
    }

    public void updateStep(int target) {
        // In download mode the second step is folded into the first one
        if (downloadMode && target == 1) {
            target = 0;
        }

        step = target;
        for (int i = 0; i < views.stepChecks.size(); i++) {
            // Step i is ticked once target passes it, so for target 2 steps 0 and 1 are ticked and
            // step 2 is not. The first label is also highlighted when the APK is ready, even at
            // target 0.
            views.stepChecks.get(i).setChecked(target > i);
            views.stepTexts.get(i).setTextColor(Color.parseColor(target > i || (i == 0 && downloader.isApkReady()) ? "#FFE034" : "#FFFFFF"));
        }

        views.stepChecks.get(1).setSelected(target == 1);
        if (target == 1) {
            setButtonVisible(true);
        } else if (target == 0) {
            // Download method 2 shows the button with the configured open label, or a built-in
            // default when there is no H5 config, and highlights the first step.
            if (activity.landingDetails.getDownloadMethod() == 2) {
                setButtonVisible(true);
                DownloadH5Config h5Cfg = details.getAdvertTypeConfig().getDownloadH5Config();
                String text = "打开页面下载安装";
                if (h5Cfg != null) {
                    text = h5Cfg.getBtnOpen();
                }
                views.actionButton.setText(text);

                views.stepChecks.get(0).setSelected(true);
                views.stepTexts.get(0).setTextColor(Color.parseColor("#FFE034"));
            } else if (downloader.isApkReady()) {
                setButtonVisible(true);
                views.progressView.setProgress(100);
            } else {
                setButtonVisible(false);
            }
        } else {
            setButtonVisible(false);
        }

        // Targets above 2 reuse the last step's content and layout; for target 3, idx is 2.
        int idx = Math.min(2, target);
        List<PageContent.GuideListDTO> steps = details.getAdvertTypeConfig().getPageContent().getGuideList();
        // Tip, step name and button text are set only when the guide list has an entry for idx;
        // the download-method-2 label set above stays on the first step.
        if (idx < steps.size()) {
            PageContent.GuideListDTO current = steps.get(idx);
            views.tipText.setText(buildTip(current.getContent(), current.getGuideTip()));
            views.stepNameText.setText(current.getStepName());
            if (target != 0 || activity.landingDetails.getDownloadMethod() != 2) {
                views.actionButton.setText(current.getButton());
            }
        }

        // Only the middle step gets the orange bold name and the dark tip colour; the other steps
        // use white.
        views.stepNameText.setTextColor(Color.parseColor(idx == 1 ? "#FF7800" : "#FFFFFF"));
        views.stepNameText.setTypeface(null, idx == 1 ? Typeface.BOLD : Typeface.NORMAL);
        views.tipText.setTextColor(Color.parseColor(idx == 1 ? "#333333" : "#FFFFFF"));

        ConstraintSet cs = new ConstraintSet();
        cs.clone(views.rootLayout);
        cs.clear(R.id.G1, ConstraintSet.START);
        cs.clear(R.id.G1, ConstraintSet.END);
        // In download mode the first step's container is pinned to the parent start with a margin
        // and applied at once; the icon placement below is applied in a second pass.
        if (downloadMode && idx == 0) {
            cs.connect(R.id.G1, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, activity.getResources().getDimensionPixelOffset(R.dimen.B));
            cs.applyTo(views.rootLayout);
        } else {
            // Steps 0 and 1 align the container's start with the first check and steps 1 and 2
            // align its end with the third check, so the middle step spans both.
            if (idx == 0 || idx == 1) {
                cs.connect(R.id.G1, ConstraintSet.START, R.id.h, ConstraintSet.START);
            }
            if (idx == 1 || idx == 2) {
                cs.connect(R.id.G1, ConstraintSet.END, R.id.j, ConstraintSet.END);
            }
        }

        views.stepContainer.setBackgroundResource(stepIcons.get(idx));
        cs.clear(R.id.H0, ConstraintSet.START);
        cs.clear(R.id.H0, ConstraintSet.END);

        // For steps 0 and 1 the icon's start attaches to the container's end, placing it after the
        // container; for step 2 its end attaches to the container's start.
        int from = ConstraintSet.END;
        int to = ConstraintSet.START;
        if (idx == 0 || idx == 1) {
            from = ConstraintSet.START;
            to = ConstraintSet.END;
        }
        cs.connect(R.id.H0, from, R.id.G1, to, activity.getResources().getDimensionPixelSize(R.dimen.J));
        cs.applyTo(views.rootLayout);
    }
}
