/*
 * Binds reply notifications to list rows that show the replier's avatar, nickname, relative reply
 * time, a like or comment marker and a preview of the item that was replied to. getView reuses
 * inflated rows through a ViewHolder kept in each view's tag, so every branch must reset the
 * visibility and text it touches. Rows with a CategoryID open PubContentDetailActivity for a
 * topic. Rows without one are treated as album replies: they copy AlbumDetail into a HotPhoto and
 * open GrowHotPhotoDetailActivity. The context must be a BaseFragmentActivity, because both click
 * handlers cast it to call its two-argument startActivity.
 */
package com.welsanex.app.fun.mother_circle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.utils.Setting;
import com.core.lib.application.BaseFragmentActivity;
import com.core.lib.utils.DensityUtil;
import com.core.lib.utils.main.DateUtilBase;
import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.photo.UniversalImageLoadTool;
import com.core.lib.widget.CircularImageView;
import com.fenvinor.app.R;
import com.welsanex.app.fun.grow.GrowHotPhotoDetailActivity;
import com.welsanex.app.fun.grow.bean.HotPhoto;
import com.welsanex.app.fun.mother_circle.bean.BeanMotherMessage;
import com.welsanex.app.fun.my.PubContentDetailActivity;

import java.util.ArrayList;

public class AdapterMotherMessage extends BaseAdapter {
    private LayoutInflater mLayoutInflater = null;
    private Context mContext = null;
    /**
     * The caller's list is held by reference, so the caller's own changes show here after
     * notifyDataSetChanged.
     */
    private ArrayList<BeanMotherMessage> mArrayList = null;

    public AdapterMotherMessage(Context context, ArrayList<BeanMotherMessage> arrayList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mArrayList = arrayList;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the adapter can be built before
        // data arrives.
        int count = 0;
        if (mArrayList != null && mArrayList.size() > 0) {
            count = mArrayList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the BeanMotherMessage; the click handlers here read
        // mArrayList directly instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.mother_message_listitem, null);

            holder = new ViewHolder();

            LinearLayout mainItemLayout = (LinearLayout) convertView.findViewById(R.id.mainItemLayout);
            LinearLayout clickLayout = (LinearLayout) convertView.findViewById(R.id.messageClickLayout);
            CircularImageView iconImageView = (CircularImageView) convertView.findViewById(R.id.iconImageView);
            TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.timeTextView);

            ImageView rightTypeImageView = (ImageView) convertView.findViewById(R.id.rightTypeImageView);
            TextView commentTipTextView = (TextView) convertView.findViewById(R.id.commentTipTextView);
            ImageView photoImageView = (ImageView) convertView.findViewById(R.id.photoImageView);
            TextView photoDescTextView = (TextView) convertView.findViewById(R.id.photoDescTextView);

            holder.mainItemLayout = mainItemLayout;
            holder.clickLayout = clickLayout;
            holder.iconImageView = iconImageView;
            holder.titleTextView = titleTextView;
            holder.timeTextView = timeTextView;

            holder.rightTypeImageView = rightTypeImageView;
            holder.commentTipTextView = commentTipTextView;
            holder.photoImageView = photoImageView;
            holder.photoDescTextView = photoDescTextView;

            // Storing the holder in the tag lets the else branch skip every findViewById lookup
            // when a row is recycled.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BeanMotherMessage item = mArrayList.get(position);
        UniversalImageLoadTool.disPlay(item.Avatar, holder.iconImageView, R.drawable.default_icon_small);
        holder.titleTextView.setText(item.UserNickName);
        holder.timeTextView.setText(DateUtilBase.friendly_time(item.ReplyTime));

        // ReplyType "1" marks a like, which hides the comment text and shows the like icon; any
        // other value is treated as a comment. ReplyType must be non-null because equals is called
        // on it.
        if (item.ReplyType.equals("1")) {
            holder.commentTipTextView.setVisibility(View.GONE);
            holder.rightTypeImageView.setImageResource(R.drawable.icon_message_like);
        } else {
            holder.commentTipTextView.setVisibility(View.VISIBLE);
            holder.rightTypeImageView.setImageResource(R.drawable.icon_message_comment);
            if (!TextUtils.isEmpty(item.ReplyContent)) {
                holder.commentTipTextView.setText(item.ReplyContent);
            }
        }

        // A non-empty CategoryID means a topic reply. A null or empty one sends the row down the
        // album branch, which dereferences AlbumDetail, so that field must then be set.
        if (!TextUtils.isEmpty(item.CategoryID)) {
            holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BeanMotherMessage motherMessage = mArrayList.get(position);

                    // tag is 0 for CategoryID "2" and 1 for any other value, so "3" gives 1.
                    // CategoryID comes from the item captured at bind time, while TopicID is read
                    // from the list when the click happens.
                    int tag = 1;
                    if (item.CategoryID.equals("2")) {
                        tag = 0;
                    }
                    Intent intent = new Intent(mContext, PubContentDetailActivity.class);
                    intent.putExtra("tag", tag);
                    intent.putExtra("TopicId", motherMessage.TopicID);
                    ((BaseFragmentActivity) mContext).startActivity(intent, true);
                }
            });
            // Category "2" rows show a media thumbnail and hide the title text; other categories
            // show the topic title and hide the image.
            if (item.CategoryID.equals("2")) {
                String url = item.MediaUri;
                if (!TextUtils.isEmpty(url)) {
                    holder.photoImageView.setVisibility(View.VISIBLE);
                    if (!url.startsWith("http://")) {
                        url = Setting.getImageUrl(url);
                    }
                    UniversalImageLoadTool.disPlay(url, holder.photoImageView, R.drawable.default_icon_small);
                } else {
                    // With no MediaUri, the small default icon is loaded through the image loader
                    // as a drawable URL.
                    UniversalImageLoadTool.disPlay(ImageUtilBase.getDrawableImageUrl(R.drawable.default_icon_small), holder.photoImageView, R.drawable.default_icon_small);
                }
                holder.photoDescTextView.setVisibility(View.GONE);
            } else {
                // A reused row may have hidden the title or shown another one.
                holder.photoDescTextView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.TopicTitle)) {
                    holder.photoDescTextView.setText(item.TopicTitle);
                } else {
                    holder.photoDescTextView.setText("");
                }
                holder.photoImageView.setVisibility(View.GONE);
            }
        } else {
            // Album covers get a fixed 16:9 box that is 90dp tall. The width 16 * h / 9 uses
            // integer division, so if dip2px returns 180 the width is 320, and 181 gives 2896 / 9
            // = 321.
            int widthHeight = DensityUtil.dip2px(mContext, 90.0F);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16 * widthHeight / 9, widthHeight);
            holder.photoImageView.setLayoutParams(layoutParams);

            holder.mainItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Album fields are copied from the list entry at click time. Passing the
                    // HotPhoto to putExtra as an object requires it to be Serializable or
                    // Parcelable.
                    HotPhoto hotPhone = new HotPhoto();

                    BeanMotherMessage motherMessage = mArrayList.get(position);
                    hotPhone.UserID = motherMessage.UserID;
                    hotPhone.NickName = motherMessage.UserNickName;
                    hotPhone.AlbumID = motherMessage.AlbumDetail.AlbumID;
                    hotPhone.Avatar = motherMessage.AlbumDetail.Avatar;
                    hotPhone.CreateTime = motherMessage.AlbumDetail.CreateTime;
                    hotPhone.AlbumName = motherMessage.AlbumDetail.AlbumName;
                    hotPhone.AlbumDescription = motherMessage.AlbumDetail.AlbumDescription;
                    hotPhone.FavourCount = motherMessage.AlbumDetail.FavourCount;
                    hotPhone.AlbumFrameID = motherMessage.AlbumDetail.AlbumFrameID;
                    hotPhone.AlbumCover = motherMessage.AlbumDetail.AlbumCover;
                    hotPhone.AlbumMusicID = motherMessage.AlbumDetail.AlbumMusicID;
                    hotPhone.HasFavour = motherMessage.AlbumDetail.HasFavour;
                    hotPhone.PhotoList = motherMessage.AlbumDetail.PhotoList;

                    Intent intent = new Intent(mContext, GrowHotPhotoDetailActivity.class);
                    intent.putExtra("HotPhoto", hotPhone);
                    ((BaseFragmentActivity) mContext).startActivity(intent, true);
                }
            });

            String url = item.AlbumDetail.AlbumCover;
            if (!TextUtils.isEmpty(url)) {
                holder.photoImageView.setVisibility(View.VISIBLE);
                if (!url.startsWith("http://")) {
                    url = Setting.getImageUrl(url);
                }
                UniversalImageLoadTool.disPlay(url, holder.photoImageView, R.drawable.default_icon_small);
            } else {
                // An empty cover uses album_cover_default both as the loaded image and as the
                // placeholder.
                UniversalImageLoadTool.disPlay(ImageUtilBase.getDrawableImageUrl(R.drawable.album_cover_default), holder.photoImageView, R.drawable.album_cover_default);
            }
            holder.photoDescTextView.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips the lookups.
     */
    private static class ViewHolder {
        LinearLayout clickLayout;
        LinearLayout mainItemLayout;

        CircularImageView iconImageView;
        TextView titleTextView;
        TextView timeTextView;

        ImageView rightTypeImageView;

        TextView commentTipTextView;
        ImageView photoImageView;
        TextView photoDescTextView;
    }
}
