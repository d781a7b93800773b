/*
 * Shows a screen with a three-tab pager of drama, feed and history, drawn edge to edge under the
 * system bars. onCreate sets up the window first, then the layout, and then init, which needs the
 * pager view from that layout.
 */
package com.app.quickLook;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.littleShadow.R;
import com.app.quickLook.video.DramaTabFragment;
import com.app.quickLook.video.DrawFragment;
import com.app.quickLook.video.FragmentAdapter;
import com.app.quickLook.video.FragmentHistory;

import java.util.Arrays;

import activity.ActivityPlugin;

public final class DramaDetailActivity extends AppCompatActivity {

	private final void init() {
		DramaTabFragment dramaTab = new DramaTabFragment();
		ViewPager pager = findViewById(R.id.view_pager);
		// Fragments and titles are matched by list position, so both lists must stay in the same
		// order and have the same length.
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				Arrays.<Fragment>asList(dramaTab, new DrawFragment(), new FragmentHistory()),
				Arrays.asList(getString(R.string.drama_tab_drama), getString(R.string.drama_tab_feed), getString(R.string.drama_tab_history))));
	}

	/**
	 * The drama tab gets the channel when it attaches, also when the pager restores it after a
	 * configuration change.
	 */
	@Override
	public void onAttachFragment(@NonNull Fragment fragment) {
		super.onAttachFragment(fragment);
		// If the channel is still null, the tab is left without one, and nothing here retries
		// later.
		if (fragment instanceof DramaTabFragment && ActivityPlugin.channel != null) {
			((DramaTabFragment) fragment).setMethodChannel(ActivityPlugin.channel);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From TIRAMISU on, the window call gives the full-screen layout; older versions get it
		// from the layout flags.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
			getWindow().setDecorFitsSystemWindows(false);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}
		// With a transparent status bar, the content drawn under it stays visible.
		getWindow().setStatusBarColor(Color.TRANSPARENT);
		this.setContentView(R.layout.activity_detail);
		this.init();
	}

}
