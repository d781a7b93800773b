/*
 * Each AppDownloader callback replaces the switcher's whole text with a single line, so the button
 * shows only the latest state.
 */
package config;

import android.text.TextUtils;

import com.meltara.speech.voicereadsdk.bean.resp.landing.PageConfig;
import com.meltara.speech.voicereadsdk.ui.widget.XlxVoiceVerticalTextSwitcher;

import app.download.AppDownloader;

/**
 * Shows the state of the ad app's download on a page's action button: the progress while it
 * downloads, then install, then the page's "over" text (or open) once the app is installed.
 */
public class PageConfigController implements AppDownloader.Listener {
    public final XlxVoiceVerticalTextSwitcher switcher;
    public final PageConfig pageConfig;

    public PageConfigController(XlxVoiceVerticalTextSwitcher switcher, PageConfig pageConfig) {
        this.switcher = switcher;
        this.pageConfig = pageConfig;
    }

    @Override
    public void onRetry() {
        switcher.setSingleText("继续下载");
    }

    @Override
    public void onProgress(int progress) {
        // For example, onProgress(42) shows "下载中 42%".
        switcher.setSingleText("下载中 " + progress + "%");
    }

    @Override
    public void onInstalled(String pkage) {
        // A null pageConfig or an empty over text both fall back to the fixed "立即打开" label.
        String overText = pageConfig == null ? null : pageConfig.getOverTaskButtonText();
        switcher.setSingleText(TextUtils.isEmpty(overText) ? "立即打开" : overText);
    }

    @Override
    public void onFinish() {
        switcher.setSingleText("立即安装");
    }
}
