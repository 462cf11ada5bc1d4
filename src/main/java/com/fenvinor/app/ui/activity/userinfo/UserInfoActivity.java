/*
 * Shows and edits the signed-in user's profile. init loads a UserInfo through SharePrefenceUtil,
 * fills the labels through setUserInfo, and maps the stored birthed flag to CurrentStatus, which
 * setStatus uses to show either the due-date row or the postpartum rows. One shared click listener
 * sends row taps to choice dialogs, NumberPicker date popups or other screens, and every choice is
 * written back as label text. startProfileThread parses those labels back into userInfo, posts it
 * through ProfileAction, and saves it locally when the response status is "200". onResume and
 * upDateHead bring in a changed nickname and avatar from elsewhere.
 */
package com.fenvinor.app.ui.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.constance.IConstants;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.register.ProfileAction;
import com.fenvinor.app.presistence.register.ResponseModule;
import com.fenvinor.app.scrollwiget.YMDDatePickerSelecter;
import com.fenvinor.app.ui.wiget.ArrayDialog;
import com.fenvinor.app.ui.wiget.CircleDrawable;
import android.widget.NumberPicker;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Calendar;

public class UserInfoActivity extends BaseActivity{
	
	/**
	 * These labels are the working edit state: dialogs and pickers write plain text into them, and
	 * startProfileThread parses that text back, so any new display text must match what that
	 * method compares against.
	 */
	TextView tv_account,tv_nick_name,tv_pre_production,tv_current_status,tv_baby_sex,tv_born_way,tv_baby_birth,tv_mother_age,tv_is_premature_birth,tv_encrypted;
	
	Button submitBtn;
	
	/**
	 * Clickable rows, all routed to the shared listener; setStatus toggles their visibility to
	 * decide which fields can be edited for the current status.
	 */
	RelativeLayout rl_current_status,rl_pre_production,rl_born_way,rl_baby_birth,rl_is_premature_birth,rl_baby_sex,rl_mother_age,rl_account,rl_head,rl_encrypted;
	/**
	 * Status-choice popup, rebuilt by setPopWindow on every tap of the status row; popSowOrDismiss
	 * dereferences it, so setPopWindow must run first.
	 */
	PopupWindow pop;
	TextView tv_pop_pre_production,tv_postpartum;
	ImageView headImg;
	YMDDatePickerSelecter selecter;
	/**
	 * Cached avatar bitmap; setUserInfo reads it through the inherited getHeadBitmap and
	 * upDateHead replaces it through setHeadBitmap.
	 */
	Bitmap headBitmap;
	/**
	 * Working copy of the profile loaded in init; edits reach preferences only after an accepted
	 * submit or a finished avatar load.
	 */
	UserInfo userInfo;
	
	Calendar mCalendar = Calendar.getInstance();
	/**
	 * Stays at 11 when the stored birthed flag matches none of the three codes checked in init.
	 */
	int CurrentStatus = 11;  //10产后 11产前 12未设置  
	
	private String babySexStr = "0";
	private String bornWayStr = "";
	private String isNaturalStr = "";
	private int defultMontherAge =  24;
	
	/**
	 * init must run after setContentView, because every findViewById in it needs the inflated
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_info);
		init();
	}
	
	private void init() {
		
		// The inherited image loader is configured here, before upDateHead can call loadImage on
		// it.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		userInfo = SharePrefenceUtil.getUserInfo(this);
		
		tv_account = (TextView) findViewById(R.id.tv_current_account);
		tv_account.setText(getString(R.string.current_account) + getUserInfo().getMobilePhone());
		submitBtn = (Button) findViewById(R.id.btn_submit);
		submitBtn.setOnClickListener(listener);
		
		headImg = (ImageView) findViewById(R.id.imgView_head);
		
		selecter=new YMDDatePickerSelecter();
		
		rl_current_status = (RelativeLayout) findViewById(R.id.rl_current_status);
		rl_current_status.setOnClickListener(listener);
		rl_pre_production = (RelativeLayout) findViewById(R.id.rl_pre_production);
		rl_pre_production.setOnClickListener(listener);
		tv_pre_production = (TextView) findViewById(R.id.tv_pre_production_perion);
		
		rl_is_premature_birth = (RelativeLayout) findViewById(R.id.rl_is_premeture_birth);
		rl_is_premature_birth.setOnClickListener(listener);
		
		rl_baby_birth = (RelativeLayout) findViewById(R.id.rl_baby_birthday);
		rl_baby_birth.setOnClickListener(listener);
		rl_baby_sex = (RelativeLayout) findViewById(R.id.rl_baby_sex);
		rl_baby_sex.setOnClickListener(listener);
		rl_mother_age = (RelativeLayout) findViewById(R.id.rl_mother_age);
		rl_mother_age.setOnClickListener(listener);
		rl_born_way = (RelativeLayout) findViewById(R.id.rl_born_way);
		rl_born_way.setOnClickListener(listener);
		rl_account = (RelativeLayout) findViewById(R.id.rl_account);
		rl_account.setOnClickListener(listener);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		rl_head.setOnClickListener(listener);
		rl_encrypted = (RelativeLayout) findViewById(R.id.rl_encrypted);
		rl_encrypted.setOnClickListener(listener);
		
		tv_current_status = (TextView) findViewById(R.id.tv_current_status);
		tv_baby_birth = (TextView) findViewById(R.id.tv_baby_birthday);
		tv_baby_sex = (TextView) findViewById(R.id.tv_baby_sex);
		tv_mother_age = (TextView) findViewById(R.id.tv_mother_age);
		tv_is_premature_birth = (TextView) findViewById(R.id.tv_is_premature_birth);
		tv_born_way = (TextView) findViewById(R.id.tv_born_way);
		tv_nick_name = (TextView) findViewById(R.id.user_name);
		tv_encrypted = (TextView) findViewById(R.id.tv_encrypted);
		
		// Stored flag to status: "1" gives 10, "0" gives 11, "-1" gives 12; any other value leaves
		// the default of 11.
		if(getUserInfo().getBabyBirthed().equals("1")){
			CurrentStatus = 10;
		}else if(getUserInfo().getBabyBirthed().equals("0")){
			CurrentStatus = 11;
		}else if(getUserInfo().getBabyBirthed().equals("-1")){
			CurrentStatus = 12;
		}
		// Labels are filled before visibility is set, so rows hidden now already hold stored
		// values when a later status switch reveals them.
		setUserInfo();
		setStatus(CurrentStatus);
	}
	
	/**
	 * Status 10 hides the due-date row and shows the baby rows; 11 shows the due-date row and
	 * hides the baby rows; 12 hides both groups and clears the status text; any other value
	 * changes nothing.
	 */
	private void setStatus(int currentStatus) {
		switch (currentStatus) {
		case 10:
			rl_pre_production.setVisibility(View.GONE);
			rl_born_way.setVisibility(View.VISIBLE);
			rl_current_status.setVisibility(View.VISIBLE);
			rl_baby_sex.setVisibility(View.VISIBLE);
			rl_baby_birth.setVisibility(View.VISIBLE);
			rl_is_premature_birth.setVisibility(View.VISIBLE);
			rl_mother_age.setVisibility(View.VISIBLE);
			tv_current_status.setText(getString(R.string.postpartum1));
			break;
		case 11:
			rl_pre_production.setVisibility(View.VISIBLE);
			rl_current_status.setVisibility(View.VISIBLE);
			rl_baby_sex.setVisibility(View.GONE);
			rl_born_way.setVisibility(View.GONE);
			rl_baby_birth.setVisibility(View.GONE);
			rl_is_premature_birth.setVisibility(View.GONE);
			rl_mother_age.setVisibility(View.GONE);
			tv_current_status.setText(getString(R.string.pre_production));
			break;
		case 12:
			rl_pre_production.setVisibility(View.VISIBLE);
			rl_current_status.setVisibility(View.VISIBLE);
			rl_baby_sex.setVisibility(View.GONE);
			rl_born_way.setVisibility(View.GONE);
			rl_baby_birth.setVisibility(View.GONE);
			rl_is_premature_birth.setVisibility(View.GONE);
			rl_mother_age.setVisibility(View.GONE);
			rl_pre_production.setVisibility(View.GONE);
			tv_current_status.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Turns stored codes into display text: gender "1", "2", "3" to male, female, twins, anything
	 * else to unknown; premature "1" to yes, else no; birth way "1" to natural, else cesarean.
	 * startProfileThread does the reverse mapping, so both must change together.
	 */
	private void setUserInfo() {
		
		String babyGender = userInfo.getBabyGender();
		if(babyGender.equals("2")){
			tv_baby_sex.setText(getString(R.string.baby_born_female));
		}else if(babyGender.equals("1")){
			tv_baby_sex.setText(getString(R.string.baby_born_male));
		}else if (babyGender.equals("3")) {
			tv_baby_sex.setText(getString(R.string.baby_born_twins));
		}else {
			tv_baby_sex.setText(getString(R.string.baby_born_unkonow));
		}
		
		if(userInfo.getIsPremature().equals("1")){
			tv_is_premature_birth.setText(getString(R.string.yes));
		}else{
			tv_is_premature_birth.setText(getString(R.string.no));
		}
		
		tv_mother_age.setText(userInfo.getMotherAge());
		
		if(userInfo.getBirthWay().equals("1")){
			tv_born_way.setText(getString(R.string.baby_born_natural_birth));
		}else {
			tv_born_way.setText(getString(R.string.baby_born_cesarean_section));
		}
		
		tv_baby_birth.setText(userInfo.getBabyBirthDate());
		tv_nick_name.setText(userInfo.getNickName());
		tv_pre_production.setText(userInfo.getDueDate());
		
		// With no cached bitmap the bundled head drawable is shown instead of a round-cropped
		// avatar.
		headBitmap = getHeadBitmap();
		if(headBitmap!=null){
			CircleDrawable circleDrawable = new CircleDrawable(headBitmap);
			headImg.setImageDrawable(circleDrawable);
		}else {
			headImg.setImageDrawable(getResources().getDrawable(R.drawable.head));
		}
		// Only the exact text "0" shows the not-set label; any other value, null included since
		// "0".equals(null) is false, shows the set label.
		if ("0".equals(userInfo.getHasSecurityQuestion())) {
			tv_encrypted.setText(getString(R.string.encrypted_not_set));
		} else {
			tv_encrypted.setText(getString(R.string.encrypted_dialog_tip_update));
		}
	}
	
	@Override
	public void onBackClick(View view) {
		finish();
	}
	
	/**
	 * Also attached to the two options inside the status popup by setPopWindow, which is why the
	 * popup's ids are handled in this switch.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_submit:
				startProfileThread();
				break;
			case R.id.rl_head:
				// Sets the inherited upload state to head mode with at most one photo before the
				// upload popup opens.
				isHead = true;
				max_choose_photo = 1;
				setPop(false);
				showUpLoadPopWindow(rl_head);
				break;
			case R.id.rl_account:
				// The edited nickname does not come back as an activity result; onResume reads it
				// from the shared cache map under the same key.
				Intent  intent = new Intent(UserInfoActivity.this, FixUserNameActivity.class);
				intent.putExtra(FixUserNameActivity.NICK_NAME, userInfo.getNickName());
				startActivity(intent);
				break;
			case R.id.rl_encrypted:
				Intent mIntent = new Intent(UserInfoActivity.this, SetEncryptedActivity.class);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(mIntent, 1);
				break;
			case R.id.rl_current_status:
				// setPopWindow builds a new popup that is not showing yet, so the following toggle
				// always takes its show branch.
				setPopWindow();
				popSowOrDismiss();
				break;
			case R.id.rl_pre_production:
				// false selects the due-date limits, true the baby-birthday limits; the picked
				// date is written into the passed label.
				popBabyDatePicker(false, tv_pre_production);
				break;
			case R.id.rl_baby_sex:
				ArrayDialog.creatAlertDialog(UserInfoActivity.this, tv_baby_sex, getString(R.string.baby_sex),
						new String[]{getString(R.string.man),getString(R.string.girl),getString(R.string.twins)});
				break;
			case R.id.rl_baby_birthday:
				popBabyDatePicker(true, tv_baby_birth);
				break;
			case R.id.rl_mother_age:
				// 36 entries holding ages 15 to 50: i = 0 gives "15" and i = 35 gives "50".
				String []ages = new String[36];
				for (int i = 0; i < ages.length; i++) {
					ages[i] = String.valueOf(i+15); 
				}
				ArrayDialog.creatAlertDialog(UserInfoActivity.this, tv_mother_age, getString(R.string.mother_age), ages);
				break;
			case R.id.rl_born_way:
				ArrayDialog.creatAlertDialog(UserInfoActivity.this, tv_born_way, getString(R.string.baby_born_type_1),
						new String[]{getString(R.string.baby_born_natural_birth),getString(R.string.baby_born_cesarean_section)});
				break;
			case R.id.rl_is_premeture_birth:
				ArrayDialog.creatAlertDialog(UserInfoActivity.this, tv_is_premature_birth, getString(R.string.is_premature_birth),
						new String[]{getString(R.string.yes),getString(R.string.no)});
				break;
			// Choosing a status here updates CurrentStatus and row visibility at once, but nothing
			// is stored until submit.
			case R.id.tv_pop_pre_production:
				pop.dismiss();
				isShowPop = false;
				tv_current_status.setText(getString(R.string.pre_production));
				CurrentStatus = 11;
				setStatus(CurrentStatus);
				break;
			case R.id.tv_postpartum:
				pop.dismiss();
				isShowPop = false;
				tv_current_status.setText(getString(R.string.postpartum1));
				CurrentStatus =10;
				setStatus(CurrentStatus);
				break;
			default:
				break;
			}
		}
	};
	
	RotateAnimation animation;
	boolean isShowPop;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the security-question screen's result (request 1) sets the label. A null result
		// leaves it as it is. Result code 0 shows the question as not set, and any other code
		// shows it as set.
		if (requestCode == 1 && data != null) {
			if(resultCode == 0){
				tv_encrypted.setText(getString(R.string.encrypted_not_set));
			}else {
				tv_encrypted.setText(getString(R.string.encrypted_dialog_tip_update));
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Toggles the status popup and keeps a rotation in animation, from 45 to 0 degrees when
	 * closing and 0 to 45 when opening, both about the view's centre.
	 */
	private void popSowOrDismiss(){
		if(pop.isShowing()){
			animation = new RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
		             Animation.RELATIVE_TO_SELF, 0.5f);
			pop.dismiss();
			isShowPop = false;
		}else {
			animation = new RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f,
		             Animation.RELATIVE_TO_SELF, 0.5f);
			pop.setAnimationStyle(R.style.mypopwindow_anim_style);  
			pop.showAtLocation(rl_current_status, Gravity.CENTER, 0, 0);
			isShowPop = true;
		}
	}
	
	/**
	 * Builds a full-screen, focusable popup over a tinted backdrop and shows it at the bottom of
	 * the window; headImg only supplies the window to attach to. The pickers are set up after
	 * showing, since they live in the same inflated layout.
	 */
	private void popBabyDatePicker(final boolean isBabyDateOrDeliver,final TextView textView){
		
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_date_picker_dialog1, null);
		final PopupWindow popupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
				true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0XB0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.date_picker_popwindow_anim_style);
		popupWindow.showAtLocation(headImg, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		if(isBabyDateOrDeliver){
			setBabyDateValue(layout, popupWindow,textView);
		}else {
			setDeliveryDateValue(layout, popupWindow,textView);
		}
		
	}

	/**
	 * Baby birthday limits: years from 65 before now up to now, with no date after today. The
	 * pickers start on today, so month tops out at the current month and day at the current day;
	 * for example, on day 10 of month 6 the month runs 1 to 6 and the day 1 to 10.
	 */
	private void setBabyDateValue(View layout,final PopupWindow popupWindow,final TextView textView) {
		
		Calendar calendar = Calendar.getInstance();
		final int currentYear = calendar.get(Calendar.YEAR);
		final int currentMonth = calendar.get(Calendar.MONTH) +1;
		final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		final TextView dialogTitle = (TextView) layout.findViewById(R.id.date_picker_title);
		dialogTitle.setText("选择宝宝出生日期");
		final NumberPicker npYear = (NumberPicker) layout.findViewById(R.id.np_year);
		npYear.setMinValue(currentYear - 65);
		npYear.setMaxValue(currentYear);
		npYear.setValue(currentYear);
		npYear.setFocusable(true);
		npYear.setFocusableInTouchMode(true);
		final NumberPicker npMonth = (NumberPicker) layout.findViewById(R.id.np_month);
		npMonth.setMinValue(1);
		npMonth.setMaxValue(currentMonth);
		npMonth.setValue(currentMonth);
		final NumberPicker npDay = (NumberPicker) layout.findViewById(R.id.np_day);
		npDay.setMinValue(1);
		npDay.setMaxValue(currentDay);
		npDay.setValue(currentDay);
		
		npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker,
					int oldVal, int newVal) {
				// A past year opens all 12 months; going back to the current year caps the month
				// at the current month again.
				if(currentYear != npYear.getValue()){
					npMonth.setMaxValue(12);
				}else {
					npMonth.setMaxValue(currentMonth);
				}
				
				// The day cap is today only in the current year and month; any other month gets
				// its full length from DateUtile.getDaysOfMonth.
				if(currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){
					npDay.setMaxValue(currentDay);
				}else {
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				}
				
				// The title shows the live choice as the year followed by the "-MM-DD" text from
				// dateFormat.
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker,
					int oldVal, int newVal) {
				// The same day rule as in the year listener, so changing the year or the month
				// gives the same limits.
				if(currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){
					npDay.setMaxValue(currentDay);
				}else {
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				}
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker,
					int oldVal, int newVal) {
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.number_picker_ok);
		Button btnCancle = (Button) layout.findViewById(R.id.number_picker_cancel);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm writes the year-month-day text into the row label, and
				// startProfileThread sends that text as the date; cancel only closes the popup.
				textView.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
				dismissPop(popupWindow);
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop(popupWindow);
			}
		});
	}

	/**
	 * Due-date limits run from today up to the day before today's date one year later. For
	 * example, on day 10 of month 6: this year allows months 6 to 12, with month 6 starting at day
	 * 10; next year allows months 1 to 6, with month 6 ending at day 9.
	 */
	private void setDeliveryDateValue(View layout,final PopupWindow popupWindow,final TextView textView) {
	
		Calendar calendar = Calendar.getInstance();
		final int currentYear = calendar.get(Calendar.YEAR);
		final int currentMonth = calendar.get(Calendar.MONTH) +1;
		final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		final TextView dialogTitle = (TextView) layout.findViewById(R.id.date_picker_title);
		dialogTitle.setText("选择预产日期");
		final NumberPicker npYear = (NumberPicker) layout.findViewById(R.id.np_year);
		npYear.setMinValue(currentYear);
		npYear.setMaxValue(currentYear + 1);
		npYear.setValue(currentYear);
		npYear.setFocusable(true);
		npYear.setFocusableInTouchMode(true);
		final NumberPicker npMonth = (NumberPicker) layout.findViewById(R.id.np_month);
		npMonth.setMinValue(currentMonth);
		npMonth.setMaxValue(12);
		npMonth.setValue(currentMonth);
		final NumberPicker npDay = (NumberPicker) layout.findViewById(R.id.np_day);
		npDay.setMinValue(currentDay);
		npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
		npDay.setValue(currentDay);
		
		npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker,
					int oldVal, int newVal) {
				// This year starts at the current month; next year stops at the current month, so
				// the window never goes past one year ahead.
				if(currentYear == npYear.getValue()){
					npMonth.setMinValue(currentMonth);
					npMonth.setMaxValue(12);
				}else {
					npMonth.setMinValue(1);
					npMonth.setMaxValue(currentMonth);
				}
				
				// Three day cases: this year and month start at today; next year's same month ends
				// the day before today; any other month spans its full length.
				if(currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){
					npDay.setMinValue(currentDay);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				}else if (currentYear != npYear.getValue() && currentMonth == npMonth.getValue()) {
					npDay.setMinValue(1);
					// Math.max keeps the range from being empty on day 1 of a month, where
					// currentDay - 1 would be 0.
					npDay.setMaxValue(Math.max(currentDay - 1, 1));
				}else {
					npDay.setMinValue(1);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				}
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker,
					int oldVal, int newVal) {
			
				// The same three-way rule as the year listener, so year and month changes agree on
				// the day range.
				if(currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){
					npDay.setMinValue(currentDay);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				}else if (currentYear != npYear.getValue() && currentMonth == npMonth.getValue()) {
					npDay.setMinValue(1);
					npDay.setMaxValue(Math.max(currentDay - 1, 1));
				}else{
					npDay.setMinValue(1);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				}
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker,
					int oldVal, int newVal) {
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		Button btnOK = (Button) layout.findViewById(R.id.number_picker_ok);
		Button btnCancle = (Button) layout.findViewById(R.id.number_picker_cancel);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
				dismissPop(popupWindow);
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPop(popupWindow);
			}
		});
	}

	/**
	 * Checks isShowing first because the popup may already be closed, for example by an outside
	 * touch.
	 */
	private void dismissPop(PopupWindow popupWindow){
		if(popupWindow.isShowing() ){
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Zero-pads month and day to two digits and returns them with a leading dash so callers can
	 * prepend the year: year 2 and month 3, day 7 give "-03-07", making a full label such as the
	 * year followed by "-03-07".
	 */
	private String dateFormat(int month,int day){
		String monthTemp,dayTemp;
		if(month<10){
			monthTemp = "0"+month;
		}else {
			monthTemp = ""+month;
		}
		if(day <10){
			dayTemp = "0"+day;
		}else {
			dayTemp = ""+day;
		}
		return "-"+monthTemp+"-"+dayTemp;
	}
	
	private void setPopWindow(){
		View view = getLayoutInflater().inflate(R.layout.pop_user_info, null);
		tv_pop_pre_production = (TextView) view.findViewById(R.id.tv_pop_pre_production);
		tv_pop_pre_production.setOnClickListener(listener);
		
		tv_postpartum = (TextView) view.findViewById(R.id.tv_postpartum);
		tv_postpartum.setOnClickListener(listener);
		// 设置PopupWindow的View
		pop = new PopupWindow(view,  ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow可获得焦点
		pop.setFocusable(true);
		// A background drawable is set so the popup reacts to outside touches and to focus as the
		// following lines set up.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// 点击外部，popWindow消失
		pop.setOutsideTouchable(true);
	}

	/**
	 * Copies the edited labels into userInfo for the chosen status, then posts the whole profile.
	 * For status 12 nothing is copied and the stored values are sent unchanged; the fields of the
	 * hidden group keep their stored values.
	 */
	private void startProfileThread() {
		if(CurrentStatus == 11){
			userInfo.setBabyBirthed("0");
			userInfo.setDueDate(tv_pre_production.getText().toString());
		}else if (CurrentStatus == 10) {
			userInfo.setBabyBirthed("1");
			userInfo.setMotherAge(tv_mother_age.getText().toString());
			
			String babySex = tv_baby_sex.getText().toString();
			// The label is compared with fixed literal texts, one for each gender code; text that
			// matches none of them, including the unknown label, saves "0".
			if(babySex.equals("女")){
				userInfo.setBabyGender("2");
			}else if (babySex.equals("男")) {
				userInfo.setBabyGender("1");
			}else if (babySex.equals("龙凤胎")) {
				userInfo.setBabyGender("3");
			}else {
				userInfo.setBabyGender("0");
			}
			
			userInfo.setBabyBirthDate(tv_baby_birth.getText().toString());
			
			String isPremature = tv_is_premature_birth.getText().toString();
			// Premature is saved as "1" only when the label exactly equals the fixed literal;
			// anything else saves "0".
			if(isPremature.equals("是")){
				userInfo.setIsPremature("1");
			}else {
				userInfo.setIsPremature("0");
			}
			
			String bornWay = tv_born_way.getText().toString();
			// Birth way is compared with the natural-birth string resource; any other text saves
			// "2".
			if(bornWay.equals(getString(R.string.baby_born_natural_birth))){
				userInfo.setBirthWay("1");
			}else {
				userInfo.setBirthWay("2");
			}
		}
		// Every profile field goes into the request, including ones this screen does not edit,
		// such as names and the mother's birth date, taken from userInfo as loaded.
		ProfileAction mProfileAction = new ProfileAction(this, userInfo.getTrueName(), userInfo.getGender(), userInfo.getMotherAge(), userInfo.getMotherBirthYear(), userInfo.getMotherBirthMonth(),userInfo.getMotherBirthDay(), userInfo.getBabyBirthed(), userInfo.getBabyGender(), userInfo.getBabyBirthDate(), userInfo.getBirthWay(), userInfo.getBabyName(),userInfo.getDueDate(),userInfo.getIsPremature(),true);
		ResponseModule mResponseModule = new ResponseModule();
		// The server message is toasted and the inherited progress dialog pd is dismissed for any
		// status. Only "200" saves userInfo and the birthed flag to preferences; otherwise the
		// edits stay in memory only.
		Presistence mPresistence = new Presistence(this, new ReturnResult() {
			@Override
			public void onResult(AbsModule module) {
				ToastUtil.showToast(UserInfoActivity.this, module.message);
				pd.dismiss();
				if ("200".equals(module.status)) {
					toast(module.message);
					SharePrefenceUtil.saveUserInfo(UserInfoActivity.this, userInfo);
					SharePrefenceUtil.setIsBorn(UserInfoActivity.this, userInfo.getBabyBirthed());
				}
			}
		});
		// The inherited startThread runs the action together with the response module and the
		// persistence callback.
		startThread(mProfileAction, mResponseModule, mPresistence);
	}
	
	@Override
	protected void onResume() {
		// Applies a nickname left in the shared cache map by FixUserNameActivity to the label and
		// userInfo, then removes the key so it is not applied again. The new name reaches
		// preferences only when userInfo is saved later.
		if(getCacheMap().containsKey(FixUserNameActivity.NICK_NAME)){
			String nick_name = (String) getCacheMap().get(FixUserNameActivity.NICK_NAME);
			tv_nick_name.setText(nick_name);
			userInfo.setNickName(nick_name);
			getCacheMap().remove(FixUserNameActivity.NICK_NAME);
		}
		super.onResume();
	}

	/**
	 * Builds the thumbnail URL from the image base plus uri, replacing every ".jpg" with
	 * "_Cut_200_200.jpg", so "x.jpg" loads "x_Cut_200_200.jpg" after the prefix. On success the
	 * round avatar is shown and the original uri, not the thumbnail, is saved into userInfo at
	 * once without a submit. On failure only the cached bitmap is cleared; the shown image stays
	 * as it was.
	 */
	@Override
	public void upDateHead(final String uri) {
		String sureUri = (IConstants.imageurl +uri).replace(".jpg", "_Cut_200_200.jpg");
		imageLoader.loadImage(sureUri, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				setHeadBitmap(null);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if(loadedImage !=null){
					setHeadBitmap(loadedImage);
					CircleDrawable circleDrawable = new CircleDrawable(loadedImage);
					headImg.setImageDrawable(circleDrawable);
					userInfo.setAvatar(uri);
					SharePrefenceUtil.saveUserInfo(UserInfoActivity.this, userInfo);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	

}
