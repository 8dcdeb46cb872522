/*
 * Lists background entries from DataManager in a ListView and opens BackgroundDetailActivity for
 * the tapped row, passing that entry's id. setupViews builds the adapter once from the list
 * DataManager returns. It must run after setContentView, because it needs the toolbar and the list
 * view from that layout.
 */
package net.cytenix.museon.background;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.BackgroundModel;

public class BackgroundActivity extends ToolbarActivity {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_background);
		
		trackScreenView("Background screen");
		
		setupViews();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow arrives as android.R.id.home and behaves like the back
			// button.
			case android.R.id.home: {
				onBackPressed();
				return true;
			}
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	private void setupViews() {
		setToolbarAsBackNavigation();
		
		// Each row inflates list_item_background through the application context passed here.
		BackgroundAdapter adapter = new BackgroundAdapter(getApplicationContext(), R.layout.list_item_background, DataManager.getInstance(getApplicationContext()).getBackgrounds());
		ListView listView = (ListView) findViewById(R.id.backgroundListView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// No header views are added to this list, so the click position indexes the
				// adapter directly.
				BackgroundModel item = adapter.getItem(position);
				startActivity(BackgroundDetailActivity.getStartIntent(getApplicationContext(), item.getBackgroundID()));
				// Called right after startActivity so that the new screen slides in from the
				// right.
				overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}
		});
	}
}
