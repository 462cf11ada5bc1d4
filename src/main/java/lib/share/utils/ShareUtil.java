/*
 * Builds and sends share requests through ShareSDK for email, SMS, QQ, QZone, WeChat friends and
 * WeChat Moments, calls Tencent's QQShare and QzoneShare APIs directly, and offers a system
 * chooser as a fallback. The instance share methods register this object as the ShareSDK listener,
 * and the Tencent path uses MyIUiListener; both post their results as messages to one shared
 * handler, which shows a toast only for errors. The static methods need only a Context and get no
 * result callback. The constructor's context is used for toasts, and on the Tencent path it is
 * cast to Activity.
 */
package lib.share.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lib.share.R;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("ShowToast")
public class ShareUtil implements PlatformActionListener {
	
    /**
     * These codes are shared by the ShareSDK callbacks and the Tencent listener, so results from
     * both paths reach the same switch below.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_CANCEL = 2;
    private static final int MSG_ERROR = 3;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs ShareUtil, and
     * throws if that thread has none; this is what lets the callbacks below show toasts from any
     * thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Success and cancel messages arrive here but match no case, so only errors give the
            // user feedback.
            switch (msg.what) {
            case MSG_ERROR:
            	// Only the Tencent path puts a UiError in obj, and its errorMessage is shown.
            	// ShareSDK errors leave obj null, so they get the generic share_error string.
            	if(msg.obj instanceof UiError){
            		UiError ue = (UiError)msg.obj;
            		Toast.makeText(mContext, ue.errorMessage, Toast.LENGTH_SHORT).show();
            		break;
            	}else{
            		Toast.makeText(mContext, R.string.share_error, Toast.LENGTH_SHORT).show();
            		break;
            	}
            }
        }
    };

    /**
     * Listener passed to the direct Tencent calls; each callback only forwards a message code to
     * the handler, because the share calls are started from a worker thread.
     */
    private IUiListener MyIUiListener = new IUiListener() {
		
		@Override
		public void onError(UiError arg0) {
			Message msg = new Message();
			// obj carries the UiError so the handler toasts the SDK's own message instead of the
			// generic string.
			msg.what = MSG_ERROR;
			msg.obj = arg0;
			handler.sendMessage(msg);
		}
		
		@Override
		public void onComplete(Object arg0) {
			// The result object from the Tencent SDK is discarded; only the success code is
			// posted.
			handler.sendEmptyMessage(MSG_SUCCESS);
		}
		
		@Override
		public void onCancel() {
			handler.sendEmptyMessage(MSG_CANCEL);
		}
	};
    
    private Context mContext;

    /**
     * The context must be an Activity if qqShare or qZoneShare will be used, because doShareToQQ
     * and doShareToQzone cast it.
     */
    public ShareUtil(Context context) {
        mContext = context;
    }

	/** 邮件分享
	 * @param context 
	 * @param title 标题
	 * @param info 详细描述
	 * @param imgPath
	 */
	public static void shareMail(Context context, String title, String info,
			String imgPath) {
        // The static share methods initialise the SDK on every call and set no action listener, so
        // neither success nor failure reaches the handler.
        ShareSDK.initSDK(context);
        Platform pEmail = ShareSDK.getPlatform(Email.NAME);
        if (pEmail == null) {
            // 获取平台失败时提示
            Toast.makeText(context, "调用分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Email.ShareParams esp = new Email.ShareParams();
        esp.setAddress("");
        esp.setTitle(title); // 标题， 仅邮箱使用
        esp.setText(info); // 如果是邮箱，就是主题内容；如果仅短信，就是短信内容
        // The image is attached only when the path is non-empty and the file exists; a missing
        // file is skipped with no message.
        if(checkFileExist(imgPath))esp.setImagePath(imgPath); // 图片路径， 仅邮箱使用
        pEmail.share(esp);
	}

	/** short message 分享
	 * @param context 
	 * @param title 标题
	 * @param info 详细描述
	 * @param imgPath
	 */
	public static void shareSMS(Context context, String title, String info,
			String imgPath) {
		ShareSDK.initSDK(context);
		Platform psms = ShareSDK.getPlatform(ShortMessage.NAME);
        if (psms == null) {
            // 获取平台失败时提示
            Toast.makeText(context, "调用分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
		
        ShortMessage.ShareParams sms = new ShortMessage.ShareParams();
        sms.setAddress("");
        sms.setTitle(title); // 标题， 仅邮箱使用
        sms.setText(info); // 如果是邮箱，就是主题内容；如果仅短信，就是短信内容
        // Same existence check as in shareMail: a path to a missing file sends the message without
        // an image.
        if(checkFileExist(imgPath))sms.setImagePath(imgPath); // 图片路径， 仅邮箱使用
        psms.share(sms);
	}

	/** QQ分享
	 * @param onlyText 是否仅仅分享文字
	 */
	public void shareQQ(String title,String info,String imgPath ,String targetUrl,boolean onlyText) {
        ShareSDK.initSDK(mContext);
		Platform psms = ShareSDK.getPlatform(QQ.NAME);
        if (psms == null) {
            // 获取平台失败时提示
            Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        QQ.ShareParams qqsp = new QQ.ShareParams();
        
        // In text-only mode, title and info are joined by a newline (e.g. "Hi" and "Look" become
        // "Hi\nLook"); imgPath and targetUrl are ignored.
        if(onlyText){
        	qqsp.setText(title + "\n" + info);
        	qqsp.setShareType(Platform.SHARE_TEXT);
        }else{
        	//如果shareType设置为SHARE_TEXT，那里除了text字段有效外，title,titleUrl等所有字段都是无效的。
	        qqsp.setTitle(title);
	        //text是分享文本，描述中带链接时只保留链接前的文字
	        if(!TextUtils.isEmpty(info)){
	        	if(info.contains("http://")){
	        		qqsp.setText(info.split("http")[0]);
	        	}else{
	        		qqsp.setText(info);
	        	}
	        }else{
	        	// Empty or null info falls back to the fixed text "分享", so text is never left
	        	// unset on this path.
	        	qqsp.setText("分享");
	        }
	        // site是分享此内容的网站名称，仅在QQ空间使用
	        qqsp.setSiteUrl(targetUrl);
	        
	        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
	        qqsp.setTitleUrl(targetUrl);
	        // 没有图片，text分享，有图片图文分享
	        if(TextUtils.isEmpty(imgPath)){
	        	qqsp.setShareType(Platform.SHARE_TEXT);
	        }else{
		        // An image of either kind switches the request to a web-page share carrying
		        // targetUrl as its url.
		        qqsp.setShareType(Platform.SHARE_WEBPAGE);
		        // url仅在微信（包括好友和朋友圈）中使用
		        qqsp.setUrl(targetUrl);
		        //分享网络图片
		        if(imgPath.startsWith("http://")){
		        	qqsp.setImageUrl(imgPath);
		        }else{
		            //文件在sd卡的路径，如“/mnt/sdcard/camera/capture.jpg”
		        	if(checkFileExist(imgPath)){
		        		qqsp.setImagePath(imgPath);
		        	}
		        }
	        }
        }
        // Results come back to this instance's onComplete, onCancel and onError, which post to the
        // handler.
        psms.setPlatformActionListener(this); // 设置分享事件回调
        psms.share(qqsp);
	}

	/** qzone分享
	 * @param title 
	 * @param info 
	 * @param imgPath 
	 * @param targetUrl 
	 */
	public void shareQzone(String title, String info, String imgPath,
			String targetUrl,boolean onlyText) {
        ShareSDK.initSDK(mContext);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        if (qzone == null) {
            // 获取平台失败时提示
            Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Unlike the QQ and WeChat methods, this one always builds a titled request, using the
        // same text cutting and image rules as shareQQ.
        QZone.ShareParams sp = new QZone.ShareParams();
        //如果shareType设置为SHARE_TEXT，那里除了text字段有效外，title,titleUrl等所有字段都是无效的。
        sp.setTitle(title);
        //text是分享文本，描述中带链接时只保留链接前的文字
        if(!TextUtils.isEmpty(info)){
        	if(info.contains("http://")){
        		sp.setText(info.split("http")[0]);
        	}else{
        		sp.setText(info);
        	}
        }else{
        	sp.setText("分享");
        }
        // site是分享此内容的网站名称，仅在QQ空间使用
        sp.setSiteUrl(targetUrl);
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        sp.setTitleUrl(targetUrl);
          // 没有图片，text分享，有图片图文分享
        if(TextUtils.isEmpty(imgPath)){
        	sp.setShareType(Platform.SHARE_TEXT);
        }else{
	        sp.setShareType(Platform.SHARE_WEBPAGE);
	        // url仅在微信（包括好友和朋友圈）中使用
	        sp.setUrl(targetUrl);
	        //分享网络图片
	        if(imgPath.startsWith("http://")){
	        	sp.setImageUrl(imgPath);
	        }else{
	            //文件在sd卡的路径，如“/mnt/sdcard/camera/capture.jpg”
	        	if(checkFileExist(imgPath)){
	        		sp.setImagePath(imgPath);
	        	}
	        }
        }
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        qzone.share(sp);
	}

	/**微信好友
	 */
	public void shareWechat(String title, String info, String imgPath,
			String targetUrl,boolean onlyText) {
        ShareSDK.initSDK(mContext);
		Platform wechatp = ShareSDK.getPlatform(Wechat.NAME);
        if (wechatp == null) {
            // 获取平台失败时提示
            Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Follows the same rules as shareQQ: in text-only mode title and info are joined by a
        // newline, otherwise text is cut at the first "http", and an image switches to a web-page
        // share.
        Wechat.ShareParams fsp = new Wechat.ShareParams();
        if(onlyText){
        	fsp.setText(title + "\n" + info);
        	fsp.setShareType(Platform.SHARE_TEXT);
        }else{
        	//如果shareType设置为SHARE_TEXT，那里除了text字段有效外，title,titleUrl等所有字段都是无效的。
	        fsp.setTitle(title);
	        //text是分享文本，描述中带链接时只保留链接前的文字
	        if(!TextUtils.isEmpty(info)){
	        	if(info.contains("http://")){
	        		fsp.setText(info.split("http")[0]);
	        	}else{
	        		fsp.setText(info);
	        	}
	        }else{
	        	fsp.setText("分享");
	        }
	        // site是分享此内容的网站名称，仅在QQ空间使用
	        fsp.setSiteUrl(targetUrl);
	        
	        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
	        fsp.setTitleUrl(targetUrl);
	        // 没有图片，text分享，有图片图文分享
	        if(TextUtils.isEmpty(imgPath)){
	        	fsp.setShareType(Platform.SHARE_TEXT);
	        }else{
	        	fsp.setShareType(Platform.SHARE_WEBPAGE);
		        // url仅在微信（包括好友和朋友圈）中使用
	        	fsp.setUrl(targetUrl);
		        //分享网络图片
		        if(imgPath.startsWith("http://")){
		        	fsp.setImageUrl(imgPath);
		        }else{
		            //文件在sd卡的路径，如“/mnt/sdcard/camera/capture.jpg”
		        	if(checkFileExist(imgPath)){
		        		fsp.setImagePath(imgPath);
		        	}
		        }
	        }
        }
        wechatp.setPlatformActionListener(this); // 设置分享事件回调
        wechatp.share(fsp);
	}

	/** 微信朋友圈
	 * @param title 
	 * @param info 
	 * @param imgPath 
	 * @param targetUrl 
	 */
	public void shareMoments(String title, String info, String imgPath,
			String targetUrl,boolean onlyText) {
        ShareSDK.initSDK(mContext);
		Platform momentsp = ShareSDK.getPlatform(WechatMoments.NAME);
        if (momentsp == null) {
            // 获取平台失败时提示
            Toast.makeText(mContext, "调用分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        WechatMoments.ShareParams msp = new WechatMoments.ShareParams();
        if(onlyText){
        	msp.setText(title + "\n" + info);
        	msp.setShareType(Platform.SHARE_TEXT);
        }else{
        	//朋友圈用描述做title，描述中带链接时只保留链接前的文字
        	if(!TextUtils.isEmpty(info)){
        		if(info.contains("http://")){
        			msp.setTitle(info.split("http")[0]);
        		}else{
        			msp.setTitle(info);
        		}
        	}else{
        		msp.setTitle("分享");
        	}
	        // site是分享此内容的网站名称，仅在QQ空间使用
        	msp.setSiteUrl(targetUrl);
	        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        	msp.setTitleUrl(targetUrl);
	        // 没有图片，text分享，有图片图文分享
	        if(TextUtils.isEmpty(imgPath)){
	        	msp.setShareType(Platform.SHARE_TEXT);
	        }else{
	        	msp.setShareType(Platform.SHARE_WEBPAGE);
		        // url仅在微信（包括好友和朋友圈）中使用
	        	msp.setUrl(targetUrl);
		        //分享网络图片
		        if(imgPath.startsWith("http://")){
		        	msp.setImageUrl(imgPath);
		        }else{
		            //文件在sd卡的路径，如“/mnt/sdcard/camera/capture.jpg”
		        	if(checkFileExist(imgPath)){
		        		msp.setImagePath(imgPath);
		        	}
		        }
	        }
        }
        momentsp.setPlatformActionListener(this); // 设置分享事件回调
        momentsp.share(msp);
        }

	
	/**
	 * action travels in arg1, but the handler ignores success messages; the res map is not read.
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		Message msg = new Message();
		msg.what = MSG_SUCCESS;
		msg.arg1 = action;
		handler.sendMessage(msg);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_CANCEL;
		msg.arg1 = action;
		handler.sendMessage(msg);
	}

	/**
	 * The stack trace goes to stderr; the posted message carries no Throwable, so the user sees
	 * only the generic error string.
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ERROR;
		msg.arg1 = action;
		handler.sendMessage(msg);
	}
	
	/**调用官方sdk分享：QQ**/
	public void qqShare(QQShare share,String name, String info, String imgPath,
			String targetUrl) {
		// With empty info, the request uses type 5 and sends imgPath as a local image path with no
		// title or link. Otherwise the default type carries title, summary, image URL and target
		// link.
		Bundle params = new Bundle();
		if(TextUtils.isEmpty(info)){
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, 5);
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, imgPath);				
		}else{
			params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		    params.putString(QQShare.SHARE_TO_QQ_TITLE, name);
		    params.putString(QQShare.SHARE_TO_QQ_SUMMARY,  info);
		    params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgPath);
		    params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,  targetUrl);				
		}		    
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "");
		// Both branches set the QZONE_AUTO_OPEN flag and an empty app name before the request is
		// handed to the worker thread.
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		doShareToQQ(params,share,mContext);
	}
	
	/**调用官方sdk分享：QZone**/
	public void qZoneShare(QzoneShare share,String name, String info, String imgPath,
			String targetUrl) {
		Bundle params = new Bundle();
		  // The request is always the image-and-text type. The single imgPath is wrapped in a
		  // list, so a null path becomes a one-element list that holds null.
		  params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		  params.putString(QzoneShare.SHARE_TO_QQ_TITLE, name);//必填
		  params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY,  info);//选填
		  params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL,  targetUrl);//必填
		  ArrayList<String> imageUrls = new ArrayList<String>();
		  imageUrls.add(imgPath);
		  params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageUrls);
		  // This extra flag uses the QQShare key constants, not QzoneShare ones, and is added to
		  // the same bundle.
		  params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN);
		doShareToQzone(params,share,mContext);
	}
	
	/**调用官方sdk分享：QQ**/
	private void doShareToQQ(final Bundle params,final QQShare share,final Context context) {
		// 在新线程中调起分享
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			// The call runs on a new thread, so a context that is not an Activity throws
    			// ClassCastException there, not in the caller. Callbacks reach the UI only through
    			// the handler.
    			share.shareToQQ((Activity)context, params,MyIUiListener);
    		}
    	}).start();
	}
	
	/**调用官方sdk分享：QZone**/
	private void doShareToQzone(final Bundle params,final QzoneShare share,final Context context) {
		// 在新线程中调起分享
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			// Same threading and Activity cast as doShareToQQ, with results going to the same
    			// MyIUiListener.
    			share.shareToQzone((Activity)context, params,MyIUiListener);
    		}
    	}).start();
}
	
	/**
	 * 调起其他分享----忽略分享回调
	 * @param onlyText 未使用
	 */
	public static void shareOther(Context context,String title,String info,String imgPath,boolean onlyText){
        // Only text is sent: the title goes in as subject, and info as both body and "sms_body"
        // for SMS apps. imgPath is not attached, and no result is reported.
        Intent intent= new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain"); // 纯文本
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, info);
        intent.putExtra("sms_body", info);
        // The new-task flag is set on the inner send intent, not on the chooser that is started.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);  
        //通过createChooser方法以chooser对话框的形式来显示
        context.startActivity(Intent.createChooser(intent, "分享到"));
	}
	
	/**
	 * False for null, empty or nonexistent paths; a true result lets callers attach the file as a
	 * local image.
	 */
	private static boolean checkFileExist(String imgPath){
		return !TextUtils.isEmpty(imgPath)&&new File(imgPath).exists();
	}
}
