/*
 * A dialog fragment that lets the user page through twelve billboard drawables in a ViewPager with
 * a circle indicator. It opens on the drawable passed in the "background" argument. When Done is
 * tapped, it reports the drawable on screen to the host activity through
 * BackgroundChooserDialogListener. onAttach requires the host to implement that interface, so
 * onCreateDialog's button can call it without a check.
 */
package com.km.hoarding.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class BackgroundDialogFragment extends DialogFragment {

	/**
	 * Array order sets the page order: page i shows backgrounds[i].
	 */
	private int[] backgrounds = { R.drawable.billboard1,
			R.drawable.billboard2, R.drawable.billboard3,
			R.drawable.billboard4, R.drawable.billboard5,
			R.drawable.billboard6, R.drawable.billboard7,
			R.drawable.billboard8, R.drawable.billboard9,
			R.drawable.billboard10, R.drawable.billboard11,
			R.drawable.billboard12 };
	/**
	 * Tracks the page on screen and is what Done reports; it is kept in step by onPageSelected.
	 */
	private int mBackgroundSelected = R.drawable.billboard1;
	private ViewPager mPager;
	private CirclePageIndicator mIndicator;

	public interface BackgroundChooserDialogListener {
		public void onDialogDoneClick(int background);

	}

	/*
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks. The
	 * callback passes the selected background.
	 */
	BackgroundChooserDialogListener mListener;

	// Override the Fragment.onAttach() method to instantiate the
	// BackgroundChooserDialogListener
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the BackgroundChooserDialogListener so we can send
			// events to the host
			mListener = (BackgroundChooserDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement BackgroundChooserDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final StyleAlertDialog dialogue = new StyleAlertDialog(getActivity(), R.style.DialogTheme);
		// Stays 0 when there are no arguments; getInt also gives 0 for a missing key. 0 matches no
		// drawable, so the dialog opens on page 0.
		int background = 0;
		Bundle bundle = this.getArguments();
		// if background id is passed in bundle set it.
		if (bundle != null) {
			background = bundle.getInt("background");
		}
		int position = 0;
		// Linear search for the passed id. Example: billboard3 gives position 2, and an unknown id
		// leaves position 0.
		for (int i = 0; i < backgrounds.length; i++) {
			if (backgrounds[i] == background) {
				position = i;
			}
		}
		// Set directly because the page listener is registered later, so the initial
		// setCurrentItem does not update the selection.
		mBackgroundSelected = backgrounds[position];

		View view = getActivity().getLayoutInflater().inflate(
				R.layout.layout_dialog_background, null);
		mPager = (ViewPager) view.findViewById(R.id.pager);
		AdapterPager adapter = new AdapterPager(getActivity(), backgrounds);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(position);

		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		// The indicator is moved too, so its dots start on the same page as the pager.
		mIndicator.setCurrentItem(position);

		Button done = (Button) view.findViewById(R.id.buttonBackgroundDone);

		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports the current selection before closing the dialog.
				mListener.onDialogDoneClick(mBackgroundSelected);
				dialogue.dismiss();
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// Keeps both the reported drawable and the indicator dots on the page just
				// selected.
				mBackgroundSelected = backgrounds[page];
				mIndicator.setCurrentItem(page);

			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		dialogue.setView(view);
		return dialogue;
	}

	/**
	 * Subclass that makes the protected themed AlertDialog constructor callable with
	 * R.style.DialogTheme.
	 */
	private class StyleAlertDialog extends AlertDialog {

		protected StyleAlertDialog(Context context, int theme) {
			super(context, theme);
		}

	}

	public class AdapterPager extends PagerAdapter {

		private Activity mContext;
		private int[] dataList;

		public AdapterPager(Activity act, int[] backgrounds) {
			mContext = act;
			dataList = backgrounds;
		}

		@Override
		public int getCount() {
			return dataList.length;
		}

		public int getItem(int pos) {
			return dataList[pos];
		}

		@Override
		public Object instantiateItem(View collection, int pos) {
			// Each page is a fresh ImageView added to the pager and returned as its key.
			// isViewFromObject matches page and key by identity.
			ImageView foto = new ImageView(mContext);
			foto.setScaleType(ImageView.ScaleType.FIT_CENTER);

			foto.setImageResource(dataList[pos]);

			((ViewPager) collection).addView(foto);
			return foto;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((ImageView) view);
		}

		public long getItemId(int pos) {
			return pos;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
