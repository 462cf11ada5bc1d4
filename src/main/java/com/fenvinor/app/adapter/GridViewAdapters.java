package com.fenvinor.app.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.ui.activity.video.VideoPlayerActivity;
import com.fenvinor.app.ui.wiget.ImageDialog1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapters extends BaseAdapter {

    List<Media> list;
    BaseActivity context;
    ImageLoader imageloader;
    DisplayImageOptions options;
    /**
     * True means each `getMediaUri` is a local file path; false means it is a path relative to the
     * server image base.
     */
    boolean isNative = false;

    public GridViewAdapters(BaseActivity context, List<Media> list,
                            ImageLoader imageLoader, DisplayImageOptions options, boolean isNative) {
        this.list = list;
        this.context = context;
        this.imageloader = imageLoader;
        this.options = options;
        this.isNative = isNative;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final GridViewHolder gv;
        if (convertView == null) {
            gv = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, null);
            gv.v = (ImageView) convertView.findViewById(R.id.gridview_imageview);
            gv.videoicon = (ImageView) convertView.findViewById(R.id.gridview_videoicon);
            convertView.setTag(gv);
        } else {
            gv = (GridViewHolder) convertView.getTag();
        }
        // Binding and the click listener are skipped entirely when the list is empty.
        if (list.size() != 0) {
            final String mediatype = list.get(position).getMediaType();
            final String mediauri = list.get(position).getMediaUri();
            if (isNative) {
                // Only types "1" and "2" are handled; any other type sets neither the image nor
                // the icon.
                if (mediatype.equals("1")) {
                    imageloader.displayImage("file://" + mediauri, gv.v, options);
                    gv.videoicon.setVisibility(View.GONE);
                } else if (mediatype.equals("2")) {
                    // Every local video shows the same thumbnail file,
                    // `BaseActivity.VideoFirstCampPath`, rather than a frame from its own URI.
                    imageloader.displayImage("file://" + BaseActivity.VideoFirstCampPath, gv.v, options);
                    gv.videoicon.setVisibility(View.VISIBLE);
                }
            } else {
                if (mediatype.equals("1")) {
                    String path = IConstants.imageurl + mediauri;
                    // With several items, a 200x200 cropped variant is requested by cutting the
                    // last four characters and appending a suffix. For example, base + "p/a.jpg"
                    // becomes base + "p/a_Cut_200_200.jpg". Paths without ".jpg" or ".png" stay
                    // unchanged.
                    if (list.size() > 1) {
                        if (path.contains(".jpg"))
                            path = path.substring(0, path.length() - 4) + "_Cut_200_200.jpg";
                        else if (path.contains(".png"))
                            path = path.substring(0, path.length() - 4) + "_Cut_200_200.png";
                        else
                            path = IConstants.imageurl + mediauri;
                    } else if (list.size() == 1) {
                        // A single item gets the larger bounded variant. For example, "p/a.png"
                        // becomes "p/a_MaxHW_500_500.png".
                        if (path.contains(".jpg"))
                            path = path.substring(0, path.length() - 4) + "_MaxHW_500_500.jpg";
                        else if (path.contains(".png"))
                            path = path.substring(0, path.length() - 4) + "_MaxHW_500_500.png";
                        else
                            path = IConstants.imageurl + mediauri;
                    }

                    imageloader.displayImage(path, gv.v, options);
                    gv.videoicon.setVisibility(View.GONE);
                } else if (mediatype.equals("2")) {
                    // A remote video's thumbnail is derived by dropping the last four characters
                    // and adding "_video.jpg". For example, "v/clip.mp4" becomes base +
                    // "v/clip_video.jpg".
                    String path = IConstants.imageurl + mediauri.substring(0, mediauri.length() - 4) + "_video.jpg";
                    imageloader.displayImage(path, gv.v, options);
                    gv.videoicon.setVisibility(View.VISIBLE);
                }

            }


            gv.v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Clicking an image collects the full-size paths of all image items and skips
                    // videos, so the tapped image's index counts the images before it only.
                    if (mediatype.equals("1")) {
                        ArrayList<String> lists = new ArrayList<String>();
                        int imageIndex = 0;
                        for (int i = 0; i < list.size(); i++) {
                            String mediatype = list.get(i).getMediaType();
                            if (i == position) {
                                imageIndex = lists.size();
                            }
                            if (isNative) {
                                if (mediatype.equals("1")) {
                                    String path = "file://" + list.get(i).getMediaUri();
                                    lists.add(path);
                                }
                            } else {
                                if (mediatype.equals("1")) {
                                    // Full-size remote paths, without the resize suffixes used for
                                    // the thumbnails.
                                    String path = IConstants.imageurl + list.get(i).getMediaUri();
                                    lists.add(path);
                                }
                            }
                        }
                        ImageDialog1.creatAlertDialog(context, lists, imageIndex);
                    } else if (mediatype.equals("2")) {
                        // A local video is passed as its raw path along with the `isNative` extra;
                        // a remote one is prefixed with the server base and sent without that
                        // extra.
                        String videopath;
                        if (isNative)
                            videopath = mediauri;
                        else
                            videopath = IConstants.imageurl + mediauri;
                        Intent mIntent = new Intent();
                        mIntent.setClass(context, VideoPlayerActivity.class);
                        if (isNative)
                            mIntent.putExtra("isNative", true);
                        mIntent.putExtra("video_url", videopath);
                        context.startActivity(mIntent);
                    }
                }
            });


        }

        return convertView;
    }

    /**
     * Holds the thumbnail view and the video play icon of one grid cell.
     */
    class GridViewHolder {
        ImageView v;
        ImageView videoicon;
    }


}
