/*
 * Robolectric tests that drive StartActivity and PhotoShare_Activity through intents and clicks,
 * then check shown bitmaps, toasts, started intents and files on a fake external storage. Each
 * test writes a solid red picture with picture() and opens the share screen on it with open(). It
 * then clicks views and inspects the result. install() registers fake share targets, and
 * assertSharedTo and assertSharedCopy check the chooser and the JPEG copy it points at. setUp must
 * run first so that storage exists and AsyncTask work runs inline.
 */
package com.cyvetix.mosaiceffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareActivityTest {

	// one external storage for all tests: FileProvider caches its roots
	private static Path storage;

	@Before
	public void setUp() throws Exception {
		// The directory is created once per JVM and reused, so files from earlier tests stay in
		// it; that is why every test writes under its own file name.
		if (storage == null) {
			storage = Files.createTempDirectory("storage");
		}
		ShadowEnvironment.setExternalStorageDirectory(storage);
		// Any AsyncTask the screen starts then runs on the calling thread, so its results are
		// already in place when open() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void startActivityPicksAPictureAndOpensTheShareScreen() {
		// setupActivity runs onCreate, which queues the pick intent read on the next line.
		StartActivity start = Robolectric.setupActivity(StartActivity.class);
		Intent pick = shadowOf(start).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// The number only has to come back unchanged in the forwarded intent.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
		shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent share = shadowOf(start).getNextStartedActivity();
		assertEquals(PhotoShare_Activity.class.getName(), share.getComponent().getClassName());
		assertEquals(picked, share.getData());
		// This holds only while the app_name string resource reads "Mosaic Effect".
		assertEquals("Mosaic Effect", share.getStringExtra("foldername"));
		assertTrue(start.isFinishing());

		StartActivity cancelled = Robolectric.setupActivity(StartActivity.class);
		pick = shadowOf(cancelled).getNextStartedActivityForResult().intent;
		// This empties the queue, so the null check below can only see an activity started because
		// of the cancelled result.
		shadowOf(cancelled).clearNextStartedActivities();
		// A cancelled result with no data must start nothing and still finish the screen.
		shadowOf(cancelled).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(cancelled).getNextStartedActivity());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void showsThePictureScaledToItsResolution() throws Exception {
		// Resolution 100 on a 200x100 picture gives 100x50: the width becomes the resolution and
		// the 2:1 ratio is kept.
		PhotoShare_Activity activity = open(picture("wide.png", 200, 100, null), 100).get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.finalimg)).getDrawable()).getBitmap();
		assertEquals(100, shown.getWidth());
		assertEquals(50, shown.getHeight());
		// The PNG is lossless, so the centre pixel can be compared exactly with Color.RED.
		assertEquals(Color.RED, shown.getPixel(50, 25));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void turnsThePictureByItsExifOrientation() throws Exception {
		// EXIF orientation 6 means a 90 degree clockwise turn, so the picture, scaled to 100x50,
		// ends up 50x100 in share_bitmap.
		PhotoShare_Activity activity = open(picture("turned.jpg", 200, 100, "6"), 100).get();
		assertEquals(50, activity.share_bitmap.getWidth());
		assertEquals(100, activity.share_bitmap.getHeight());
	}

	@Test
	public void refusesAFileThatIsNoPicture() throws Exception {
		// The bytes are a valid PNG, and other tests pass without a resolution, so the refusal
		// follows from the .gif name.
		PhotoShare_Activity activity = open(picture("notes.gif", 20, 20, null), null).get();
		assertEquals("Unsupported media file.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savesOnceThenSaysItIsSaved() throws Exception {
		PhotoShare_Activity activity = open(picture("save.png", 40, 40, null), null).get();
		// The first click writes the picture; the second must see that it was already written.
		activity.findViewById(R.id.save_btn).performClick();
		assertEquals("Image Saved successfully.", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.save_btn).performClick();
		assertEquals("Image already saved in SD card.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingDeletesThePictureUnlessSaved() throws Exception {
		File dropped = picture("dropped.png", 40, 40, null);
		// Destroying the screen without saving must delete the opened file itself.
		open(dropped, null).destroy();
		assertFalse(dropped.exists());

		File kept = picture("kept.png", 40, 40, null);
		ActivityController<PhotoShare_Activity> controller = open(kept, null);
		// After a save, the same teardown leaves the file in place.
		controller.get().findViewById(R.id.save_btn).performClick();
		controller.destroy();
		assertTrue(kept.exists());
	}

	@Test
	public void sharesAJpegCopyThroughTheFileProvider() throws Exception {
		PhotoShare_Activity activity = open(picture("share.png", 200, 100, null), 100).get();
		activity.findViewById(R.id.share_btn).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share image by...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Shared", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The stream must be the JPEG copy served by the provider, not the opened PNG.
		assertSharedCopy(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sharesToFacebookOnlyWhenInstalled() throws Exception {
		PhotoShare_Activity activity = open(picture("fb.png", 200, 100, null), 100).get();
		// The test package manager starts with no Facebook package, so the click only shows a
		// toast.
		activity.findViewById(R.id.fb).performClick();
		assertEquals("Facebook is not Installed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		install("com.facebook.katana");
		activity.findViewById(R.id.fb).performClick();
		assertSharedTo("com.facebook.katana", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sharesToInstagram() throws Exception {
		install("com.instagram.android");
		// Instagram is installed before the screen opens, which covers a package present from the
		// start.
		PhotoShare_Activity activity = open(picture("insta.png", 200, 100, null), 100).get();
		activity.findViewById(R.id.insta).performClick();
		assertSharedTo("com.instagram.android", shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void homeOpensTheStartScreen() throws Exception {
		PhotoShare_Activity activity = open(picture("home.png", 40, 40, null), null).get();
		activity.findViewById(R.id.home).performClick();
		assertEquals(StartActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backClosesTheScreen() throws Exception {
		PhotoShare_Activity activity = open(picture("back.png", 40, 40, null), null).get();
		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Writes a solid red image of the given size into storage, as JPEG when the name ends in .jpg
	 * and as PNG otherwise, whatever the extension; a given orientation is then written as an EXIF
	 * tag.
	 */
	private static File picture(String name, int width, int height, String orientation) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				image.setRGB(x, y, 0xFF0000);
			}
		}
		File file = storage.resolve(name).toFile();
		ImageIO.write(image, name.endsWith(".jpg") ? "jpg" : "png", file);
		if (orientation != null) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
			exif.saveAttributes();
		}
		return file;
	}

	/**
	 * A null resolution leaves out the picresolution extra entirely, so the screen's default is
	 * used.
	 */
	private static ActivityController<PhotoShare_Activity> open(File file, Integer resolution) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoShare_Activity.class)
				.setData(Uri.fromFile(file)).putExtra("foldername", "Shared");
		if (resolution != null) {
			intent.putExtra("picresolution", resolution.intValue());
		}
		ActivityController<PhotoShare_Activity> controller =
				Robolectric.buildActivity(PhotoShare_Activity.class, intent).setup();
		// Idling the main looper runs the work setup posted, such as toasts and view updates,
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/**
	 * Fakes an installed app with one activity that accepts ACTION_SEND for image/jpeg, so that
	 * the screen's installed check passes and a send to that package resolves.
	 */
	private static void install(String packageName) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		ComponentName sender = new ComponentName(packageName, packageName + ".ShareActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/jpeg");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packages.installPackage(info);
		packages.addActivityIfNotPresent(sender);
		packages.addIntentFilterForActivity(sender, filter);
	}

	private static void assertSharedTo(String packageName, Intent chooser) {
		// This title differs from the generic "Share image by..." chooser, so it tells a targeted
		// share from a plain one.
		assertEquals("Select app to share", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(packageName, send.getPackage());
		assertSharedCopy(send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	// the stream is a content Uri of the app's provider for a JPEG copy under storage/foldername
	private static void assertSharedCopy(Uri stream) {
		assertEquals("com.cyvetix.mosaiceffect.provider", stream.getAuthority());
		// Drops the provider's "/external_files/" prefix to map the Uri back onto storage;
		// "/external_files/Shared/a.jpg" becomes storage/Shared/a.jpg.
		File copy = storage.resolve(stream.getPath().substring("/external_files/".length())).toFile();
		assertEquals("Shared", copy.getParentFile().getName());
		Bitmap bitmap = BitmapFactory.decodeFile(copy.getPath());
		// A width of 100 shows the copy is the scaled picture, not the 200-wide source.
		assertEquals(100, bitmap.getWidth());
		int pixel = bitmap.getPixel(50, 25);
		// JPEG is lossy, so the red is checked within a margin rather than for equality.
		assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16);
	}
}
