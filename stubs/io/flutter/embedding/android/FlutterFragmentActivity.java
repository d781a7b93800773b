// Stand-in for the Flutter embedding's FlutterFragmentActivity: instead of a Flutter view it shows
// an empty container that holds the platform views the Dart side creates.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends FragmentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout flutterView = new FrameLayout(this);
        flutterView.setId(View.generateViewId());
        setContentView(flutterView);
        flutterEngine = new FlutterEngine(this, flutterView);
        configureFlutterEngine(flutterEngine);
    }

    /**
     * An empty hook in this stub; Flutter's own default registers the app's generated plugins on
     * the engine.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.destroy();
    }
}
