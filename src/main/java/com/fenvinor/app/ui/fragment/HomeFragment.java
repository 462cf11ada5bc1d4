/*
 * Builds the home screen: a banner area that shows either a single day card or a looping pager
 * mixing day cards with promotional images, plus four shortcut icons that open other screens.
 * onCreateView loads the saved profile and tip arrays, wires the icons and requests focus images
 * from the server; the result callback then builds the banner through initViewPager. Each day card
 * is filled by initView from the profile, showing either days since birth or the pregnancy week.
 * initView stores those values in fields that dayClick later reads to pick which screen to open.
 * refreshDayLayout redraws all cards after the profile changes, and onPause stops the pager's
 * looping.
 */
package com.fenvinor.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.adapter.HomeViewPagerAdapter;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.BaseFragment;
import com.fenvinor.app.base.DayCallBack;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.FocuseImage;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListAciton;
import com.fenvinor.app.presistence.getarticlelist.GetArticleListModule;
import com.fenvinor.app.ui.activity.growthjoy.GrowthJoyActivity;
import com.fenvinor.app.ui.activity.monthschool.MonthSchoolActivity;
import com.fenvinor.app.ui.activity.onlineconsultation.IntelligentChatActivity;
import com.fenvinor.app.ui.activity.register.ProfileActivity;
import com.fenvinor.app.ui.activity.telconsultation.TelConsultationActivity;
import com.fenvinor.app.ui.activity.todayknowlege.ChildRearingActivity;
import com.fenvinor.app.ui.activity.todayknowlege.PrenatalActivity;
import com.fenvinor.app.ui.activity.todayknowlege.TodayKnowledgeActivity;
import com.fenvinor.app.ui.activity.video.YouKuVideoPlayerActivity;
import com.fenvinor.app.ui.wiget.MyViewPager;
import com.fenvinor.app.ui.wiget.sweetalertdialog.SweetAlertDialog;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.ImageLoaderUtil;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;
import com.fenvinor.app.utils.UMeng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements DayCallBack{
	
	List<View> advPics;
    ImageView[] imageViews;
	ImageView defaultImg;
	LinearLayout group;
	int index;
	public static  int LOOPING = 1;
	
	private MyViewPager viewPager;
	private Activity mActivity;
	private TextView tvDayViewInfoThe;
	private TextView tvNumber;
	private TextView tvWeeksOrDays;
	private ProgressBar upLoadMediaPb;
	private UserInfo userInfo;
	boolean showUpLoadMediaProgress = false;
	FrameLayout fl_container;
	/**
	 * Shared library singleton; onCreate configures it with defaults before initViewPager calls
	 * displayImage.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Tip texts indexed by postpartum day; they stay empty until initInfos runs in onCreateView,
	 * so no day card can be drawn earlier.
	 */
	private String[] eutociaInfos = new String[0];
	private String[] cesareanInfos = new String[0];
	private String[] eutociaAndCesareanInfos = new String[0];
    private List<FocuseImage> list;
    private View rootView;
	/**
	 * Day-card views built by initdayLayouts: one when no focus images came back, four otherwise.
	 * This stays null until the server result arrives, which is why refreshDayLayout checks it.
	 */
	private View[] dayLayouts;
	/**
	 * Set when dayClick launches a knowledge screen and cleared in onResume, so repeat taps are
	 * ignored until this screen comes back.
	 */
	boolean clicktag = false;
	boolean clickLD = false;
	boolean clickbaby=false;
	/**
	 * Zero-based postpartum day from the last card initView filled (0 is shown as day 1); dayClick
	 * compares it with 42.
	 */
	int days;
	/**
	 * Pregnancy week from the last card initView filled, or -1 after birth; dayClick treats values
	 * above 42 specially.
	 */
	private int weeks;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this.getActivity();
		//初始化ImageLoader
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main, container, false);
		// The profile and tip arrays must be loaded before any day card is drawn; the cards
		// themselves are built only when the focus request returns.
		initUserInfo();
		initInfos();
		viewPager = (MyViewPager) rootView.findViewById(R.id.viewpager);
		fl_container = (FrameLayout) rootView
				.findViewById(R.id.fl_container);
		upLoadMediaPb = (ProgressBar) rootView
				.findViewById(R.id.pb_upload_media);
		defaultImg = (ImageView) rootView.findViewById(R.id.img_default);
		// showProgress may have been called before this view existed; the flag carries that
		// request over to the newly found bar.
		if (showUpLoadMediaProgress) {
			upLoadMediaPb.setVisibility(View.VISIBLE);
		} else {
			upLoadMediaPb.setVisibility(View.GONE);
		}
        initItemIcon();
		group = (LinearLayout) rootView.findViewById(R.id.viewGroup);
		// Asynchronous: the banner keeps the default image until the result callback hides it.
		getHomeFocuses();
		return rootView;
	}
    
    @SuppressWarnings("unused")
	private void clickBannerItemPage(FocuseImage focuseImage){
    	if(focuseImage != null){
    		// Only type 1 navigates, opening the video player with the item's video id, cover,
    		// title and description as extras. The other listed types only show a toast, and
    		// unlisted types do nothing.
    		switch (focuseImage.getLinkTargetType()) {
			case -1: //直接调文章详情
				ToastUtil.showToast(mActivity, "直接调文章详情");
				break;
			case 0: //不做任何跳转
				ToastUtil.showToast(mActivity, "不做任何跳转");
				break;
			case 1: //视频详情（优酷视频）
				Intent intent = new Intent(getActivity(), YouKuVideoPlayerActivity.class);
				intent.putExtra("vid", focuseImage.getVideo());
				intent.putExtra("cover", focuseImage.getCover());
				intent.putExtra("title", focuseImage.getACTitle());
				intent.putExtra("description", focuseImage.getArticleDescription());
				getActivity().startActivity(intent);
				break;
			case 2://月子大咖详情（晒经验详情）
				ToastUtil.showToast(mActivity, "月子大咖详情（晒经验详情）");
				break;
			case 3: //宝宝秀详情（晒宝宝详情）
				ToastUtil.showToast(mActivity, "宝宝秀详情（晒宝宝详情）");
				break;
			case 4: //情感交流详情
				ToastUtil.showToast(mActivity, "情感交流详情");
				break;
			}
    	}
    }
    

	private void initInfos() {
		eutociaInfos = getResources().getStringArray(R.array.eutocia_infos);
		cesareanInfos = getResources().getStringArray(R.array.cesarean_infos);
		eutociaAndCesareanInfos = getResources().getStringArray(
				R.array.eutocia_and_cesarean_infos);
	}

	private void initView(View layoutView) {
		// Looks up its own children instead of using the fields, so every copy in dayLayouts can
		// be drawn the same way.
		TextView tvDayViewInfoThe = (TextView) layoutView
				.findViewById(R.id.tv_day_view_info_the);
		TextView tvNumber = (TextView) layoutView
				.findViewById(R.id.tv_day_view_info_number);
		TextView tvWeeksOrDays = (TextView) layoutView
				.findViewById(R.id.tv_day_view_info_weeks_or_days);
		TextView tvDayViewInfos = (TextView) layoutView
				.findViewById(R.id.tv_day_view_infos);
		RelativeLayout bannerlayout=(RelativeLayout)layoutView.findViewById(R.id.tv_day_view_info_layout);
		try {
			// No profile at all, or birth status "-1", hides the counter and shows a prompt to
			// fill in the profile.
			if (userInfo == null || SharePrefenceUtil.getIsBorn(mActivity).equals("-1")) {
				setDayViewState(false, tvDayViewInfoThe, tvNumber,tvWeeksOrDays);
				tvDayViewInfos
						.setText(mActivity.getString(R.string.profile_info));
			} else {
				if (isBabyBirthed()) {
					// Once born there is no pregnancy week, so dayClick goes by days.
					weeks = -1;
					setDayViewState(true, tvDayViewInfoThe, tvNumber,tvWeeksOrDays);
					tvWeeksOrDays.setText(mActivity.getString(R.string.day));
					// Day offset since birth; the card shows days + 1, so the birth date itself
					// reads as day 1.
					days = TodayKnowledgeActivity.getPostpartumDay(
							userInfo.getBabyBirthDate(),
							DateUtile.getCurrentSystemDate());
					if (days >= 0) {
						// The font shrinks with the digit count. The checks are not exclusive, so
						// for days = 1500 the size is set to 20 and then to 18.
						if (days >= 100) {
							tvNumber.setTextSize(20);
						}
                        if(days >= 1000){
                            tvNumber.setTextSize(18);
                        }
                        if(days >= 10000){
                            tvNumber.setTextSize(14);
                        }
						tvNumber.setText("" + (days + 1));
						// From day 42 on, the card switches to the child-rearing style; before
						// that it shows the circled counter and a daily tip.
						if(days>=42){
                            bannerlayout.setBackgroundResource(R.drawable.banner_childrearing);
                            tvNumber.setBackground(null);
                            tvNumber.setTextColor(getResources().getColor(R.color.childrearing_daynum));
                            tvDayViewInfoThe.setText("您的宝宝已经");
							tvDayViewInfos.setText(mActivity
									.getString(R.string.puerperium));
						}else {
                            bannerlayout.setBackgroundResource(R.drawable.img_adv);
                            tvNumber.setBackground(getResources().getDrawable(R.drawable.layer_list_circle));
                            tvNumber.setTextColor(getResources().getColor(R.color.childrearing_daynum_circle));
                            tvDayViewInfoThe.setText(mActivity.getString(R.string.postpartum_the));
                            // Birth way "1" takes the natural-birth tips and any other value the
                            // caesarean tips for days 0 to 14. From day 15 both use one shared
                            // array offset by 14, e.g. days = 20 reads eutociaAndCesareanInfos[6].
                            if ("1".equals(userInfo.getBirthWay())) {
								if (days <= 14) {
									tvDayViewInfos.setText("「"
											+ eutociaInfos[days] + "」");
								} else {
									tvDayViewInfos
											.setText("「"
													+ eutociaAndCesareanInfos[days - 14]
													+ "」");
								}

							} else {
								if (days <= 14) {
									tvDayViewInfos.setText("「"
											+ cesareanInfos[days] + "」");
								} else {
									tvDayViewInfos
											.setText("「"
													+ eutociaAndCesareanInfos[days - 14]
													+ "」");
								}
							}
						}
					}else {
                        // A negative offset (birth date after today) still shows day 1.
                        tvNumber.setText("1");
                    }

				} else {
                    bannerlayout.setBackgroundResource(R.drawable.img_adv);
                    tvNumber.setBackground(getResources().getDrawable(R.drawable.layer_list_circle));
                    tvNumber.setTextColor(getResources().getColor(R.color.childrearing_daynum_circle));
                    tvDayViewInfoThe.setText(mActivity.getString(R.string.prenatal_the));
					tvWeeksOrDays.setText(mActivity.getString(R.string.week));
					// Week number from the due date; a result of -1 is handled as its own case
					// below.
					weeks = TodayKnowledgeActivity.getWeeksNumber(
							userInfo.getDueDate(),
							DateUtile.getCurrentSystemDate());
					// Week -1 shows the for-pregnant prompt. The number is made INVISIBLE rather
					// than GONE, so it keeps its space in the layout.
					if (-1 == weeks) {
						setDayViewState(false, tvDayViewInfoThe, tvNumber,
								tvWeeksOrDays);
						tvDayViewInfoThe.setVisibility(View.VISIBLE);
						tvNumber.setVisibility(View.INVISIBLE);
						tvDayViewInfoThe
								.setText(getString(R.string.for_pregnant));
						tvDayViewInfos
								.setText(getString(R.string.understand_pregnancy_knowledge));
					} else {
						// Past 42 weeks the counter is hidden and a message is shown instead.
						if (weeks > 42) {
							setDayViewState(false, tvDayViewInfoThe, tvNumber,
									tvWeeksOrDays);
							tvDayViewInfos.setText(mActivity
									.getString(R.string.is_born));

						} else {
							setDayViewState(true, tvDayViewInfoThe, tvNumber,
									tvWeeksOrDays);
							tvDayViewInfos.setText(mActivity
									.getString(R.string.prenatal_hint));
							tvNumber.setText("" + weeks);
						}
					}
				}
			}
		} catch (ParseException e) {
			// A date that fails to parse is only printed, leaving the card partly set.
			e.printStackTrace();
		}
	}

	private void initUserInfo() {
		// The logged-in user's info takes priority and the saved profile is the fallback; both may
		// be null.
		userInfo = SharePrefenceUtil.getUserInfo(mActivity);
		if (userInfo == null) {
			userInfo = SharePrefenceUtil.getProfile(mActivity);
		}
	}
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
        	// Each of the four shortcut icons opens its own activity; any other id is ignored.
        	switch(view.getId()){
        	case R.id.img_month_school:
        		Intent monthschoolintent=new Intent(HomeFragment.this.getActivity(), MonthSchoolActivity.class);
        		startActivity(monthschoolintent);
        		break;
        	case R.id.img_growth_joy:
        		Intent growthjoyintent=new Intent(HomeFragment.this.getActivity(),GrowthJoyActivity.class);
        		startActivity(growthjoyintent);
        		break;
        	case R.id.img_online_consultation:
                Intent onlineIntent = new Intent(HomeFragment.this.getActivity(), IntelligentChatActivity.class);
                startActivity(onlineIntent);
        		break;
        	case R.id.img_tel_consultation:
        		Intent telconsultationintent=new Intent(HomeFragment.this.getActivity(),TelConsultationActivity.class);
        		startActivity(telconsultationintent);
        		break;
        	}
        }
    };
    
    private void initItemIcon(){
    	ImageView monthSchoolImg = (ImageView) rootView.findViewById(R.id.img_month_school);
    	ImageView growthJoyImg = (ImageView) rootView.findViewById(R.id.img_growth_joy);
    	ImageView onLineConsultationImg = (ImageView) rootView.findViewById(R.id.img_online_consultation);
    	ImageView telConsultationImg = (ImageView) rootView.findViewById(R.id.img_tel_consultation);
    	monthSchoolImg.setOnClickListener(listener);
    	growthJoyImg.setOnClickListener(listener);
    	onLineConsultationImg.setOnClickListener(listener);
    	telConsultationImg.setOnClickListener(listener);
    }
    
	private void initdayLayouts(int num) {
		for (int i = 0; i < num; i++) {
			// Each copy is inflated separately because an Android View can have only one parent,
			// and the pager may hold several day cards at once.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.view_day_todayknowledge, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					dayClick();
				}
			});
			// Tag 0 marks the day card's slot, matching the first dot; banner images are tagged 1
			// upward.
			view.setTag(0);
			initView(view);
			dayLayouts[i] = view;
		}
	}

    private void initViewPager(List<FocuseImage> list){
        //判断是否有广告位，有就显示轮播图片， 没有还是显示原来 那张待图
        if (list == null) list = new ArrayList<FocuseImage>();
    	// With no focus images the pager is not used, and a single day card is placed straight
    	// into fl_container.
    	if(list.size() == 0){
    		dayLayouts = new View[1];
    		initdayLayouts(1);
    		fl_container.removeAllViews();
    		fl_container.addView(dayLayouts[0]);
    	}else{
    		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		advPics = new ArrayList<View>();
    		dayLayouts = new View[4];
    		initdayLayouts(4);

    		// With fewer than four images, the pattern [day card, image1..imageN] is repeated four
    		// times with new views each round, so two images give 12 pages. With four or more, the
    		// images are added once after the first day card.
    		if(list.size() < 4){//调重复放入图片
                for (int j= 0; j<4;j++){
                    advPics.add(dayLayouts[j]);
                    for(int i= 0; i<list.size();i++){
                        FocuseImage image = list.get(i);
                        String url = image.getCover();
                        ImageView img = new ImageView(getActivity());
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setLayoutParams(lp);
                        img.setTag(i + 1);
                        imageLoader.displayImage(IConstants.imageurl + url, img, ImageLoaderUtil.options);
                        ((BaseActivity)getActivity()).setFoucseClick(img, image);
                        advPics.add(img);
                    }
                }
        	}else{
                advPics.add(dayLayouts[0]);
                for(int i= 0; i<list.size();i++){
                    FocuseImage image = list.get(i);
                    String url = image.getCover();
                    ImageView img = new ImageView(getActivity());
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setLayoutParams(lp);
                    img.setTag(i + 1);
                    imageLoader.displayImage(IConstants.imageurl + url, img, ImageLoaderUtil.options);
                    ((BaseActivity)getActivity()).setFoucseClick(img, image);
                    advPics.add(img);
                }
        	}
    		//定义点点图片
    		int length = list.size() + 1;
    		imageViews = new ImageView[length];
    		initPoints();
    		viewPager.setmListViews(advPics);
    		viewPager.setImageViews(imageViews);
    		HomeViewPagerAdapter adapter = new HomeViewPagerAdapter(
    				advPics);// 创建适配器
    		viewPager.setAdapter(adapter);// 设置适配器
    		// Starts at 30 times the pattern length rather than at 0, e.g. position 90 for three
    		// dots; the adapter decides how that position maps onto advPics.
    		viewPager.setCurrentItem(length*30,false);
    		viewPager.startLooping();
    	} 
    }
    
    private boolean isBabyBirthed(){
    	// Reloads the profile into userInfo as a side effect, so later reads of that field see the
    	// latest saved data.
    	userInfo = SharePrefenceUtil.getUserInfo(mActivity);
		if (userInfo == null) {
			userInfo = SharePrefenceUtil.getProfile(mActivity);
		}
		if (userInfo != null) {
			String babyBirthed = userInfo.getBabyBirthed();
			// Only "0" means not yet born; any other value, including null, counts as born. Having
			// no profile at all counts as not born.
			if ("0".equals(babyBirthed)) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
    }

    private void setDayViewState(boolean shouldShow,TextView tvDayViewInfoThe, TextView tvNumber, TextView tvWeeksOrDays){
    	if(shouldShow){
    		tvDayViewInfoThe.setVisibility(View.VISIBLE);
    		tvNumber.setVisibility(View.VISIBLE);
    		tvWeeksOrDays.setVisibility(View.VISIBLE);
    	}else{
    		// GONE removes all three views from the layout, unlike the INVISIBLE used for the week
    		// -1 case.
    		tvDayViewInfoThe.setVisibility(View.GONE);
    		tvNumber.setVisibility(View.GONE);
    		tvWeeksOrDays.setVisibility(View.GONE);
    	}
    }
    
	@Override
	public void onStop() {
		super.onStop();
	}
    
    @Override
    public void onPause() {
        // viewPager is null before onCreateView. Looping stays stopped while paused and is
        // restarted only by initViewPager or refreshDayLayout.
        if(viewPager != null){
        	viewPager.stopLooping();
        }
        super.onPause();
    }

    /**
     * 初始化点点
     */
    private void initPoints() {
    	// Clears the old dots so a rebuilt banner does not add to the previous set.
    	group.removeAllViews();
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
            imageView.setPadding(5, 5, 10, 5);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10,10,10,10);
            imageView.setLayoutParams(params);
            if (i == 0) {// 默认选中第一张图片
                imageView.setBackgroundResource(R.drawable.banner_dian_focus);
            } else {
                imageView.setBackgroundResource(R.drawable.banner_dian_blur);
            }
            imageViews[i] = imageView;
            group.addView(imageViews[i]);
        }
    }

    private void showSwitchDialog() {
		// Confirm opens ProfileActivity; cancel only dismisses the dialog.
		final SweetAlertDialog mDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.NORMAL_TYPE);
		mDialog.setTitleText(getString(R.string.dialog_title_profile));
		mDialog.setContentText(getString(R.string.dialog_title_profile_content));
		mDialog.setCancelText(getString(R.string.dialog_cancel));
		mDialog.setConfirmText(getString(R.string.dialog_confirm));
		mDialog.showCancelButton(true);
		mDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
		    @Override
		    public void onClick(SweetAlertDialog sDialog) {
	            mDialog.dismiss();
		    }
		});
		
		mDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
		    @Override
		    public void onClick(SweetAlertDialog sDialog) {
		        mDialog.dismiss();
		        startActivity(new Intent(mActivity, ProfileActivity.class));
		    }
		}).show();
    }
    
	/**
	 * Before onCreateView only the flag is set, and onCreateView then shows the bar.
	 */
	public void showProgress() {
		showUpLoadMediaProgress = true;
		if (upLoadMediaPb != null)
			upLoadMediaPb.setVisibility(View.VISIBLE);
	}

	public void dismissProgress() {
		showUpLoadMediaProgress = false;
		// Unlike showProgress, this assumes onCreateView has already found the bar.
		upLoadMediaPb.setVisibility(View.GONE);
	}

    /**
     * 获取轮播图
     */
    private void getHomeFocuses(){
    	// Guests send an empty uid and token; logged-in users send their id and login token.
    	String uid = "";
    	String token = "";
    	if(isLogin(getActivity())){
    		uid = getUserInfo().getUserID();
    		token = getUserInfo().getLoginToken();
    	}
        GetArticleListAciton aciton = new GetArticleListAciton(uid, token, "1", "4", IConstants.getYMDCurrentTime());
        GetArticleListModule module = new GetArticleListModule();
        // The callback hides the default image and builds the banner from the returned list.
        // initViewPager treats a null list as empty.
        Presistence mPresistence = new Presistence((BaseActivity) getActivity(),new ReturnResult() {
            @Override
            public void onResult(AbsModule module) {
            	GetArticleListModule module1 = (GetArticleListModule)module;
                list = module1.focuseImageList;
                defaultImg.setVisibility(View.GONE);
                initViewPager(list);
            }
        });
        ((BaseActivity)getActivity()).startNoDialogThread(aciton,module,mPresistence);
    }

	@Override
	public void onResume() {
		// Returning to this screen re-enables the navigation that dayClick blocked.
		if (clicktag) {
			clicktag = false;
		}
		super.onResume();
	}

	@SuppressWarnings("static-access")
	@Override
	public void dayClick() {
		// A birth status other than "0" or "1" (no usable profile yet) asks the user to fill in
		// the profile.
		if (!SharePrefenceUtil.getIsBorn(mActivity).equals("0") && !SharePrefenceUtil.getIsBorn(mActivity).equals("1")) {
			showSwitchDialog();
		 } else if (weeks > 42 && userInfo.getBabyBirthed().equals("0")){
			 startActivity(new Intent(mActivity, ProfileActivity.class));
		 }else if (weeks > 42 && userInfo.getBabyBirthed().equals("1")){
			 startActivity(new Intent(getActivity(), ChildRearingActivity.class));
		   }else if (!clicktag) {
			clicktag = true;
			// After birth, days up to and including 42 open TodayKnowledgeActivity with flag 2,
			// and later days open child rearing. Before birth the prenatal screen opens.
			if (isBabyBirthed()) {
					if(days<=42){
						Intent mIntent = new Intent(mActivity, TodayKnowledgeActivity.class);
						mIntent.putExtra("flag", 2);
						startActivity(mIntent);
					}else{
						startActivity(new Intent(getActivity(),ChildRearingActivity.class));
					}
			} else {
				startActivity(new Intent(mActivity,PrenatalActivity.class));
			}
		}
		// The analytics event is sent on every tap, whichever branch ran.
		UMeng.CustomEvent(getActivity(), IConstants.BANNER_HOMEPAGE);
	}

	/**
	 * Reloads the saved profile and redraws every day-layout copy so they stay in step, then
	 * restarts looping. It does nothing before the focus list has arrived.
	 */
	public void refreshDayLayout(){
		initUserInfo();
		if(dayLayouts!=null){
			for(int i=0; i<dayLayouts.length; i++){
				View view = dayLayouts[i];
				// All copies read the same profile, so they match; days and weeks end up holding
				// the values from the last copy drawn.
				initView(view);
			}
			if(viewPager!=null){
				viewPager.startLooping();
			}
		}
	}

}
