/*
 * Looks up the views of the step landing screen once, in the constructor, and keeps them in public
 * fields for other landing classes such as PageStepUpdater. Per-step views are grouped into
 * parallel three-element lists, so index 0, 1 and 2 of stepTexts and stepChecks always refer to
 * the same step. The activity's content view must already be set before construction, because
 * findViewById runs right away.
 */
package app.landing;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.motion.widget.MotionLayout;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.ui.widget.CircularProgressView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;

import java.util.Arrays;
import java.util.List;

/**
 * Plain holder with no logic beyond the lookups; a field stays null for any id that the inflated
 * layout lacks.
 */
public class LandingViews {
    public Activity activity;
    public MotionLayout motionLayout;
    public XzVoiceRoundImageView avatarImage;
    public ImageView closeIcon;
    public ImageView bgImage;
    public ConstraintLayout rootLayout;
    public TextView actionButton;
    public View contentView;
    public ViewGroup stepContainer;
    public TextView tipText;
    public ViewGroup rewardGroup;
    public TextView rewardText;
    public TextView headerText;
    public ViewGroup footerGroup;
    /**
     * The three step labels in step order; PageStepUpdater indexes this list together with
     * stepChecks.
     */
    public List<TextView> stepTexts;
    /**
     * The three check marks in the same order as stepTexts; the first two are also kept in their
     * own fields.
     */
    public List<CheckedTextView> stepChecks;
    public CheckedTextView firstStepCheck;
    public CheckedTextView secondStepCheck;
    public TextView stepNameText;
    public View guideView;
    public TextView hintText;
    public XlxVoiceVerticalTextSwitcher tipSwitcher;
    public TextView countdownText;
    public TextView titleText;
    public TextView subtitleText;
    public TextView bonusText;
    public TextView submitText;
    public XlxVoiceVerticalTextSwitcher noticeSwitcher;
    public CircularProgressView progressView;
    public ViewGroup cardGroup;
    public View maskView;

    public LandingViews(Activity activity) {
        this.activity = activity;
        bindViews();
    }

    /**
     * Each lookup result is cast through assignment, so a view of a different type at one of these
     * ids throws ClassCastException here.
     */
    public final void bindViews() {
        headerText = activity.findViewById(R.id.s4);
        hintText = activity.findViewById(R.id.t4);
        TextView stepHint = activity.findViewById(R.id.Z3);
        bonusText = activity.findViewById(R.id.d5);
        rewardGroup = activity.findViewById(R.id.J1);
        titleText = activity.findViewById(R.id.Q2);
        subtitleText = activity.findViewById(R.id.P2);
        activity.findViewById(R.id.P0);
        rewardText = activity.findViewById(R.id.N4);
        ImageView actionIcon = activity.findViewById(R.id.H0);
        // RemoveTransitionRunnable later detaches a transition listener from this layout.
        motionLayout = activity.findViewById(R.id.t2);
        avatarImage = activity.findViewById(R.id.o0);
        bgImage = activity.findViewById(R.id.w0);
        // Arrays.asList gives a fixed-size list: its elements can be replaced, but it can't grow
        // or shrink.
        stepTexts = Arrays.asList(
                (TextView) activity.findViewById(R.id.D4),
                (TextView) activity.findViewById(R.id.E4),
                (TextView) activity.findViewById(R.id.F4)
        );
        progressView = activity.findViewById(R.id.f2);
        firstStepCheck = activity.findViewById(R.id.h);
        secondStepCheck = activity.findViewById(R.id.i);
        CheckedTextView thirdStepCheck = activity.findViewById(R.id.j);
        // The third check mark is reachable only through this list, at index 2.
        stepChecks = Arrays.asList(firstStepCheck, secondStepCheck, thirdStepCheck);
        rootLayout = activity.findViewById(R.id.C1);
        stepContainer = activity.findViewById(R.id.G1);
        actionButton = activity.findViewById(R.id.G4);
        stepNameText = activity.findViewById(R.id.J4);
        tipText = activity.findViewById(R.id.H4);
        tipSwitcher = activity.findViewById(R.id.D);
        closeIcon = activity.findViewById(R.id.g0);
        activity.findViewById(R.id.F0);
        contentView = activity.findViewById(R.id.G0);
        noticeSwitcher = activity.findViewById(R.id.w4);
        guideView = activity.findViewById(R.id.L1);
        ViewGroup guideA = activity.findViewById(R.id.M1);
        TextView guideTextA = activity.findViewById(R.id.b5);
        ViewGroup guideB = activity.findViewById(R.id.N1);
        TextView guideTextB = activity.findViewById(R.id.c5);
        cardGroup = activity.findViewById(R.id.u1);
        countdownText = activity.findViewById(R.id.l4);
        footerGroup = activity.findViewById(R.id.v1);
        // submitText uses the same id that LandingLayoutHelper treats as the main column.
        submitText = activity.findViewById(R.id.V3);
        maskView = activity.findViewById(R.id.H1);
        ViewGroup topBar = activity.findViewById(R.id.q);
    }
}
