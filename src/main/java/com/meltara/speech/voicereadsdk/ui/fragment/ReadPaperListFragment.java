/*
 * Shows a list of reading plans for a landing-page advert and takes the user through opening each
 * plan's reading content, then checks with the server whether the reading counted and hands out
 * rewards. onCreate reads the landing details from the arguments, and onViewCreated fills
 * PaperAdapter with either a restored list or the argument list, selecting the first incomplete
 * plan. A click on the selected plan makes sure the plan has a task, uploads its start, picks a
 * dialog or opens the content directly, and schedules a delayed open-failure page. On each resume,
 * the uncompleted logIds are sent for checking. Plans that succeeded get chained reward dialogs
 * and then moveToNextTask; plans without success get refreshed counts and a shaking button. The
 * adapter's plans and selectedOrder, checkCall and the copy-link, first-task and easily-auto flags
 * are state shared across these async callbacks.
 */
package com.meltara.speech.voicereadsdk.ui.fragment;

import app.dialog.LoadingDialog;
import app.dialog.ReadTipsDialog;
import app.dialog.UnreadChaptersDialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.CycleInterpolator;
import android.webkit.ValueCallback;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseListAdapter;
import com.meltara.speech.voicereadsdk.animator.ReadPlanItemAnimator;
import com.meltara.speech.voicereadsdk.bean.AdReward;
import com.meltara.speech.voicereadsdk.bean.AdSlot;
import com.meltara.speech.voicereadsdk.bean.HttpResponse;
import com.meltara.speech.voicereadsdk.bean.resp.DistributeReadPlanTask;
import com.meltara.speech.voicereadsdk.bean.resp.ReadCheckListResult;
import com.meltara.speech.voicereadsdk.bean.resp.ReadCheckResult;
import com.meltara.speech.voicereadsdk.bean.resp.UploadReadStartResult;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.AdvertTypeConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.ReadPlanData;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.decoration.SpacingItemDecoration;
import com.meltara.speech.voicereadsdk.ui.activity.SpeechWebViewActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.multiple.SpeechVoiceMultipleExternalGuideActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.read.SpeechVoiceReadPaperCopyLinkActivity;
import com.meltara.speech.voicereadsdk.ui.activity.landing.read.SpeechVoiceReadPaperOpenFailureActivity;

import app.util.AppLaunchUtils;
import app.util.FragmentDetachListener;
import app.util.NumberUtil;
import app.util.ReportUtils;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.util.ViewUtils;
import app.redpacket.anim.SlideAnimations;
import animation.AnimationPivot;

import net.ApiError;
import net.ResultCallback;
import api.ApiClient;
import net.CancelableCall;
import reward.RewardDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import advert.AdvertDataUtil;
import advert.LogReporter;
import common.MainThreadHandler;
import speech.ad.AdManager;

/**
 * 阅读计划列表Fragment
 */
@SuppressLint("DefaultLocale")
public class ReadPaperListFragment extends Fragment {

    /**
     * 复制链接页的请求码
     */
    public static final int REQ_LINK_COPY = 3209;

    /**
     * Argument key for the easily flag; findOrAddFragment writes it and onCreate reads it back,
     * defaulting to false.
     */
    public static final String EXTRA_FROM_EASILY = "extra_from_easily";

    /**
     * Bundle key under which onSaveInstanceState stores a copy of the adapter's plans, so
     * onViewCreated can restore progress made since the arguments were built.
     */
    public static final String STATE_DATA_LIST = "state_data_list";

    /**
     * 是否从赚轻松跳转到当前页面
     */
    private boolean isFromEasilyTask;

    /**
     * Created in onViewCreated, so showLoadingDialog and dismissLoadingDialog depend on the view
     * having been created first.
     */
    private LoadingDialog loadingDialog;
    /**
     * Read from the arguments in onCreate and passed on unchanged to the guide, web view and
     * open-failure pages.
     */
    LandingPageDetails landingPageDetails;
    /**
     * Advert taken from landingPageDetails; it supplies the trackId for reward logging, the AdSlot
     * and logId for task queries, and the uninstall tips and package names used when opening
     * fails.
     */
    private AdvertDistributeDetails advertDetails;

    /**
     * Supplies the initial plan list and the count reward shown as the total on the copy-link and
     * open-failure pages.
     */
    private ReadPlanData readPlanData;
    /**
     * 记录本次打开阅读是否来自复制链接
     */
    private boolean isHasCopyLink;

    /**
     * 复制链接模式：点击计划时跳转复制链接页
     */
    private boolean isUseCopyLinkMode;

    /**
     * 是否首次做任务，首次时直接打开阅读
     */
    private boolean isFirstDoTask = true;

    /**
     * Delayed runnable posted on the main handler by showOpenFailureDialogDelay; null whenever
     * nothing is pending.
     */
    private Runnable failureShowDelayRunnable;

    /**
     * Latest read-result check request; onResume and queryNotReceiveReward replace it, and a new
     * check or onDestroy cancels it.
     */
    private CancelableCall<HttpResponse<ReadCheckListResult>> checkCall;
    private RecyclerView recyclerView;
    private PaperAdapter paperAdapter;
    /**
     * Optional receiver of the rewards-checked and all-completed events; each call site checks it
     * for null first.
     */
    private PaperListListener onReadPaperListener;

    /**
     * Called on stop, before each new schedule and on every plan click, so the open-failure page
     * cannot appear after the user has already acted again.
     */
    private void cancelOpenFailureDialogDelay() {
        if (failureShowDelayRunnable != null) {
            MainThreadHandler.handler.removeCallbacks(failureShowDelayRunnable);
            failureShowDelayRunnable = null;
        }
    }

    /**
     * 检测阅读结果，并根据结果更新计划信息
     */
    private CancelableCall<HttpResponse<ReadCheckListResult>> checkReadTaskSuccess(Context context, ReadPlanData.ReadPlan readPlan, List<String> originList, boolean showLoading) {
        // With nothing to check, no request is sent and no dialog shown; returning the existing
        // call lets callers that assign the result to checkCall keep the request already in
        // flight.
        if (StringUtils.isEmptyCollection(originList)) return checkCall;

        // onResume passes the selected plan's startUploaded flag here, so the dialog appears only
        // after the user actually opened the reading; queryNotReceiveReward always passes true.
        if (showLoading) showLoadingDialog();

        // 当前如果有检查中的任务，则取消掉重新提交
        if (checkCall != null && !checkCall.isCanceled()) checkCall.cancel();

        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        // The logIds go out as one comma-joined string, e.g. ["a1", "b2"] becomes "a1,b2" under
        // the key logIdList.
        String logIdList = TextUtils.join(",", originList);
        HashMap<String, Object> map = new HashMap<>();
        map.put("logIdList", logIdList);
        CancelableCall<HttpResponse<ReadCheckListResult>> call = apiClient.service.checkReadList(apiClient.buildRequestBody(map));
        call.enqueue(new ResultCallback<ReadCheckListResult>() {
            @Override
            public void onSuccess(final ReadCheckListResult data) {
                // onReadTaskCheck reads the plan's startUploaded flag, so the flag is cleared only
                // after that call; resetting it earlier would make a changed read count look like
                // nothing to report.
                if (showLoading) dismissLoadingDialog();
                onReadTaskCheck(context, readPlan, data);
                readPlan.setStartUploaded(false);
            }

            @Override
            public void onError(ApiError error) {
                // Only a visible check clears startUploaded and toasts on error, and an
                // IOException cause (a network failure) gets no toast; a silent check fails
                // without any effect on the plan.
                if (showLoading) {
                    dismissLoadingDialog();
                    readPlan.setStartUploaded(false);
                    if (!(error.getCause() instanceof IOException)) {
                        ToastUtils.showToastMessage(error.message, false);
                    }
                }

                // getAndSet(false) makes the easily auto-start one-shot: a failed check still
                // starts the selected plan, once.
                if (isAutoTaskFromEasily.getAndSet(false)) {
                    paperAdapter.startSelectedPlan();
                }
            }
        });
        // The new call is returned rather than stored here; callers put it into checkCall, which
        // is what the cancel above relies on.
        return call;
    }

    /**
     * Collects the logIds whose result flag is true, in server order; an empty or missing result
     * list yields an empty list, never null.
     */
    private List<String> checkSuccessList(ReadCheckListResult data) {
        List<String> resultList = new ArrayList<>();

        List<ReadCheckResult> checkResult = data.getCheckResult();
        if (StringUtils.isEmptyCollection(checkResult)) return resultList;

        for (ReadCheckResult result : checkResult) {
            if (result.isResult()) {
                resultList.add(result.getLogId());
            }
        }
        return resultList;
    }

    final void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    /**
     * Linear search of the adapter's current plans; TextUtils.equals also matches two nulls, and a
     * logId not in the list gives null.
     */
    private ReadPlanData.ReadPlan findByLogId(String logId) {
        // 按logId在当前列表中查找计划
        for (ReadPlanData.ReadPlan plan : paperAdapter.plans) {
            if (TextUtils.equals(logId, plan.getLogId())) {
                return plan;
            }
        }
        return null;
    }

    public static ReadPaperListFragment findOrAddFragment(FragmentManager fm, ViewGroup root, LandingPageDetails landingPageDetails, boolean isFromEasilyTask) {
        // The tag ties the fragment to both the container and the advert, e.g. container id 7 and
        // logId "L9" give "readpaper:7:L9", so another advert in the same container gets its own
        // fragment.
        String tagName = "readpaper:" + root.getId() + ":" + landingPageDetails.getAdvertDetails().getLogId();

        // 从组件中复用已添加的Fragment
        Fragment existFragment = fm.findFragmentByTag(tagName);
        if (existFragment instanceof ReadPaperListFragment) {
            // Outside the easily flow an existing instance is returned as it is, with no
            // transaction.
            if (!isFromEasilyTask) return (ReadPaperListFragment) existFragment;
            // 如果是赚轻松过来，尝试复用
            View existView = existFragment.getView();
            ViewParent parent = existView != null ? existView.getParent() : null;
            // 根据是否同一个父View作出不同操作
            if (parent == null || parent == root) {
                // 视图未添加时重新添加后附着
                if (parent == null && existView != null) root.addView(existView);
                fm.beginTransaction().attach(existFragment).commit();
                // The reused fragment gets the same FragmentDetachListener on root that a newly
                // created one gets in the easily flow.
                root.addOnAttachStateChangeListener(new FragmentDetachListener(root, existFragment));
                return (ReadPaperListFragment) existFragment;
            } else {
                // 移除Fragment并重新添加
                fm.beginTransaction().remove(existFragment).commit();
            }
        }

        // These two arguments are the only inputs onCreate expects; a fragment built without them
        // cannot start.
        Bundle args = new Bundle();
        args.putParcelable("extra_landing_page_details", landingPageDetails);
        args.putBoolean(EXTRA_FROM_EASILY, isFromEasilyTask);

        ReadPaperListFragment fragment = new ReadPaperListFragment();
        fragment.setArguments(args);
        // replace swaps out whatever fragment holds the root container and registers this one
        // under the tag, so the next call finds it by tag.
        fm.beginTransaction().replace(root.getId(), fragment, tagName).commit();
        if (isFromEasilyTask) {
            root.addOnAttachStateChangeListener(new FragmentDetachListener(root, fragment));
        }
        return fragment;
    }

    /**
     * Set by startTask when the easily flow still has unclaimed rewards; whichever of
     * onReadTaskCheck or the check's onError consumes it with getAndSet(false) starts the selected
     * plan once after the claim check.
     */
    private AtomicBoolean isAutoTaskFromEasily = new AtomicBoolean(false);

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful copy-link page returns the plan it was given; the logId lookup swaps the
        // parceled copy for the adapter's own instance, so the start upload and its flags act on
        // the listed plan, with isCopyLink true.
        if (requestCode == REQ_LINK_COPY && resultCode == Activity.RESULT_OK && data != null) {
            ReadPlanData.ReadPlan plan = data.getParcelableExtra("extra_read_plan");
            uploadExperienceStart(getContext(), findByLogId(plan.getLogId()), true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching; the FragmentManager adds the view to the container.
        return inflater.inflate(R.layout.j0, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面结束的时候取消掉任务
        if (checkCall != null && !checkCall.isCanceled()) {
            // Cancels a check still in flight when the fragment is destroyed and drops the
            // reference.
            checkCall.cancel();
            checkCall = null;
        }
    }

    private AdReward getAdReward(ReadPlanData.ReadPlan plan) {
        // AdvertDataUtil converts the plan's reward into the AdReward used for labels, dialogs and
        // page extras.
        return AdvertDataUtil.toAdReward(plan.getReward());
    }

    /**
     * Returns the logIds of plans that are complete but have hasGetReward 0, in list order;
     * startTask and queryNotReceiveReward use it to claim those first.
     */
    private List<String> getNotReceiveRewardList() {
        List<String> list = new ArrayList<>();
        // 收集已完成但未领取奖励的计划
        for (int i = 0; i < paperAdapter.plans.size(); i++) {
            ReadPlanData.ReadPlan plan = paperAdapter.getPlan(i);
            if (plan.isComplete() && plan.getHasGetReward() == 0) {
                list.add(plan.getLogId());
            }
        }

        return list;
    }

    /**
     * Returns the logIds of every incomplete plan in list order; onResume sends these, so one
     * check covers all remaining plans, not just the selected one.
     */
    private List<String> getUncompletedList() {
        List<String> logIds = new ArrayList<>();
        // 收集未完成的
        for (int i = 0; i < paperAdapter.plans.size(); i++) {
            if (!paperAdapter.getPlan(i).isComplete()) {
                logIds.add(paperAdapter.getPlan(i).getLogId());
            }
        }
        return logIds;
    }

    /**
     * 跳转至复制内容页
     */
    private void gotoCopyLinkActivity(Context context, ReadPlanData.ReadPlan plan) {
        Intent intent = new Intent(context, SpeechVoiceReadPaperCopyLinkActivity.class);
        intent.putExtra("extra_read_plan", plan);
        intent.putExtra("extra_reward", getAdReward(plan));
        intent.putExtra("extra_total_reward", AdvertDataUtil.toAdReward(readPlanData.getCountReward()));
        // Started for result with REQ_LINK_COPY, so onActivityResult gets the plan back and
        // uploads its start in copy-link mode.
        startActivityForResult(intent, REQ_LINK_COPY);
    }

    private void handleCheckSuccessProcess(Context context, ReadCheckListResult data, List<String> originList) {
        // 如果是从复制链接打开的，后续都使用复制链接模式
        if (isHasCopyLink) {
            // Once a success follows a read opened through the copy-link page, every later click
            // goes to the copy-link page; this class never clears the mode again.
            isUseCopyLinkMode = true;
        }

        // Plans already complete with hasGetReward 1 are skipped, so a logId reported again by a
        // later check yields no second dialog, report or log.
        List<ReadPlanData.ReadPlan> successList = new ArrayList<>();
        for (String logId : originList) {
            ReadPlanData.ReadPlan plan = findByLogId(logId);
            if (plan == null) continue;
            if (plan.isComplete() && plan.getHasGetReward() == 1) {
                continue;
            }

            // Status 3 and hasGetReward 1 are set before any rebind; hasGetReward 1 keeps the plan
            // out of getNotReceiveRewardList, and the status change makes PlanDiffCallback report
            // changed contents because oldStatus still holds the value from the last bind.
            plan.setStatus(3);
            plan.setHasGetReward(1);
            reportGetRewardEvent(plan);
            LogReporter.report(plan.getOpenLogId(), plan.getTam(), advertDetails.getTrackId());

            successList.add(plan);
        }

        // Dialogs start at index 0 and each dismissal shows the next; after the last one the chain
        // calls moveToNextTask, and with an empty list it goes there straight away.
        showCompleteDialog(context, data, successList, 0);
    }

    private void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.h2);

        ReadPlanItemAnimator animator = new ReadPlanItemAnimator(AnimationPivot.CENTER);
        // PlanDiffCallback reports a selection change as a different item, so the old and new
        // selected rows run the 400 ms remove and add animations, while plain count updates change
        // with no animation.
        animator.setAddDuration(400);
        animator.setRemoveDuration(400);
        animator.setChangeDuration(0);
        animator.moveDelay = 0L;
        animator.changeDelay = 0L;
        recyclerView.setItemAnimator(animator);

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(0, getResources().getDimensionPixelOffset(R.dimen.a),
                0, getResources().getDimensionPixelSize(R.dimen.h), 0, getResources().getDimensionPixelOffset(R.dimen.p));
        recyclerView.addItemDecoration(spacingItemDecoration);

        // The fragment's lifecycle is handed to the adapter for the auto-start countdown timers it
        // creates.
        paperAdapter = new PaperAdapter(getContext(), getLifecycle());
        recyclerView.setAdapter(paperAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must hold the landing details; findOrAddFragment always puts them there.
        landingPageDetails = getArguments().getParcelable("extra_landing_page_details");
        isFromEasilyTask = getArguments().getBoolean(EXTRA_FROM_EASILY, false);
        advertDetails = landingPageDetails.getAdvertDetails();
        readPlanData = landingPageDetails.getAdvertTypeConfig().getReadPlanData();

        // isAfterActivation holds when isNew is anything but 1; hasRead holds when the first plan
        // already counts reads, so the plan list must not be empty.
        boolean isAfterActivation = advertDetails.getAdvertTypeData().getIsNew() != 1;
        boolean hasRead = readPlanData.getReadPlan().get(0).getTotalReadTimes() > 0;
        // For example, isNew 1 with no reads on the first plan turns isFirstDoTask off, so
        // prepareOpenRead applies the reply and unread checks even on the first open.
        isFirstDoTask = isFirstDoTask && (isAfterActivation || hasRead);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView(view);

        List<ReadPlanData.ReadPlan> plans = null;
        if (savedInstanceState != null) {
            plans = savedInstanceState.getParcelableArrayList(STATE_DATA_LIST);
        }

        // 如果有缓存，则使用缓存，否则使用创建时的数据
        if (StringUtils.isEmptyCollection(plans)) {
            plans = readPlanData.getReadPlan();
        }

        recyclerView.setVisibility(View.VISIBLE);
        setRecyclerViewData(plans);

        // Created after the list is set; the preload started by setRecyclerViewData shows no
        // dialog, so it does not need this yet.
        loadingDialog = new LoadingDialog(getContext());
    }

    /**
     * 查询是否有领取奖励但未领成功的，优先领取
     */
    public void queryNotReceiveReward() {
        List<String> list = getNotReceiveRewardList();
        if (!list.isEmpty()) {
            // The first plan is passed only as the fallback for partial-result handling when none
            // of these logIds succeeded; the check always shows the loading dialog.
            checkCall = checkReadTaskSuccess(getContext(), paperAdapter.getPlan(0), list, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 获取当前选中的计划，检查未完成计划的阅读结果
        ReadPlanData.ReadPlan selectedPlan = paperAdapter.getSelectedPlan();
        // A selected plan without a logId has no task yet, so there is nothing the server could
        // have counted.
        if (selectedPlan != null && !TextUtils.isEmpty(selectedPlan.getLogId())) {
            // For example, coming back from the reading app after openRead set startUploaded gives
            // a visible check, while any other resume checks silently.
            checkCall = checkReadTaskSuccess(getContext(), selectedPlan, getUncompletedList(), selectedPlan.isStartUploaded());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 意外情况（资源回收或主动go to background）恢复时恢复答题状态
        if (paperAdapter != null) {
            // A copy of the list is saved, so the restored state reflects read counts and statuses
            // changed on the plan objects.
            outState.putParcelableArrayList(STATE_DATA_LIST, new ArrayList<>(paperAdapter.plans));
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Selects the order of the first incomplete plan, e.g. orders 1, 2, 3 with only 1 complete
     * give selectedOrder 2; when every plan is complete selectedOrder keeps its old value, -1 at
     * first, so no row is selected and nothing is preloaded.
     */
    private void setRecyclerViewData(List<ReadPlanData.ReadPlan> plans) {
        paperAdapter.plans = plans;
        for (int i = 0; i < plans.size(); i++) {
            if (!plans.get(i).isComplete()) {
                paperAdapter.selectedOrder = plans.get(i).getOrder();
                break;
            }
        }
        paperAdapter.notifyDataSetChanged();
        // 如果有选中的计划，提前预加载任务信息
        if (paperAdapter.getSelectedPlan() != null) {
            preloadPlanTask(paperAdapter.getSelectedPlan());
        }
    }

    public void setOnReadPaperListener(PaperListListener onReadPaperListener) {
        this.onReadPaperListener = onReadPaperListener;
    }

    /**
     * 跳转至向上滑动引导页
     */
    public void startGuideActivity() {
        AdvertTypeConfig advertTypeConfig = landingPageDetails.getAdvertTypeConfig();
        Intent intent = new Intent(getContext(), SpeechVoiceMultipleExternalGuideActivity.class);
        intent.putExtra("extra_landing_page_details", landingPageDetails);
        intent.putExtra("extra_page_info", advertTypeConfig.getSwipeUpGuideConfig());
        startActivity(intent);
        // The guide page opens with the custom enter and exit animations c and d.
        getActivity().overridePendingTransition(R.anim.c, R.anim.d);
    }

    public void startTask() {
        // In the easily flow unclaimed rewards are claimed first; the selected plan then starts
        // through isAutoTaskFromEasily or, when moveToNextTask keeps the same selection, straight
        // from there.
        if (isFromEasilyTask && !StringUtils.isEmptyCollection(getNotReceiveRewardList())) {
            isAutoTaskFromEasily.set(true);
            queryNotReceiveReward();
        } else {
            paperAdapter.startSelectedPlan();
        }
    }

    public void switchNotFirstDoTask() {
        // After this, prepareOpenRead no longer opens reading directly and goes through the reply
        // and unread-chapter checks.
        isFirstDoTask = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pending open-failure page is dropped when the page stops; the runnable also checks
        // for STARTED before it launches.
        cancelOpenFailureDialogDelay();
    }

    /**
     * Rows have view type 1 for the plan whose order equals selectedOrder and 0 otherwise; the
     * fragment sets plans and selectedOrder directly and calls notify itself.
     */
    public class PaperAdapter extends RecyclerView.Adapter {

        public final ReadPaperListFragment fragment = ReadPaperListFragment.this;
        /**
         * Holds a plan order, not a list position; -1 means no row is selected.
         */
        public int selectedOrder = -1;
        public List<ReadPlanData.ReadPlan> plans;
        public Context context;
        public final LayoutInflater inflater;
        public Lifecycle lifecycle;

        public PaperAdapter(Context context, Lifecycle lifecycle) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.lifecycle = lifecycle;
        }

        /**
         * Returns the first plan whose order matches selectedOrder, or null when none does.
         */
        public ReadPlanData.ReadPlan getSelectedPlan() {
            for (ReadPlanData.ReadPlan plan : plans) {
                if (plan.getOrder() == selectedOrder) {
                    return plan;
                }
            }
            return null;
        }

        public ReadPlanData.ReadPlan getPlan(int pos) {
            return plans.get(pos);
        }

        public final void clickPlan(ReadPlanData.ReadPlan plan) {

            // 取消待显示的打开失败提示
            cancelOpenFailureDialogDelay();

            // isUseCopyLinkMode is switched on in handleCheckSuccessProcess after a copy-link read
            // succeeds; from then on clicks lead to the copy-link page instead of opening reading.
            if (isUseCopyLinkMode) {
                // 复制链接
                showCanNotReadDialogWhenReady(context, plan);
            } else {
                // 普通阅读
                startReadPlanTaskWhenReady(context, plan);
            }
        }

        /**
         * Used for auto-starts after checks and by startTask; it does nothing while no plan is
         * selected.
         */
        public void startSelectedPlan() {
            if (paperAdapter.getSelectedPlan() != null) {
                clickPlan(paperAdapter.getSelectedPlan());
            }
        }

        @Override
        public int getItemCount() {
            return plans.size();
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with selectedOrder 2 the plan whose order is 2 gets type 1 and the
            // expanded layout, whatever its position.
            return plans.get(position).getOrder() == selectedOrder ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            BaseListAdapter.ItemViewHolder viewHolder = (BaseListAdapter.ItemViewHolder) holder;
            final ReadPlanData.ReadPlan plan = plans.get(position);
            // 记录上一次的状态
            plan.setOldStatus(plan.getStatus());
            // PlanDiffCallback compares the oldStatus saved on the line above with the current
            // status, so a status set after this bind, such as the 3 from
            // handleCheckSuccessProcess, counts as a content change.
            AdReward adReward = getAdReward(plan);
            // Every row shows its reward as "+" and the formatted count; the background is white
            // in the easily flow and light grey otherwise.
            viewHolder.setText(R.id.s4, "+" + adReward.getFormatRewardCount())
                    .setText(R.id.t4, adReward.getRewardName())
                    .findView(R.id.e1).setBackgroundColor(Color.parseColor(isFromEasilyTask ? "#FFFFFF" : "#F6F6F6"));

            viewHolder.setText(R.id.v4, String.format("奖励%s", NumberUtil.formatNumber(String.valueOf(position + 1))));
            if (getItemViewType(position) == 1) {
                // 选中项：显示标题、按钮与阅读进度
                final ReadPlanData.ReadPlan planData = plans.get(position);
                // For example, 1 successful read out of 3 gives "1/3", with the 1 in orange.
                String progressTip = String.format("<font color='#FF7800'>%d</font>/%d", planData.getReadPlanSuccessCountTimes(), planData.getReadPlanCountTimes());
                // Only the first occurrence of the plan's highlight is colored by getColorText.
                viewHolder.setText(R.id.p4, getColorText(planData.getTitle(), Collections.singletonList(planData.getHighlight())))
                        .setText(R.id.c3, planData.getButton())
                        .setText(R.id.i4, Html.fromHtml(progressTip))
                        .setText(R.id.a5, Html.fromHtml("继续阅读<font color='#FFE034'>领奖</font>"))
                        .setGone(R.id.c2, planData.getReadPlanCountTimes() < 2)
                        .setGone(R.id.i4, planData.getReadPlanCountTimes() < 2);

                ProgressBar progressBar = (ProgressBar) viewHolder.findView(R.id.c2);
                // Progress is a percentage of successful reads, e.g. 1 of 3 gives (int) 33.33 =
                // 33.
                progressBar.setProgress((int) (planData.getReadPlanSuccessCountTimes() * 100f / planData.getReadPlanCountTimes()));

                TextView actionView = (TextView) viewHolder.findView(R.id.c3);
                actionView.setOnClickListener(new ReadPlanItemClickListener(this, planData, actionView));

                TextView canNotOpenView = (TextView) viewHolder.findView(R.id.X2);
                ViewUtils.setUnderline(canNotOpenView);
                canNotOpenView.setOnClickListener(new CannotReadClickListener(this, plan));

                View.OnClickListener playTutorialClickListener = new WatchTutorialClickListener(this);

                viewHolder.findView(R.id.M0).setOnClickListener(playTutorialClickListener);

                viewHolder.findView(R.id.k5).setOnClickListener(playTutorialClickListener);

                // 需要自动进入下一个任务时，倒计时结束后开始
                if (plan.getAutoTaskFlag().getAndSet(false)) {

                    // a5 stays invisible during the countdown; the timer's onFinish makes it
                    // visible again.
                    viewHolder.setInvisible(R.id.a5, true);

                    // moveToNextTask sets the auto-task flag when the selection moves to a new
                    // plan, and the getAndSet above clears it, so the 4 s countdown starts once
                    // even when the row is bound again.
                    LifecycleCountDownTimer autoSubmitTimer = new ReadPlanCountDownTimer(this, lifecycle, 4000L, actionView, plan, viewHolder);


                    autoSubmitTimer.startTimer();
                    // 记录当前的计时器
                    actionView.setTag(autoSubmitTimer);
                }

                // onReadTaskCheck sets this flag when reads changed without success; the shake
                // moves the button 10 px along x through two cycles in 1000 ms, once per flag.
                if (plan.getFailureAnimationFlag().getAndSet(false)) {
                    Animator animator = ObjectAnimator.ofFloat(actionView, "translationX", 0, 10);
                    animator.setInterpolator(new CycleInterpolator(2));
                    animator.setDuration(1000);
                    animator.start();
                }

            } else {
                // Unselected rows show their 1-based position, hide E0 once the plan is complete,
                // and pick the background drawable by the easily flag.
                viewHolder.setText(R.id.Y3, String.valueOf(position + 1))
                        .setInvisible(R.id.E0, plan.isComplete())
                        .setText(R.id.p4, plan.getTitle())
                        .findView(R.id.K1).setBackgroundResource(isFromEasilyTask ? R.drawable.g : R.drawable.f);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BaseListAdapter.ItemViewHolder holder;
            // Only a newly created selected row runs the slide-in on g0; a rebound holder does not
            // slide in again.
            if (viewType == 1) {
                holder = new BaseListAdapter.ItemViewHolder(inflater.inflate(R.layout.t0, parent, false));
                SlideAnimations.slideIn(holder.findView(R.id.g0));
            } else {
                holder = new BaseListAdapter.ItemViewHolder(inflater.inflate(R.layout.s0, parent, false));
            }
            return holder;
        }


    }

    public void onReadTaskCheck(Context context, ReadPlanData.ReadPlan readPlan, ReadCheckListResult data) {

        // Successes are handled first and end the method; the per-plan handling below runs only
        // when nothing in this check succeeded.
        List<String> finalList = checkSuccessList(data);

        if (!StringUtils.isEmptyCollection(finalList)) {
            // 有检测成功的计划，通知并处理领奖
            if (onReadPaperListener != null) onReadPaperListener.onRewardsChecked();
            handleCheckSuccessProcess(context, data, finalList);
            return;
        }

        // 赚轻松自动任务时，没有成功的计划则直接开始当前计划
        if (isAutoTaskFromEasily.getAndSet(false)) {
            // With no success the easily auto-start begins the selected plan, and the counts of
            // the checked plan are still refreshed below.
            paperAdapter.startSelectedPlan();
        }

        // The plan passed in is found in the results by its own logId; a plan missing from the
        // results is left unchanged.
        ReadCheckResult partialResult = data.findByLogId(readPlan.getLogId());
        if (partialResult == null) return;

        // 未上报开始且阅读次数没有变化时不处理
        if (!readPlan.isStartUploaded() && partialResult.getTotalReadTimes() == readPlan.getTotalReadTimes()) {
            // A plan never opened whose read count has not changed has nothing new to show, so no
            // row is refreshed.
            return;
        }

        // indexOf also guards against a plan that is no longer in the adapter's list.
        int position = paperAdapter.plans.indexOf(readPlan);
        if (position < 0) return;

        updateReadingCount(readPlan, partialResult);
        // 播放失败动画
        readPlan.getFailureAnimationFlag().set(true);
        // The flag is set before the rebind so onBindViewHolder sees it; e.g. a server count going
        // from 2 to 3 with no success updates the counts and shakes the button once.
        paperAdapter.notifyItemChanged(position);
    }

    /**
     * 依次展示领取奖励弹框
     */
    private void showCompleteDialog(final Context context, final ReadCheckListResult data, final List<ReadPlanData.ReadPlan> goldCoinResultList, final int index) {
        // For example, with two plans the dialogs run for index 0, then 1, and index 2 exceeds
        // size - 1 and moves to the next task.
        if (index > goldCoinResultList.size() - 1) {

            moveToNextTask(data);
            return;
        }

        List<ReadPlanData.ReadPlan> readPlans = paperAdapter.plans;
        // 展示当前的领奖弹框，关闭后展示下一个
        final ReadPlanData.ReadPlan coinResult = goldCoinResultList.get(index);
        RewardDialog rewardDialog = new RewardDialog(context, getAdReward(coinResult));
        // The number in the tip is the plan's 1-based position in the full list, not its index
        // among the successes.
        Spanned tip = Html.fromHtml(String.format("<font color='#FFF143'>恭喜获得奖励%s</font>", NumberUtil.formatNumber(String.valueOf(readPlans.indexOf(coinResult) + 1))));
        rewardDialog.contentView.setText(tip);
        rewardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showCompleteDialog(context, data, goldCoinResultList, index + 1);
            }
        });
        rewardDialog.show();

    }


    private void moveToNextTask(ReadCheckListResult data) {

        // Holds the next plan's order, not its list position; -1 means every plan is complete.
        int nextPosition = -1;
        List<ReadPlanData.ReadPlan>
                readPlans = paperAdapter.plans;
        // 选择下一个未完成的计划
        for (int i = 0; i < readPlans.size(); i++) {
            ReadPlanData.ReadPlan readPlan = readPlans.get(i);
            if (readPlan.isComplete()) {
                continue;
            }

            nextPosition = readPlan.getOrder();
            // The same check result also refreshes the counts of the next plan before it is shown.
            ReadCheckResult partialResult = data.findByLogId(readPlan.getLogId());
            if (partialResult != null) {
                updateReadingCount(readPlan, partialResult);
            }
            // The next plan's task is fetched in advance so the click that follows needs no extra
            // request.
            preloadPlanTask(readPlan);
            // The countdown is armed only when the selection actually moves, so a row that stays
            // selected is not auto-started this way.
            readPlan.getAutoTaskFlag().set(nextPosition != paperAdapter.selectedOrder);
            break;
        }

        // 已经全部完成了
        if (nextPosition == -1) {
            if (onReadPaperListener != null) onReadPaperListener.onAllPlansCompleted();
        } else {
            // 赚轻松且选中项未变时直接开始当前计划
            if (isFromEasilyTask && nextPosition == paperAdapter.selectedOrder) {
                // In the easily flow an unchanged selection starts at once and returns, skipping
                // the list update and the write-back to the arguments.
                paperAdapter.startSelectedPlan();
                return;
            } else {
                // The diff is computed before selectedOrder changes, with both orders passed
                // explicitly; old and new lists are the same object, so only selection and status
                // changes register.
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(new PlanDiffCallback(readPlans, readPlans, paperAdapter.selectedOrder, nextPosition));
                // 记录当前选中的序号
                paperAdapter.selectedOrder = nextPosition;
                // Leaving moveToNextTask without this write-back would let a fragment rebuilt from
                // its arguments show stale progress; the updated list is stored in the landing
                // details held there.
                result.dispatchUpdatesTo(paperAdapter);
            }
        }

        // 同步回参数中的数据
        ((LandingPageDetails) getArguments().getParcelable("extra_landing_page_details")).getAdvertTypeConfig().getReadPlanData().setReadPlan(readPlans);
    }

    private void updateReadingCount(ReadPlanData.ReadPlan readPlan, ReadCheckResult partialResult) {
        // 更新数据
        readPlan.setTotalReadTimes(partialResult.getTotalReadTimes());
        // Copies the server's total reads, successful reads and read list onto the plan; it
        // changes no status or reward flag.
        readPlan.setReadPlanSuccessCountTimes(partialResult.getReadPlanSuccessCountTimes());
        readPlan.setHasReadList(partialResult.getHasReadList());
    }

    private void reportGetRewardEvent(ReadPlanData.ReadPlan plan) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("order", plan.getOrder());
        // The report carries the plan's order and the easily flag as 1 or 0.
        map.put("isFromEasily", isFromEasilyTask ? 1 : 0);
        ReportUtils.reportAdvertWithParams("client_get_reward_special", advertDetails, map);
    }

    /**
     * 自动任务倒计时，结束后开始该计划
     */
    static class ReadPlanCountDownTimer extends LifecycleCountDownTimer {
        /**
         * Counts down over the selected row, filling the progress bar ahead of the plan's actual
         * reads, then clicks the plan as a user would.
         */
        private final PaperAdapter adapter;
        private RecyclerView.ViewHolder autoHolder;
        private ReadPlanData.ReadPlan autoPlan;
        private final ProgressBar progressBar;
        private final TextView submitView;

        public ReadPlanCountDownTimer(PaperAdapter adapter, Lifecycle lifecycle, long millisInFuture, TextView actionView, ReadPlanData.ReadPlan plan, RecyclerView.ViewHolder autoHolder) {
            // A tick every 100 ms over the length given; the adapter passes 4000 ms.
            super(lifecycle, millisInFuture, 100);
            this.adapter = adapter;
            this.autoPlan = plan;
            this.autoHolder = autoHolder;
            progressBar = this.autoHolder.itemView.findViewById(R.id.c2);
            submitView = this.autoHolder.itemView.findViewById(R.id.a5);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // With 4000 ms, millisUntilFinished / 500 falls from 8 to 0, so the bar fills over 8
            // extra reads; e.g. 1 success of 10 at 3000 ms left gives (1 + 2) * 100 / 10 = 30.
            progressBar.setProgress((int) ((autoPlan.getReadPlanSuccessCountTimes() + (8 - millisUntilFinished / 500f)) * 100f / autoPlan.getReadPlanCountTimes()));
        }

        @Override
        public void onFinish() {
            submitView.setVisibility(View.VISIBLE);
            // Goes through clickPlan, so the copy-link mode and the open-failure cancel apply as
            // for a tap.
            adapter.clickPlan(autoPlan);
        }
    }

    /**
     * Colors the first occurrence of each block in orange; null content gives an empty builder,
     * and a block not found is skipped, e.g. "Read 3 papers" with block "3 papers" colors chars 5
     * to 13.
     */
    private SpannableStringBuilder getColorText(String content, List<String> colorBlocks) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (content == null) return builder;

        int blockSize = colorBlocks.size();
        builder.append(content);
        if (blockSize > 0) {
            for (String block : colorBlocks) {
                int start = content.indexOf(block);
                if (start < 0 || block.length() + start > content.length()) continue;
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7800")), start, block.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * 计划任务就绪后上报开始阅读，然后打开阅读
     */
    private void startReadPlanTaskWhenReady(Context context, ReadPlanData.ReadPlan readPlan) {
        performWhenPlanTaskReady(readPlan, new ValueCallback<ReadPlanData.ReadPlan>() {
            @Override
            public void onReceiveValue(ReadPlanData.ReadPlan plan) {
                // performWhenPlanTaskReady hands back the same plan object, so readPlan here has
                // its logId set; the upload runs with isCopyLink false.
                uploadExperienceStart(context, readPlan, false);
            }
        });
    }

    /**
     * 显示加载dialog
     */
    private void showLoadingDialog() {
        loadingDialog.show();
    }

    /**
     * 延迟配置的秒数后，若页面仍在前台则跳转打开失败页
     */
    private void showOpenFailureDialogDelay(Context context, ReadPlanData.ReadPlan readPlan) {
        // 先取消上一次
        cancelOpenFailureDialogDelay();
        // When it runs, the plan's can-read data is fetched first, and the failure page opens only
        // if the fragment is still at least STARTED by the time that data arrives.
        failureShowDelayRunnable = new Runnable() {
            @Override
            public void run() {
                performWhenGetCanDataReady(readPlan, new ValueCallback<ReadPlanData.ReadPlan>() {
                    @Override
                    public void onReceiveValue(ReadPlanData.ReadPlan plan) {
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                            Intent intent = new Intent(context, SpeechVoiceReadPaperOpenFailureActivity.class);
                            intent.putExtra("extra_landing_page_details", landingPageDetails);
                            intent.putExtra("extra_read_plan", plan);
                            intent.putExtra("extra_total_reward", AdvertDataUtil.toAdReward(readPlanData.getCountReward()));
                            startActivity(intent);
                        }
                    }
                });
            }
        };

        int showTime = landingPageDetails.getAdvertTypeConfig().getCantOpenWaitSecond();
        // The wait comes in seconds from the config, e.g. 5 gives a 5000 ms delay.
        MainThreadHandler.handler.postDelayed(failureShowDelayRunnable, showTime * 1000L);
    }

    /**
     * 上报服务端阅读计划开始
     */
    private void uploadExperienceStart(final Context context, final ReadPlanData.ReadPlan readPlan, final boolean isCopyLink) {
        showLoadingDialog();
        // A successful upload leads to prepareOpenRead; on error the user only sees a toast and
        // the plan is not opened.
        ApiClient.ApiClientHolder.INSTANCE.uploadReadStart(readPlan.getLogId(), 1).enqueue(new ResultCallback<UploadReadStartResult>() {
            @Override
            public void onSuccess(final UploadReadStartResult data) {
                dismissLoadingDialog();
                prepareOpenRead(context, readPlan, data, isCopyLink);
            }

            @Override
            public void onError(ApiError error) {
                dismissLoadingDialog();
                ToastUtils.showToastMessage(error.message, false);
            }
        });
    }

    private void showReplyDialog(final Context context, final ReadPlanData.ReadPlan readPlan, final UploadReadStartResult data) {
        ReadTipsDialog readTipsDialog = new ReadTipsDialog(context, landingPageDetails.getAdvertTypeConfig().getReadTipsDialogConfig());
        final DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int type) {
                // Clicking the tips dialog reports the click and opens reading in the normal, non
                // copy-link way.
                ReportUtils.reportLandingPage("read_plan_need_reply_page_click", landingPageDetails);
                openRead(context, readPlan, data.getOpenType(), data.getReadUrl(), false);
            }
        };
        readTipsDialog.clickListener = clickListener;
        readTipsDialog.show();
        ReportUtils.reportLandingPage("read_plan_need_reply_page_view", landingPageDetails);
    }


    /**
     * 准备打开阅读
     */
    private void prepareOpenRead(Context context, ReadPlanData.ReadPlan readPlan, UploadReadStartResult data, boolean isCopyLink) {
        // A read started from the copy-link page opens at once, skipping the first-task, reply and
        // unread checks.
        if (isCopyLink) {
            openRead(context, readPlan, data.getOpenType(), data.getReadUrl(), true);
            return;
        }

        // 首次做任务直接打开
        if (isFirstDoTask) {
            // The flag is cleared before opening, so only the first open skips the checks below.
            isFirstDoTask = false;
            openRead(context, readPlan, data.getOpenType(), data.getReadUrl(), false);
            return;
        }

        // 可发送消息次数不足时先提示回复
        if (data.getCanSendMsgTimes() < 1) {
            // For example, with 0 sends left the reply dialog comes up even when the plan already
            // has reads.
            showReplyDialog(context, readPlan, data);
            return;
        }

        // 已有阅读记录时先展示未阅读章节，否则直接打开
        if (readPlan.getTotalReadTimes() > 0) {
            // A plan with earlier reads first shows which chapters are unread; dismissing the
            // dialog opens reading.
            showUnreadDialog(context, readPlan, data);
        } else {
            openRead(context, readPlan, data.getOpenType(), data.getReadUrl(), false);
        }
    }

    /**
     * 显示未读章节弹框，关闭后打开阅读
     */
    private void showUnreadDialog(final Context context, final ReadPlanData.ReadPlan readPlan, final UploadReadStartResult data) {
        UnreadChaptersDialog unreadChaptersDialog = new UnreadChaptersDialog(context, readPlan.getTargetReadTimes(), readPlan.getTotalReadTimes(), readPlan.getHasReadList());
        unreadChaptersDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                openRead(context, readPlan, data.getOpenType(), data.getReadUrl(), false);
            }
        });
        unreadChaptersDialog.show();
    }

    /**
     * 打开阅读页面或第三方应用
     */
    private void openRead(Context context, ReadPlanData.ReadPlan readPlan, int openType, String readUrl, boolean isCopyLink) {
        try {
            // Open type 3 loads the URL in the in-app web view; any other type sends an
            // ACTION_VIEW intent in a new task to whatever app handles the URI.
            if (openType == 3) {
                SpeechWebViewActivity.start(context, readUrl, landingPageDetails, "");
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(readUrl);
                intent.setData(uri);
                startActivity(intent);
            }

            // 打开成功后延迟检测是否打开失败
            readPlan.setStartUploaded(true);
            isHasCopyLink = isCopyLink;
            showOpenFailureDialogDelay(context, readPlan);
        } catch (Throwable th) {
            // Any failure to launch, such as no app for the URI, shows the advert's uninstall tips
            // and opens the market for the first source package, if any are listed.
            ToastUtils.showToastIfEnabled(advertDetails.getAdvertTypeData().getUnInstallTips());
            List<String> list = advertDetails.getAdvertTypeData().getSourcePackageNames();
            if (!StringUtils.isEmptyCollection(list)) {
                AppLaunchUtils.openMarket(context, list.get(0));
            }
        }
    }

    /**
     * 计划已有logId时直接回调，否则先查询任务信息再回调
     */
    private void performWhenPlanTaskReady(final ReadPlanData.ReadPlan plan, final ValueCallback<ReadPlanData.ReadPlan> callback) {
        // 当前如果有预加载的信息，直接执行回调
        if (!TextUtils.isEmpty(plan.getLogId())
                && !TextUtils.equals(plan.getLogId(), "0")) {
            // A logId that is non-empty and not "0" counts as a task already fetched, so the
            // callback runs at once with no request.
            callback.onReceiveValue(plan);
            return;
        }

        showLoadingDialog();
        queryReadPlanTask(plan, new ResultCallback<DistributeReadPlanTask>() {
            @Override
            public void onSuccess(DistributeReadPlanTask data) {
                dismissLoadingDialog();
                // The plan object is updated in place before the callback, so later code sees its
                // logId.
                plan.updateData(data);
                // 拉取成功，执行回调
                callback.onReceiveValue(plan);
            }

            @Override
            public void onError(ApiError error) {
                // On error only a toast is shown; the callback does not run, so the click ends
                // here.
                ToastUtils.showToastMessage(error.message, false);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 查询阅读计划的任务详情
     */
    private void queryReadPlanTask(ReadPlanData.ReadPlan readPlan, ResultCallback<DistributeReadPlanTask> callback) {
        AdSlot slot = advertDetails.getAdSlot();
        // Uses the global slot when the advert carries none, as an easy task's advert does.
        if (slot == null) {
            // The global slot comes from AdManager when the advert has none.
            slot = AdManager.Holder.INSTANCE.getSlot();
        }
        ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
        HashMap<String, Object> map = new HashMap<>();
        map.put("mediaUserId", slot.getUserId());
        map.put("extra", slot.getExtra());
        // The request pairs the advert's logId with the plan's order; the task the server returns
        // fills in the plan's own logId through updateData.
        map.put("logId", advertDetails.getLogId());
        map.put("order", readPlan.getOrder());
        apiClient.service.getReadPlanTask(apiClient.buildRequestBody(map)).enqueue(callback);
    }


    /**
     * 预加载阅读计划，已有logId时不处理
     */
    private void preloadPlanTask(ReadPlanData.ReadPlan plan) {
        // Same readiness test as performWhenPlanTaskReady, so a plan fetched once is never fetched
        // again.
        if (!TextUtils.isEmpty(plan.getLogId())
                && !TextUtils.equals(plan.getLogId(), "0")) {
            return;
        }
        // Only onSuccess is handled; a failed preload leaves the logId unset, so the next click
        // fetches the task again with a loading dialog.
        queryReadPlanTask(plan, new ResultCallback<DistributeReadPlanTask>() {
            @Override
            public void onSuccess(DistributeReadPlanTask data) {
                plan.updateData(data);
            }
        });
    }

    /**
     * 尝试拉取可阅读信息
     */
    private void performWhenGetCanDataReady(ReadPlanData.ReadPlan readPlan, final ValueCallback<ReadPlanData.ReadPlan> callback) {
        // The task is made ready first, then PlanCallback asks for the can-read data, and only
        // after that does the caller's callback run.
        performWhenPlanTaskReady(readPlan, new PlanCallback(this, readPlan, callback));
    }

    /**
     * Fetches the cant-read data of a plan whose task is ready. CantReadDataCallback keeps it on
     * readPlan and hands the plan on to callback.
     */
    public static class PlanCallback implements ValueCallback<ReadPlanData.ReadPlan> {
        /**
         * Holds the fragment so the static callback can reach its loading dialog.
         */
        public final ReadPaperListFragment fragment;
        public final ReadPlanData.ReadPlan readPlan;
        public final ValueCallback<ReadPlanData.ReadPlan> callback;

        public PlanCallback(ReadPaperListFragment fragment, ReadPlanData.ReadPlan readPlan, ValueCallback<ReadPlanData.ReadPlan> callback) {
            this.fragment = fragment;
            this.readPlan = readPlan;
            this.callback = callback;
        }

        @Override
        public void onReceiveValue(ReadPlanData.ReadPlan plan) {
            fragment.showLoadingDialog();
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            HashMap<String, Object> map = new HashMap<>();
            // The task is ready by the time this runs, so readPlan's logId is set.
            map.put("logId", readPlan.getLogId());
            apiClient.service.getCanRead(apiClient.buildRequestBody(map)).enqueue(new CantReadDataCallback(this, plan));
        }
    }

    /**
     * 无法打开阅读时跳转复制链接页
     */
    final void showCanNotReadDialogWhenReady(final Context context, ReadPlanData.ReadPlan readPlan) {
        performWhenGetCanDataReady(readPlan, new ValueCallback<ReadPlanData.ReadPlan>() {
            @Override
            public void onReceiveValue(ReadPlanData.ReadPlan plan) {
                // Used in copy-link mode: the copy-link page opens only once the task and can-read
                // data are in place.
                gotoCopyLinkActivity(context, readPlan);
            }
        });
    }

    /**
     * 比较选中项变化前后的计划列表
     **/
    public static class PlanDiffCallback extends DiffUtil.Callback {

        /**
         * moveToNextTask passes the same list for both sides, so items differ only by selection
         * and status.
         */
        public List<ReadPlanData.ReadPlan> oldPlans, newPlans;
        public int oldSelectedOrder, newSelectedOrder;

        public PlanDiffCallback(List<ReadPlanData.ReadPlan> oldPlans, List<ReadPlanData.ReadPlan> newPlans, int oldSelectedOrder, int newSelectedOrder) {
            this.oldPlans = oldPlans;
            this.newPlans = newPlans;
            this.oldSelectedOrder = oldSelectedOrder;
            this.newSelectedOrder = newSelectedOrder;
        }

        @Override
        public int getOldListSize() {
            return oldPlans.size();
        }

        @Override
        public int getNewListSize() {
            return newPlans.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // logId相同且选中状态没变，认为前后是同一项
            ReadPlanData.ReadPlan oldPlan = oldPlans.get(oldItemPosition);
            ReadPlanData.ReadPlan newPlan = newPlans.get(newItemPosition);

            // Items with different logIds are never the same item.
            if (!TextUtils.equals(oldPlan.getLogId(), newPlan.getLogId())) {
                return false;
            }

            boolean beforeSelected = oldPlan.getOrder() == oldSelectedOrder;
            boolean afterSelected = newPlan.getOrder() == newSelectedOrder;
            // For example, with the selection moving from order 2 to 3, plan 2 goes from selected
            // to unselected and counts as a new item, so its row is removed and re-inserted with
            // the other view type.
            return beforeSelected == afterSelected;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            // The equality test comes from ReadPlan itself.
            boolean contentsTheSame = oldPlans.get(oldItemPosition).equals(newPlans.get(newItemPosition));
            // 同一对象时，再判断状态是否发生变化
            if (contentsTheSame && oldPlans.get(oldItemPosition) == newPlans.get(newItemPosition)) {
                // For the same plan object, contents count as the same only while its status still
                // equals the oldStatus saved at the last bind; e.g. a status set to 3 after
                // binding makes the row rebind.
                return oldPlans.get(oldItemPosition).getOldStatus() == oldPlans.get(oldItemPosition).getStatus();
            }
            return contentsTheSame;
        }

    }

    /**
     * 监听计划列表结果回调
     */
    public interface PaperListListener {
        // 所有计划已完成
        void onAllPlansCompleted();

        // 有计划检测成功，开始领取奖励
        void onRewardsChecked();
    }
}
