package com.app.quickLook;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.littleShadow.R;

public final class DramaDetailActivity extends AppCompatActivity {

	private final void init() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From API 33 the window stops fitting system windows; older versions use the legacy flags
		// so the layout extends under the status bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			getWindow().setDecorFitsSystemWindows(false);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		// Transparent so the content drawn beneath shows through.
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		this.setContentView(R.layout.activity_detail);
		this.init();
	}

}
