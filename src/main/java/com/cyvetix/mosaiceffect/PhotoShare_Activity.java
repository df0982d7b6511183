/*
 * Shows an image handed in by the launching intent, scaled to a target resolution and turned to
 * match its EXIF orientation, and lets the user save or share it. onCreate wires the buttons and
 * starts LoadImageAsyncTask. That task's onPreExecute reads the intent extras into shareuri,
 * MaxResolution and foldername. Its doInBackground resolves a file path, sizes the image with
 * getAspectRatio and decodes share_bitmap, which onPostExecute displays or, on failure, finishes
 * the activity. Share handlers write share_bitmap out as a fresh JPEG through saveImageForShare
 * and send a FileProvider uri to a chooser, and onDestroy either recycles the bitmap or deletes
 * the file behind shareuri and drops it from the media store.
 */
package com.cyvetix.mosaiceffect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoShare_Activity extends Activity {

	/**
	 * Decoded, resized and rotated image; assigned on the background thread, then read by the
	 * click handlers and recycled in onDestroy.
	 */
	Bitmap share_bitmap;

	/**
	 * Starts as the data uri of the launching intent; a share handler replaces it with a
	 * FileProvider uri when its path no longer exists, and onDestroy deletes its file unless
	 * savedok is set.
	 */
	Uri shareuri = null;

	/**
	 * Path of the most recent JPEG written by saveImageForShare, overwritten on every call.
	 */
	private String tempimagepath = null;

	int currentapiVersion;
	/**
	 * Taken from the "foldername" extra; used both as the directory under the external storage
	 * root and as the share subject text.
	 */
	private String foldername = null;

	private static String LOG_TAG = "EXAMPLE";

	/**
	 * Set by the save button; onDestroy checks it first and, when true, keeps the file behind
	 * shareuri.
	 */
	public Boolean savedok = false;
	int screenwidth;
	private ImageView back_btn;
	TextView textView;
	ImageView pic_imageview;
	ImageButton save, share, fb_btn, insta_btn;

	String Imagepath;
	/**
	 * Target size filled in by getAspectRatio and read by getResizedOriginalBitmap, so the former
	 * must run first.
	 */
	int imageheight, imagewidth;

	/**
	 * Length of the longer output side; defaults to the screen width and is replaced by the
	 * "picresolution" extra when present.
	 */
	int MaxResolution;

	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoshare_activity);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// let the window draw the status bar background
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
		}
	
	    // The ad starts loading now so it may be ready when save is tapped; showInterstitial
	    // silently skips an ad that has not finished loading.
	    mInterstitialAd= newInterstitialAd();
        loadInterstitial();
        
		DisplayMetrics dm = new DisplayMetrics();
		textView = findViewById(R.id.home);
		back_btn = findViewById(R.id.back);

		// Going home finishes this activity, so onDestroy runs its file cleanup right away.
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(PhotoShare_Activity.this,
						StartActivity.class);
				startActivity(i);
				finish();
			}
		});
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		// getting the screen width
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenwidth = dm.widthPixels;
		// Provisional value only: getIntentExtra overwrites it, falling back to this same screen
		// width when the extra is missing.
		MaxResolution = screenwidth;

		// getting the current api version
		currentapiVersion = Build.VERSION.SDK_INT;
		pic_imageview = findViewById(R.id.finalimg);
		save = findViewById(R.id.save_btn);
		share = findViewById(R.id.share_btn);

		fb_btn = findViewById(R.id.fb);
		insta_btn = findViewById(R.id.insta);
		// Started after screenwidth is set, because onPreExecute calls getIntentExtra, which uses
		// screenwidth as its default resolution.
		LoadImageAsyncTask task = new LoadImageAsyncTask();
		task.execute();

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving only flips savedok, which makes onDestroy keep the file behind shareuri
				// instead of deleting it. The ad just shown is then replaced with a new one that
				// starts loading, so a later save has one to show.
				if (shareuri != null) {
					if (savedok == false) {
						Toast.makeText(getApplicationContext(),
								"Image Saved successfully." ,
								Toast.LENGTH_SHORT).show();
						savedok = true;
						showInterstitial();
						mInterstitialAd = newInterstitialAd();
				        loadInterstitial();
					} else {
						Toast.makeText(getApplicationContext(),
								"Image already saved in SD card.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Image already saved in SD card.",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the file behind shareuri is gone, the bitmap is written again and shareuri is
				// pointed at that copy; with no bitmap the click does nothing.
				if (!new File(shareuri.getPath()).exists()) {
					if (share_bitmap != null) {
						File f = new File(saveImageForShare(foldername, 100,
								share_bitmap));
						shareuri = FileProvider
								.getUriForFile(PhotoShare_Activity.this,
										"com.cyvetix.mosaiceffect.provider",
										f);
					} else {
						return;
					}
				}

				// Every share writes another UUID-named JPEG, so each tap leaves a separate file
				// in the folder.
				File f = new File(saveImageForShare(foldername, 100,
						share_bitmap));
				Uri copyuri = FileProvider
						.getUriForFile(PhotoShare_Activity.this,
								"com.cyvetix.mosaiceffect.provider", f);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				// Both the "sms_body" extra and the subject carry the folder name string.
				shareIntent.putExtra("sms_body", foldername);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, foldername);
				shareIntent.putExtra(Intent.EXTRA_STREAM, copyuri);
				startActivity(Intent.createChooser(shareIntent,
						"Share image by..."));
			}
		});

		fb_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The target package is checked before anything is written; if it is absent, only
				// a toast appears.
				if (appInstalledOrNot("com.facebook.katana")) {
					if (!new File(shareuri.getPath()).exists()) {
						if (share_bitmap != null) {
							File f = new File(saveImageForShare(foldername,
									100, share_bitmap));
							shareuri = FileProvider
									.getUriForFile(
											PhotoShare_Activity.this,
											"com.cyvetix.mosaiceffect.provider",
											f);
						} else {
							return;
						}
					}
					File f = new File(saveImageForShare(foldername, 100,
							share_bitmap));
					Uri copyuri = FileProvider
							.getUriForFile(PhotoShare_Activity.this,
									"com.cyvetix.mosaiceffect.provider", f);
					// share narrows the chooser to activities whose package or class name contains
					// this string.
					share("com.facebook.katana", copyuri);

				} else {
					Toast.makeText(PhotoShare_Activity.this,
							"Facebook is not Installed", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		insta_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the previous handler, with a different target package.
				if (appInstalledOrNot("com.instagram.android")) {
					if (!new File(shareuri.getPath()).exists()) {
						if (share_bitmap != null) {
							File f = new File(saveImageForShare(foldername,
									100, share_bitmap));
							shareuri = FileProvider
									.getUriForFile(
											PhotoShare_Activity.this,
											"com.cyvetix.mosaiceffect.provider",
											f);
						} else {
							return;
						}
					}
					File f = new File(saveImageForShare(foldername, 100,
							share_bitmap));
					Uri copyuri = FileProvider
							.getUriForFile(PhotoShare_Activity.this,
									"com.cyvetix.mosaiceffect.provider", f);
					share("com.instagram.android", copyuri);
				} else {
					Toast.makeText(PhotoShare_Activity.this,
							"Instagram is not Installed", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Runs the load in three phases: on the UI thread it shows the dialog and reads the extras, in
	 * the background it decodes, and back on the UI thread it shows the result or finishes.
	 * Orientation holds the EXIF rotation in degrees, and getimage tells onPostExecute whether a
	 * supported file was decoded.
	 */
	public class LoadImageAsyncTask extends AsyncTask<Void, Void, Void> {
		Float Orientation;

		ProgressDialog dialog;
		Boolean getimage = false;

		@Override
		protected void onPreExecute() {
			// A non-cancelable dialog blocks input until onPostExecute dismisses it on every path.
			dialog = ProgressDialog.show(PhotoShare_Activity.this, "",
					"Loading...");
			dialog.setCancelable(false);

			// The extras are read here, before doInBackground uses shareuri and MaxResolution.
			getIntentExtra();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (shareuri == null) {
				try {
					getimage = false;
				} catch (OutOfMemoryError | NullPointerException e) {
					getimage = false;
				} catch (Exception e) {
					getimage = false;
				}
				getimage = false;
			}
			Imagepath = getRealPathFromURI(shareuri);
			if (Imagepath != null) {
				// Support is decided by the extension alone, and endsWith is case-sensitive. For
				// example ".jpeg" passes, while ".gif" or ".JPG" leave getimage false and the
				// activity finishes.
				if (Imagepath.endsWith(".png") || Imagepath.endsWith(".jpg")
						|| Imagepath.endsWith(".jpeg")
						|| Imagepath.endsWith(".bmp")) {
					Orientation = getImageOrientation(Imagepath);
					// getAspectRatio has to fill imagewidth and imageheight before
					// getResizedOriginalBitmap reads them.
					getAspectRatio(Imagepath, MaxResolution);
					share_bitmap = getResizedOriginalBitmap(Imagepath,
							Orientation);
					getimage = true;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (getimage == true) {
				// A null bitmap, or one of 5 pixels or less on either side, counts as a failed
				// decode.
				if (share_bitmap != null && share_bitmap.getHeight() > 5
						&& share_bitmap.getWidth() > 5) {
					pic_imageview.setImageBitmap(share_bitmap);
				} else {
					Toast.makeText(getApplicationContext(),
							"Image Format not supported .",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"Unsupported media file.", Toast.LENGTH_SHORT).show();
				finish();
			}
			dialog.dismiss();
			super.onPostExecute(result);
		}
	}

	// reads the image uri, the target resolution and the folder name from the
	// launching intent
	private void getIntentExtra() {
		Intent i = getIntent();
		shareuri = i.getData();
		MaxResolution = i.getIntExtra("picresolution", screenwidth);
		foldername = i.getStringExtra("foldername");
	}


	/**
	 * Queries the content resolver: with no cursor, the uri's own path is returned; otherwise the
	 * result is the MediaStore DATA column of the first row.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, null,
				null, null);
		if (cursor == null)
			return contentUri.getPath();
		else {
			cursor.moveToFirst();
			int column_index = cursor
					.getColumnIndex(MediaStore.Images.Media.DATA);
			String path = cursor.getString(column_index);
			cursor.close();
			return path;
		}

	}

	// method to get the image orientation
	private float getImageOrientation(String imagePath) {
		// Only the three plain rotation tags map to degrees; every other tag, or a file whose EXIF
		// cannot be read, yields 0.
		ExifInterface exif;
		int rotation_amount = 0;

		try {
			exif = new ExifInterface(imagePath);

			int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotation_amount = 90;
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotation_amount = 180;
			} else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotation_amount = 270;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation_amount;

	}

	// method to compute the target width and height of the image from its
	// aspect ratio
	private void getAspectRatio(String path, float max_resolution) {
		// Only the header is read, so no pixel memory is allocated.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example with max 1080: a 4000x3000 image has ratio 1.333, so width is 1080 and height
		// 810. A 3000x4000 image gets height 1080 and width 810. A square image takes the else
		// branch and becomes 1080x1080, and the int casts truncate any fraction.
		float aspectRatio = (float) options.outWidth / options.outHeight;
		float newWidth, newHeight;
		if (aspectRatio > 1) {
			newWidth = max_resolution;
			newHeight = newWidth / aspectRatio;
		} else {
			newHeight = max_resolution;
			newWidth = newHeight * aspectRatio;
		}
		imagewidth = (int) newWidth;
		imageheight = (int) newHeight;

	}

	// get the real resized bitmap from the image path given
	// this method works as
	// 1- check if the original bitmap is needed to resize , if yes then resize
	// it
	public Bitmap getResizedOriginalBitmap(String path, float rotation) {

		// Decodes in two passes over separate streams: the first reads only the bounds, the second
		// decodes pixels with a power-of-two sample size.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		try (FileInputStream boundsstream = new FileInputStream(path)) {
			BitmapFactory.decodeStream(boundsstream, null, options);
			int inputwidth = options.outWidth;
			int inputheight = options.outHeight;

			int outputwidth = imagewidth;
			int outputheight = imageheight;

			// vars required to get the scaling values
			float scaledWidth = 0, scaledHeight = 0;

			// variable which scales the image
			int sampleSize = 1;

			// getting the sample size
			while (inputwidth / 2 > outputwidth) {
				inputwidth /= 2;
				inputheight /= 2;
				sampleSize *= 2;
			}

			// getting the floating scaling values
			scaledWidth = ((float) outputwidth) / inputwidth;
			scaledHeight = ((float) outputheight) / inputheight;

			// creating the final bitmap which is being outputted
			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inSampleSize = sampleSize;
			options.inScaled = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			try (FileInputStream bitmapstream = new FileInputStream(path)) {
				final Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(
						bitmapstream, null, options);

				// scale to the target size and apply the rotation, with
				// filtering on
				Matrix matrix = new Matrix();
				// Scaling comes before rotation, so the target size refers to the unrotated image;
				// a 90 or 270 degree turn swaps the final width and height.
				matrix.postScale(scaledWidth, scaledHeight);
				matrix.postRotate(rotation);

				return Bitmap.createBitmap(sampledSrcBitmap, 0, 0,
						sampledSrcBitmap.getWidth(),
						sampledSrcBitmap.getHeight(), matrix, true);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} catch (IOException e) {
			// A null result here reaches onPostExecute, which reports an unsupported format and
			// finishes.
			return null;
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// There are three cases. If saved, only the bitmap is released. If there is no uri,
		// likewise. Otherwise the file behind shareuri is deleted and its media-store entry
		// removed.
		if (savedok) {
			if (share_bitmap != null && !share_bitmap.isRecycled()) {
				share_bitmap.recycle();
				share_bitmap = null;
				System.gc();
			}
			savedok = false;
			shareuri = null;
		} else if (shareuri == null) {
			if (share_bitmap != null && !share_bitmap.isRecycled()) {
				share_bitmap.recycle();
				share_bitmap = null;
				System.gc();
			}
			savedok = false;
			shareuri = null;
		} else {

			File f = new File(shareuri.getPath());
			if (f.exists()) {
				f.delete();
			}

			// Above API 18, scanFile with delete set removes the store row once the scan of the
			// now-missing path returns; older versions use the scan-file broadcast instead.
			if (currentapiVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				scanFile(shareuri.getPath(), true);
			}

			if (currentapiVersion <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				try {
					Intent intent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					intent.setData(Uri.fromFile(new File(shareuri.getPath())));
					sendBroadcast(intent);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		super.onDestroy();
	}

	/**
	 * Scanning is asynchronous; the resolver delete runs later in the callback, and only when
	 * delete is true and the scanner returned a uri.
	 */
	private void scanFile(String path, final boolean delete) {
		try {
			// let the media scanner process the path and drop its entry when
			// asked to
			MediaScannerConnection.scanFile(getApplicationContext(),
					new String[] { path }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						public void onScanCompleted(String path, Uri uri) {
							if (delete && uri != null) {
								getApplicationContext()
										.getContentResolver()
										.delete(uri, null, null);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the bitmap as a JPEG under a UUID name in the folder fname at the external storage
	 * root. The path is returned even when writing failed, in which case only the media scan is
	 * skipped.
	 */
	private String saveImageForShare(String fname, int quality,
			Bitmap finalBitmap) {
		String root = Environment.getExternalStorageDirectory() + File.separator
				+ fname + File.separator;
		File myDir = new File(root);
		myDir.mkdirs();
		String iname = UUID.randomUUID().toString();
		tempimagepath = root + iname + ".jpg";
		File file = new File(tempimagepath);
		String[] scanPaths = null;
		try {
			if (file.exists()) {
				file.delete();
				file.createNewFile();
			} else {
				file.createNewFile();
			}
			try (FileOutputStream out = new FileOutputStream(file);
					BufferedOutputStream bos = new BufferedOutputStream(out)) {
				// Every caller passes 100 as the quality.
				finalBitmap.compress(Bitmap.CompressFormat.JPEG,
						quality, bos);
				bos.flush();
			}
			scanPaths = new String[] { file.toString() };
		} catch (NullPointerException e) {
		}

		catch (IOException e) {
			e.printStackTrace();
		}

		if (scanPaths != null) {
			// The scan registers the new file with the media store; the callback does nothing.
			MediaScannerConnection.scanFile(this, scanPaths, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(final String path,
								final Uri uri) {
						}
					});
		}
		return tempimagepath;
	}

	/**
	 * Builds one ACTION_SEND intent per matching activity, each pinned with setPackage. The first
	 * becomes the chooser's main intent and the rest go in EXTRA_INITIAL_INTENTS. For example,
	 * three matches give one main intent plus two initial ones. With no match, or on an exception,
	 * it returns without starting anything.
	 */
	public void share(String applicationName, Uri imageUri) {

		List<Intent> shareIntentList;
		try {
			shareIntentList = new ArrayList<>();
			Intent mainIntent = new Intent(Intent.ACTION_SEND);
			mainIntent.setType("image/jpeg");
			List<ResolveInfo> resInfoList = getPackageManager()
					.queryIntentActivities(mainIntent, 0);
			if (resInfoList.isEmpty())
				return;
			for (ResolveInfo resolveInfo : resInfoList) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("image/jpeg");
				// Names are lowercased before matching, but applicationName is not, so it must
				// already be lowercase to match.
				if (resolveInfo.activityInfo.packageName.toLowerCase()
						.contains(applicationName)
						|| resolveInfo.activityInfo.name.toLowerCase().contains(
								applicationName)) {

					intent.putExtra(Intent.EXTRA_SUBJECT, "Sample Photo");
					intent.putExtra(Intent.EXTRA_TEXT,
							"This photo is created by App Name");
					intent.putExtra(Intent.EXTRA_STREAM, imageUri);
					intent.setPackage(resolveInfo.activityInfo.packageName);
					shareIntentList.add(intent);

				}
			}

		} catch (Exception e) {
			Log.v("VM",
					"Exception while sending image on" + applicationName + " "
							+ e.getMessage());
			return;
		}

		if (shareIntentList.isEmpty()) {
			return;
		}
		Intent chooserIntent = Intent.createChooser(
				shareIntentList.remove(0), "Select app to share");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				shareIntentList.toArray(new Parcelable[] {}));
		startActivity(chooserIntent);
	}

	/**
	 * Presence is judged by getPackageInfo succeeding; NameNotFoundException means the package is
	 * absent.
	 */
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

    /**
     * Current interstitial, replaced with a freshly loading one after each save-time show.
     */
    InterstitialAd mInterstitialAd;

    private InterstitialAd newInterstitialAd() { InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // All listener callbacks are empty; readiness is checked only through isLoaded in
        // showInterstitial.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
            }
        });
        return interstitialAd;
    }

    private void showInterstitial() {
        // Show the ad only if it's ready.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .setRequestAgent("android_studio:ad_template").build();

        // Requires mInterstitialAd to be assigned first, which onCreate and the save handler both
        // do. Loading is asynchronous, so isLoaded stays false until it finishes.
        mInterstitialAd.loadAd(adRequest);
    }
	

}
