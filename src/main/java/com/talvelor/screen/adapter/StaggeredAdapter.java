package com.talvelor.screen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.talvelor.screen.util.ImageLoader;
import com.dranezo.nature.lock.screens.R;

import java.util.ArrayList;

/**
 * One image view per photo URL, as wide as its column and as high as the photo's proportions
 * make it
 */
public class StaggeredAdapter extends ArrayAdapter<String> {
	private final ImageLoader mImageLoader;

	public StaggeredAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
		super(context, textViewResourceId, objects);
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(getContext());
			imageView.setAdjustViewBounds(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			int padding = (int) (2 * getContext().getResources().getDisplayMetrics().density);
			imageView.setPadding(padding, padding, padding, padding);
		}
		// The placeholder is square, so an item keeps a height until its photo arrives.
		imageView.setImageResource(R.drawable.placeholder);
		mImageLoader.DisplayImage(getItem(position), imageView);
		return imageView;
	}
}
