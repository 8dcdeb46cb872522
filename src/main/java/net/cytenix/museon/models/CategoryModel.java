/*
 * Plain, non-persisted pair of a category title and its icon Drawable, both fixed at construction
 * and only read afterwards.
 */
package net.cytenix.museon.models;

import android.graphics.drawable.Drawable;

public class CategoryModel {

    private String title;

    private Drawable iconDrawable;

    public CategoryModel(String title, Drawable iconDrawable){
        this.title = title;
        this.iconDrawable = iconDrawable;
    }

    public String getTitle(){
        return title;
    }

    public Drawable getIconDrawable(){
        return iconDrawable;
    }
}
