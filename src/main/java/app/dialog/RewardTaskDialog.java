/*
 * Shows a reward dialog that cannot be cancelled by the user, with two or three task steps and one
 * action button whose label comes from configurable templates. bindConfig fills titles, statuses
 * and first-step labels from a TaskDialogConfig. showAutoTrigger then shows the dialog with the
 * loading label, hides the close button and posts a ButtonRevealTask on the main-thread handler.
 * updateAwardProgress animates the seconds shown in the labels, and showSecondStep switches to
 * second-step texts and restyles the steps. Every label refresh goes through formatHtmlText using
 * the shared mainButtonText, loadingText and displayedSeconds, and autoTriggerTask holds the one
 * pending countdown.
 */
package app.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.resp.landing.TaskDialogConfig;

import app.util.ThrottledClickListener;
import app.util.ViewUtils;
import landing.dialog.PageEventListener;

import java.util.List;

/**
 * 任务奖励对话框
 * 按步骤展示任务进度，第一步可显示描述文字，第三步按配置显示或隐藏
 */

public class RewardTaskDialog extends BaseDialog {
    /**
     * Label template, which may contain ${duration} and ${rewardName}; bindConfig sets it to the
     * first-step jump text and showSecondStep to the second-step one.
     */
    public String mainButtonText = "安装体验领奖";
    public String loadingText = "正在打开安装界面...";
    /**
     * Seconds before the auto-trigger fires; showAutoTrigger multiplies it by 1000L, so the
     * default 2 gives a 2000 ms delay.
     */
    public int autoTriggerCountDown = 2;
    /**
     * Bound to the main looper so the posted countdown runs on the UI thread, where it touches
     * views.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    // 视图缓存字段
    public TextView firstStepTitle;
    public TextView firstStepStatus;
    public ViewGroup firstStepContainer;
    public TextView secondStepTitle;
    public TextView secondStepStatus;
    public ViewGroup secondStepContainer;
    public TextView actionButton;
    public TextView titleText;
    public TextView buttonBackground;
    public TextView labelText;
    public ImageView closeButton;
    public Group thirdStepGroup;
    public View firstStepDetail;
    public TextView thirdStepTitle;

    // 动画和状态字段
    public ValueAnimator scaleAnimator;
    /**
     * Value substituted for ${duration}; starts at 0 and changes only through the
     * updateAwardProgress animator.
     */
    public int displayedSeconds;
    /**
     * Holds the last step requested through applyStepState, even when secondStepEnabled keeps the
     * first step highlighted.
     */
    public boolean secondStepActive = false;
    public AdReward reward;

    /**
     * The single pending countdown, or null when none is posted.
     */
    public CountdownTask autoTriggerTask;
    public TaskDialogConfig config;
    public PageEventListener callback;
    /**
     * Gets which 0 when the countdown fires on its own and the clicked view id when the action
     * button is pressed.
     */
    public DialogInterface.OnClickListener confirmListener;

    /**
     * Inner class so run can reach the dialog's listener and pending-task field; subclasses supply
     * only onFinish.
     */
    public abstract class CountdownTask implements Runnable {
        @Override
        public void run() {
            onFinish();
            if (confirmListener != null) {
                confirmListener.onClick(RewardTaskDialog.this, 0);
            }
            // Clears the field only if it still points here, so a new task posted by the listener
            // during onClick stays tracked.
            if (autoTriggerTask == this) {
                autoTriggerTask = null;
            }
        }

        public abstract void onFinish();
    }

    /**
     * reward must be non-null, since initViews and formatHtmlText read it. Back presses and
     * outside touches do not dismiss the dialog; it closes through the close button or code.
     */
    public RewardTaskDialog(@NonNull Context context, AdReward reward) {
        super(context, R.style.g);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(R.layout.T);
        this.reward = reward;
        initViews();
    }

    /**
     * Must run after setContentView so the lookups find the views; every later method relies on
     * these cached fields.
     */
    public final void initViews() {
        firstStepContainer = findViewById(R.id.D1);
        firstStepTitle = findViewById(R.id.O4);
        firstStepStatus = findViewById(R.id.L4);
        secondStepContainer = findViewById(R.id.E1);
        secondStepTitle = findViewById(R.id.P4);
        secondStepStatus = findViewById(R.id.M4);
        thirdStepTitle = findViewById(R.id.Q4);
        actionButton = findViewById(R.id.c3);
        titleText = findViewById(R.id.A);
        buttonBackground = findViewById(R.id.K4);
        closeButton = findViewById(R.id.Y);
        labelText = findViewById(R.id.Z3);
        thirdStepGroup = findViewById(R.id.H);
        firstStepDetail = findViewById(R.id.F1);


        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                dismiss();
            }
        });

        actionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                if (callback != null) {
                    callback.onButtonClick();
                }
                // 按钮点击时取消自动触发任务
                if (autoTriggerTask != null) {
                    handler.removeCallbacks(autoTriggerTask);
                    // Runs the task's onFinish so the close button returns and the label is
                    // restored, but skips its confirm call; the listener below fires once for this
                    // click instead.
                    autoTriggerTask.onFinish();
                    autoTriggerTask = null;
                }
                if (confirmListener != null) {
                    confirmListener.onClick(RewardTaskDialog.this, v.getId());
                }
            }
        });

        // 设置基本奖励信息
        TextView rewardCount = findViewById(R.id.s4);
        // Shown with a leading plus sign, e.g. a formatted count of 50 becomes +50.
        rewardCount.setText("+" + reward.getFormatRewardCount());

        TextView rewardName = findViewById(R.id.t4);
        rewardName.setText(reward.getRewardName());
    }

    /**
     * Cuts short any pending countdown by running its onFinish, shows the loading label and posts
     * a fresh ButtonRevealTask; when it fires, the close button reappears and confirmListener gets
     * which 0. bindConfig should run first so the delay and labels come from the config.
     */
    public void showAutoTrigger(int needSecond) {
        // 取消之前的任务
        if (autoTriggerTask != null) {
            handler.removeCallbacks(autoTriggerTask);
            autoTriggerTask.onFinish();
            autoTriggerTask = null;
        }

        // 开始新的任务
        actionButton.setText(formatHtmlText(loadingText,displayedSeconds));
        // INVISIBLE rather than GONE keeps the button's space, so nothing shifts when it comes
        // back.
        closeButton.setVisibility(View.INVISIBLE);

        autoTriggerTask = new ButtonRevealTask(this);
        // 1000L makes the product a long; e.g. a countdown of 3 posts the task 3000 ms later.
        handler.postDelayed(autoTriggerTask, autoTriggerCountDown * 1000L);

        playPulseAnimation(secondStepActive);

        super.show();

    }

    /**
     * A given config needs at least two award steps. Step titles take needSecond at once, while
     * the button label counts up to it over one second.
     */
    public void updateAwardProgress(int needSecond, TaskDialogConfig config) {
        if (config != null) {
            firstStepTitle.setText(formatHtmlText(config.getAwardProcess().get(0).getTitle(), needSecond));
            secondStepTitle.setText(formatHtmlText(config.getAwardProcess().get(1).getTitle(), needSecond));
            if (config.getAwardProcess().size() > 2) {
                thirdStepTitle.setText(formatHtmlText(config.getAwardProcess().get(2).getTitle(), needSecond));
            }
        }

        // The interpolator swings the offset between -10 and +10 pixels and ends back at 0.
        ObjectAnimator anim = ObjectAnimator.ofFloat(actionButton, "translationX", 0f, 10);
        anim.setInterpolator(new CycleInterpolator(2)); // 震动两次
        anim.setDuration(1000);
        anim.start();

        // 滚动更新按钮中的数值
        ValueAnimator animator = ValueAnimator.ofInt(displayedSeconds, needSecond);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
                displayedSeconds = (Integer) valueAnimator.getAnimatedValue();
                actionButton.setText(formatHtmlText(mainButtonText, displayedSeconds));
            }
        });
        animator.start();

        if (!isShowing()) {
            super.show();
        }
    }

    /**
     * Needs at least two award steps. Titles use the current displayedSeconds, the first step's
     * detail shows only for non-empty content, and the third step appears only when a third entry
     * exists, with the second container's top margin switched to match.
     */
    public void bindConfig(TaskDialogConfig config) {
        this.config = config;
        autoTriggerCountDown = config.getAutoTriggerCountDown();
        titleText.setText(config.getTitle());
        labelText.setText(config.getLabel());
        List<TaskDialogConfig.AwardProcessDTO> awardProcess = config.getAwardProcess();
        firstStepTitle.setText(formatHtmlText(awardProcess.get(0).getTitle(), displayedSeconds));
        secondStepTitle.setText(formatHtmlText(awardProcess.get(1).getTitle(), displayedSeconds));
        if(TextUtils.isEmpty(awardProcess.get(0).getContent())){
            firstStepDetail.setVisibility(View.GONE);
        }else{
            firstStepDetail.setVisibility(View.VISIBLE);
            TextView firstStepDetailTv = findViewById(R.id.I4);
            firstStepDetailTv.setText(awardProcess.get(0).getContent());
        }
        firstStepStatus.setText(awardProcess.get(0).getStatusText());
        secondStepStatus.setText(awardProcess.get(1).getStatusText());
        if (awardProcess.size() < 3) {
            thirdStepGroup.setVisibility(View.GONE);
            ViewUtils.setMarginTop(secondStepContainer,getContext().getResources().getDimensionPixelSize(R.dimen.w));
        } else {
            thirdStepGroup.setVisibility(View.VISIBLE);
            thirdStepTitle.setText(formatHtmlText(awardProcess.get(2).getTitle(), displayedSeconds));
            ViewUtils.setMarginTop(secondStepContainer,getContext().getResources().getDimensionPixelSize(R.dimen.h));
        }

        // First-step labels; showSecondStep later swaps in the second-step ones.
        mainButtonText = config.getFirstStepJumpButton();
        loadingText = config.getFirstStepButton();
        autoTriggerCountDown = config.getAutoTriggerCountDown();

    }

    /**
     * Cancels any running pulse so one animator drives scale at a time; the second container
     * pulses only when both the argument and secondStepEnabled are true.
     */
    public void playPulseAnimation(boolean secondStepActive) {
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        final ViewGroup target = ((secondStepActive && secondStepEnabled) ? secondStepContainer : firstStepContainer);
        float fromScale = 1.0f;
        float toScale = 1.1f;
        scaleAnimator = ValueAnimator.ofFloat(fromScale, toScale);
        scaleAnimator.setDuration(800);
        // With 1.5 cycles the scale swings between 0.9 and 1.1 and ends at 1.0 after 800 ms.
        scaleAnimator.setInterpolator(new CycleInterpolator(1.5f));
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                target.setScaleX(scale);
                target.setScaleY(scale);
            }
        });
        scaleAnimator.start();
    }

    /**
     * isFirst true applies the highlighted style: background drawable, title end margin, white
     * title and visible status. False clears the background and margin, greys the title and hides
     * the status while keeping its space.
     */
    public final void applyStepStyle(boolean isFirst, ViewGroup container, TextView title, TextView status) {

        int bg;
        int paddingLeft = container.getPaddingLeft();
        int paddingRight = container.getPaddingRight();
        int paddingTop = container.getPaddingTop();
        // Padding is saved first because setting a background resource can replace it with the
        // drawable's own padding; it is restored right after.
        int paddingBottom = container.getPaddingBottom();

        if(isFirst){
            bg = R.drawable.E;
        }else{
            bg = 0;
        }
        container.setBackgroundResource(bg);
        container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        Resources resources = getContext().getResources();
        int dimensionPixelOffset = resources.getDimensionPixelOffset(isFirst ? R.dimen.s : R.dimen.a);
        // Only the left padding depends on the state; the other three keep the values restored
        // above.
        container.setPadding(dimensionPixelOffset, container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom());


        int endMargin;
        if(isFirst){
            endMargin = resources.getDimensionPixelOffset(R.dimen.E);
        }else{
            endMargin = 0;
        }
        ViewGroup.LayoutParams lp = title.getLayoutParams();
        // Both right and end margins are written so left-to-right and right-to-left layouts match.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).rightMargin = endMargin;
            ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(endMargin);
            title.setLayoutParams(lp);
        }
        // 文字色
        title.setTextColor(Color.parseColor(isFirst ? "#FFFFFF" : "#666666"));
        // 状态文案显隐
        status.setVisibility(isFirst ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Without config the current labels stay; either way the button is refreshed with the current
     * displayedSeconds.
     */
    public void showSecondStep() {
        if (config != null) {
            loadingText = config.getSecondStepButton();
            mainButtonText = config.getSecondStepJumpButton();
        }
        applyStepState(true);
        actionButton.setText(formatHtmlText(mainButtonText, displayedSeconds));
    }

    /**
     * activeFirst true means the second step is highlighted: toSecondStep true with
     * secondStepEnabled true styles the first step inactive, hides its detail, colors its title
     * orange and switches the button background. With secondStepEnabled false the first step stays
     * highlighted.
     */
    public final void applyStepState(boolean toSecondStep) {
        secondStepActive = toSecondStep;
        boolean activeFirst = toSecondStep && secondStepEnabled;

        applyStepStyle(!activeFirst, firstStepContainer, firstStepTitle, firstStepStatus);
        applyStepStyle(activeFirst, secondStepContainer, secondStepTitle, secondStepStatus);

        boolean showDetail = !activeFirst;
        if(showDetail){
            // Without config the detail stays hidden.
            boolean hasDetailContent = config != null && !TextUtils.isEmpty(config.getAwardProcess().get(0).getContent());
            firstStepDetail.setVisibility(hasDetailContent ? View.VISIBLE : View.GONE);
        }else{
            firstStepDetail.setVisibility(View.GONE);
        }

        // 第二步激活时，第一步标题改为高亮色
        if(!showDetail){
            // Must follow applyStepStyle, which has just set this title grey.
            firstStepTitle.setTextColor(Color.parseColor("#FF7800"));
        }
        buttonBackground.setBackgroundResource(activeFirst ? R.drawable.D : R.drawable.C);
    }

    /**
     * Placeholders are replaced, every occurrence, before HTML parsing, so substituted values are
     * parsed as markup too.
     */
    public final CharSequence formatHtmlText(String html,int seconds){
        // The html must be non-null. For example "${duration}s" with seconds 30 becomes "30s", and
        // ${rewardName} is filled from the reward info.
        String resultHtml = html.replace("${duration}", String.valueOf(seconds))
                .replace("${rewardName}",reward.getRewardInfo());
        return Html.fromHtml(resultHtml);
    }

    /**
     * When false, the second step never gets the highlighted style or the pulse.
     */
    public boolean secondStepEnabled = true;

    /**
     * Dialog calls onCreate on first show, so callback must be set before then to hear of
     * creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback != null) {
            callback.onDialogCreate();
        }
    }

    /**
     * Starts no countdown; showAutoTrigger and updateAwardProgress call super.show themselves.
     */
    @Override
    public void show() {
        super.show();
    }
}
