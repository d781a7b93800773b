package com.app.quickLook;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class RewardVideoActivity extends AppCompatActivity {

	private Context baseContext;

	public void loadAd() {

	}

	public void setupViews() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before setupViews and loadAd run, so both can use it.
		this.baseContext = this.getBaseContext();
		this.setupViews();
		this.loadAd();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
