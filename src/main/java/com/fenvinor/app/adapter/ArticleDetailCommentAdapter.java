/*
 * Drives a list whose row 0 shows a topic (author, title, description, time, media grid, like
 * count and reply box) and whose every other row shows one reply. Each row reads a string map from
 * the shared list by fixed keys, and the topic's "TopicID" is passed to the like, unlike and reply
 * actions. Like and unlike hand a request to the activity. On result they write "HasFavour" and
 * "FavourCount" back into list entry 0 and update the count view and icon. Whether row 0's reply
 * box is open is kept in map under key 0 so it survives view recycling.
 */
package com.fenvinor.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.Media;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.CancelFavourTopicModule;
import com.fenvinor.app.presistence.favourtopic.FavourTopicAction;
import com.fenvinor.app.presistence.favourtopic.FavourTopicModule;
import com.fenvinor.app.ui.activity.growthjoy.ReplyCallBack;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expects the topic's map at index 0 and one map per reply after it; row 0 is always treated as
 * the topic.
 */
public class ArticleDetailCommentAdapter extends BaseAdapter {
    /**
     * Only key 0 is used: it records whether the topic row's reply box is open. getView unboxes
     * it, so the constructor's seed must be present before any row 0 is drawn.
     */
    HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    HashMap<String, Boolean> pMap = new HashMap<String, Boolean>();
    BaseActivity context;
    ArrayList<HashMap<String, String>> list;
    boolean TAG;
    ReplyCallBack replyCallBack;
    /**
     * Media for the topic row only; null or empty skips the picture grid.
     */
    ArrayList<Media> medialist;
    /**
     * The list is kept by reference, so favor and cancelFavor write their results into the
     * caller's own maps.
     */
    public ArticleDetailCommentAdapter(BaseActivity context, ArrayList<HashMap<String, String>> mylist, ArrayList<Media> medialist, boolean commentTag, ReplyCallBack replyCallBack) {
        this.context = context;
        list = mylist;
        this.medialist = medialist;
        this.TAG = commentTag;
        this.replyCallBack = replyCallBack;

        // Seeds the reply box state from the caller's flag so the first draw of row 0 opens or
        // hides it accordingly.
        map.put(0, commentTag);
    }

    @Override
    public int getCount() {
        // The count includes the topic row, so a list with one entry shows only the topic.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        // Rebuilt on every call from the holder's nine pictures plus the video icon, in that
        // order, which is the order handed to ImageUtil.showImageAndVedio.
        final ArrayList<ImageView> ivlist = new ArrayList<>();
        Holder holder;
        // No recycled view: inflate once and cache every child lookup in a Holder stored as the
        // view's tag.
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(context).inflate(R.layout.feelingdetailactivity_commentlistview_item, null);
            holder.iv_head = (ImageView) v.findViewById(R.id.iv_head);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.content = (TextView) v.findViewById(R.id.content);
            holder.time = (TextView) v.findViewById(R.id.time);

            holder.ll_headview = (LinearLayout) v.findViewById(R.id.feelingdetail_headview);
            holder.ll_replyll = (LinearLayout) v.findViewById(R.id.ll_replyll);
            holder.iv_myhead = (ImageView) v.findViewById(R.id.iv_myhead);
            holder.iv_comments = (ImageView) v.findViewById(R.id.iv_comment);
            holder.tv_myname = (TextView) v.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
            holder.tv_title = (TextView) v.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) v.findViewById(R.id.tv_content);
            holder.tv_read = (TextView) v.findViewById(R.id.tv_read);
            holder.tv_huifu = (TextView) v.findViewById(R.id.tv_huifu);

            holder.rl_reply = (RelativeLayout) v.findViewById(R.id.rl_huifu);
            holder.edt_reply = (EditText) v.findViewById(R.id.edt_huifu);
            holder.btn_reply = (Button) v.findViewById(R.id.btn_send);

            holder.iv_praise = (ImageView) v.findViewById(R.id.iv_praise);
            holder.favourCount = (TextView) v.findViewById(R.id.favour_count);

            holder.iv1 = (ImageView) v.findViewById(R.id.iv_1);
            holder.iv2 = (ImageView) v.findViewById(R.id.iv_2);
            holder.iv3 = (ImageView) v.findViewById(R.id.iv_3);
            holder.iv4 = (ImageView) v.findViewById(R.id.iv_4);
            holder.iv5 = (ImageView) v.findViewById(R.id.iv_5);
            holder.iv6 = (ImageView) v.findViewById(R.id.iv_6);
            holder.iv7 = (ImageView) v.findViewById(R.id.iv_7);
            holder.iv8 = (ImageView) v.findViewById(R.id.iv_8);
            holder.iv9 = (ImageView) v.findViewById(R.id.iv_9);
            holder.iv_vedio_icon = (ImageView) v.findViewById(R.id.iv_videoicon);

            holder.ll_ninepicture1 = (LinearLayout) v.findViewById(R.id.ll_ninepicture1);
            holder.ll_ninepicture2 = (LinearLayout) v.findViewById(R.id.ll_ninepicture2);
            holder.ll_ninepicture3 = (LinearLayout) v.findViewById(R.id.ll_ninepicture3);

            v.setTag(holder);

        } else {

            // A recycled view may have shown either kind of row, so both branches below set the
            // visibility of each section they rely on.
            holder = (Holder) v.getTag();
        }

        ivlist.add(holder.iv1);
        ivlist.add(holder.iv2);
        ivlist.add(holder.iv3);
        ivlist.add(holder.iv4);
        ivlist.add(holder.iv5);
        ivlist.add(holder.iv6);
        ivlist.add(holder.iv7);
        ivlist.add(holder.iv8);
        ivlist.add(holder.iv9);
        ivlist.add(holder.iv_vedio_icon);

        // Topic row: only this branch reads medialist and attaches the click listeners.
        if (position == 0) {
            //话题的详细情况
            holder.ll_headview.setVisibility(View.VISIBLE);
            holder.iv_praise.setVisibility(View.VISIBLE);
            holder.favourCount.setVisibility(View.VISIBLE);

            // Hides the reply-row section and reply counters that a recycled reply row would have
            // left visible.
            holder.ll_replyll.setVisibility(View.GONE);
            holder.tv_read.setVisibility(View.GONE);
            holder.tv_huifu.setVisibility(View.GONE);

            final String topicid = list.get(0).get("TopicID");
            holder.tv_myname.setText(list.get(0).get("UserNickName"));
            holder.tv_title.setText(list.get(0).get("TopicTitle"));
            holder.tv_content.setText(list.get(0).get("TopicDescription"));
            holder.tv_time.setText(list.get(0).get("RecordCreateTime"));
            holder.favourCount.setText(list.get(position).get("FavourCount"));

            // Any value other than "1" counts as not liked; the key must be present, since equals
            // is called on its value.
            boolean b = list.get(0).get("HasFavour").equals("1") ? true : false;
            if (b) {
                holder.iv_praise.setBackgroundResource(R.drawable.praise_icontrue);
            } else {
                holder.iv_praise.setBackgroundResource(R.drawable.praise_icon);
            }


            // Avatar values are joined to the base image URL; the same joining is used for reply
            // rows.
            String headpath = IConstants.imageurl + list.get(0).get("UserAvatar");
            ImageUtil.initImageLoader(context)
                    .displayImage(headpath, holder.iv_myhead, ImageLoaderUtil.circleoptions);
            if (medialist != null && medialist.size() > 0) {
                ImageUtil.showImageAndVedio(context, medialist, ImageLoader
                        .getInstance(), false, ivlist, holder.ll_ninepicture1, holder.ll_ninepicture2, holder
                        .ll_ninepicture3);
            }

            // Final copy so the listeners below can reach this row's views after getView returns.
            final Holder holderForReply = holder;
            // Restores the open or closed box from map rather than from the view, which may have
            // been recycled.
            holder.rl_reply.setVisibility(map.get(0) ? View.VISIBLE : View.GONE);
            holder.iv_comments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each click flips the stored state and the box together, so the next getView
                    // shows the same state.
                    if (!map.get(0)) {
                        holderForReply.rl_reply.setVisibility(View.VISIBLE);
                        TAG = true;
                        map.put(0, true);
                    } else {
                        holderForReply.rl_reply.setVisibility(View.GONE);
                        TAG = false;
                        map.put(0, false);
                    }
                }
            });

            final Holder holderForFavour = holder;
            holder.iv_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Re-read at click time, not captured from the draw: after favor's callback
                    // writes "1", the next click cancels instead of liking again.
                    boolean b = list.get(0).get("HasFavour").equals("1") ? true : false;
                    if (!b) {
                        favor(context, 0, topicid, list, holderForFavour.favourCount, holderForFavour.iv_praise);
                    } else {
                        cancelFavor(context, 0, topicid, list, holderForFavour.favourCount, holderForFavour.iv_praise);
                    }
                }
            });

            holder.btn_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getText().toString() gives an empty string for an empty box, which the check
                    // below rejects.
                    String edittext_msg = holderForReply.edt_reply.getText().toString();
                    // Login is checked before content, so a logged-out user sees the login message
                    // even with an empty box.
                    if (context.isLogin()) {
                        if (edittext_msg != null && !(edittext_msg.equals(""))) {
                            // The reply is passed on with the edit box so the callback can act on
                            // the field itself.
                            replyCallBack.submitReply(topicid, edittext_msg, holderForReply.edt_reply);
                        } else {
                            context.toast("回复内容不能为空");
                        }

                    } else {
                        context.toast("登录才能发表评论");
                    }
                }
            });
        } else {
            // Reply rows hide the like controls that a recycled topic row would have shown.
            holder.favourCount.setVisibility(View.GONE);
            holder.iv_praise.setVisibility(View.GONE);

            //评论的详细情况
            holder.ll_headview.setVisibility(View.GONE);
            holder.ll_replyll.setVisibility(View.VISIBLE);

            holder.name.setText(list.get(position).get("UserName"));
            holder.content.setText(list.get(position).get("ReplyContent"));
            // Shows only the first ten characters of the time; a shorter value throws
            // StringIndexOutOfBoundsException.
            holder.time.setText(list.get(position).get("RecordCreateTime").substring(0, 10));

            String ivheadpath = IConstants.imageurl + list.get(position).get("UserAvatar");
            ImageUtil.initImageLoader(context)
                    .displayImage(ivheadpath, holder.iv_head, ImageLoaderUtil.circleoptions);
        }


        return v;
    }

    class Holder {
        ImageView iv_head;
        TextView name;
        TextView content;
        TextView time;
        ImageView iv_myhead, iv_comments, iv_praise;
        TextView tv_title, tv_content, tv_read, tv_myname, tv_time, tv_huifu,favourCount;
        EditText edt_reply;
        Button btn_reply;
        LinearLayout ll_headview, ll_replyll,ll_ninepicture1,ll_ninepicture2,ll_ninepicture3;
        RelativeLayout rl_reply;
        ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv_vedio_icon;
    }

    /**
     * Increments a count shown as a number followed by the two-character suffix. For example
     * "12回复" loses its last two characters to give "12", which is parsed to 12 and shown as
     * "13回复". Text of two characters or fewer is left unchanged, and a non-numeric prefix makes
     * parseInt throw.
     */
    private void setHuiFuNum(TextView tv) {
        String tvs = tv.getText().toString().trim();
        if (tvs != null && tvs.length() > 2) {
            String tvnum = tvs.substring(0, tvs.length() - 2);
            int num = Integer.parseInt(tvnum);
            int newnum = num + 1;
            tv.setText(newnum + "回复");
        }
    }

    /**
     * 增加点赞
     */
    private void favor(final BaseActivity context, final int position, String tipickID, final List<HashMap<String,
            String>> list, final TextView tv, final ImageView iv) {
        // Without login no request is made and the user is sent to log in.
        if (context.isLogin()) {
            final UserInfo info = context.getUserInfo();
            FavourTopicAction favourtopicaction = new FavourTopicAction(
                    info.getUserID(), info.getLoginToken(), tipickID);
            FavourTopicModule favourtopicmodule = new FavourTopicModule();

            // The callback gets the filled module. It writes into the list entry at position,
            // which is 0 from the only shown caller.
            Presistence presistence = new Presistence(context, new ReturnResult() {
                @Override
                public void onResult(AbsModule module) {
                    FavourTopicModule fm = (FavourTopicModule) module;
                    String favourCount = fm.FavourCount;

                    // Updating the backing map keeps the next click and the next getView in step
                    // with the server's answer.
                    list.get(position).put("HasFavour", "1");

                    list.get(position).put("FavourCount", favourCount);

                    // The count comes from the response rather than local arithmetic, so likes
                    // made by others are reflected too.
                    tv.setText(favourCount);
                    iv.setBackgroundResource(R.drawable.praise_icontrue);

                }
            });
            // Passes the action, an empty module to be filled, and the callback to the activity,
            // with no progress dialog.
            context.startNoDialogThread(favourtopicaction, favourtopicmodule, presistence);
        } else {
            context.toLogin();
        }
    }

    /**
     * 取消点赞
     */

    private void cancelFavor(final BaseActivity context, final int position, String tipickID, final
    List<HashMap<String, String>> canclefavorlist, final TextView tv, final ImageView iv) {
        // Mirrors favor: the same login gate and the same write-back, but with "0" and the cancel
        // request.
        if (context.isLogin()) {
            UserInfo info = context.getUserInfo();
            CancelFavourTopicAction cancelaction = new CancelFavourTopicAction(
                    info.getUserID(), info.getLoginToken(), tipickID);

            CancelFavourTopicModule cancelmodule = new CancelFavourTopicModule();

            Presistence presistence = new Presistence(context, new ReturnResult() {
                @Override
                public void onResult(AbsModule module) {
                    CancelFavourTopicModule cm = (CancelFavourTopicModule) module;
                    // Clearing the flag here makes the next click on the icon call favor again.
                    canclefavorlist.get(position).put("HasFavour", "0");
                    canclefavorlist.get(position).put("FavourCount", cm.favourcount);

                    // The server's count, read from the module's favourcount field, replaces the
                    // shown number.
                    tv.setText(cm.favourcount);
                    iv.setBackgroundResource(R.drawable.praise_icon);
                }
            });

            context.startNoDialogThread(cancelaction, cancelmodule, presistence);
        } else {
            // The list, count and icon stay as they were, since no request was sent.
            context.toLogin();
        }
    }
}
