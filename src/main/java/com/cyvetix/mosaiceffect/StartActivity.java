/*
 * Opens the system picture picker as soon as the screen is created, then forwards the chosen image
 * Uri to PhotoShare_Activity with the app name as its "foldername" extra; the screen lives for one
 * pick only.
 */
package com.cyvetix.mosaiceffect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

public class StartActivity extends Activity {

	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ask the gallery for a picture
		Intent pick = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(pick, PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			// hand the picked picture to the share screen
			Intent i = new Intent(StartActivity.this, PhotoShare_Activity.class);
			i.setData(data.getData());
			i.putExtra("foldername", getString(R.string.app_name));
			startActivity(i);
		}
		// This runs on cancel as well, so backing out of the picker also closes this screen, which
		// has no layout of its own.
		finish();
	}
}
