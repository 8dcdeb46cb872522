/*
 * Screen that shows the about text and a header image, both read from DataManager when the
 * activity is created. onCreate must call setContentView before setupViews and displayInfo.
 * ToolbarActivity builds the toolbar in setContentView, and both later steps look up views in that
 * layout.
 */
package net.cytenix.museon.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.AboutModel;

public class AboutActivity extends ToolbarActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		trackScreenView("About screen");

		setupViews();
		displayInfo();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The up arrow, enabled by setToolbarAsBackNavigation, arrives here as
			// android.R.id.home and acts like the back button.
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setupViews() {
		setToolbarAsBackNavigation();
	}

	private void displayInfo() {
		AboutModel brief = DataManager.getInstance(getApplicationContext()).getAbout();
		ImageView headerImage = (ImageView) findViewById(R.id.image_header);
		// Picasso loads the header image asynchronously, so the text below is set before the image
		// appears.
		Picasso.with(getApplicationContext())
			.load(brief.getImageURL())
			.into(headerImage);
		TextView description = (TextView) findViewById(R.id.detailDescription);
		description.setText(brief.getText());
	}
}
