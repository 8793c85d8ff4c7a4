/*
 * Robolectric tests that drive the app through its screens. Before each test, writeData builds a
 * data folder and points the system property facebook.data at it. The folder holds a friends list
 * and two PNGs, 120x80 and 60x120, for "me". The tests launch StarterScreen from the package's
 * launch intent and then start each following activity by hand. Requests and image loads run on
 * their own threads, so waitFor polls while idling the main looper, which lets posted UI work run.
 * The helpers are static so other test classes can reuse them.
 */
package com.km.hoarding.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.km.facebookutil.ImageGrid;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	static {
		// on Android, URL.getContent() of an image gives its stream, as ImageGrid expects
		try {
			// A content handler factory can be set only once per JVM, and a second call throws
			// Error; that Error is swallowed so a later load of this class does not fail.
			URLConnection.setContentHandlerFactory(mime -> new ContentHandler() {
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	@Before
	public void writeData() throws IOException {
		// The request code reads this property on every request, so each test gets its own folder;
		// aFailedRequestIsShown points it elsewhere.
		System.setProperty("facebook.data", data.getRoot().getPath());
		File me = data.newFolder("me");
		// This file answers the "me/friends" path with two friends, ids 1 and 2. Only "me" has a
		// folder of images, so friend 1 has no photos.
		Files.write(new File(me, "friends.json").toPath(),
				"{\"data\":[{\"id\":\"1\",\"name\":\"Anna\"},{\"id\":\"2\",\"name\":\"Carl\"}]}".getBytes());
		ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", new File(me, "landscape.png"));
		ImageIO.write(new BufferedImage(60, 120, BufferedImage.TYPE_INT_RGB), "png", new File(me, "portrait.png"));
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 250 times with 20 ms sleeps, about five seconds, then returns without
		// failing, leaving the caller's asserts to report.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static Activity launch(Intent intent) throws Exception {
		// The intent's component names the activity class; setup takes it through create, start
		// and resume.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	static StarterScreen start() throws Exception {
		StarterScreen start = (StarterScreen) launch(RuntimeEnvironment.getApplication()
				.getPackageManager().getLaunchIntentForPackage("com.km.hoarding.frames"));
		// Returns once friends have arrived past "Me" or once the failure toast is up, so it
		// serves both the success and the failure tests.
		waitFor(() -> start.getListAdapter().getCount() > 1 || ShadowToast.shownToastCount() > 0);
		return start;
	}

	static List<String> rows(StarterScreen start) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < start.getListAdapter().getCount(); i++) {
			View row = start.getListAdapter().getView(i, null, start.getListView());
			rows.add(((TextView) row.findViewById(R.id.rowtext_top)).getText().toString());
		}
		return rows;
	}

	static Activity next(Activity from) throws Exception {
		// Robolectric only records started activities, so this waits for one and launches it by
		// hand.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return launch(shadowOf(from).getNextStartedActivity());
	}

	static void tap(StarterScreen start, int row) {
		start.getListAdapter().getView(row, null, start.getListView()).performClick();
	}

	static ImageView cell(ImageGrid grid, int position) {
		// Asking the adapter for a fresh view with no recycled view starts the thumbnail load for
		// that position.
		return (ImageView) ((GridView) grid.findViewById(R.id.myGrid)).getAdapter().getView(position, null, null);
	}

	static int shown(StickerActivity sticker) {
		// This gives the drawable resource id the billboard image was set from.
		return shadowOf(((ImageView) sticker.findViewById(R.id.billboard)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startListsMeAndTheFriends() throws Exception {
		assertEquals(Arrays.asList("Me", "Anna", "Carl"), rows(start()));
	}

	@Test
	public void aFriendsTapOpensImageGridWithThePhotos() throws Exception {
		StarterScreen start = start();
		// Row 0 is "Me", whose folder holds the two images sorted by name, landscape then
		// portrait, so index 1 is portrait.png.
		tap(start, 0);
		assertTrue(next(start) instanceof ImageGrid);
		assertEquals(2, ImageGrid.photos.size());
		assertTrue(ImageGrid.photos.get(1).source.endsWith("/me/portrait.png"));
	}

	@Test
	public void aFriendWithoutPhotosGetsTheToast() throws Exception {
		StarterScreen start = start();
		// Row 1 is Anna, id 1, who has no folder and so gets an empty photo list.
		tap(start, 1);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No Photos are Tagged"));
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void aFailedRequestIsShown() throws Exception {
		// With no such folder, both the friends request and the photo request fail.
		System.setProperty("facebook.data", new File(data.getRoot(), "offline").getPath());
		StarterScreen start = start();
		assertEquals(Arrays.asList("Me"), rows(start));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to get friends"));
		tap(start, 0);
		waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to get photo's"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void imageGridLoadsTheThumbnails() throws Exception {
		StarterScreen start = start();
		tap(start, 0);
		ImageGrid grid = (ImageGrid) next(start);
		// The file is missing, so the load fails and cell 0 keeps the loading picture.
		ImageGrid.photos.get(0).thumbnail = "file:/missing.png";
		ImageView missing = cell(grid, 0), portrait = cell(grid, 1);
		// The portrait image is 60 wide and 120 high.
		waitFor(() -> portrait.getDrawable().getIntrinsicWidth() == 60);
		assertEquals(120, portrait.getDrawable().getIntrinsicHeight());
		assertEquals(R.drawable.loading, shadowOf(missing.getDrawable()).getCreatedFromResId());
		// a loaded thumbnail comes from the cache at once
		grid.imageLoader.DisplayImage(ImageGrid.photos.get(1).thumbnail, missing);
		assertEquals(60, missing.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aPickedPhotoIsFittedToTheScreen() throws Exception {
		StarterScreen start = start();
		tap(start, 0);
		next(start);
		// the 320x470 screen: the landscape photo turned, the portrait one scaled
		int[][] sizes = { { 313, 470 }, { 235, 470 } };
		for (int i = 0; i < 2; i++) {
			// Each pick uses a fresh grid over the same static ImageGrid.photos, so next(grid)
			// sees only that pick's started activity.
			ImageGrid grid = Robolectric.buildActivity(ImageGrid.class).setup().get();
			cell(grid, i).performClick();
			assertTrue(next(grid) instanceof HoardingSelector);
			// Landscape 120x80 is turned to 80x120 and scaled to height 470, giving width
			// 80*470/120 = 313. Portrait 60x120 scaled the same way gives 235.
			assertEquals(sizes[i][0], StarterScreen.bmp.getWidth());
			assertEquals(sizes[i][1], StarterScreen.bmp.getHeight());
		}
		// a photo that can't be had leaves the user in the grid
		ImageGrid.photos.get(0).source = "file:/missing.png";
		ImageGrid grid = Robolectric.buildActivity(ImageGrid.class).setup().get();
		cell(grid, 0).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to download"));
		assertNull(shadowOf(grid).getNextStartedActivity());
	}

	@Test
	public void aBillboardsTapOpensStickerActivity() throws Exception {
		HoardingSelector selector = Robolectric.buildActivity(HoardingSelector.class).setup().get();
		((ViewGroup) selector.findViewById(R.id.tab11)).getChildAt(1).performClick();
		// The static frameSelected is what StickerActivity shows first.
		assertEquals(R.drawable.billboard6, HoardingSelector.frameSelected);
		assertTrue(next(selector) instanceof StickerActivity);
	}

	static Dialog openDialog(StickerActivity sticker) {
		((ViewGroup) sticker.findViewById(R.id.billboard).getParent().getParent()).getChildAt(1).performClick();
		// The dialog is shown through a fragment transaction, which runs only when the main looper
		// is idled.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static int filledCircle(View indicator) {
		// ShadowCanvas records circles instead of pixels. The first circle drawn with FILL style
		// is the current page, because only the current-page paint is filled.
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 20, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		ShadowCanvas shadow = shadowOf(canvas);
		for (int i = 0; i < shadow.getCirclePaintHistoryCount(); i++) {
			if (shadow.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL)
				return i;
		}
		return -1;
	}

	@Test
	public void theDialogChangesTheBillboard() throws Exception {
		// The asserts below map dialog page n to billboard n+1: page 2 is billboard3 and page 7 is
		// billboard8.
		HoardingSelector.frameSelected = R.drawable.billboard3;
		StarterScreen.bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		StickerActivity sticker = Robolectric.buildActivity(StickerActivity.class).setup().get();
		assertEquals(R.drawable.billboard3, shown(sticker));
		ImageView photo = sticker.findViewById(R.id.photo);
		assertSame(StarterScreen.bmp, ((BitmapDrawable) photo.getDrawable()).getBitmap());

		Dialog dialog = openDialog(sticker);
		assertEquals(2, ((ViewPager) dialog.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(2, filledCircle(dialog.findViewById(R.id.indicator)));
		// Pressing done without moving the pager keeps billboard3.
		dialog.findViewById(R.id.buttonBackgroundDone).performClick();
		assertEquals(R.drawable.billboard3, shown(sticker));

		dialog = openDialog(sticker);
		((ViewPager) dialog.findViewById(R.id.pager)).setCurrentItem(7);
		// Moving the pager to item 7 reaches the indicator through onPageSelected, so circle 7
		// becomes the filled one.
		assertEquals(7, filledCircle(dialog.findViewById(R.id.indicator)));
		dialog.findViewById(R.id.buttonBackgroundDone).performClick();
		assertEquals(R.drawable.billboard8, shown(sticker));
	}

	@Test
	public void theAdsFollowTheActivities() {
		// An empty list lets ImageGrid set up without a friend being tapped first.
		ImageGrid.photos = new ArrayList<>();
		for (Class<? extends Activity> c : Arrays.asList(ImageGrid.class, HoardingSelector.class)) {
			// Each activity with its ad view goes through resume, pause, stop and destroy, which
			// must finish without throwing.
			ActivityController<? extends Activity> activity = Robolectric.buildActivity(c).setup().pause().resume();
			assertTrue(activity.get().findViewById(R.id.adView) instanceof AdView);
			activity.pause().stop().destroy();
		}
	}
}
