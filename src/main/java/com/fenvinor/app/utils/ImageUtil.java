package com.fenvinor.app.utils;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.ui.activity.video.VideoPlayerActivity;
import com.fenvinor.app.ui.wiget.ImageDialog1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ImageUtil {
    /**
     * Set by initImageLoader; showImageAndVedio uses the loader passed to it rather than this
     * field.
     */
    static ImageLoader imageLoader;

    static AlertDialog imagedialog;
    static DisplayImageOptions squareoptions;
    static DisplayImageOptions circleoptions;

    /**
     * Stores the singleton here and also returns it, so the caller can hand it to
     * showImageAndVedio.
     */
    public static ImageLoader initImageLoader(BaseActivity context) {
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        imageLoader.init(config);
        return imageLoader;
    }
    /**
     * Expects myivlist to hold at least ten views: indices 0 to 8 are the grid in rows of three
     * (ll1 holds 0-2, ll2 holds 3-5, ll3 holds 6-8), and index 9 is the video marker. isNative
     * selects local file paths over paths relative to IConstants.imageurl.
     */
    public static void showImageAndVedio(final BaseActivity context, List<Media> list, ImageLoader imageLoader,
                                         boolean isNative, final ArrayList<ImageView> myivlist, LinearLayout ll1, LinearLayout ll2, LinearLayout ll3) {
        final ArrayList<String> mediaurllist = new ArrayList<String>();
        // A reused row keeps no earlier media: hide the three rows and the video icon first.
        ll1.setVisibility(View.GONE);
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        myivlist.get(9).setVisibility(View.GONE);
        // Slot i shows item i. The row choice below depends only on the list size, so it repeats
        // unchanged on every pass. Sizes 3, 6 and 9 fill their rows and hide nothing, and a size
        // above nine matches no branch. An empty list skips the loop, leaving everything hidden.
        for (int i = 0; i < list.size(); i++) {
            myivlist.get(i).setVisibility(View.VISIBLE);
            // Unused trailing slots are made INVISIBLE rather than GONE so they still take up
            // space in their row. For example, two items leave slot 1 visible and slot 2
            // invisible.
            if (list.size() >= 1 && list.size() <= 3) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                if(list.size()==1){
                    myivlist.get(1).setVisibility(View.INVISIBLE);
                    myivlist.get(2).setVisibility(View.INVISIBLE);
                }
                if(list.size()==2) {
                    myivlist.get(1).setVisibility(View.VISIBLE);
                    myivlist.get(2).setVisibility(View.INVISIBLE);
                }
            } else if (list.size() > 3 && list.size() <= 6) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.GONE);
                if(list.size()==4){
                    myivlist.get(4).setVisibility(View.INVISIBLE);
                    myivlist.get(5).setVisibility(View.INVISIBLE);
                }
                if(list.size()==5) {
                    myivlist.get(4).setVisibility(View.VISIBLE);
                    myivlist.get(5).setVisibility(View.INVISIBLE);
                }
            } else if (list.size() > 6 && list.size() <= 9) {
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                if(list.size()==7){
                    myivlist.get(7).setVisibility(View.INVISIBLE);
                    myivlist.get(8).setVisibility(View.INVISIBLE);
                }
                if(list.size()==8) {
                    myivlist.get(7).setVisibility(View.VISIBLE);
                    myivlist.get(8).setVisibility(View.INVISIBLE);
                }
            }

            final String mediatype = list.get(i).getMediaType();
            String mediauri = list.get(i).getMediaUri();
            if (isNative) {
                // Type "1" is handled as an image and "2" as a video; any other type gets no load
                // and no click action.
                if (mediatype.equals("1")) {
                    String path = "file://" + list.get(i).getMediaUri();
                    mediaurllist.add(path);

                    final int finalI = i;
                    // The layout change happens only on completion, so a failed or cancelled load
                    // leaves the slot at its current size.
                    imageLoader.displayImage("file://" + mediauri, myivlist.get(i), ImageLoaderUtil.squareoptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // A lone image gets slot 0 at 500x500 with FIT_CENTER. In a grid, the
                            // item's own slot becomes 200x200 with FIT_XY, which stretches the
                            // image to the square.
                            if(list.size()==1){
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(500, 500);
                                myivlist.get(0).setScaleType(ImageView.ScaleType.FIT_CENTER);
                                myivlist.get(0).setLayoutParams(params);
                            }else{
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
                                myivlist.get(finalI).setScaleType(ImageView.ScaleType.FIT_XY);
                                myivlist.get(finalI).setLayoutParams(params);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    // Images hide the marker and videos show it, so in a mixed list the last
                    // item's type decides whether the marker ends up visible.
                    myivlist.get(9).setVisibility(View.GONE);
                } else if (mediatype.equals("2")) {
                    // Slot 0 is enlarged up front, while the frame at
                    // BaseActivity.VideoFirstCampPath loads into slot i.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(500, 500);
                    myivlist.get(0).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    myivlist.get(0).setLayoutParams(params);
                    imageLoader.displayImage("file://" + BaseActivity.VideoFirstCampPath, myivlist.get(i), ImageLoaderUtil.squareoptions);
                    myivlist.get(9).setVisibility(View.VISIBLE);

                }
            } else {
                if (mediatype.equals("1")) {
                    // The unmodified URL is what the viewer receives; only the grid's copy of path
                    // is rewritten below.
                    String path = IConstants.imageurl + list.get(i).getMediaUri();
                    mediaurllist.add(path);

                    // Drops the last four characters and appends a sized suffix. For example,
                    // "img/a.jpg" among three items becomes "img/a_Cut_200_200.jpg", and as the
                    // only item it becomes "img/a_MaxHW_500_500.jpg". An extension that is neither
                    // .jpg nor .png keeps the plain URL.
                    if (list.size() > 1) {
                        if (path.contains(".jpg")) {
                            path = path.substring(0,path.length()-4) + "_Cut_200_200.jpg";
                        } else if(path.contains(".png")) {
                            path = path.substring(0, path.length() - 4) + "_Cut_200_200.png";
                        }else{
                            path = IConstants.imageurl + mediauri;
                        }
                    }else if (list.size() == 1) {
                        if (path.contains(".jpg")) {
                            path = path.substring(0,path.length()-4) + "_MaxHW_500_500.jpg";
                        } else if(path.contains(".png")) {
                            path = path.substring(0, path.length() - 4) + "_MaxHW_500_500.png";
                        }else{
                            path = IConstants.imageurl + mediauri;
                        }
                    }
                    final int finalI = i;

                    imageLoader.displayImage(path, myivlist.get(i), ImageLoaderUtil.squareoptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if(list.size()==1){
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(500, 500);
                                myivlist.get(0).setScaleType(ImageView.ScaleType.FIT_CENTER);
                                myivlist.get(0).setLayoutParams(params);
                            }else{
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(200, 200);
                                myivlist.get(finalI).setScaleType(ImageView.ScaleType.FIT_XY);
                                myivlist.get(finalI).setLayoutParams(params);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    myivlist.get(9).setVisibility(View.GONE);

                    // For sizes 2, 4, 5, 7 and 8, the invisible filler slots of the last row also
                    // load this image. Each later image repeats this, so those slots end up
                    // holding the last image while staying INVISIBLE.
                    if (list.size() == 2) {
                        imageLoader.displayImage(path, myivlist.get(2), ImageLoaderUtil.squareoptions);
                    }
                    if (list.size() == 5) {
                        imageLoader.displayImage(path, myivlist.get(5), ImageLoaderUtil.squareoptions);
                    }
                    if (list.size() == 8) {
                        imageLoader.displayImage(path, myivlist.get(8), ImageLoaderUtil.squareoptions);
                    }
                    if (list.size() == 4) {
                        imageLoader.displayImage(path, myivlist.get(4), ImageLoaderUtil.squareoptions);
                        imageLoader.displayImage(path, myivlist.get(5), ImageLoaderUtil.squareoptions);
                    }
                    if (list.size() == 7) {
                        imageLoader.displayImage(path, myivlist.get(7), ImageLoaderUtil.squareoptions);
                        imageLoader.displayImage(path, myivlist.get(8), ImageLoaderUtil.squareoptions);
                    }
                } else if (mediatype.equals("2")) {
                    // Swaps the last four characters for "_video.jpg": "clip/v.mp4" loads imageurl
                    // + "clip/v_video.jpg", always into slot 0 whatever i is.
                    String path = IConstants.imageurl + mediauri.substring(0, mediauri.length() - 4) + "_video.jpg";
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(500, 500);
                    myivlist.get(0).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    myivlist.get(0).setLayoutParams(params);
                    imageLoader.displayImage(path, myivlist.get(0), ImageLoaderUtil.squareoptions);
                    myivlist.get(9).setVisibility(View.VISIBLE);
                }
            }
            // An image's place in mediaurllist, which holds the images only: it was added last.
            final int myposition = mediaurllist.size() - 1;
            // Each listener captures its own mediatype, mediauri and myposition. mediaurllist is
            // shared by reference, so by the time of a tap it holds every image in the list.
            myivlist.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mediatype.equals("1")) {
                        ImageDialog1.creatAlertDialog(context, mediaurllist, myposition);
                    } else if (mediatype.equals("2")) {
                        String videopath;
                        // The video URL is the full original, never a sized variant. isNative is
                        // put only when true, so for remote videos the extra is absent.
                        if (isNative) {
                            videopath = "file://" + mediauri;
                        } else {
                            videopath = IConstants.imageurl + mediauri;
                        }
                        Intent mIntent = new Intent();
                        mIntent.setClass(context, VideoPlayerActivity.class);
                        if (isNative) {
                            mIntent.putExtra("isNative", true);
                        }
                        mIntent.putExtra("video_url", videopath);
                        context.startActivity(mIntent);
                    }
                }
            });
        }
    }
}
