/*
 * Interactive fragment that shows the landing page URL in a WebView. initWebView configures the
 * view, installs a URL-handling client and a chrome client whose file chooser goes through
 * FileChooserHelper, and connects a downloader to a WebDownloadListener bound to the WebView. It
 * then exposes LandingPageJsBridge to the page's scripts as "android" and loads the page. There is
 * no confirm button of its own: isConfirmButtonClicked always returns false and
 * onConfirmButtonClick does nothing.
 */
package com.meltara.speech.voicereadsdk.ui.activity.introduce.interact;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltara.speech.voicereadsdk.R;
import com.meltara.speech.voicereadsdk.bean.resp.distribute.AdvertDistributeDetails;
import com.meltara.speech.voicereadsdk.bean.resp.landing.LandingPageDetails;

import app.download.AppDownloader;
import app.download.WebDownloadListener;

import landing.web.LandingPageJsBridge;
import landing.web.UrlOverrideWebViewClient;
import landing.web.FileChooserHelper;
import landing.web.PermissionWebChromeClient;
import landing.web.WebViewUtils;

public class WebViewFragment extends InteractBaseFragment {

    private LandingPageDetails landingPageDetails;
    private AdvertDistributeDetails advertDetails;
    private FileChooserHelper fileChooserDelegate;

    public static WebViewFragment newInstance(LandingPageDetails landingPageDetails) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_landing_page_details", landingPageDetails);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g0, container, false);
    }

    @Override
    public boolean isConfirmButtonClicked() {
        return false;
    }

    @Override
    public void onConfirmButtonClick(int source) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        landingPageDetails = getArguments().getParcelable("extra_landing_page_details");
        advertDetails = landingPageDetails.getAdvertDetails();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The WebView must be assigned before initWebView, which uses it throughout.
        webView = view.findViewById(R.id.s5);
        initWebView();
    }

    private WebDownloadListener downloadListener;

    private AppDownloader downloader;

    private WebView webView;

    private void initWebView() {
        // Created first because both onShowFileChooser below and onActivityResult delegate to it.
        fileChooserDelegate = new FileChooserHelper(this);

        WebViewUtils.configure(webView);
        webView.setWebViewClient(new UrlOverrideWebViewClient(getContext(), null));
        webView.setWebChromeClient(new PermissionWebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // The helper's return value tells the WebView whether the chooser request was
                // taken on; filePathCallback is passed to the helper along with the request.
                return fileChooserDelegate.startFileChooser(filePathCallback, fileChooserParams);
            }
        });

        // Same lookup as DownloadBaseFragment: ad id, log id and package name.
        downloader = AppDownloader.obtain(getContext(),
                advertDetails.getAdId(),
                advertDetails.getLogId(),
                advertDetails.getPackageName());
        // The listener is given the WebView, the ad name and the package name.
        downloadListener = new WebDownloadListener(webView,
                advertDetails.getAdName(),
                advertDetails.getPackageName());

        // Removed in onDestroyView, so the downloader no longer reports to a destroyed WebView.
        downloader.addListener(downloadListener);

        LandingPageJsBridge bridge = new LandingPageJsBridge(getActivity(), webView, landingPageDetails);
        // The interface is added before loadUrl so that the page's scripts can find "android" from
        // the first load.
        webView.addJavascriptInterface(bridge, "android");
        webView.loadUrl(landingPageDetails.getMaterialConfig().getPageUrl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the file chooser helper consumes stop here; all others go to the default
        // handling.
        if (fileChooserDelegate.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        downloader.removeListener(downloadListener);
    }
}
