/*
 * Shows a fixed array of drawable resource ids as one `ImageView` per row, inflated from
 * `item_home`. `getItem` returns the id, boxed as an Integer.
 */
package com.fenvinor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvinor.app.R;

public class HomeAdapter extends BaseAdapter{
	/**
	 * Each entry is a drawable resource id; the array length is the item count.
	 */
	int[] drawables;
	LayoutInflater inflater;
	public HomeAdapter(LayoutInflater inflater,int[] drawables){
		this.drawables = drawables;
		this.inflater = inflater;
	}
	@Override
	public int getCount() {
		return drawables.length;
	}

	@Override
	public Object getItem(int position) {
		return drawables[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		viewHolder holder;
		if(convertView==null){
			holder = new viewHolder();
			convertView = inflater.inflate(R.layout.item_home, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_home);
			convertView.setTag(holder);
		}else{
			holder = (viewHolder) convertView.getTag();
		}
		// The image is set on every bind, so a recycled row always shows the drawable for its own
		// position.
		holder.img.setImageResource(drawables[position]);
		return convertView;
	}
	class viewHolder{
		ImageView img;
	}
}
