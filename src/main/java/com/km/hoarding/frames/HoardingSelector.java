/*
 * A tab activity with three tabs whose contents come from the layout, plus a banner ad. Each
 * onFrameN handler stores one billboard drawable id in the static frameSelected and opens
 * StickerActivity. The ad is paused, resumed and destroyed in step with the activity lifecycle.
 */
package com.km.hoarding.frames;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HoardingSelector extends TabActivity {
	TabHost tabHost;
	/**
	 * Holds the chosen billboard in a static field rather than the Intent; the value stays until
	 * the next handler overwrites it.
	 */
	public static int frameSelected;
	AdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hoardingselector);

		// Find the ad view.
		adView = (AdView) this.findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Each tab gets a unique tag, a label and a content view id from the layout; tabs appear
		// in the order they are added.
		tabHost = getTabHost();
		TabSpec tab = tabHost.newTabSpec("tab10");
		tab.setIndicator("Famous");
		tab.setContent(R.id.tab10);
		tabHost.addTab(tab);

		tab = tabHost.newTabSpec("tab11");
		tab.setIndicator("Places");
		tab.setContent(R.id.tab11);
		tabHost.addTab(tab);
		
		tab = tabHost.newTabSpec("tab12");
		tab.setIndicator("Characters");
		tab.setContent(R.id.tab12);
		tabHost.addTab(tab);
	}

	/**
	 * The handlers are offset by one: onFrameN stores billboard(N+1), e.g. onFrame0 gives
	 * billboard1 and onFrame11 gives billboard12. The View parameter fits the layout onClick
	 * handler form.
	 */
	public void onFrame0(View view) {
		frameSelected = R.drawable.billboard1;
		startActivity(new Intent(this, StickerActivity.class));
	}

	public void onFrame1(View view) {
		frameSelected = R.drawable.billboard2;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame2(View view) {
		frameSelected = R.drawable.billboard3;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame3(View view) {
		frameSelected = R.drawable.billboard4;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame4(View view) {
		frameSelected = R.drawable.billboard5;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame5(View view) {
		frameSelected = R.drawable.billboard6;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame6(View view) {
		frameSelected = R.drawable.billboard7;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame7(View view) {
		frameSelected = R.drawable.billboard8;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame8(View view) {
		frameSelected = R.drawable.billboard9;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame9(View view) {
		frameSelected = R.drawable.billboard10;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	public void onFrame10(View view) {
		frameSelected = R.drawable.billboard11;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	/**
	 * Last of the twelve handlers, one per billboard drawable.
	 */
	public void onFrame11(View view) {
		frameSelected = R.drawable.billboard12;
		startActivity(new Intent(this, StickerActivity.class));
	}
	
	@Override
	public void onPause() {
		// Pauses the ad before the activity pauses.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the ad only after the activity has resumed.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			// Destroys the ad before the activity is torn down.
			adView.destroy();
		}
		super.onDestroy();
	}
}
