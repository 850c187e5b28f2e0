/*
 * Hosts the USB browsing screen inside the sliding-panel layout. On first creation it puts a
 * UsbRecyclerFragment, built from the "selected_speaker" intent extra, into the container as the
 * first back-stack entry. The back key and the toolbar home button step back one fragment level
 * and finish the activity once only that first entry is left. A canceled result for request code
 * 18 also finishes it.
 */
package com.lge.media.lgsmartspeaker.usb;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.lge.media.lgsmartspeaker.R;
import com.lge.media.lgsmartspeaker.SlidingPanelActivity;

public class UsbActivity extends SlidingPanelActivity {

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Any other request code, or a result other than canceled, leaves the screen open.
			case 18:
				if (resultCode == RESULT_CANCELED) {
					finish();
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Close the activity when only the root fragment is left on the back stack
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			finish();
		} else {
			getSupportFragmentManager().popBackStack();
			// The container's current fragment is also removed in its own transaction, alongside
			// the back-stack pop.
			getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(R.id.container)).commit();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(R.layout.activity_media_settings, false, true);

		// Only on first creation, because after recreation the fragment manager restores the
		// fragment itself and adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, UsbRecyclerFragment
							.newInstance(getIntent().getStringExtra("selected_speaker")))
					.addToBackStack((String) null).commit();
		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		final int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
