/*
 * Shows one story in full: its title as the activity title, a header image and the body text.
 * Callers build the launching intent with getStartIntent, which stores the story ID under
 * EXTRA_ID. onCreate reads that ID back and looks the story up through DataManager.
 */
package net.cytenix.museon.stories;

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
import net.cytenix.museon.models.StoryModel;

public class StoryDetailActivity extends ToolbarActivity {

    public static final String EXTRA_ID = "EXTRA_ID";

    /**
     * Static factory that keeps the extra's key and int type matched with what onCreate reads.
     */
    public static Intent getStartIntent(Context context, int id) {
        Intent intent = new Intent(context, StoryDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        setupViews();
        // If the intent carries no EXTRA_ID, -1 is passed on as the story ID.
        displayInfo(getIntent().getIntExtra(EXTRA_ID, -1));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupViews() {
        setToolbarAsBackNavigation();
    }

    private void displayInfo(int id) {
        StoryModel model = DataManager.getInstance(getApplicationContext()).getStoryItem(id);
        setTitle(model.getTitle());
        // Picasso loads the image URL into the header view asynchronously, so the image may appear
        // after the text is already shown.
        Picasso.with(getApplicationContext()).load(model.getImageURL()).into((ImageView) findViewById(R.id.image_header));
        TextView detailText = (TextView) findViewById(R.id.detailDescription);
        detailText.setText(model.getText());
    }
}
