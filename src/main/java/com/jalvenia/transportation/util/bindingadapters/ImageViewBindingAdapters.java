/*
 * Loads an image from a URL into an ImageView through Picasso.
 */
package com.jalvenia.transportation.util.bindingadapters;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageViewBindingAdapters {
  public static void loadImage(ImageView view, String imageUrl) {
    Picasso.get().load(imageUrl).into(view);
  }
}
