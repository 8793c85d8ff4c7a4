/*
 * Shows StarterScreen.bmp on a billboard image and lets the user swap the billboard. The swap goes
 * through BackgroundDialogFragment, which is handed the current drawable id and reports the pick
 * back through onDialogDoneClick.
 */
package com.km.hoarding.frames;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the photo on the billboard selected; the billboard can be changed
 */
public class StickerActivity extends FragmentActivity implements
		BackgroundDialogFragment.BackgroundChooserDialogListener {
	private int background;
	private ImageView billboard;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker);
		billboard = (ImageView) findViewById(R.id.billboard);
		// Going through onDialogDoneClick keeps the background field and the shown image in step;
		// billboard must be looked up first.
		onDialogDoneClick(HoardingSelector.frameSelected);
		((ImageView) findViewById(R.id.photo)).setImageBitmap(StarterScreen.bmp);
	}

	public void onBackground(View view) {
		BackgroundDialogFragment dialog = new BackgroundDialogFragment();
		Bundle args = new Bundle();
		// The dialog opens on the billboard that is currently shown.
		args.putInt("background", background);
		dialog.setArguments(args);
		dialog.show(getSupportFragmentManager(), "background");
	}

	@Override
	public void onDialogDoneClick(int background) {
		this.background = background;
		billboard.setImageResource(background);
	}
}
