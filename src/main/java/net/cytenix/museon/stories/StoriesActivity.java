/*
 * Shows the list of stories in a ListView and opens a story's detail screen when a row is tapped.
 * onCreate sets the layout, records a screen view and then wires the views. setupViews needs the
 * layout set first because it looks up storiesListView. A tap passes the tapped story's ID to
 * StoryDetailActivity through that activity's start intent.
 */
package net.cytenix.museon.stories;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.cytenix.museon.R;
import net.cytenix.museon.base.ToolbarActivity;
import net.cytenix.museon.managers.DataManager;
import net.cytenix.museon.models.StoryModel;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class StoriesActivity extends ToolbarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories);
        trackScreenView("Stories screen");
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home (up) button behaves like the system back button; any other item falls
        // through to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        setToolbarAsBackNavigation();
        final StoriesAdapter adapter = new StoriesAdapter(getApplicationContext(), R.layout.list_item_story,
                DataManager.getInstance(getApplicationContext()).getStories());
        final ListView listView = (ListView) findViewById(R.id.storiesListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes the adapter's list, so the tapped row maps to the same StoryModel
                // that the row displays.
                StoryModel storyModel = adapter.getItem(pos);
                startActivity(StoryDetailActivity.getStartIntent(getApplicationContext(),
                        storyModel.getStoryID()));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        });
    }

}
