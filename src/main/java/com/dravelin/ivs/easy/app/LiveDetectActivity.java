/*
 * Runs a camera liveness check and reports its verdict. onCreate reads the configuration from the
 * launching intent, builds a FaceDetector and its preview, and lays out the overlay. onResume then
 * checks camera permission and starts the detector on a sequence of actions. The detector's
 * callbacks update hints, save per-action photos and map each terminal state to a numeric result
 * code. A verdict that arrives while recording is held in resultCode and pendingFrame until
 * onRecorderFinish. In offline mode the result goes straight to the static OfflineResultCallback;
 * otherwise photos and video are uploaded, the verdict JSON is posted to pushUrl, and a log and
 * video may follow, while the shared finished flag makes only the first terminal path report.
 */
package com.dravelin.ivs.easy.app;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravelin.ivs.easy.api.OfflineLiveConfig;
import com.dravelin.ivs.easy.api.OfflineLiveResult;
import com.dravelin.ivs.easy.api.OfflineResultCallback;
import com.dravelin.ivs.easy.api.ResultCallback;
import com.dravelin.ivs.easy.view.FaceLayerView;
import com.dravelin.ivs.easy.view.HookAnimationView;
import com.dravelin.ivs.easy.view.RoundProgressBarView;

import loading.LoadingDialog;

import notch.NotchHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import upload.UploadItem;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.face.ActionState;
import face.ActionStep;
import app.face.DetectConfig;
import app.face.FaceResult;
import app.face.FaceType;
import app.face.LightColor;
import app.face.LiveState;
import app.face.LivenessAction;
import app.face.LivenessException;

import app.util2.DisplayUtils;
import app.util2.FileUtil;
import app.util2.MediaPlayerHelper;
import app.util2.OssUploader;

import detect.DetectListener;
import detect.DetectParams;
import detect.DetectPreview;
import detect.FaceDetector;

import media.RecorderListener;

/**
 * Implements both listener interfaces so that frame, action, light and recorder events all arrive
 * on this activity and share one set of session fields.
 */
public class LiveDetectActivity extends Activity implements DetectListener, RecorderListener {

    private static final String TAG = "LiveDetectActivity";

    /**
     * Requested camera preview size, also used as the aspect ratio for the preview container. The
     * layout code divides by both values, so neither may be zero.
     */
    private int previewWidth = 480, previewHeight = 640;
    private NotchHelper notchHelper = NotchHelper.getInstance();
    private FaceDetector faceDetector;
    private FaceType faceType;
    /**
     * Frame that carried the final Live or NotLive verdict while recording was running;
     * onRecorderFinish hands it to the success or photo path.
     */
    private FaceResult pendingFrame;
    /**
     * -1 until a verdict or failure is recorded. Codes 0 to 10 select texts in getResultMessage
     * and result strings in buildRequestJson.
     */
    private int resultCode = -1;
    /**
     * Set by onRecorderStart and never cleared. While it is true, terminal branches only record
     * resultCode and leave the report to onRecorderFinish.
     */
    private boolean recorderStarted;
    /**
     * Set by the first terminal path (quit, pause, success, failure). Every later reporting path
     * checks it and returns, so callbacks fire at most once.
     */
    private boolean finished;
    /**
     * Per-action timeout in milliseconds, given to each ActionStep and used as the progress bar
     * duration.
     */
    private int actionTimeoutMs = 12000;
    /**
     * Time of the last hint update; updateFaceHint uses it to change the toast at most once every
     * 500 ms.
     */
    private long lastToastTime;
    /**
     * Countdown timer on the result page; stopTimer cancels it and clears the field.
     */
    private Timer timer;
    private final int imageQuality = 80;
    /**
     * True while any action other than the first is running. Only then can a lost face or multiple
     * faces end the session early.
     */
    private boolean faceLost;
    /**
     * When true, camera type "0" is requested, the zoom slider is shown, and the zoom level is
     * saved in onPause.
     */
    private boolean zoomEnabled;
    /**
     * Whether a missing face or several faces during a later action end the session with code 5.
     */
    private boolean noFaceQuit, multiFaceQuit;
    /**
     * firstAction decides faceLost in onActionStart. secondLastAction, set only for sequences of
     * three or more steps, selects a different guide clip when that action passes.
     */
    private LivenessAction firstAction, secondLastAction;
    /**
     * Action currently running, used to name the photo saved when the session fails.
     */
    private LivenessAction actionType;
    private boolean useEnglish;
    /**
     * Selects larger face size bounds for the detector (120 to 280 instead of 80 to 180).
     */
    private boolean landscape;

    // player
    private MediaPlayerHelper guidePlayer;

    // 录屏存储
    private String getVideoFolder() {
        // getExternalFilesDir may return null when external storage is unavailable, and
        // requireNonNull then throws a NullPointerException out of startDetector.
        File vdFolderFile = getExternalFilesDir("HispLiveVideoFolder");
        Objects.requireNonNull(vdFolderFile);
        String path = vdFolderFile.getPath();
        File file = new File(path);
        // Existing files are cleared so the folder holds only the recording of the current
        // session.
        if (file.exists()) {
            // clear old files for last saved
            FileUtil.clearDir(path, false);
        } else {
            FileUtil.createDir(path);
        }
        return path;
    }

    private String getHourStamp() {
        // Produces one label per hour, sent as the "dir" of both the video upload and the log.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault());
        return dataFormat.format(new Date());
    }

    /**
     * Offline it comes from the caller's config; online startDetector sets it to a fresh file.
     * buildUploadItems and uploadVideo both read it.
     */
    private String videoPath;
    /**
     * Verdict endpoint from the intent extra "pushURL". parseIntent calls startsWith on it, so
     * online mode needs it present.
     */
    private String pushUrl;

    private void initGuidePlayer() {
        // One helper plays every guide clip; stopGuide asks it to stop at teardown.
        guidePlayer = new MediaPlayerHelper(this);
        guidePlayer.setVolume(0.8f);
    }

    private void startDetector() {
        try {
            DetectParams params = new DetectParams();
            // "0" when zoom is enabled, "1" otherwise; the detector interprets the value.
            params.cameraType = zoomEnabled ? "0" : "1";
            params.height = previewHeight;
            params.width = previewWidth;
            // Offline mode passes a video path and bitrate only when the caller's config supplied
            // a path.
            if (offlineMode) {
                if (videoPath != null) {
                    params.videoPath = videoPath;
                    params.videoBitrate = videoBitrate;
                    faceDetector = new FaceDetector(this, "dravelin_lic_for_hisp", signKey, params);
                } else {
                    faceDetector = new FaceDetector(this, "dravelin_lic_for_hisp", signKey, params);
                }
            } else {
                // Online mode always records, to a file named by the current millisecond time, for
                // example <folder>/1700000000000.mp4 style names. getVideoFolder first clears
                // earlier recordings.
                videoPath = getVideoFolder() + File.separator + System.currentTimeMillis() + ".mp4";
                params.videoPath = videoPath;
                params.videoBitrate = videoBitrate;
                faceDetector = new FaceDetector(this, "dravelin_lic_for_hisp", "YOUR_SIGN_KEY", params);
            }
            faceDetector.setDetectListener(this);

        } catch (LivenessException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            if (offlineMode) {
                finishWithError(2);
            } else {
                uploadFailed(2);
            }
        }
        if (faceDetector != null) {
            // set detect config
            DetectConfig config = new DetectConfig();
            // Face size bounds passed to the detector; landscape uses the larger pair because the
            // preview is drawn larger.
            config.minFaceSize = landscape ? 120 : 80;
            config.maxFaceSize = landscape ? 280 : 180;
            config.enableDebug = false;
            config.enableLiveness = true;
            config.enableAction = true;
            config.enableFaceLost = false;
            config.checkBlock = checkBlock;
            config.actionMutex = actionMutex;
            config.openLightLive = openLightLive;
            config.liveScoreThreshold = liveScoreThreshold;
            // The flash runs only when light liveness is on and flashThreshold is positive.
            // Offline mode sets flashThreshold to 0, so offline sessions never enable it.
            config.flashEnabled = openLightLive && flashThreshold > 0;
            config.frameRate = 30;
            config.videoFrameRate = 30;
            config.photoFrameRate = 30;
            config.faceFrameRate = 30;
            faceDetector.setConfig(config);
        }
    }

    /**
     * When true, offline defaults and the config let the detector fail a step with ActionMutex,
     * which ends the session with code 6.
     */
    private boolean actionMutex;
    private boolean openLightLive;
    /**
     * showSuccess and showFail decide whether the in-activity result page appears before the
     * caller is told the result.
     */
    private boolean showSuccess;
    private boolean showFail;
    private float liveScoreThreshold;
    private float flashThreshold;
    /**
     * Parsed in both modes but not passed to DetectConfig in this method.
     */
    private float mouthThreshold;
    /**
     * Sent as "token" in the verdict JSON and as "requestId" in the log JSON.
     */
    private String token;
    private boolean checkBlock;
    private String signKey;
    /**
     * optString yields an empty string when the key is missing; isValidUrl then blocks both the
     * log and the video upload.
     */
    private String uploadLogUrl;
    private String videoUploadUrl;
    /**
     * Digits produced by encodeActions. parseActions reads one digit per action as an index into
     * LivenessAction.values().
     */
    private String actionSequence;

    // UI
    private ImageView ringImage;
    private TextView toastText;
    private TextView remindText;
    private RelativeLayout previewContainer;
    private RoundProgressBarView progressBar;
    private RelativeLayout ringContainer;
    private FaceLayerView faceLayerView;
    private RelativeLayout remindContainer;
    private HookAnimationView hookAnimationView;

    /**
     * Sizes the preview to the camera aspect ratio. Portrait example: screen width 1080 with
     * 480x640 gives width 1080/5*3 = 648 and height 648*640/480 = 864. Landscape takes 4/5 of the
     * screen height and derives the width.
     */
    private void layoutPreview(){
        previewContainer = findViewById(FileUtil.getResId(this, "id", "face_preview_container"));
        RelativeLayout.LayoutParams previewLayout = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
        if (DisplayUtils.isLandscape(this)) {
            previewLayout.height = DisplayUtils.getScreenHeight(this) * 4 / 5;
            previewLayout.width = previewLayout.height * previewWidth /previewHeight;
        } else {
            previewLayout.width = DisplayUtils.getScreenWidth(this) / 5 * 3;
            previewLayout.height = previewLayout.width * previewHeight / previewWidth;
        }

        // Top margin is 1/10 of the screen height for a 720x1280 preview and 1/6 otherwise. The
        // left margin centers the container horizontally.
        previewLayout.topMargin = previewWidth == 720 && previewHeight == 1280 ? DisplayUtils.getScreenHeight(this)/10 : DisplayUtils.getScreenHeight(this)/6;
        previewLayout.leftMargin = (DisplayUtils.getScreenWidth(this)-previewLayout.width) / 2;

        previewContainer.setLayoutParams(previewLayout);

        // The preview view exists only when the detector was created; after an init failure the
        // container stays empty.
        if (faceDetector != null) {
            DetectPreview detectPreview = faceDetector.createPreview(this);
            detectPreview.showMask = false;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewContainer.addView(detectPreview, lp);
        }
    }

    /**
     * Repeats the geometry from initViews for the new screen size. It needs the views that
     * initViews found, so it must not run before it.
     */
    private void relayoutViews(){

        RelativeLayout.LayoutParams previewLayout = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();

        if (DisplayUtils.isLandscape(this)) {
            previewLayout.height = DisplayUtils.getScreenHeight(this) * 4 / 5;
            previewLayout.width = previewLayout.height * previewWidth /previewHeight;
        } else {
            previewLayout.width = DisplayUtils.getScreenWidth(this) / 5 * 3;
            previewLayout.height = previewLayout.width * previewHeight /previewWidth;
        }
      
        previewLayout.topMargin = previewWidth == 720 && previewHeight == 1280 ? DisplayUtils.getScreenHeight(this)/10 : DisplayUtils.getScreenHeight(this)/6;
        previewLayout.leftMargin = (DisplayUtils.getScreenWidth(this)-previewLayout.width) / 2;
        
        previewContainer.setLayoutParams(previewLayout);

        // Portrait: the face square spans the preview width and is centered vertically. With width
        // 648 and height 864 its top is topMargin + (864-648)/2 = topMargin + 108.
        int faceRectLength = previewLayout.width;
        int faceDrawLeft = previewLayout.leftMargin;
        int faceDrawTop = previewLayout.topMargin + (previewLayout.height - faceRectLength) / 2;
        // Landscape shrinks the square to 3/4 of the preview width and centers it both ways.
        if (DisplayUtils.isLandscape(this)) {
            faceRectLength = previewLayout.width * 3 / 4;
            faceDrawLeft = previewLayout.leftMargin + (previewLayout.width - faceRectLength) / 2;
            faceDrawTop = previewLayout.topMargin + (previewLayout.height - faceRectLength) / 2;
        }
        // first draw a hollow one
        faceLayerView.drawHollowRect(new RectF(faceDrawLeft, faceDrawTop, faceDrawLeft + faceRectLength, faceDrawTop + faceRectLength));

        // The ring is 20% larger than the square and centered on it. For side 648 it is 648 + 129
        // = 777 wide, starting 64 px left of the square.
        RelativeLayout.LayoutParams ringLayout = (RelativeLayout.LayoutParams) ringImage.getLayoutParams();
        ringLayout.leftMargin = faceDrawLeft - faceRectLength / 10;
        ringLayout.width = ringLayout.height = faceRectLength + faceRectLength / 5;
        ringLayout.topMargin = faceDrawTop - (ringLayout.height - faceRectLength) / 2;
        ringImage.setLayoutParams(ringLayout);

        // The ring container sits one pixel outside the square on each side.
        RelativeLayout.LayoutParams ringRLLayout = (RelativeLayout.LayoutParams) ringContainer.getLayoutParams();
        ringRLLayout.topMargin = faceDrawTop - 1;
        ringRLLayout.leftMargin = faceDrawLeft - 1;
        ringRLLayout.width = ringRLLayout.height = faceRectLength + 2;
        ringContainer.setLayoutParams(ringRLLayout);

        // The remind area starts a third of the side above the square and is 1.5 sides wide,
        // offset by a quarter side, so it is centered. For side 648 it is 972 wide, starting 162
        // px left.
        RelativeLayout.LayoutParams remindLayout = (RelativeLayout.LayoutParams) remindContainer.getLayoutParams();
        remindLayout.topMargin = faceDrawTop - faceRectLength / 3;
        remindLayout.width = faceRectLength + faceRectLength / 2;
        remindLayout.leftMargin = faceDrawLeft - faceRectLength / 4;
        remindContainer.setLayoutParams(remindLayout);
    }

    private LinearLayout resultContainer;
    private ImageView resultImage;
    private TextView resultTitle;
    private TextView resultMessage;
    private TextView resultTime;
    private Button exitButton;

    /**
     * Runs after startDetector, so layoutPreview can add the detector's preview. The square, ring
     * and remind geometry match relayoutViews and must be changed in both places.
     */
    private void initViews() {
        // Layout, ids, strings and colors are looked up by name through FileUtil.getResId instead
        // of generated R constants.
        setContentView(FileUtil.getResId(this, "layout", "activity_livedetectv2"));

        // fix notch screen
        initNotch();

        // round layer for camera preview
        layoutPreview();

        // Reads the params just set by layoutPreview, so this must follow it.
        RelativeLayout.LayoutParams previewLayout = (RelativeLayout.LayoutParams) previewContainer.getLayoutParams();
        faceLayerView = findViewById(FileUtil.getResId(this, "id", "face_mask_layer"));
        // first draw a hollow one
        int faceRectLength = previewLayout.width;
        int faceDrawLeft = previewLayout.leftMargin;
        int faceDrawTop = previewLayout.topMargin + (previewLayout.height - faceRectLength) / 2;
        if (DisplayUtils.isLandscape(this)) {
            faceRectLength = previewLayout.width * 3 / 4;
            faceDrawLeft = previewLayout.leftMargin + (previewLayout.width - faceRectLength) / 2;
            faceDrawTop = previewLayout.topMargin + (previewLayout.height - faceRectLength) / 2;
        }
        faceLayerView.drawHollowRect(new RectF(faceDrawLeft, faceDrawTop, faceDrawLeft + faceRectLength, faceDrawTop + faceRectLength));

        ringImage = findViewById(FileUtil.getResId(this, "id", "face_mask_ring"));
        RelativeLayout.LayoutParams ringLayout = (RelativeLayout.LayoutParams) ringImage.getLayoutParams();
        ringLayout.leftMargin = faceDrawLeft - faceRectLength / 10;
        ringLayout.width = ringLayout.height = faceRectLength + faceRectLength / 5;
        ringLayout.topMargin = faceDrawTop - (ringLayout.height - faceRectLength) / 2;
        ringImage.setLayoutParams(ringLayout);

        ringContainer = findViewById(FileUtil.getResId(this, "id", "face_ring_rl"));
        RelativeLayout.LayoutParams ringRLLayout = (RelativeLayout.LayoutParams) ringContainer.getLayoutParams();
        ringRLLayout.topMargin = faceDrawTop - 1;
        ringRLLayout.leftMargin = faceDrawLeft - 1;
        ringRLLayout.width = ringRLLayout.height = faceRectLength + 2;
        ringContainer.setLayoutParams(ringRLLayout);

        progressBar = findViewById(FileUtil.getResId(this, "id", "face_progress_bar"));
        hookAnimationView = findViewById(FileUtil.getResId(this, "id", "face_action_success"));

        remindContainer = findViewById(FileUtil.getResId(this, "id", "face_remind_container"));
        RelativeLayout.LayoutParams remindLayout = (RelativeLayout.LayoutParams) remindContainer.getLayoutParams();
        remindLayout.topMargin = faceDrawTop - faceRectLength / 3;
        remindLayout.width = faceRectLength + faceRectLength / 2;
        remindLayout.leftMargin = faceDrawLeft - faceRectLength / 4;
        remindContainer.setLayoutParams(remindLayout);
        remindText = findViewById(FileUtil.getResId(this, "id", "face_remind_text"));
        // Each user-facing text has a Chinese resource and an "En" variant chosen by useEnglish.
        remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "facePrepareTextEn" : "facePrepareText"));
        remindText.setTextColor(getResources().getColor(FileUtil.getResId(this, "color", "remindTextColor")));
        toastText = findViewById(FileUtil.getResId(this, "id", "face_toast_text"));
        toastText.setTextColor(getResources().getColor(FileUtil.getResId(this, "color", "toastTextColor")));
        Button quitButton = findViewById(FileUtil.getResId(this, "id", "face_quit_button"));
        quitButton.setContentDescription(useEnglish ? "return" : "返回");
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDetection();
            }
        });

        // Bottom edge of the ring; the optional slider and custom view stack below it in that
        // order.
        int lastY = ringLayout.topMargin + ringLayout.height;
        if (zoomEnabled) {
            LinearLayout layout = findViewById(FileUtil.getResId(this, "id", "face_slider_ll"));
            layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            lp.topMargin = lastY + ringLayout.height / 5;
            layout.setLayoutParams(lp);
            lastY = lp.topMargin + lp.height;
            // zoom slider control
            SeekBar zoomControl = findViewById(FileUtil.getResId(this, "id", "face_camera_slider"));
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // The stored value from the previous session is the start point; with the floor below,
            // a stored 3 becomes 8 and a stored 12 stays 12.
            zoomLevel = prefs.getFloat("hs_camera_back_zoom_key", 0f);
            zoomLevel = Math.max(zoomLevel, 8); // better start zoomed
            // The listener is attached after setProgress, so this initial value reaches the
            // detector later, in startDetectorWithActions.
            zoomControl.setProgress((int)zoomLevel);
            zoomControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The detector may already be released after a verdict, so the null check
                    // keeps the slider usable then.
                    if (faceDetector != null)
                    faceDetector.setZoom(progress);
                    // Kept for onPause, which saves it, and for the zoom applied when detection
                    // starts.
                    zoomLevel = progress;
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
        }

        // custom views
        try {
            // Optional host-supplied view placed below the last stacked element. Any exception
            // from looking it up or inflating it is caught and logged, so the screen works without
            // it.
            RelativeLayout customContainer = findViewById(FileUtil.getResId(this, "id", "face_custom_container"));
            View customView = LayoutInflater.from(this)
                    .inflate(FileUtil.getResId(this, "layout", "sdk_user_custom_view"), null);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) customContainer.getLayoutParams();
            lp.topMargin = lastY;
            customContainer.setLayoutParams(lp);
            customContainer.addView(customView);
        }catch (Exception e){
            Log.i(TAG, "sdk not find sdk_user_custom_view.xml");
        }

        // result page container
        resultContainer = findViewById(FileUtil.getResId(this, "id", "face_result_container"));
        resultImage = findViewById(FileUtil.getResId(this, "id", "face_result_showIv"));
        resultTitle = findViewById(FileUtil.getResId(this, "id", "face_result_titleTv"));
        resultMessage = findViewById(FileUtil.getResId(this, "id", "face_result_messageTv"));
        resultTime = findViewById(FileUtil.getResId(this, "id", "face_result_timeTv"));
        exitButton = findViewById(FileUtil.getResId(this, "id", "face_result_exitBtn"));
    }

    /**
     * Whole parsed request, echoed as "requestParam" in the log JSON.
     */
    private JSONObject requestJson;
    /**
     * Upload target for the final frame's image bytes.
     */
    private String livePortraitPutUrl; // single
    private String videoPutUrl;
    /**
     * Array of objects with "action" and "url". When non-empty, per-action photos are saved and
     * uploaded.
     */
    private JSONArray portraitUrls; // multi

    /**
     * Bits per second for the recording, 300000 by default; online requests override it with
     * "videoBps".
     */
    private int videoBitrate = 300 * 1000; // 默认0.3M码率

    private void parseIntent(){
        Intent intent = getIntent();
        // Offline mode starts from fixed defaults; the config object only overrides light
        // liveness, language, sign key, video path, actions and timeout.
        if(offlineMode){
            noFaceQuit = multiFaceQuit = true;
            checkBlock = true;
            actionMutex = true;
            mouthThreshold = 0.3f;
            liveScoreThreshold = 0.65f;
            flashThreshold = 0f;
            OfflineLiveConfig liveConfig = (OfflineLiveConfig) intent.getSerializableExtra("liveConfig");
            if (liveConfig != null) {
                openLightLive = liveConfig.openLightLive;
                useEnglish = liveConfig.useEnglish;
                signKey = liveConfig.signKey;
                videoPath = liveConfig.videoPath;
                // A missing or empty action list yields "1" alone, one step using index 1 of
                // LivenessAction.values().
                if(liveConfig.actionList != null && liveConfig.actionList.size() >= 1){
                    try {
                        actionSequence = encodeActions(new JSONArray(liveConfig.actionList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    actionSequence = "1";
                }
                // The timeout is in seconds and accepted only from 3 to 30. For example 5 becomes
                // 5000 ms, while 2 or 45 fall back to 12000 ms.
                actionTimeoutMs = (liveConfig.actionTimeout >= 3 && liveConfig.actionTimeout <= 30) ? (liveConfig.actionTimeout * 1000) : 12 * 1000;
            }
        }else{
            try {
                pushUrl = intent.getStringExtra("pushURL");
                String req = intent.getStringExtra("requestBody");
                // Every getter here but the optional uploadLog's throws on a missing key or wrong
                // type. Parsing then stops at that key, and the fields after it keep their defaults.
                requestJson = new JSONObject(req);
                JSONObject json = requestJson;
                token = json.getString("token");
                openLightLive = json.getBoolean("antiCameraHack");
                actionMutex = json.getBoolean("actionMutex");
                showSuccess = json.getJSONObject("ui").getBoolean("showSuccess");
                showFail = json.getJSONObject("ui").getBoolean("showFail");
                liveScoreThreshold = (float) json.getDouble("liveScoreThresh");
                backLiveThreshold = (float) json.getDouble("backLiveThresh");
                flashThreshold = (float) json.getDouble("flashThresh");
                mouthThreshold = (float) json.getDouble("mouthThresh");
                actionTimeoutMs = json.getInt("timeout");
                videoBitrate = json.getInt("videoBps");

                multiFaceQuit = json.getBoolean("enableMultiFaceDetectedQuit");
                noFaceQuit = json.getBoolean("enableNoneFaceDetectedQuit");
                checkBlock = json.getBoolean("checkBlock");

                JSONArray actions = json.getJSONArray("actions");
                actionSequence = encodeActions(actions);

                // The only optional key; a missing one leaves uploadLogUrl empty rather than
                // aborting the parse.
                uploadLogUrl = json.optString("uploadLog");
                livePortraitPutUrl = json.getString("livePortraitPutUrl");
                videoPutUrl = json.getString("videoPutOssUrl");
                portraitUrls = json.getJSONArray("portraitPutOssUrls");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The video always goes to this fixed endpoint, whatever the request body holds.
            videoUploadUrl = "https://upload.example/api/logs/upload";
            // The uploader's HTTP client is built once for all later requests.
            resultUploader = new OssUploader();
            // photoDir and actionRecords are created together, and saveActionPhoto runs only when
            // photoDir is set, so actionRecords is present whenever it is used.
            if (portraitUrls != null && portraitUrls.length() > 0) {
                photoDir = getPhotoFolder();
                actionRecords = new ArrayList<>(0);
            }
            // Builds the shared OkHttpClient used by postJson, uploadVideo and uploadLog.
            createHttpClient(pushUrl.startsWith("https"));
        }
    }

    /**
     * Set by requestPermission; for code 3 it picks "UserReject" instead of "PoorBrowser".
     */
    private boolean cameraDenied;

    /**
     * Text for each result code in English or Chinese. It is used for offline failure messages,
     * and an unknown code such as -1 gives an empty string.
     */
    private String getResultMessage(int resultCode) {
        if (resultCode == 0) {
            return useEnglish ? "live detect pass" : "活体检测通过";
        }
        if (resultCode == 1) {
            return useEnglish ? "live detect fail" : "活体检测未通过";
        }
        if (resultCode == 2) {
            return useEnglish ? "live init fail" : "SDK初始化失败";
        }
        if (resultCode == 3) {
            return useEnglish ? "open camera fail" : "摄像头打开失败";
        }
        if (resultCode == 4) {
            return useEnglish ? "detect timeout fail" : "检测超时失败";
        }
        if (resultCode == 5) {
            return useEnglish ? "face detect error" :"人脸检测异常失败";
        }
        if (resultCode == 6) {
            return useEnglish ? "action is incorrect" : "动作不规范失败";
        }
        if (resultCode == 7) {
            return useEnglish ? "flash detect fail" : "闪光检测异常失败";
        }
        if (resultCode == 8) {
            return useEnglish ? "config parameter error" : "参数设置错误失败";
        }
        if (resultCode == 9) {
            return useEnglish ? "interrupt while detect" : "检测中断退出";
        }
        if (resultCode == 10) {
            return useEnglish ? "system error" : "sdk系统异常";
        }
        return "";
    }

    /**
     * Coordinates are truncated to int; a left edge of 10.7 is sent as 10. Width and height come
     * from right minus left and bottom minus top.
     */
    private JSONObject faceRectJson(RectF face) {
        JSONObject faceJson = new JSONObject();
        try {
            faceJson.put("x", (int) face.left);
            faceJson.put("y", (int) face.top);
            faceJson.put("width", (int) face.width());
            faceJson.put("height", (int) face.height());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return faceJson;
    }

    /**
     * Builds the log payload. The image is added only when present. liveScore is added only when
     * positive, so the failure paths that pass 0 omit it. A put with a null value removes the key,
     * so a null requestJson leaves out "requestParam".
     */
    private JSONObject buildUploadJson(String requestId, String deviceId, String result, String message, RectF face, String photo, long costMs, float liveScore, String videoId, String dir) {
        JSONObject json = new JSONObject();
        try{
            json.put("requestId", requestId);
            json.put("sdkVersion", "3.2.4");
            json.put("captureRequest", "app");
            json.put("version", FaceDetector.getVersion());
            json.put("status", result);
            json.put("videoId", videoId);
            json.put("dir", dir);
            if(photo != null){
                json.put("image", photo);
            }

            JSONObject responseJson = new JSONObject();
            if(face != null){
                responseJson.put("face", faceRectJson(face));
            }
            if(liveScore > 0){
                responseJson.put("liveScore", liveScore);
            }
            responseJson.put("error", message);
            responseJson.put("costMs", costMs);
            responseJson.put("deviceId", deviceId);
            responseJson.put("userAgent", userAgent());
            responseJson.put("selectCamera", 0);
            responseJson.put("requestParam", requestJson);
            json.put("responseInfo", responseJson);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the verdict body posted to pushUrl. Only codes 0 and 1 carry photo and face, and only
     * when backLiveThreshold is positive. A code not handled below, such as 9 or -1, yields a body
     * with no "result" key.
     */
    private JSONObject buildRequestJson(String deviceId, String licenseJwt, RectF face, String photo, int resultCode) throws JSONException {
        JSONObject rootJson = new JSONObject();
        rootJson.put("token", licenseJwt);
        rootJson.put("device_id", deviceId);
        rootJson.put("version", FaceDetector.getVersion());
        // Names of the actions whose photos were saved, in save order, repeats included.
        if(actionRecords != null && actionRecords.size() > 0){
            rootJson.put("actions", new JSONArray(actionRecords));
        }
        if (resultCode == 0) {
            rootJson.put("result", "Ok");
            if (backLiveThreshold > 0) {
                rootJson.put("photo", photo);
                rootJson.put("face", faceRectJson(face));
            }
        } else if (resultCode == 1) {
            rootJson.put("result", "ForeLiveFail");
            rootJson.put("message", "前端静默活体算法未通过");
            if (backLiveThreshold > 0) {
                rootJson.put("photo", photo);
                rootJson.put("face", faceRectJson(face));
            }
        } else if (resultCode == 2) {
            rootJson.put("result", "SdkLicenseError");
            rootJson.put("message", "sdk初始化失败，授权信息无效");
        } else if (resultCode == 5) {
            // Code 5: no face means FaceLost, several faces also FaceLost with a different
            // message, and any other face type BadQuality.
            if (faceType != FaceType.HS_FACE_TYPE_NULL) {
                if (faceType == FaceType.HS_FACE_TYPE_MULTI) {
                    rootJson.put("result", "FaceLost");
                    rootJson.put("message", "动作中检测到多人脸");
                } else {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "人脸检测异常失败");
                }
            } else {
                rootJson.put("result", "FaceLost");
                rootJson.put("message", "动作中检测不到人脸");
            }
        } else if (resultCode == 6) {
            rootJson.put("result", "ActionFail");
            rootJson.put("message", "动作与指令不匹配，请注意动作的速度和幅度");
        } else if (resultCode == 3) {
            // Code 3 comes from a denied permission or from a detector start error that mentions
            // "camera"; cameraDenied tells the two apart.
            if (cameraDenied) {
                rootJson.put("result", "UserReject");
                rootJson.put("message", "您未授权摄像头使用权限");
            } else {
                rootJson.put("result", "PoorBrowser");
                rootJson.put("message", "打开摄像头失败");
            }
        } else if (resultCode == 8) {
            rootJson.put("result", "SdkInitError");
            rootJson.put("message", "sdk参数配置异常");
        } else if (resultCode == 4) {
            // Code 4 (action timeout) is refined by the last reported face type. For example a
            // timeout while the face was too far gives BadQuality; types not listed here add no
            // result.
            if (faceType != FaceType.HS_FACE_TYPE_NULL) {
                if (faceType == FaceType.HS_FACE_TYPE_MULTI) {
                    // faceLost separates a face lost during a later action from one never found
                    // during the first action.
                    if (faceLost) {
                        rootJson.put("result", "FaceLost");
                        rootJson.put("message", "动作中检测到多人脸");
                    } else {
                        rootJson.put("result", "FaceNotFound");
                        rootJson.put("message", "持续检测到多个人脸");
                    }
                } else if (faceType == FaceType.HS_FACE_TYPE_VALID) {
                    rootJson.put("result", "ActionTimeout");
                    rootJson.put("message", "未在等待时间内采集到正确动作");
                }else if(faceType == FaceType.HS_FACE_TYPE_FAR) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请靠近屏幕");
                } else if(faceType == FaceType.HS_FACE_TYPE_CLOSE) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请远离屏幕");
                } else if (faceType == FaceType.HS_FACE_TYPE_LIGHT) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "环境光线比较差，请到光线适中地方");
                } else if (faceType == FaceType.HS_FACE_TYPE_OCCLUSION) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请确保脸部清晰无遮挡");
                } else if (faceType == FaceType.HS_FACE_TYPE_YAW || faceType == FaceType.HS_FACE_TYPE_PITCH || faceType == FaceType.HS_FACE_TYPE_ROLL) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请摆正人脸姿态");
                } else if(faceType == FaceType.HS_FACE_TYPE_MOUTH_OPEN) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请合上嘴巴");
                } else if(faceType == FaceType.HS_FACE_TYPE_EYES_CLOSE) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请睁大眼睛");
                } else if(faceType == FaceType.HS_FACE_TYPE_OUTSIDE) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请保持人脸居中");
                } else if(faceType == FaceType.HS_FACE_TYPE_MOVING) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请保持静止");
                }else if(faceType == FaceType.HS_FACE_TYPE_BLUR) {
                    rootJson.put("result", "BadQuality");
                    rootJson.put("message", "采集时图像质量不佳，请保持画面清晰");
                }
            } else {
                if (faceLost) {
                    rootJson.put("result", "FaceLost");
                    rootJson.put("message", "动作中检测不到人脸");
                } else {
                    rootJson.put("result", "FaceNotFound");
                    rootJson.put("message", "未检测到人脸");
                }
            }
        } else if (resultCode == 7) {
            rootJson.put("result", "CameraHacked");
            rootJson.put("message", "闪光检测失败，请贴近屏幕并在较暗的环境下采集");
        } else if (resultCode == 10) {
            rootJson.put("result", "SdkInitError");
            rootJson.put("message", "sdk系统异常请稍后再试");
        }
        return rootJson;
    }

    /**
     * Packs the light color as ARGB. Red gives 255<<24 | 255<<16 = 0xFFFF0000; an unlisted color
     * keeps every channel 0, which is fully transparent. Adding 0.5 rounds each channel to the
     * nearest integer.
     */
    private int lightColorValue(LightColor color) {
        float alpha = 0f;
        float red = 0f, green = 0f, blue = 0f;
        if (color == LightColor.LightWhite) {
            alpha = 1f;
            red = 1f;
            green = 1f;
            blue = 1f;
        } else if (color == LightColor.LightRed) {
            alpha = 1;
            red = 1;
            green = 0;
            blue = 0;
        } else if (color == LightColor.LightGreen) {
            alpha = 1;
            red = 0;
            green = 1;
            blue = 0;
        } else if (color == LightColor.LightBlue) {
            alpha = 1;
            red = 0;
            green = 0;
            blue = 1;
        }
        int mAlpha = (int) (255.0f * alpha + 0.5f);
        int mRed = (int) (255.0f * red + 0.5f);
        int mGreen = (int) (255.0f * green + 0.5f);
        int mBlue = (int) (255.0f * blue + 0.5f);
        return ((mAlpha << 24) | (mRed << 16) | (mGreen << 8) | mBlue);
    }

    /**
     * Image from the most recent frame; failure paths compress it for the saved action photo and
     * the failure upload.
     */
    private Bitmap lastBitmap;

    /**
     * Lists uploads in a fixed order: the image bytes held in memory, then one file per portrait
     * URL, then the video file. A portrait entry that fails to parse is skipped and the rest are
     * still added.
     */
    private ArrayList<UploadItem> buildUploadItems(int resultCode, byte[] jpegBytes) {
        ArrayList<UploadItem> items = new ArrayList<>(0);
        if(jpegBytes != null && jpegBytes.length > 0) {
            UploadItem itemLiveImage = new UploadItem();
            // 单图 不使用 filePath 直接传 data
            itemLiveImage.name = "livePhoto";
            itemLiveImage.url = livePortraitPutUrl;
            itemLiveImage.data = jpegBytes;
            items.add(itemLiveImage);
        }
        if (portraitUrls != null && portraitUrls.length() > 0) {
            for (int i = 0; i < portraitUrls.length(); i++) {
                try {
                    JSONObject imageJson = portraitUrls.getJSONObject(i);
                    UploadItem itemAction = new UploadItem();
                    itemAction.name = imageJson.getString("action");
                    itemAction.url = imageJson.getString("url");
                    // The path must match saveActionPhoto's, so each entry's "action" has to be
                    // one of the names from actionName, for example "NodHead".
                    itemAction.filePath = photoDir + File.separator + "hisp_action_" + itemAction.name + ".jpg";
                    items.add(itemAction);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (videoPutUrl != null && videoPutUrl.length() > 0) {
            UploadItem itemVideo = new UploadItem();
            itemVideo.name = "liveVideo";
            itemVideo.url = videoPutUrl;
            itemVideo.filePath = videoPath;
            items.add(itemVideo);
        }
        return items;
    }

    /**
     * Returns null for a null bitmap or any compression error, and callers skip saving or
     * uploading then.
     */
    private byte[] jpegBytes(Bitmap bitmap,int quality){
        if (bitmap == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            byte[] jpegBytes = out.toByteArray();
            out.close();
            return jpegBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // quit detect task
    private void quitDetection() {
        // Reports "Quit" to whichever callback is set and closes. After a verdict finished is
        // already true, so this does nothing.
        if (!finished) {
            finished = true;
            stopGuide();
            cancelAnimation();
            hideTick();
            releaseDetector();
            if (resultCallback != null) {
                resultCallback.onResult(false, "Quit");
            }
            if (offlineResultCallback != null) {
                OfflineLiveResult r = new OfflineLiveResult();
                r.success = false;
                r.message = "Quit";
                r.signImage = null;
                offlineResultCallback.onResult(r);
            }
            finish();
        }
    }

    /**
     * Result of the camera permission check.
     */
    private interface PermissionCallback {
        void onPermissionResult(boolean hasPermissions);
    }

    /**
     * Only checks the current grant and calls back at once; it shows no permission request.
     */
    private void checkCameraPermission(PermissionCallback callback) {
        boolean permission = checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        callback.onPermissionResult(permission);
    }

    // ************************** detect listener *************************** //

    @Override
    public void onRecorderFinish() {
        Log.i(TAG, "onRecorderFinish");
        // Delivers the verdict deferred during recording: 0 takes the success path, 1 the photo
        // path, and any other code the failure path. If recording ends before any verdict, the -1
        // code takes the failure path.
        if (resultCode == 0) {
            if (offlineMode) {
                onLiveSuccess(pendingFrame);
            } else {
                onLiveResult(pendingFrame);
            }
        } else if (resultCode == 1) {
            if (offlineMode) {
                onPhotoSuccess(pendingFrame); // 静默活体失败 默认成功
            }else{
                onPhotoResult(pendingFrame);
            }
        } else {
            if (offlineMode) {
                finishWithError(resultCode);
            }else{
                uploadFailed(resultCode);
            }
        }
    }

    @Override
    public void onFaceDetected(FaceResult face, LiveState state) {
        updateFaceHint(face.faceType);
        faceType = face.faceType;
        lastBitmap = face.faceImage;
        // The face-loss checks run only after the first action. When they end the session,
        // execution still falls through to the state checks, and finished stops a second report.
        if (faceLost) {
            if (face.faceType == FaceType.HS_FACE_TYPE_NULL && noFaceQuit) {
                // 提示人脸丢失中断
                if (faceDetector != null) {
                    // Detection is stopped first so that no further frames change faceType or
                    // lastBitmap while the failure is reported.
                    faceDetector.stopDetect();
                }
                resultCode = 5;
                if (photoDir != null) {
                    saveActionPhoto(actionType, jpegBytes(lastBitmap,imageQuality));
                }
                // Once recording has started, the report waits for onRecorderFinish, which reads
                // resultCode.
                if (!recorderStarted) {
                    if (offlineMode){
                        finishWithError(resultCode);
                    }else {
                        uploadFailed(resultCode);
                    }
                }
            } else if (face.faceType == FaceType.HS_FACE_TYPE_MULTI && multiFaceQuit) {
                // 动作中发现多人脸中断
                if (faceDetector != null) {
                    faceDetector.stopDetect();
                }
                resultCode = 5;
                if (photoDir != null) {
                    saveActionPhoto(actionType, jpegBytes(lastBitmap,imageQuality));
                }
                if (!recorderStarted) {
                    if (offlineMode){
                        finishWithError(resultCode);
                    }else {
                        uploadFailed(resultCode);
                    }
                }
            }
        }
        // 提交
        if (state == LiveState.SysError) {
            if (faceDetector != null) {
                faceDetector.stopDetect();
            }
            resultCode = 10;
            if (recorderStarted) {
                return;
            }
            if (offlineMode) {
                finishWithError(resultCode);
            }else{
                uploadFailed(resultCode);
            }
            return;
        }
        if (state == LiveState.FaceBad) {
            if (faceDetector != null) {
                faceDetector.stopDetect();
            }
            resultCode = 5;
            if (photoDir != null) {
                saveActionPhoto(actionType, jpegBytes(lastBitmap,imageQuality));
            }
            if (!recorderStarted) {
                if (offlineMode){
                    finishWithError(resultCode);
                }else {
                    uploadFailed(resultCode);
                }
            }
            return;
        }
        if (state == LiveState.FlashBad) {
            if (faceDetector != null) {
                faceDetector.stopDetect();
            }
            resultCode = 7;
            if (photoDir != null) {
                saveActionPhoto(actionType, jpegBytes(lastBitmap,imageQuality));
            }
            if (recorderStarted) {
                return;
            }
            if (offlineMode){
                finishWithError(resultCode);
            }else {
                uploadFailed(resultCode);
            }
            return;
        }
        // A Live verdict saves no action photo; the frame's own image data is what gets uploaded
        // or returned.
        if (state == LiveState.Live) {
            if (faceDetector != null) {
                faceDetector.stopDetect();
            }
            resultCode = 0;
            if (recorderStarted) {
                // Held until the recording finishes so the uploaded video is complete.
                pendingFrame = face;
            } else {
                if(offlineMode){
                    onLiveSuccess(face);
                }else{
                    onLiveResult(face);
                }
            }
            return;
        }
        // NotLive is not treated as a failure here; it takes the photo path, which still posts the
        // verdict with code 1.
        if (state == LiveState.NotLive) {
            if (faceDetector != null) {
                faceDetector.stopDetect();
            }
            resultCode = 1;
            if (recorderStarted) {
                pendingFrame = face;
            } else {
                if (offlineMode){
                    onPhotoSuccess(face);
                }else {
                    onPhotoResult(face);
                }
            }
        }
    }

    /**
     * The remind text is visible only for a valid face. The toast text changes at most once every
     * 500 ms; for example a call 400 ms after the last one changes nothing. lastToastTime is
     * updated even for types with no hint, which restarts the window.
     */
    private void updateFaceHint(FaceType type) {
        if (type == FaceType.HS_FACE_TYPE_VALID) {
            remindText.setVisibility(View.VISIBLE);
            toastText.setVisibility(View.GONE);
        } else {
            remindText.setVisibility(View.GONE);
        }
        if (System.currentTimeMillis()-lastToastTime > 500) {
            if (type == FaceType.HS_FACE_TYPE_NULL) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceNullTextEn" : "faceNullText"));
                toastText.setVisibility(View.VISIBLE);
            } else if (type == FaceType.HS_FACE_TYPE_MULTI) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceMultiTextEn" : "faceMultiText"));
                toastText.setVisibility(View.VISIBLE);
            } else if (type == FaceType.HS_FACE_TYPE_OUTSIDE) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceOutsideTextEn" : "faceOutsideText"));
                toastText.setVisibility(View.VISIBLE);
            } else if (type == FaceType.HS_FACE_TYPE_FAR) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceFarTextEn" : "faceFarText"));
                toastText.setVisibility(View.VISIBLE);
            } else if (type == FaceType.HS_FACE_TYPE_CLOSE) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceCloseTextEn" : "faceCloseText"));
                toastText.setVisibility(View.VISIBLE);
            } else if (type == FaceType.HS_FACE_TYPE_YAW || type == FaceType.HS_FACE_TYPE_PITCH || type == FaceType.HS_FACE_TYPE_ROLL) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceYawTextEn" : "faceYawText"));
                toastText.setVisibility(View.VISIBLE);
            } else if (type == FaceType.HS_FACE_TYPE_BLUR) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceBlurTextEn" : "faceBlurText"));
                toastText.setVisibility(View.VISIBLE);
            } else if(type == FaceType.HS_FACE_TYPE_MASK) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceMaskTextEn" : "faceMaskText"));
                toastText.setVisibility(View.VISIBLE);
            } else if(type == FaceType.HS_FACE_TYPE_LIGHT) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceLightTextEn" : "faceLightText"));
                toastText.setVisibility(View.VISIBLE);
            } else if(type == FaceType.HS_FACE_TYPE_OCCLUSION) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceOcclusionTextEn" : "faceOcclusionText"));
                toastText.setVisibility(View.VISIBLE);
            } else if(type == FaceType.HS_FACE_TYPE_GLASSES) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceGlassesTextEn" : "faceGlassesText"));
                toastText.setVisibility(View.VISIBLE);
            } else if(type == FaceType.HS_FACE_TYPE_MOVING) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceMovingTextEn" : "faceMovingText"));
                toastText.setVisibility(View.VISIBLE);
            } else if(type == FaceType.HS_FACE_TYPE_MOUTH_OPEN) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceMouthOpenTextEn" : "faceMouthOpenText"));
                toastText.setVisibility(View.VISIBLE);
            } else if(type == FaceType.HS_FACE_TYPE_EYES_CLOSE) {
                toastText.setText(FileUtil.getResId(this, "string", useEnglish ? "faceEyesCloseTextEn" : "faceEyesCloseText"));
                toastText.setVisibility(View.VISIBLE);
            }
            lastToastTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActionResult(LivenessAction action, ActionState state) {
        if (state == ActionState.ActionPass) {
            // Still has no progress bar or tick, so only the other actions end the bar and show
            // the tick.
            if (action != LivenessAction.Still) {
                cancelProgress();
                showTick();
                remindText.setText("");
            }
            // The second-last action plays a different clip from other passed actions; a passed
            // Still plays nothing unless it is that action.
            if (secondLastAction != null && action == secondLastAction) {
                guidePlayer.play(useEnglish ? 31 : 11);
            }else if(action != LivenessAction.Still){
                guidePlayer.play(useEnglish ? 30 : 10);
            }
            // Photos are named by action, so a repeated action overwrites its file while
            // actionRecords gets a second entry.
            if (photoDir != null) {
                saveActionPhoto(action, jpegBytes(lastBitmap,imageQuality));
            }
            return;
        }
        if (state == ActionState.ActionTimeout) {
            if (faceDetector != null) {
                faceDetector.stopDetect();
            }
            resultCode = 4;
            if (photoDir != null) {
                saveActionPhoto(action, jpegBytes(lastBitmap,imageQuality));
            }
            if (recorderStarted) {
                return;
            }
            if (offlineMode){
                finishWithError(resultCode);
            }else {
                uploadFailed(resultCode);
            }
            return;
        }
        if (state == ActionState.ActionMutex) {
            if (faceDetector != null) {
                faceDetector.stopDetect();
            }
            resultCode = 6;
            if (photoDir != null) {
                saveActionPhoto(action, jpegBytes(lastBitmap,imageQuality));
            }
            if (recorderStarted) {
                return;
            }
            if (offlineMode){
                finishWithError(resultCode);
            }else {
                uploadFailed(resultCode);
            }
        }
    }

    @Override
    public void onRecorderStart() {
        // Makes later terminal states defer their report to onRecorderFinish.
        recorderStarted = true;
        Log.i(TAG, "onRecorderStart");
    }

    @Override
    public void onLightChanged(LightColor color) {
        if (faceLayerView != null) {
            faceLayerView.updateBgColor(lightColorValue(color));
        }
    }

    @Override
    public void onActionStart(LivenessAction action) {
        // Plays the guide clip and shows the instruction; a non-Still action also starts the
        // timeout bar.
        showActionGuide(action);
        showActionText(action);
        // Compared by value, so a later step with the same action as the first also clears
        // faceLost.
        faceLost = (action != firstAction);
        actionType = action;
    }

    /**
     * Does nothing before initLoading has run.
     */
    final void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * Sent as "actions" in the verdict JSON when it is non-empty.
     */
    private ArrayList<String> actionRecords;

    /**
     * Folder for per-action photos. It is set only when portrait upload URLs exist and gates every
     * saveActionPhoto call.
     */
    private String photoDir;

    /**
     * Null image data is skipped entirely, so neither a file nor a record is added.
     */
    private void saveActionPhoto(LivenessAction action, byte[] data) {
        if (data != null) {
            String actionName = actionName(action);
            String imagePath = photoDir + File.separator + "hisp_action_" + actionName + ".jpg";
            actionRecords.add(actionName);
            writeFile(data, imagePath);
        }
    }

    /**
     * Maps an action to the name used in file names and in "actions". An unmapped or null action
     * gives "Idle".
     */
    private String actionName(LivenessAction action) {
        String actionName = "Idle";
        if (action == LivenessAction.Still) {
            actionName = "LookFront";
        } else if (action == LivenessAction.Nod) {
            actionName = "NodHead";
        } else if (action == LivenessAction.Shake) {
            actionName = "ShakeHead";
        } else if (action == LivenessAction.Blink) {
            actionName = "BlinkEye";
        } else if (action == LivenessAction.OpenMouth) {
            actionName = "OpenMouth";
        } else if (action == LivenessAction.LookUp) {
            actionName = "LookUp";
        } else if (action == LivenessAction.LookDown) {
            actionName = "LookDown";
        } else if (action == LivenessAction.LookLeft) {
            actionName = "LookLeft";
        } else if (action == LivenessAction.LookRight) {
            actionName = "LookRight";
        }
        return actionName;
    }

    /**
     * Write errors are only printed, so a missing photo shows up only when its upload is
     * attempted.
     */
    private static void writeFile(byte[] jpegData, String imagePath) {
        try {
            FileOutputStream out = new FileOutputStream(imagePath);
            out.write(jpegData);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as getVideoFolder: app-specific external folder, cleared of the previous
     * session's files.
     */
    private String getPhotoFolder() {
        File photoFolderFile = getExternalFilesDir("HispLivePhotoFolder");
        Objects.requireNonNull(photoFolderFile);
        String photoFolder = photoFolderFile.getPath();
        File file = new File(photoFolder);
        if (file.exists()) {
            FileUtil.clearDir(photoFolder, false);
        } else {
            FileUtil.createDir(photoFolder);
        }
        return photoFolder;
    }

    /**
     * When positive, the verdict JSON for codes 0 and 1 carries the frame image and face
     * rectangle.
     */
    private float backLiveThreshold;

    private LoadingDialog loadingDialog;

    /**
     * The spinner cannot be dismissed by the user. It stays up from the start of the upload until
     * postJson answers or the upload fails.
     */
    private void initLoading() {
        loadingDialog = LoadingDialog.create(this)
                .setStyle(LoadingDialog.Style.SPIN_INDETERMINATE)
                .setCancelable(false)
                .setLevel(1);
    }

    /**
     * Online Live path. After teardown it measures the time since onResume, encodes the frame
     * image, builds the code 0 verdict, uploads files and then lets uploadResult post the verdict.
     */
    private void onLiveResult(FaceResult face) {
        if (!finished) {
            finished = true;
            cancelAnimation();
            hideTick();
            stopGuide();
            releaseDetector();
            try {
                showLoadingDialog();
                long costMs = System.currentTimeMillis() - startTime;
                float liveScore = face.score;
                // The rectangle is rebuilt from x, y, width and height; for example x 100 and
                // width 200 give left 100 and right 300.
                RectF rect = new RectF(face.x, face.y, face.x + face.width, face.y + face.height);
                // NO_WRAP keeps the Base64 on one line, as a JSON string value needs. A frame the
                // engine could not sign carries no photo.
                String photo = face.imageData != null ? Base64.encodeToString(face.imageData, Base64.NO_WRAP) : null;// original image
                String reqJson = buildRequestJson(deviceId(), token, rect, photo, 0).toString();
                ArrayList<UploadItem> items = buildUploadItems(0, face.imageData);
                uploadPhotos(items, (success, message) -> uploadResult(reqJson, rect, photo, costMs, liveScore, success, message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offline Live path: returns the frame's image data as signImage and closes.
     */
    private void onLiveSuccess(FaceResult face) {
        if (!finished) {
            finished = true;
            cancelAnimation();
            hideTick();
            stopGuide();
            releaseDetector();

            if (offlineResultCallback != null) {
                OfflineLiveResult r = new OfflineLiveResult();
                r.success = true;
                r.message = "采集成功";
                r.signImage = face.imageData;
                offlineResultCallback.onResult(r);
            }

            finish();
        }
    }

    /**
     * Static so a caller can register it before startActivity; setOfflineCallback and setCallback
     * each clear the other.
     */
    private static OfflineResultCallback offlineResultCallback;

    /**
     * Online NotLive path. It matches onLiveResult but uses code 1 and routes to onPhotoDetected,
     * which never shows the success page.
     */
    private void onPhotoResult(FaceResult face) {
        if (!finished) {
            finished = true;
            cancelAnimation();
            hideTick();
            stopGuide();
            releaseDetector();
            try {
                showLoadingDialog();
                long costMs = System.currentTimeMillis() - startTime;
                float score = face.score;
                RectF rect = new RectF(face.x, face.y, face.x + face.width, face.y + face.height);
                String photo = face.imageData != null ? Base64.encodeToString(face.imageData, Base64.NO_WRAP) : null; // original image
                String reqJson = buildRequestJson(deviceId(), token, rect, photo, 1).toString();
                ArrayList<UploadItem> items = buildUploadItems(1, face.imageData);
                uploadPhotos(items, (success, message) -> onPhotoDetected(reqJson, rect, photo, costMs, score, success, message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the same report as onLiveSuccess, so offline callers cannot tell the two verdicts
     * apart.
     */
    private void onPhotoSuccess(FaceResult face) {
        if (!finished) {
            finished = true;
            cancelAnimation();
            hideTick();
            stopGuide();
            releaseDetector();

            if (offlineResultCallback != null) {
                OfflineLiveResult r = new OfflineLiveResult();
                r.success = true;
                r.message = "采集成功";
                r.signImage = face.imageData;
                offlineResultCallback.onResult(r);
            }

            finish();
        }
    }

    /**
     * Online failure path. The verdict carries only the code's result and message, and the last
     * frame is compressed and uploaded as the live photo when available.
     */
    private void uploadFailed(int code) {
        if (!finished) {
            finished = true;

            cancelAnimation();
            hideTick();
            stopGuide();
            releaseDetector();
            try {
                showLoadingDialog();
                // startTime is 0 when onResume has not run, for example after an init failure in
                // onCreate, and the cost is then reported as 0.
                long costMs = startTime > 0 ? System.currentTimeMillis() - startTime : 0;
                byte[] jpegBytes = jpegBytes(lastBitmap,imageQuality);
                String reqJson = buildRequestJson(deviceId(), token, null, null, code).toString();
                ArrayList<UploadItem> items = buildUploadItems(code, jpegBytes);
                uploadPhotos(items, (success, message) -> onVideoResult(reqJson, jpegBytes, costMs, success, message));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Result of postJson. The middle argument receives the server's result string, not an id.
     */
    interface UploadCallback {
        void onUploaded(boolean isSuccess, String messageId, String message);
    }

    interface RetryCallback{
        void onRetry(boolean retry);
    }

    /**
     * The dialog cannot be cancelled, so one of its two buttons always closes it and answers the
     * callback.
     */
    final void showRetryDialog(String title, RetryCallback callback) {
        TextView titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(title);
        titleView.setPadding(15, 60, 15, 60);
        titleView.setTextSize(17);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(titleView);

        new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                .setView(layout)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onRetry(false);
                    }
                })
                .setPositiveButton("重新提交", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onRetry(true);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Starts all uploads and moves the outcome onto the UI thread before the caller's callback
     * runs.
     */
    private void uploadPhotos(ArrayList<UploadItem> items,OssUploader.UploadCallback callback){
        resultUploader.uploadAll(items, (success, message) -> onUploadDone(callback,success,message));
    }

    /**
     * On success the loading dialog stays up, because the verdict post follows and hides it. On
     * failure it is hidden here.
     */
    private void onUploadDone(OssUploader.UploadCallback callback,boolean success,String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(success){
                    callback.onResult(true,message);
                }else{
                    hideLoadingDialog();
                    callback.onResult(false,message);
                }
            }
        });

    }

    private boolean isValidUrl(String url) {
        return url != null && url.length() != 0 && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Handles the online Live outcome. After the uploads it posts the verdict; server success
     * shows the 3-second success page when showSuccess is set, and server rejection shows the
     * 5-second failure page when showFail is set. Otherwise the caller is told and the activity
     * closes. The log and video are sent afterwards in either case when uploadLogUrl is valid.
     */
    private void uploadResult(String request, RectF face, String image, long costMs, float liveScore, boolean success, String message) {
        if(success){
            postJson(pushUrl, request, (success1, result, message1) -> {
                if (success1) {
                    if(showSuccess){
                        showResultPage(true, true, message1);
                    }else{
                        if (resultCallback != null) {
                            resultCallback.onResult(true, message1);
                        }
                        finish();
                    }
                } else {
                    if(showFail){
                        showResultPage(false, false, message1);
                    }else{
                        if (resultCallback != null) {
                            resultCallback.onResult(false, message1);
                        }
                        finish();
                    }
                }
                if (isValidUrl(uploadLogUrl)) {
                    // upload video
                    String timeStamp = getHourStamp();
                    // The video id is the SHA-256 of the device id plus a millisecond stamp, which
                    // is shared by the video form and the log so the two can be matched.
                    String videoId = sha256Hex(deviceId() + getTimeStamp());
                    // The video goes to videoUploadUrl while the log JSON goes to uploadLogUrl. Both
                    // are sent only when uploadLogUrl is an http(s) URL.
                    uploadVideo(videoUploadUrl,videoId,timeStamp);

                    // upload log
                    JSONObject logJson = buildUploadJson(token, deviceId(), result, message1, face, image, costMs, liveScore,videoId,timeStamp);
                    uploadLog(uploadLogUrl,logJson.toString());
                }
            });
        }else{
            if (resultCallback != null) {
                resultCallback.onResult(false, "上传失败，请稍后重试");
            }
            finish();
            if (isValidUrl(uploadLogUrl)) {
                // upload video
                String timeStamp = getHourStamp();
                String videoId = sha256Hex(deviceId() + getTimeStamp());
                uploadVideo(videoUploadUrl,videoId,timeStamp);

                // upload log by pic failed
                JSONObject uploadJson = buildUploadJson(token, deviceId(), "SystemError", message, face, image, costMs, liveScore,videoId, timeStamp);
                uploadLog(uploadLogUrl, uploadJson.toString());
            }
        }
    }

    /**
     * Handles the online NotLive outcome. The server's verdict is passed through as is. With
     * showFail set, the failure-style page is shown even when the server accepted the result, and
     * it then reports success1 to the caller.
     */
    private void onPhotoDetected(String request, RectF face, String image, long costMs, float score, boolean success, String message) {
        if(success){
            postJson(pushUrl, request, (success1, result, message1) -> {
                if(!showFail){
                    if (resultCallback != null) {
                        resultCallback.onResult(success1, message1);
                    }
                    finish();
                }else{
                    showResultPage(success1, false, message1);
                }
                if (isValidUrl(uploadLogUrl)) {
                    // upload video
                    String timeStamp = getHourStamp();
                    String videoId = sha256Hex(deviceId() + getTimeStamp());
                    uploadVideo(videoUploadUrl,videoId,timeStamp);

                    // upload log
                    JSONObject logJson = buildUploadJson(token, deviceId(), result, message1, face, image, costMs, score,videoId,timeStamp);
                    uploadLog(uploadLogUrl,logJson.toString());
                }
            });
        }else{
            if (resultCallback != null) {
                resultCallback.onResult(false, "上传失败，请稍后重试");
            }
            finish();
            if (isValidUrl(uploadLogUrl)) {
                // upload video
                String timeStamp = getHourStamp();
                String videoId = sha256Hex(deviceId() + getTimeStamp());
                uploadVideo(videoUploadUrl,videoId,timeStamp);

                // upload log by pic failed
                JSONObject uploadJson = buildUploadJson(token, deviceId(), "SystemError", message, face, image, costMs, score,videoId, timeStamp);
                uploadLog(uploadLogUrl, uploadJson.toString());
            }
        }
    }

    /**
     * Handles the online failure outcome. The log gets no face rectangle and a score of 0, so
     * buildUploadJson leaves out "face" and "liveScore"; the image is Base64-encoded only for the
     * log.
     */
    private void onVideoResult(String request, byte[] image, long costMs, boolean success, String message) {
        if(success){
            postJson(pushUrl, request, (success1, result, message1) -> {
                if(!showFail){
                    if (resultCallback != null) {
                        resultCallback.onResult(success1, message1);
                    }
                    finish();
                }else{
                    showResultPage(success1, false, message1);
                }
                if (isValidUrl(uploadLogUrl)) {
                    // upload video
                    String timeStamp = getHourStamp();
                    String videoId = sha256Hex(deviceId() + getTimeStamp());
                    uploadVideo(videoUploadUrl,videoId,timeStamp);

                    // upload log
                    String imageBase64 = image != null ?  Base64.encodeToString(image, Base64.NO_WRAP) : null;
                    JSONObject logJson = buildUploadJson(token, deviceId(), result, message1, null, imageBase64, costMs, 0,videoId,timeStamp);
                    uploadLog(uploadLogUrl,logJson.toString());
                }
            });
        }else{
            if (resultCallback != null) {
                resultCallback.onResult(false, "上传失败，请稍后重试");
            }
            finish();
            if (isValidUrl(uploadLogUrl)) {
                // upload video
                String timeStamp = getHourStamp();
                String videoId = sha256Hex(deviceId() + getTimeStamp());
                uploadVideo(videoUploadUrl,videoId,timeStamp);

                // upload log
                String imageBase64 = image != null ?  Base64.encodeToString(image, Base64.NO_WRAP) : null;
                JSONObject logJson = buildUploadJson(token, deviceId(), "SystemError", message, null, imageBase64, costMs, 0,videoId,timeStamp);
                uploadLog(uploadLogUrl,logJson.toString());
            }
        }
    }

    /**
     * Static and chosen by the last setter called; parseIntent and every reporting path branch on
     * it.
     */
    private static boolean offlineMode;

    /**
     * show picks the layout: the success page counts down from 3, the failure page from 5. success
     * is only what the caller receives, either when the countdown ends or on the exit button.
     */
    private void showResultPage(boolean success, boolean show, String message) {
        resultContainer.setVisibility(View.VISIBLE);
        // The exit button stops the countdown first so the timer cannot report a second time after
        // finish.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTimer();
                if (resultCallback != null) {
                    resultCallback.onResult(success, message);
                }
                finish();
            }
        });
        if (show) {
            resultTitle.setText("采集成功");
            resultImage.setImageResource(FileUtil.getResId(this, "drawable", "htjc_success_icon"));
            resultTime.setText("3");
            startCountdown(3, new TickListener() {
                @Override
                public void onTick(int leftSeconds) {
                    if (leftSeconds > 0) {
                        resultTime.setText(String.valueOf(leftSeconds));
                    } else {
                        stopTimer();
                        if (resultCallback != null) {
                            resultCallback.onResult(success, message);
                        }
                        finish();
                    }
                }
            });
        } else {
            resultTitle.setText("采集失败");
            resultMessage.setText(message);
            resultImage.setImageResource(FileUtil.getResId(this, "drawable", "htjc_fail_icon"));
            resultTime.setText("5");
            startCountdown(5, new TickListener() {
                @Override
                public void onTick(int leftSeconds) {
                    if (leftSeconds > 0) {
                        resultTime.setText(String.valueOf(leftSeconds));
                    } else {
                        stopTimer();
                        if (resultCallback != null) {
                            resultCallback.onResult(success, message);
                        }
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Cancelling the timer stops future CountdownTask runs; nulling it makes a second call
     * harmless.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Receives the seconds left; 0 means the countdown is over.
     */
    interface TickListener {
        void onTick(int leftSeconds);
    }

    /**
     * The counter is a one-element array so the task and its UI callback share one mutable value.
     * The first run comes at once and decrements, so a count of 3 ticks 2, 1 and 0 at about 0 s, 1
     * s and 2 s, and the page closes on the 0 tick.
     */
    private void startCountdown(int seconds, TickListener listener) {
        final int[] counter = {seconds};
        timer = new Timer();
        timer.schedule(new CountdownTask(this, counter, listener), 0, 1000);
    }

    private static ResultCallback resultCallback;

    /**
     * offlineMode is static and the last setter called wins. It must be set before the activity
     * starts, because parseIntent reads it in onCreate. Each setter clears the other callback, so
     * a session reports only to the caller that started it.
     */
    public static void setOfflineCallback(OfflineResultCallback callback) {
        offlineResultCallback = callback;
        resultCallback = null;
        offlineMode = true;
    }

    /**
     * Online counterpart of setOfflineCallback: the session uploads files and posts its verdict to
     * the intent's pushURL.
     */
    public static void setCallback(ResultCallback callback) {
        resultCallback = callback;
        offlineResultCallback = null;
        offlineMode = false;
    }

    // ******************* android sys life cycle ************************* //


    @Override
    public void onBackPressed() {
        // On the result page, back ends it as the exit button does, with the result.
        if (resultContainer.getVisibility() == View.VISIBLE) {
            exitButton.performClick();
        }
        // On the result page finished is already true, so this does nothing. During detection it
        // reports "Quit".
        quitDetection();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i(TAG, "newConfig.screenHeightDp:"+newConfig.screenHeightDp +", newConfig.screenWidthDp:"+newConfig.screenWidthDp);
        Log.i(TAG, "screenHeight:"+DisplayUtils.getScreenWidth(this) +", screenWidth:"+DisplayUtils.getScreenHeight(this));
        relayoutViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // current screen brightness
        savedBrightness = DisplayUtils.getScreenBrightness(this);
        parseIntent();
        startDetector();
        initViews();
        initGuidePlayer();
        initLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseDetector();
        System.gc();
    }

    private float savedBrightness;
    private float zoomLevel;

    @Override
    protected void onPause() {
        super.onPause();
        DisplayUtils.setScreenBrightness(this, savedBrightness);
        if (zoomEnabled) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putFloat("hs_camera_back_zoom_key", zoomLevel).apply();
        }
        if (!finished) {
            finished = true;
            stopGuide();
            cancelAnimation();
            hideTick();
            releaseDetector();
            if (resultCallback != null) {
                resultCallback.onResult(false, "Break");
            }
            if (offlineResultCallback != null) {
                OfflineLiveResult r = new OfflineLiveResult();
                r.success = false;
                r.message = "Break";
                r.signImage = null;
                offlineResultCallback.onResult(r);
            }
            finish();
        }
    }

    /**
     * Set on each resume; cost values are measured from it.
     */
    private long startTime;

    @Override
    protected void onResume() {
        super.onResume();
        DisplayUtils.setScreenBrightness(this, 0.8f);
        // start live detect
        startTime = System.currentTimeMillis();
        requestPermission();
    }

    /************************ utils *************************/

    private void releaseDetector() {
        // Setting the field to null makes later release calls and null-guarded detector calls skip
        // it.
        if (faceDetector != null) {
            faceDetector.release();
            faceDetector = null;
        }
    }

    private void stopGuide() {
        if (guidePlayer != null) {
            guidePlayer.requestStop();
        }
    }

    /**
     * The animator is built once with the timeout current at first use; later calls restart it
     * from 0 to 1000. With 12000 ms the bar advances about 83 units per second.
     */
    private void startProgress() {
        progressBar.setProgress(0);
        progressBar.setMaxProgress(1000);
        if (progressAnimator == null) {
            progressAnimator = ValueAnimator.ofInt(0, 1000);
            progressAnimator.setDuration(actionTimeoutMs);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (progressBar != null) {
                        int animatedValue = (Integer) animation.getAnimatedValue();
                        progressBar.setProgress(animatedValue);
                    }
                }
            });
        }
        progressAnimator.start();
    }

    private void cancelProgress() {
        if (progressAnimator != null) {
            // end() jumps to the final value and fills the bar when an action passes, while
            // cancelAnimation stops it where it is.
            progressAnimator.end();
        }
    }

    private void cancelAnimation() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * Shows the tick animation on a passed action (the upload dialog is showLoadingDialog).
     */
    private void showTick() {
        if (hookAnimationView != null) {
            hookAnimationView.setVisibility(View.VISIBLE);
            hookAnimationView.startTickAnim(1000);
        }
    }

    /**
     * Hidden at each action start and at teardown so the tick from the previous action does not
     * linger.
     */
    private void hideTick() {
        if (hookAnimationView != null) {
            hookAnimationView.setVisibility(View.GONE);
            hookAnimationView.clearAnimation();
        }
    }

    /**
     * Ends the detector's recording before a resubmit; it has usually been released by then.
     */
    final void stopRecording() {
        if (faceDetector != null) {
            faceDetector.stopDetect();
        }
    }

    /**
     * Called on the UI thread from the upload and post callbacks.
     */
    final void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Only one branch matches. Still only shows its text, while every other action also starts the
     * timeout bar.
     */
    private void showActionText(LivenessAction action) {
        hideTick();
        if (action == LivenessAction.Still) {
            if (openLightLive) {
                remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "lightDetectTextEn" : "lightDetectText"));
            } else {
                remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "liveDetectTextEn" : "liveDetectText"));
            }
            remindText.setVisibility(View.VISIBLE);
        }
        if (action == LivenessAction.Nod) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "nodHeadTextEn" : "nodHeadText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
        if (action == LivenessAction.Shake) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "shakeHeadTextEn" : "shakeHeadText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
        if (action == LivenessAction.Blink) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "blinkEyeTextEn" : "blinkEyeText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
        if (action == LivenessAction.OpenMouth) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "openMouthTextEn" : "openMouthText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
        if (action == LivenessAction.LookUp) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "lookUpTextEn" : "lookUpText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
        if (action == LivenessAction.LookDown) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "lookDownTextEn" : "lookDownText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
        if (action == LivenessAction.LookLeft) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "lookLeftTextEn" : "lookLeftText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
        if (action == LivenessAction.LookRight) {
            remindText.setText(FileUtil.getResId(this, "string", useEnglish ? "lookRightTextEn" : "lookRightText"));
            remindText.setVisibility(View.VISIBLE);
            startProgress();
        }
    }

    /**
     * Created in parseIntent for online sessions only; uploadPhotos relies on it.
     */
    private OssUploader resultUploader;
    private OkHttpClient httpClient;

    /**
     * Built once and reused; a second call keeps the existing client. Each of the three timeouts
     * is 60 seconds.
     */
    private void createHttpClient(boolean httpsRequest) {
        if (httpClient != null) {
            return;
        }

        // https requests rely on the platform's default certificate and hostname checks
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .connectTimeout(60 * 1000, TimeUnit.MILLISECONDS);
        httpClient = builder.build();
    }

    /**
     * Posts the verdict with the user agent header and calls back on the UI thread. A network
     * failure offers a retry dialog that resends the same body.
     */
    final void postJson(String url, String json, UploadCallback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("user-agent", userAgent())
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String desc = "网络异常，请重新提交";
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    // let the user resubmit the same request or give up
                    showRetryDialog(desc, retry -> {
                        if (retry) {
                            showLoadingDialog();
                            // A retry calls this method again with the same url, body and
                            // callback, so the final answer still reaches the original caller.
                            postJson(url, json, callback);
                        } else {
                            callback.onUploaded(false, "fail", desc);
                        }
                    });
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String result = "fail";
                String message = "上传失败，请稍后重试";
                boolean success = false;
                if (response.isSuccessful()) {
                    try {
                        String jsonStr = "";
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            jsonStr = responseBody.string();
                        }
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // A non-empty "message" is treated as the result with the text in "data".
                        // Otherwise "result" and "desc" are used. For example
                        // {"result":"OK","desc":"passed"} gives result "OK", message "passed" and
                        // success.
                        result = jsonObject.optString("message");
                        if (result.trim().length() <= 0) {
                            result = jsonObject.optString("result");
                            message = jsonObject.optString("desc");
                        } else {
                            message = jsonObject.optString("data");
                        }
                        // The result counts as success for "ok" or "success" in any case, or
                        // exactly "200". Anything else, including a non-2xx status, reports
                        // failure.
                        if ("ok".equalsIgnoreCase(result) || "success".equalsIgnoreCase(result) || "200".equals(result)) {
                            success = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = "fail";
                        message = "上传失败，请稍后重试";
                    }
                }
                // Closed on every response path to release the connection.
                response.close();

                final boolean finalSuccess = success;
                final String finalResult = result;
                final String finalMessage = message;
                runOnUiThread(() -> {
                    hideLoadingDialog();
                    callback.onUploaded(finalSuccess, finalResult, finalMessage);
                });
            }
        });
    }

    /**
     * Multipart form with videoId, dir and the recorded file. The outcome is only logged and never
     * reaches the caller.
     */
    private void uploadVideo(String url, String videoId, String hourDir) {
        File videoFile = new File(videoPath);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("videoId", videoId);
        builder.addFormDataPart("dir", hourDir);
        RequestBody fileBody = RequestBody.create(MediaType.parse("video/mp4"), videoFile);
        builder.addFormDataPart("file", videoFile.getName(), fileBody);
        RequestBody formBody = builder.build();
        Request request = new Request.Builder().url(url).post(formBody).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "video upload fail: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "video upload ok");
                }
                response.close();
            }
        });
    }

    /**
     * Fire-and-forget JSON post of the log; unlike postJson it sets no user agent header.
     */
    private void uploadLog(String url, String json){
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder().url(url).post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "log upload fail "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    Log.i(TAG, "log upload ok");
                }
                response.close();
            }
        });
    }

    /**
     * The notch adjustment is applied only when the helper reports a notch.
     */
    private void initNotch(){
        Log.i(TAG, Build.MODEL + "is not notchScreen device");

        if (notchHelper.hasNotch(this)) {
            notchHelper.applyNotch(this);
        }
    }

    /**
     * Maps each known action name to one digit and skips unknown names. If no "1" was added, one
     * is appended at the end. For example ["NodHead","BlinkEye"] gives "24" and then "241", while
     * ["LookFront","ShakeHead"] gives "13".
     */
    private String encodeActions(JSONArray actions) throws JSONException {
        StringBuilder actionsConfig = new StringBuilder(0);
        for (int i = 0; i < actions.length(); i++) {
            String action = actions.getString(i);
            if (action.equals("LookFront")) {
                actionsConfig.append(1);
            } else if (action.equals("LookLeft")) {
                actionsConfig.append(8);
            } else if (action.equals("LookRight")) {
                actionsConfig.append(9);
            } else if (action.equals("LookUp")) {
                actionsConfig.append(6);
            } else if (action.equals("LookDown")) {
                actionsConfig.append(7);
            } else if (action.equals("OpenMouth")) {
                actionsConfig.append(5);
            } else if (action.equals("BlinkEye")) {
                actionsConfig.append(4);
            } else if (action.equals("ShakeHead")) {
                actionsConfig.append(3);
            } else if (action.equals("NodHead")) {
                actionsConfig.append(2);
            }
        }
        if (actionsConfig.indexOf("1") < 0) {
            actionsConfig.append(1);
        }
        return actionsConfig.toString();
    }

    /**
     * Still has no guide clip; each other action has one clip per language.
     */
    private void showActionGuide(LivenessAction action) {
        if (action == LivenessAction.Nod) {
            guidePlayer.play( useEnglish ? 22 : 2);
        } else if (action == LivenessAction.Shake) {
            guidePlayer.play( useEnglish ? 23 : 3);
        } else if (action == LivenessAction.Blink) {
            guidePlayer.play( useEnglish ? 24 : 4);
        } else if (action == LivenessAction.OpenMouth) {
            guidePlayer.play( useEnglish ? 25 : 5);
        } else if (action == LivenessAction.LookUp) {
            guidePlayer.play( useEnglish ? 26 : 6);
        } else if (action == LivenessAction.LookDown) {
            guidePlayer.play( useEnglish ? 27 : 7);
        } else if (action == LivenessAction.LookLeft) {
            guidePlayer.play( useEnglish ? 28 : 8);
        } else if (action == LivenessAction.LookRight) {
            guidePlayer.play( useEnglish ? 29 : 9);
        }
    }

    /**
     * Millisecond stamp combined with the device id to make the video id.
     */
    private String getTimeStamp() {
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault());
        return dataFormat.format(new Date());
    }

    /**
     * Returns 64 lowercase hex characters. If SHA-256 is unavailable it returns the input
     * unchanged.
     */
    public static String sha256Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(input.getBytes(StandardCharsets.UTF_8));
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return input;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        // For example byte -1 gives 0xFF and "ff", and byte 10 gives "a", padded to "0a".
        for (byte b : bytes) {
            // Java 中的 byte 是有符号的，需要转成无符号来处理
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                // 小于16的数字只有一位，需要前面补0
                hexString.append('0');
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Holds the activity weakly so a pending timer does not keep it alive, and stops when the
     * activity is finishing or destroyed.
     */
    private static class CountdownTask extends TimerTask {
        private final WeakReference<LiveDetectActivity> activityReference;
        private final int[] seconds;
        private final TickListener tickListener;

        public CountdownTask(LiveDetectActivity activity, int[] seconds, TickListener listener) {
            this.activityReference = new WeakReference<>(activity);
            this.seconds = seconds;
            this.tickListener = listener;
        }

        @Override
        public void run() {
            LiveDetectActivity activity = activityReference.get();
            // 检查 Activity 是否仍然存活
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                this.cancel(); // Activity 已销毁，取消定时器任务
                return;
            }

            // Decremented on the timer thread; the UI callback reads the shared value when it
            // runs.
            seconds[0]--;
            activity.runOnUiThread(() -> {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    this.cancel();
                    return;
                }
                tickListener.onTick(seconds[0]);
            });

            // The task cancels itself after posting the 0 tick, so the listener gets no negative
            // values.
            if (seconds[0] <= 0) {
                this.cancel();
            }
        }
    }

    /**
     * A denied permission sets cameraDenied before reporting code 3, which makes the online
     * verdict "UserReject".
     */
    private void requestPermission() {
        checkCameraPermission(hasPermissions -> {
            cameraDenied = !hasPermissions;
            if (hasPermissions) {
                startDetectorWithActions();
            } else if (offlineMode) {
                finishWithError(3);
            } else {
                uploadFailed(3);
            }
        });
    }

    /**
     * Does nothing when init failed. The step list is never empty, because encodeActions always
     * includes a "1" and the offline default is "1".
     */
    private void startDetectorWithActions() {
        if (faceDetector != null) {
            try {
                ArrayList<ActionStep> configs = parseActions();
                firstAction = configs.get(0).action;
                // For "241", firstAction is the action at index 2 and secondLastAction the one at
                // index 4. With two steps secondLastAction stays unset.
                if (configs.size() > 2) {
                    secondLastAction = configs.get(configs.size() - 2).action;
                }
                faceDetector.startDetect(configs, this);

                if (zoomEnabled) {
                    // Applies the zoom read from preferences, which the slider listener did not
                    // apply at setup.
                    faceDetector.setZoom(zoomLevel);
                }

            } catch (LivenessException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
                // A start error that mentions "camera" is reported as a camera failure (code 3);
                // any other is a configuration error (code 8).
                if (e.getMessage()!= null && e.getMessage().contains("camera")) {
                    if (offlineMode) {
                        finishWithError(3);
                    }else {
                        uploadFailed(3);
                    }
                    return;
                }
                if (offlineMode) {
                    finishWithError(8);
                }else{
                    uploadFailed(8);
                }
            }
        }
    }

    /**
     * Each character is one digit indexing LivenessAction.values(). A non-digit or an index out of
     * range becomes a LivenessException, which startDetectorWithActions reports as code 8. Every
     * step gets the same timeout.
     */
    private ArrayList<ActionStep> parseActions() throws LivenessException {
        ArrayList<ActionStep> actions = new ArrayList<>();
        for (int i = 0; i < actionSequence.length(); i++) {
            char charValue = actionSequence.charAt(i);
            try {
                int value = Integer.parseInt(charValue + "");
                LivenessAction action = LivenessAction.values()[value];
                ActionStep step = new ActionStep();
                step.action = action;
                step.timeoutMs = actionTimeoutMs;
                step.intervalMs = 2000; // 动作间隔两秒
                actions.add(step);
            } catch (Exception e) {
                e.printStackTrace();
                throw new LivenessException("sdk can not parse action: " + charValue);
            }
        }
        return actions;
    }

    /**
     * Offline failure report: the message is the text for the code from getResultMessage, and no
     * image is returned.
     */
    private void finishWithError(int error) {
        if (!finished) {
            finished = true;

            cancelAnimation();

            hideTick();

            stopGuide();

            releaseDetector();

            if (offlineResultCallback != null) {
                OfflineLiveResult r = new OfflineLiveResult();
                r.success = false;
                r.message = getResultMessage(error);
                r.signImage = null;
                offlineResultCallback.onResult(r);
            }

            finish();
        }
    }

    /**
     * Formatted as app_android/<Android release>/<model>/<ANDROID_ID>. The same value is sent in
     * the verdict and the log and is hashed into the video id.
     */
    private String deviceId(){
        return "app_android" + "/" + Build.VERSION.RELEASE + "/" + Build.MODEL + "/" + getAndroidId();
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId(){
        return Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Same prefix as deviceId without the Android id; sent on the verdict post and in the log.
     */
    private String userAgent(){
        return "app_android" + "/" + Build.VERSION.RELEASE + "/" + Build.MODEL ;
    }

    /**
     * Created lazily by startProgress and reused for every action.
     */
    private ValueAnimator progressAnimator;

}
