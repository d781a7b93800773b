/*
 * Bridges a WebView file input to a system picker. startFileChooser launches the picker's intent
 * from the fragment or activity and keeps the WebView's callback, and handleActivityResult, which
 * the host must forward its results to, answers that callback once with the chosen URIs.
 */
package landing.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

public class FileChooserHelper {

    public Activity activity;
    public Fragment fragment;
    public ValueCallback<Uri[]> filePathCallback;

    public FileChooserHelper(Activity activity) {
        this.activity = activity;
    }

    public FileChooserHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public boolean startFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A previous request still pending is answered with null so its callback is not left
        // waiting when a new one replaces it.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        Intent intent = fileChooserParams.createIntent();
        if (fragment != null) {
            fragment.startActivityForResult(intent, 766889);
        } else {
            activity.startActivityForResult(intent, 766889);
        }
        this.filePathCallback = filePathCallback;
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isUploadQuest = false;
        // Results with any other request code return false so the host can handle them itself; the
        // code here must match the one used at launch.
        if (requestCode == 766889) {
            if (this.filePathCallback == null) {
                return false;
            }
            // parseResult gives null when the picker was cancelled, which the page sees as no file
            // chosen.
            Uri[] uriArr = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            this.filePathCallback.onReceiveValue(uriArr);
            this.filePathCallback = null;
            isUploadQuest = true;
        }
        return isUploadQuest;
    }
}
