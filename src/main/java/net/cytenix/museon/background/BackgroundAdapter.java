/*
 * ArrayAdapter that binds each background entry to a row showing only its title. When no recycled
 * row is given, it inflates one and caches its two text views in a ViewHolder stored as the view's
 * tag. Recycled rows get that holder back from the tag.
 */
package net.cytenix.museon.background;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cytenix.museon.R;
import net.cytenix.museon.models.BackgroundModel;

public class BackgroundAdapter extends ArrayAdapter<BackgroundModel> {
	private int mResourceID;
	
	/**
	 * Package-private, so only classes in this package can create it. The layout id is kept for
	 * inflating rows in getView.
	 */
	BackgroundAdapter(Context context, int resource, List<BackgroundModel> objects) {
		super(context, resource, objects);
		this.mResourceID = resource;
	}
	
	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		BackgroundModel item = getItem(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			// attachToRoot is false because the ListView attaches the returned row itself.
			convertView = LayoutInflater.from(getContext()).inflate(mResourceID, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.title = (TextView) convertView.findViewById(R.id.backgroundTitle);
			viewHolder.description = (TextView) convertView.findViewById(R.id.backgroundDescription);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.title.setText(item.getTitle());
		// Hidden on every bind, whether the row is new or recycled, so the description never shows
		// and the model's text is not read.
		viewHolder.description.setVisibility(View.GONE);
		
		return convertView;
	}
	
	private static class ViewHolder {
		private TextView title;
		private TextView description;
	}
}
