/*
 * Shows one image from a path or URI in a full-screen, centred, transparent dialog through
 * Universal Image Loader. Each call stores the context and path in static fields, reinitialises
 * the loader with default settings, builds display options and starts loading into the dialog's
 * ImageView. The loader fills the view after the dialog is already showing.
 */
package com.fenvinor.app.ui.wiget;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ImageDialog {

	private static BaseActivity context;

	static ImageLoader imageLoader;

	static DisplayImageOptions soptions;
	
	static String mypath="";

	public static AlertDialog creatAlertDialog(BaseActivity cx,String path) {
		context = cx;
		mypath=path;

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setGravity(Gravity.CENTER);
		// MATCH_PARENT in both directions makes the dialog window cover the screen, so the image
		// area is not limited to the default dialog width.
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		window.setBackgroundDrawableResource(R.color.transparent);
		View view = LayoutInflater.from(cx).inflate(R.layout.imagedialog, null);
		window.setContentView(view);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(context));
		// Clears the view before loading, keeps downloads in the disc cache, scales exactly to the
		// view and decodes as RGB_565, which uses 2 bytes per pixel with no alpha instead of
		// ARGB_8888's 4.
		soptions = new DisplayImageOptions.Builder().resetViewBeforeLoading()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageView iv=(ImageView)view.findViewById(R.id.imageview);
		
		imageLoader.displayImage(mypath, iv, soptions);

		return dlg;

	}

}
