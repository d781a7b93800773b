/*
 * Shows a full-screen, non-cancelable guide dialog with a reward, the seconds watched and
 * remaining, a progress bar and task requirements whose HTML may mark text for underline or
 * strike-through. bindData fills the views and stores the guide config, total seconds and
 * remaining seconds, which updateProgress, the sub-button toast and playShakeAnimation read later.
 * Both buttons go through handleActionClick: a button's first click can play a timed guide overlay
 * that ends by calling confirmListener, while later clicks call it at once. Helper listener
 * classes write animation values back into the dialog's public views and fields.
 */
package app.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.ExperienceCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceUnderlineTextView;

import app.imageload.ImageLoader;
import app.redpacket.anim.AttachListener;
import app.redpacket.anim.SlideAnimations;
import app.util.FontUtils;
import app.util.NumberFormatter;
import app.util.ReportUtils;
import app.util.ThrottledClickListener;
import app.util.ToastUtils;
import app.util.ViewUtils;
import landing.dialog.DefaultExperienceDialogTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 引导弹窗
 */
@SuppressLint("SetTextI18n")
public class ExperienceDialog extends BaseDialog {
    /**
     * 指代两个字体展示样式的正则表达式
     */
    public static final Pattern UNDERLINE_PATTERN = Pattern.compile("<font[^>]*?class='under-line'[^>]*?>(.*?)</font>");
    /**
     * Each pattern captures, in group 1, the inner text of the first font tag whose class is
     * under-line or strike-thru. The lazy quantifiers keep a match from running past the first
     * closing font tag.
     */
    public static final Pattern STRIKE_THRU_PATTERN = Pattern.compile("<font[^>]*?class='strike-thru'[^>]*?>(.*?)</font>");

    /**
     * Called with the primary button's id as which, both directly from handleActionClick and when
     * a guide animation ends.
     */
    public DialogInterface.OnClickListener confirmListener;
    /**
     * 埋点信息
     */
    public DefaultExperienceDialogTracker trackInfo;

    /**
     * 引导相关配置
     */
    public AdvertTypeConfig.ExperienceGuideDTO guideConfig;
    /**
     * 总时长
     */
    public int totalSeconds;

    /**
     * 当前剩余秒数
     */
    public int currentSeconds = -1;

    /**
     * Kept so that a new shake can cancel one that is still running before replacing it.
     */
    public AnimatorSet shakeAnimatorSet;

    public View overlayView;
    public TextView loadingTextView;
    public View loadingIconView;
    public TextView primaryButton;
    public XlxVoiceUnderlineTextView taskRequirementView1;
    public XlxVoiceUnderlineTextView taskRequirementView2;
    public View failureTipView;
    public ProgressBar progressBar;
    public TextView rewardCountText;
    public TextView rewardNameText;
    public TextView watchedSecondsText;
    public TextView remainingSecondsText;
    public TextView subButton;
    public ImageView guideImage;
    public View guideLayout;
    public TextView guideTipText;
    public ImageView titleImage;
    public TextView requireTipText;

    /**
     * Non-cancelable, so back presses and outside taps don't close it; closing is left to the
     * close view and to callers of dismiss. The progress bar is disabled so it serves only as a
     * display.
     */
    public ExperienceDialog(@NonNull Context context) {
        super(context, R.style.g);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.R);
        overlayView = findViewById(R.id.X1);
        loadingTextView = findViewById(R.id.V1);
        loadingIconView = findViewById(R.id.W1);

        primaryButton = findViewById(R.id.c3);
        taskRequirementView1 = findViewById(R.id.q4);
        taskRequirementView2 = findViewById(R.id.r4);
        failureTipView = findViewById(R.id.w1);
        progressBar = findViewById(R.id.b2);
        progressBar.setEnabled(false);
        rewardCountText = findViewById(R.id.s4);
        rewardNameText = findViewById(R.id.t4);
        watchedSecondsText = findViewById(R.id.r3);
        remainingSecondsText = findViewById(R.id.n4);

        subButton = findViewById(R.id.j4);
        subButton.getPaint().setUnderlineText(true);

        guideImage = findViewById(R.id.g0);
        guideLayout = findViewById(R.id.f1);
        guideTipText = findViewById(R.id.M3);

        titleImage = findViewById(R.id.K0);

        FontUtils.applyFont(rewardNameText);

        primaryButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (trackInfo != null) {
                    ReportUtils.reportLandingPage("experience_dialog_page_click", trackInfo.pageDetails);
                }
                // Action type 1 is the primary button's key in shownGuideTypes.
                handleActionClick(ExperienceDialog.this, 1);
            }
        });

        findViewById(R.id.Y).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });

        subButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (trackInfo != null) {
                    ReportUtils.reportLandingPage("experience_dialog_page_sub_button_click", trackInfo.pageDetails);
                }
                // With no config, or with click type 1, the sub button acts like the primary one
                // under action type 2. Otherwise it only shows a toast: tips "watch ${duration}s
                // more" with currentSeconds 12 become "watch 12s more".
                if (guideConfig == null || guideConfig.getSubButtonClickType() == 1) {
                    handleActionClick(ExperienceDialog.this, 2);
                } else {
                    ToastUtils.showToastMessage(guideConfig.getSubButtonClickTips().replace("${duration}", String.valueOf(currentSeconds)), false);
                }
            }
        });

        requireTipText = findViewById(R.id.q3);
    }

    /**
     * Plays the guide animation on the first click of each action type when guides are on, meaning
     * there is no config or the show-guide type is 1. It records the type, so a later click of the
     * same button goes straight to confirmListener; with guides off every click goes straight
     * there. The highlight layout is hidden first in both cases.
     */
    public static void handleActionClick(ExperienceDialog dialog, int actionType) {
        dialog.guideLayout.setVisibility(View.GONE);
        boolean showGuide = dialog.guideConfig == null || dialog.guideConfig.getShowGuideType() == 1;
        if (showGuide && !dialog.shownGuideTypes.get(actionType)) {
            dialog.startGuideAnimation();
            dialog.shownGuideTypes.put(actionType, true);
        } else if (dialog.confirmListener != null) {
            dialog.confirmListener.onClick(dialog, dialog.primaryButton.getId());
        }
    }

    /**
     * 当前已经显示过的引导, key为对应按钮的 type, 一个按钮只显示一次
     */
    public SparseBooleanArray shownGuideTypes = new SparseBooleanArray();

    /**
     * Covers the dialog with a clickable overlay so taps behind it are absorbed. The overlay and
     * loading views fade in over 800 ms, and the loading dots loop every 1500 ms until the guide
     * timer ends.
     */
    public final void startGuideAnimation() {
        overlayView.setVisibility(View.VISIBLE);
        overlayView.setClickable(true);

        loadingTextView.setVisibility(View.VISIBLE);
        loadingIconView.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(800);
        valueAnimator.addUpdateListener(new FadeUpdateListener(this));
        valueAnimator.start();
        ValueAnimator dots = ValueAnimator.ofInt(0, 4);
        dots.setDuration(1500);
        dots.setRepeatCount(ValueAnimator.INFINITE);
        dots.addUpdateListener(new JumpingTextListener(this));
        dots.start();
        guideAnimator = ValueAnimator.ofFloat(0, 1f);
        // The guide lasts showGuideDuration seconds, or 3 without a config; a value of 5 gives
        // 5000 ms.
        guideAnimator.setDuration(1000L * (guideConfig != null ? guideConfig.getShowGuideDuration() : 3));
        guideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                overlayView.setVisibility(View.GONE);
                loadingTextView.setVisibility(View.GONE);
                loadingIconView.setVisibility(View.GONE);
                // The dots animator repeats forever, so it must be cancelled here or it keeps
                // rewriting the hidden label.
                dots.cancel();
                if (confirmListener != null) {
                    confirmListener.onClick(ExperienceDialog.this, primaryButton.getId());
                }
            }
        });
        guideAnimator.start();
    }

    /**
     * Holds the latest guide timer; each startGuideAnimation call replaces it.
     */
    public Animator guideAnimator;

    /**
     * 播放摇动动画
     *
     * @param response 响应
     */
    public void playShakeAnimation(ExperienceCheckResult response) {
        if (guideConfig == null) {
            return;
        }
        if (shakeAnimatorSet != null && shakeAnimatorSet.isRunning()) {
            shakeAnimatorSet.cancel();
        }
        // Uses the response's remaining seconds when a response is given, otherwise the current
        // count.
        int needSecond = response == null ? currentSeconds : response.getNeedSecond();
        List<View> shakedViews;
        // Below the configured threshold only the failure tip shakes. Otherwise the first task
        // requirement shakes and then the failure tip, one after the other.
        if (needSecond < guideConfig.getFailureAnimationModifySeconds()) {
            shakedViews = Collections.singletonList(failureTipView);
        } else {
            shakedViews = Arrays.asList(taskRequirementView1, failureTipView);
        }
        List<Animator> animators = new ArrayList<>(shakedViews.size());
        for (int i = 0; i < shakedViews.size(); i++) {
            // Each shake moves the view along x with a two-cycle interpolator over 1000 ms, so it
            // swings around its rest position twice.
            Animator animator = ObjectAnimator.ofFloat(shakedViews.get(i), "translationX", 0, 10);
            animator.setInterpolator(new CycleInterpolator(2));
            animator.setDuration(1000);
            // With a response, the last shake runs together with a count from currentSeconds to
            // the new needSecond. The count takes 100 ms per second of difference, capped at 16
            // steps: 20 to 15 takes 500 ms, and 40 to 10 takes 1600 ms.
            if (i == shakedViews.size() - 1 && response != null) {
                ValueAnimator secondsAnimator = ValueAnimator
                        .ofInt(currentSeconds, response.getNeedSecond());
                secondsAnimator.setDuration(100L * Math.min(Math.abs(currentSeconds - response.getNeedSecond()), 16));
                secondsAnimator.addUpdateListener(new SecondsUpdateListener(this));

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator, secondsAnimator);
                animator = animatorSet;
            }
            animators.add(animator);
        }
        shakeAnimatorSet = new AnimatorSet();
        shakeAnimatorSet.playSequentially(animators);
        shakeAnimatorSet.start();
    }

    /**
     * Handle of the guide slide animation. Non-null means it is already playing, so
     * showGuideHighlight starts it only once until dismiss clears the handle.
     */
    public SlideAnimations.AnimationHandle guideHighlight;

    public void showGuideHighlight(boolean showTip) {
        guideTipText.setVisibility(showTip ? View.VISIBLE : View.GONE);
        guideLayout.setVisibility(View.VISIBLE);
        Resources resources = getContext().getResources();
        if (guideHighlight == null) {
            SlideAnimations.AnimationHandle animation = new SlideAnimations.AnimationHandle();
            SlideAnimations
                    .playSlide(guideLayout, guideImage, false, animation, new float[]{resources.getDimensionPixelOffset(
                            R.dimen.L), -resources.getDimensionPixelOffset(R.dimen.y)});
            guideImage.addOnAttachStateChangeListener(new AttachListener(animation));
            guideHighlight = animation;
        }
    }

    /**
     * Expects a non-null reward. adDuration becomes the progress denominator and needSecond the
     * remaining count. With a null dto only the reward texts and these two counts are set; the
     * labels, button and progress keep their laid-out state.
     */
    public void bindData(AdvertTypeConfig.ExperienceGuideDTO dto, AdReward reward, int adDuration, int needSecond) {
        rewardCountText.setText("+" + NumberFormatter.formatDecimal(reward.getRewardCount()));
        rewardNameText.setText(reward.getRewardName());
        totalSeconds = adDuration;
        currentSeconds = needSecond;
        if (dto != null) {
            guideConfig = dto;
            String taskRequirement1 = dto.getTaskRequirement1();
            setTaskText(taskRequirementView1, taskRequirement1);
            String taskRequirement2 = dto.getTaskRequirement2();
            if (taskRequirement2 != null) {
                setTaskText(taskRequirementView2, taskRequirement2);
            }
            // A second requirement numbered "2. " shifts the progress bar's start margin by a
            // dimension resource.
            if (taskRequirement2 != null && taskRequirement2.startsWith("2. ")) {
                ViewUtils.setMarginStart(progressBar, getContext().getResources()
                        .getDimensionPixelOffset(R.dimen.n));
            }
            // The ${rewardName} placeholder takes the reward's info text, not its name.
            subButton.setText(dto.getSubButton().replace("${rewardName}", reward.getRewardInfo()));

            guideTipText.setText(dto.getGuideTip());

            requireTipText.setText(dto.getRequireTip());

            if (!TextUtils.isEmpty(dto.getTitlePic())) {
                ImageLoader.getInstance().loadImage(getContext(), dto.getTitlePic(), titleImage);
            }
            updateProgress(dto.getButton(), needSecond);
        }
    }

    @Override
    public void dismiss() {
        // The highlight is cancelled and cleared so that a later showGuideHighlight builds a fresh
        // one.
        if (guideHighlight != null) {
            guideHighlight.cancel();
            guideHighlight = null;
        }
        guideLayout.setVisibility(View.GONE);
        super.dismiss();
    }

    /**
     * Underlines the first under-line tag's text by finding it in the rendered plain text. For
     * example, "Watch <font class='under-line'>30s</font> ads" renders as "Watch 30s ads", so the
     * range is 6 to 9. indexOf takes the first occurrence, so identical earlier text would get the
     * underline. Without a match nothing changes.
     */
    public final void setUnderlineRange(XlxVoiceUnderlineTextView underlineTextView, String requirement) {
        Matcher matcher = UNDERLINE_PATTERN.matcher(requirement);
        if (matcher.find()) {
            String group = matcher.group(1);
            Spanned span = Html.fromHtml(requirement);
            int index = span.toString().indexOf(group);
            underlineTextView.setUnderLinePoint(new XlxVoiceUnderlineTextView.LinePoint(index, index + group.length()));
        }
    }


    @SuppressLint("DefaultLocale")
    public final void updateProgress(String buttonPrefix, int progress) {
        int passedSeconds = totalSeconds - progress;
        watchedSecondsText.setText(Html.fromHtml(String.format("已体验<font color='#C74C00'>%d</font>秒", passedSeconds)));
        remainingSecondsText.setText(Html.fromHtml(String.format("剩余<font color='#C74C00'>%d</font>秒", progress)));
        primaryButton.setText(buttonPrefix.replace("${duration}", String.valueOf(progress)));
        progressBar.setProgress((int) (passedSeconds * 1f / totalSeconds * 100));
    }

    /**
     * 设置任务要求, 可能包含字体样式
     *
     * @param textView    TextView
     * @param requirement 可包含 font 标签, class 分别为 under-line 和 strike-thru
     *                    <br/>
     *                    font.under-line 标签内的文本会增加下划线
     *                    <br/>
     *                    font.strike-thru 标签内的文本会增加删除线
     *                    <br/>
     */
    public final void setTaskText(final XlxVoiceUnderlineTextView textView, String requirement) {
        textView.setText(Html.fromHtml(requirement));
        setUnderlineRange(textView, requirement);
        Matcher matcher = STRIKE_THRU_PATTERN.matcher(requirement);
        // The strike range needs line positions, which exist only once the view is laid out, so it
        // is set in a runnable posted to the second requirement view. The matcher has already
        // found its match, so the runnable can read its groups.
        if (matcher.find()) {
            // 有删除线
            taskRequirementView2.post(new StrikeThruRunnable(this, matcher, requirement, textView));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page-view event is reported each time onCreate runs, but only when tracking info was
        // set beforehand.
        if (trackInfo != null) {
            ReportUtils.reportLandingPage("experience_dialog_page_view", trackInfo.pageDetails);
        }
        // 弹窗铺满全屏
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Darkens what lies behind the dialog to 80%.
        layoutParams.dimAmount = 0.8f;
        getWindow().setAttributes(layoutParams);
    }


}
