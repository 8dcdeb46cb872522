/*
 * Binds StoryModel items to rows inflated from a layout resource, filling an image, a title and an
 * optional subtitle for each row. Rows are recycled. A newly inflated row stores its looked-up
 * child views in a ViewHolder set as its tag. Later calls for that row reuse the holder instead of
 * searching the view tree again.
 */
package net.cytenix.museon.stories;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.cytenix.museon.R;
import net.cytenix.museon.models.StoryModel;

@SuppressWarnings({"WeakerAccess", "unused"})
public class StoriesAdapter extends ArrayAdapter<StoryModel> {

    // Layout ID given to the constructor, kept so getView can inflate new rows from it.
    private int resourceId;

    StoriesAdapter(Context context, int resource, List<StoryModel> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        StoryModel model = getItem(position);
        final ViewHolder holder;
        // Inflating with attachToRoot false leaves adding the row to the ListView, while the row
        // still gets the parent's layout params.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
            holder = new ViewHolder();
            holder.backgroundImage = (ImageView) convertView.findViewById(R.id.storyImage);
            holder.title = (TextView) convertView.findViewById(R.id.storyTitle);
            holder.description = (TextView) convertView.findViewById(R.id.storyDescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Picasso.with(getContext()).load(model.getImageURL()).into(holder.backgroundImage);
        holder.title.setText(model.getTitle());
        // An empty subtitle hides the description. The else branch must make it visible again
        // because a recycled row may have been hidden for an earlier item.
        if(model.getSubtitle().equals("")) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(model.getSubtitle());
        }
        return convertView;
    }

    private static class ViewHolder {
        private ImageView backgroundImage;
        private TextView title;
        private TextView description;
    }
}
