/*
 * Shows one background entry, looked up by the integer id carried in the starting Intent. Callers
 * build that Intent with getStartIntent, which stores the id under EXTRA_ID. onCreate reads the id
 * back and passes it to displayInfo, which fills in the title, the header image and the text.
 */
package net.cytenix.museon.background;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.BackgroundModel;

public class BackgroundDetailActivity extends ToolbarActivity {
	public static final String EXTRA_ID = "EXTRA_ID";
	
	public static Intent getStartIntent(Context context, int id) {
		
		Intent intent = new Intent(context, BackgroundDetailActivity.class);
		intent.putExtra(EXTRA_ID, id);
		
		return intent;
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background_detail);
		
		// Must follow setContentView, because ToolbarActivity creates the toolbar there and
		// setupViews uses it.
		setupViews();
		
		// Gives -1 when the extra is absent, and displayInfo is still called with that value.
		int id = getIntent().getIntExtra(EXTRA_ID, -1);
		displayInfo(id);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
	
	private void displayInfo(int id) {
		BackgroundModel  brief = DataManager.getInstance(getApplicationContext()).getBackgroundItem(id);
		// Replaces the title that the toolbar took from getTitle during setContentView.
		setTitle(brief.getTitle());
		ImageView headerImage =  (ImageView) findViewById(R.id.image_header);
		// The header image loads asynchronously through Picasso, while the text below is set at
		// once.
		Picasso.with(getApplicationContext()).load(brief.getImageURL()).into(headerImage);
		TextView description = (TextView) findViewById(R.id.detailDescription);
		description.setText(brief.getText());
	}
}
