/*
 * Binds a list of events to list rows, showing each event's title. Rows are inflated from the
 * layout resource given to the constructor and recycled through a holder kept in each row's tag.
 */
package net.cytenix.museon.events;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.cytenix.museon.R;
import net.cytenix.museon.models.EventModel;

public class EventsAdapter extends ArrayAdapter<EventModel> {
    private int mResourceID;

    EventsAdapter(Context context, int resource, List<EventModel> objects) {
        super(context, resource, objects);
        mResourceID = resource;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        EventModel event = getItem(position);

        ViewHolder viewHolder;
        // A new row is inflated without attaching it to the parent, as the list attaches it
        // itself; its title view is looked up once and cached in the tag for later reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mResourceID, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.eventTitle = (TextView) convertView.findViewById(R.id.eventTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.eventTitle.setText(event.getTitle());
        return convertView;
    }

    private static class ViewHolder {
        private TextView eventTitle;
    }
}
