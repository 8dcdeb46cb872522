/*
 * Binds each QuestionModel to a list row. The row layout given to the constructor is inflated only
 * when no recycled view is offered. Its image and two text views are cached in a ViewHolder stored
 * as the view's tag. Every call then loads the image URL with Picasso and sets the title and a
 * plain-text version of the question.
 */
package net.cytenix.museon.opinions;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.cytenix.museon.R;
import net.cytenix.museon.models.QuestionModel;

/**
 * Adapter for the quiz list.
 * Contains a ViewHolder pattern and loads the images with Picasso.
 */
public class OpinionsAdapter extends ArrayAdapter<QuestionModel> {

    /**
     * Kept so that getView can inflate the same layout id that was passed to the superclass.
     */
    private int mResourceID;

    OpinionsAdapter(Context context, int resourceId, List<QuestionModel> objects) {
        super(context, resourceId, objects);
        mResourceID = resourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        QuestionModel item = getItem(position);

        ViewHolder viewHolder;

        // A null convertView means there is no recycled row to reuse; otherwise the tag set here
        // when the row was created returns the cached views without new lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(mResourceID, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.opinionsImage = (ImageView) convertView.findViewById(R.id.opinionsImage);
            viewHolder.title = (TextView) convertView.findViewById(R.id.opinionsTitle);
            viewHolder.question = (TextView) convertView.findViewById(R.id.opinionsQuestion);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Picasso.with(getContext()).load(item.getImage_url()).into(viewHolder.opinionsImage);
        viewHolder.title.setText(item.getTitle());
        // Html.fromHtml turns markup into plain text, so "<b>Do you</b> agree?" is shown as "Do
        // you agree?".
        String text = Html.fromHtml(item.getQuestion()).toString();
        viewHolder.question.setText(text);

        return convertView;
    }

    /**
     * ViewHolder for quizzes
     */
    private static class ViewHolder{
        private ImageView opinionsImage;
        private TextView title;
        private TextView question;
    }

}
