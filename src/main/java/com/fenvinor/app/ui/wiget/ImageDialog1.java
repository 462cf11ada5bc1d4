/*
 * Shows a list of image paths full-screen in a swipeable gallery, opened at a given index, with up
 * to nine page dots. The call stores the paths and start index in static fields, reinitialises the
 * image loader, and hands paths, loader, options, index and the dialog to ImageAdapter for the
 * gallery. Dots become visible only for 2 to 9 images, and the selection listener highlights the
 * dot at the current position. Tapping any image dismisses the dialog, and the inflated layout
 * becomes the window content only after all this wiring.
 */
package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ImageDialog1 {

	private static BaseActivity context;

	static ImageLoader imageLoader;

	static DisplayImageOptions soptions;

	static ArrayList<String> mypath = null;

	static int clickposition = 0;

	public static AlertDialog creatAlertDialog(BaseActivity cx,
			ArrayList<String> path, int position) {
		context = cx;
		mypath = path;
		clickposition = position;

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		View view = LayoutInflater.from(cx).inflate(R.layout.imagedialog1, null);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		soptions = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		final ImageView point1 = (ImageView) view.findViewById(R.id.iv_point1);
		final ImageView point2 = (ImageView) view.findViewById(R.id.iv_point2);
		final ImageView point3 = (ImageView) view.findViewById(R.id.iv_point3);
		final ImageView point4 = (ImageView) view.findViewById(R.id.iv_point4);
		final ImageView point5 = (ImageView) view.findViewById(R.id.iv_point5);
		final ImageView point6 = (ImageView) view.findViewById(R.id.iv_point6);
		final ImageView point7 = (ImageView) view.findViewById(R.id.iv_point7);
		final ImageView point8 = (ImageView) view.findViewById(R.id.iv_point8);
		final ImageView point9 = (ImageView) view.findViewById(R.id.iv_point9);
		// Dots are kept in layout order, so list index i matches gallery position i.
		final ArrayList<ImageView> imageviewlist = new ArrayList<ImageView>();
		imageviewlist.add(point1);
		imageviewlist.add(point2);
		imageviewlist.add(point3);
		imageviewlist.add(point4);
		imageviewlist.add(point5);
		imageviewlist.add(point6);
		imageviewlist.add(point7);
		imageviewlist.add(point8);
		imageviewlist.add(point9);

		UGallery gallery = (UGallery) view.findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(context, mypath, imageLoader,
				soptions, clickposition, dlg));

		// Only a non-zero start index is applied; index 0 is left to the gallery's default
		// selection, and the index is set before the listeners are attached.
		if (clickposition != 0) {
			gallery.setSelection(clickposition);
		}

		// One image shows no dots, and more than nine also shows none; e.g. 4 paths make dots 1 to
		// 4 visible while the rest keep the layout's visibility.
		if (mypath.size() > 1 && mypath.size() <= 9) {
			for (int i = 0; i < mypath.size(); i++) {
				imageviewlist.get(i).setVisibility(View.VISIBLE);
			}
		}

		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// only nine indicator dots exist
				for (int i = 0; i < mypath.size() && i < imageviewlist.size(); i++) {
					// e.g. position 2 of 4 images: dot 3 gets the focus drawable, dots 1, 2 and 4
					// get the blur one.
					if (i == position) {
						imageviewlist.get(position).setBackgroundResource(
								R.drawable.banner_dian_focus);
					} else {
						imageviewlist.get(i).setBackgroundResource(
								R.drawable.banner_dian_blur);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A tap on any image closes the viewer.
				dlg.dismiss();
			}
		});

		// Set last, after all wiring; the dialog is already showing, so this replaces the window's
		// default content.
		window.setContentView(view);
		return dlg;

	}

}
