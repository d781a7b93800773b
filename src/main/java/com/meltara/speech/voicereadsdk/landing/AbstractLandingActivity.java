package com.meltara.speech.voicereadsdk.landing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.CloseButtonConfig;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.component.LifecycleCountDownTimer;
import com.meltara.speech.voicereadsdk.component.media.audio.IAudioStrategy;
import com.meltara.speech.voicereadsdk.ui.widget.XfermodeTextView;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceCustomVoiceImage;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;
import com.meltara.speech.voicereadsdk.ui.widget.XzVoiceRoundImageView;

import app.redpacket.anim.SlideAnimations;
import api.Analytics;
import api.ApiClient;
import audio.AudioStrategyFactory;
import countdown.CloseCountDownTimer;
import app.flow.FlowChain;
import app.imageload.ImageLoader;
import net.ApiResponseCallback;
import app.util.ActivityStack;
import util.AppSettingsNavigator;
import app.util.PcmAudioRecorder;
import app.util.PermissionUtils;
import app.util.ReportUtils;
import app.util.StatusBarUtils;
import app.util.StringUtils;
import app.util.ThrottledClickListener;
import app.util.TipTextHelper;
import app.util.ViewUtils;
import app.speech.record.VoiceRecorderHolder;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetTextI18n")
public abstract class AbstractLandingActivity extends BaseActivity {

    /**
     * Set in onCreate from the intent extra before any view code runs; initView and bindData both
     * read advertDetails.
     */
    public LandingPageDetails landingPageDetails;
    public AdvertDistributeDetails advertDetails;

    public View rootView;
    public TextView tipText;
    /**
     * Closing button
     * 关闭按钮
     */
    public TextView closeButton;
    public View closeContainer;
    /**
     * Advert label marquee
     * 广告标签跑马灯
     */
    public XlxVoiceVerticalTextSwitcher labelSwitcher;
    /**
     * Advertising package slogan
     * 拆的广告 slogan
     */
    public XfermodeTextView sloganText;
    /**
     * Waiting description
     * 等待说明
     */
    public TextView waitingTipText;
    /**
     * Advertising name
     * 广告名称
     */
    public TextView adNameText;
    /**
     * Ad icon
     * 广告 icon
     */
    public XzVoiceRoundImageView iconImage;
    public XlxVoiceCustomVoiceImage voiceImage;
    public View guideView;
    public View bannerView;
    public View maskView;

    /**
     * Created in onCreate, resumed in onResume, paused in onPause and stopped in onDestroy.
     */
    public FlowChain readController;
    /**
     * Given this activity as context in onCreate; its context, callback and recorder are cleared
     * in onDestroy.
     */
    public VoiceRecorderHolder voicePresenter;
    public IAudioStrategy audioStrategy;
    public LifecycleCountDownTimer closeCountDownTimer;

    public AbstractLandingActivity() {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Called last in bindData, so subclasses can rely on every base view being found and filled.
     */
    public abstract void initContent();

    /**
     * Inflated in onCreate before initView, so the layout must contain every view id that initView
     * looks up.
     */
    public abstract int getLayoutId();

    public void bindData() {
        // Icon in front of the slogan
        // slogan 前的图标
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.a);
        // A single space acts as the placeholder character that the ImageSpan replaces, covering
        // index 0 to 1.
        SpannableString span = new SpannableString(" ");
        drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.l), getResources().getDimensionPixelSize(R.dimen.v));
        // ImageSpan.ALIGN_CENTER exists only from API 29 (Q), so older devices fall back to
        // baseline alignment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_CENTER), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(span)
                .append(" " + advertDetails.getReadPackageConfig().getSlogan());
        sloganText.setText(builder);
        labelSwitcher.setTextList(advertDetails.getAdvertLabelText());
        // The ad name goes through StringUtils.truncate with a limit of 10, is wrapped in 【】
        // brackets, and is followed by the suffix.
        adNameText.setText(String.format("【%s】%s", StringUtils.truncate(advertDetails.getAdName(), 10), advertDetails.getAdNameSuffix()));
        ImageLoader.getInstance().loadImage(this, advertDetails.getIconUrl(), iconImage);

        tipText.setText(ViewUtils.prependIconText(this, advertDetails.getReadPackageConfig().getRedPackageTipsConfig().getStart()));

        TipTextHelper.setTipText(waitingTipText, advertDetails.getReadPackageConfig().getPageTipsConfig(), "tip_waiting");

        initContent();
    }

    public void initView() {
        rootView = findViewById(R.id.Q0);
        tipText = findViewById(R.id.l);
        closeButton = findViewById(R.id.Z2);
        closeContainer = findViewById(R.id.a2);
        labelSwitcher = findViewById(R.id.D2);
        sloganText = findViewById(R.id.r);
        waitingTipText = findViewById(R.id.u);
        adNameText = findViewById(R.id.B2);
        iconImage = findViewById(R.id.S);
        ImageView iconView = findViewById(R.id.V);
        voiceImage = findViewById(R.id.v);
        maskView = findViewById(R.id.y0);
        guideView = findViewById(R.id.O0);
        // The guide view starts shifted down by the P dimension.
        guideView.setTranslationY(getResources().getDimension(R.dimen.P));
        bannerView = findViewById(R.id.g0);
        SlideAnimations.slideIn(bannerView);
        // The status bar is made transparent in onCreate, so the root view's top margin accounts
        // for the status bar height.
        ViewUtils.setMarginTopWithStatusBar(rootView, getResources().getDimensionPixelSize(R.dimen.O));

        // The throttled listener handles quick repeated taps, so the quit report and close flow do
        // not run once per tap.
        closeButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                // Click quit
                // 点击关闭
                ReportUtils.reportAdvert("red_packet_quit_click", advertDetails);
                // Report to closing
                // 上报关闭
                String adId = advertDetails.getAdId();
                ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
                Map<String, Object> map = new HashMap<>();
                map.put("adId", adId);
                map.put("closeType", "close");
                // The close report is sent asynchronously and its result does not affect what
                // happens next; the close flow continues straight away.
                apiClient.service.reportClose(apiClient.buildRequestBody(map)).enqueue(new ApiResponseCallback<>());
                // Only a flag value of 1 shows the subclass's quit dialog; any other value closes
                // every ad screen through ActivityStack.
                if (advertDetails.getReadPackageConfig().getQuitDialogIsShow() == 1) {
                    showQuitDialog();
                } else {
                    ActivityStack.SingletonHolder.INSTANCE.closeAllAds();
                }
            }
        });
        CloseButtonConfig config = advertDetails.getReadPackageConfig().getCloseButtonConfig();
        closeButton.setText(config.getButtonText());
        // The wait is given in seconds and converted to milliseconds as a long, for example 5
        // becomes 5000L. The timer gets the close button and this activity's lifecycle.
        closeCountDownTimer = new CloseCountDownTimer(getLifecycle(), config.getShowWaitSecond() * 1000L, closeButton);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        StatusBarUtils.setTransparent(this);
        super.onCreate(savedInstanceState);
        // The launching intent must carry this extra, because the next line reads from it.
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();

        setContentView(getLayoutId());

        // Reporting event
        // 上报事件
        if (savedInstanceState == null) {
            ReportUtils.reportAdvert("red_packet_page_view", advertDetails);
            String logId = advertDetails.getLogId();
            String tagId = advertDetails.getAdvertTypeData().getTagId();
            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            Map<String, Object> map = new HashMap<>();
            map.put("logId", logId);
            map.put("tagId", tagId);
            apiClient.service.reportView(apiClient.buildRequestBody(map)).enqueue(new ApiResponseCallback<>());
        }

        readController = new FlowChain();
        voicePresenter = new VoiceRecorderHolder();
        voicePresenter.context = this;
        voicePresenter.setDetails(advertDetails);

        audioStrategy = AudioStrategyFactory.create(this);

        // initView must run before bindData: bindData writes into the views initView finds, and
        // initView also creates the close timer.
        initView();
        bindData();
    }

    @Override
    public void onResume() {
        super.onResume();
        readController.resume();
    }

    /**
     * Left empty, so the back key does nothing and the page can only be left through the close
     * button flow.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called from the close button when the quit-dialog flag is 1.
     */
    public abstract void showQuitDialog();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled here; other codes only reach the superclass.
        if (requestCode == 1) {
            // The outcome is read from the current permission state rather than from grantResults.
            boolean granted = PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO);
            // Voice authorization results
            // 语音授权结果
            Map<String, Object> map = new HashMap<>();
            // issuccess is 0 when granted and 1 when denied, while the status report below uses 1
            // for granted and 0 for denied.
            map.put("issuccess", granted ? 0 : 1);
            Analytics.reportEvent("voice_auth_click", map);

            ApiClient apiClient = ApiClient.ApiClientHolder.INSTANCE;
            Map<String, Object> statusMap = new HashMap<>();
            statusMap.put("status", granted ? 1 : 0);
            apiClient.service.reportRecordingAuthorization(apiClient.buildRequestBody(statusMap)).enqueue(new ApiResponseCallback<>());

            // The length check guards the permissions[0] access below.
            if (!PermissionUtils.hasPermission(Manifest.permission.RECORD_AUDIO) && permissions.length > 0) {

                // The rationale flag is true when the user denied without choosing "don't ask
                // again". In that case nothing more happens. Otherwise the denial is treated as
                // permanent and the user is sent to a settings screen.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    return;
                }

                String brand = Build.MANUFACTURER;
                // The manufacturer name is lowercased before matching; "360" and "qiku" share one
                // screen, and any other brand goes to the generic app settings page.
                switch (brand.toLowerCase()) {
                    case "xiaomi":
                        gotoMiuiPermission();
                        break;
                    case "meizu":
                        gotoMeizuPermission();
                        break;
                    case "letv":
                        gotoLetvPermission();
                        break;
                    case "oppo":
                        gotoOPPOPermission();
                        break;
                    case "lg":
                        gotoLGPermission();
                        break;
                    case "360":
                    case "qiku":
                        goto360Permission();
                        break;
                    case "sony":
                        gotoSonyPermission();
                        break;
                    default:
                        AppSettingsNavigator.openAppSettings(this);
                        break;
                }
            } else {
                // Reached when the permission is held, or when the permissions array is empty.
                ViewUtils.showToast(this, "授权成功 开始朗读吧！");
            }
        }
    }

    /**
     * Meizu permission
     * 魅族的权限
     */
    private void gotoMeizuPermission() {

        // Each manufacturer helper tries a specific settings component and falls back to the
        // generic app settings page if starting it throws, for example when the component is not
        // installed.
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", getPackageName());
            startActivity(intent);
        } catch (Exception e) {
            AppSettingsNavigator.openAppSettings(this);
        }

    }

    /**
     * LG permission
     * LG 的权限
     */
    private void gotoLGPermission() {

        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", getPackageName());
            ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            AppSettingsNavigator.openAppSettings(this);
        }

    }

    /**
     * 360/Qiku permissions
     * 360/奇酷的权限
     */
    private void goto360Permission() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", getPackageName());
            ComponentName comp = new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity");
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            AppSettingsNavigator.openAppSettings(this);
        }
    }

    /**
     * Oppo permission
     * oppo的权限
     */
    private void gotoOPPOPermission() {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", getPackageName());
            ComponentName comp = new ComponentName("com.coloros.securitypermission", "com.coloros.securitypermission.permission.PermissionAppAllPermissionActivity");
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            AppSettingsNavigator.openAppSettings(this);
        }

    }

    /**
     * Letv permission
     * LeTV permission
     */

    private void gotoLetvPermission() {

        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", getPackageName());
            ComponentName comp = new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.PermissionAndApps");
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            AppSettingsNavigator.openAppSettings(this);
        }

    }

    /**
     * SONY permission
     * 索尼 的权限
     */

    private void gotoSonyPermission() {
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            AppSettingsNavigator.openAppSettings(this);
        }
    }

    /**
     * MIUI permission
     * 小米的权限
     */

    private void gotoMiuiPermission() {
        // Tries two permission editor activities in turn and returns after the first that starts;
        // if both throw, control falls through to the generic app settings page.
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", getPackageName());
            startActivity(localIntent);
            return;
        } catch (Throwable e) {
        }
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            localIntent.putExtra("extra_pkgname", getPackageName());
            startActivity(localIntent);
            return;
        } catch (Throwable e) {
        }

        AppSettingsNavigator.openAppSettings(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        readController.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release the recorder and detach the presenter
        // 释放录音并解除绑定
        PcmAudioRecorder recorder = voicePresenter.pcmRecorder;
        if (recorder != null) {
            recorder.status = PcmAudioRecorder.Status.STATUS_NO_READY;
            AudioRecord audioRecord = recorder.audioRecord;
            if (audioRecord != null) {
                audioRecord.release();
                recorder.audioRecord = null;
            }
            voicePresenter.pcmRecorder = null;
        }
        // Clearing context and callback stops the holder from keeping the destroyed activity.
        voicePresenter.context = null;
        voicePresenter.callback = null;
        readController.stop();
    }
}
