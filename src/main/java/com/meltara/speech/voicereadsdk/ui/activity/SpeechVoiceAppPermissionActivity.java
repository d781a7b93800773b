/*
 * Opened through start with the landing details and app info as extras. onCreate lists the app
 * info's permissionList, labels the download button and wires download and back to listeners that
 * receive this activity. landingPageDetails is only stored here, in a public field those listeners
 * can reach.
 */
package com.meltara.speech.voicereadsdk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.adapter.BaseActivity;
import com.meltara.speech.voicereadsdk.bean.resp.AdvertAppInfo;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;
import com.meltara.speech.voicereadsdk.landing2.AppPermissionAdapter;

import app.voice.ui.PermissionBackListener;
import app.voice.ui.PermissionDownloadListener;

/**
 * The permissions the advertised app asks for, each with what it is for, and its download button.
 */
public class SpeechVoiceAppPermissionActivity extends BaseActivity {

    public LandingPageDetails landingPageDetails;

    public static void start(Context context, LandingPageDetails details, AdvertAppInfo appInfo) {
        Intent intent = new Intent(context, SpeechVoiceAppPermissionActivity.class);
        intent.putExtra("extra_landing_page_details", details);
        // onCreate dereferences appInfo without a check, so it must not be null.
        intent.putExtra("extra_app_info", appInfo);
        // A context that is not an activity has no task to join, so the new page needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xlx_voice_activity_app_permission);
        landingPageDetails = getIntent().getParcelableExtra("extra_landing_page_details");
        AdvertAppInfo appInfo = getIntent().getParcelableExtra("extra_app_info");

        // The item layout is passed to the adapter, and setItems fills it before it is attached to
        // the list.
        AppPermissionAdapter adapter = new AppPermissionAdapter(this, R.layout.xlx_voice_item_app_permission);
        adapter.setItems(appInfo.permissionList);
        RecyclerView list = findViewById(R.id.xlx_voice_rv_permission);
        // A LinearLayoutManager without arguments lays the permissions out vertically.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        TextView downloadButton = findViewById(R.id.xlx_voice_tv_download);
        // Null or empty text keeps the layout's default label.
        if (!TextUtils.isEmpty(appInfo.downloadButtonText)) {
            downloadButton.setText(appInfo.downloadButtonText);
        }
        // Both listeners get this activity, through which they can reach landingPageDetails.
        downloadButton.setOnClickListener(new PermissionDownloadListener(this));
        findViewById(R.id.xlx_voice_iv_back).setOnClickListener(new PermissionBackListener(this));
    }
}
