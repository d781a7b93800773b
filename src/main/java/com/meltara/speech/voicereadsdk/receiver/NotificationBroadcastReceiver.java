/*
 * Rebuilds the downloader from the extras the notification carried (ad, log and package ids,
 * report data, tag), then picks one action by install state.
 */
package com.meltara.speech.voicereadsdk.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltara.speech.voicereadsdk.bean.ReportDependData;

import app.download.AppDownloader;

/**
 * A tap on a download notification (see NotificationHelper.buildPendingIntent): opens the ad's app
 * once it is installed, else installs the finished APK; a running download goes on untouched.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are read under these names, so they must match the names the notification's
        // intent was built with.
        AppDownloader downloader = AppDownloader.obtain(context, intent.getStringExtra("adId"),
                intent.getStringExtra("logId"), intent.getStringExtra("packageName"));
        ReportDependData dependData = intent.getParcelableExtra("extra_report_depend");
        // The report data is optional and is set only when present.
        if (dependData != null) {
            downloader.setReportData(dependData);
        }
        downloader.setTagId(intent.getStringExtra("tagId"));
        if (downloader.isInstalled()) {
            // The notification is removed only here, once the app is opened; an install leaves it.
            // A missing notifyId cancels id 0.
            downloader.openApp();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(intent.getIntExtra("notifyId", 0));
        } else if (downloader.isApkReady()) {
            downloader.installApk();
        }
    }
}
