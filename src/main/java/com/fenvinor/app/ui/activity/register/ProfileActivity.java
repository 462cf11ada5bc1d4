/*
 * Collects a baby profile on a two-tab form: either born-baby details (sex, birth date, mother's
 * age, delivery way, full term or not) or an expected due date. The two tabs swap the visibility
 * of two include layouts. Full-screen PopupWindow pickers write the chosen values into TextViews,
 * and the radio groups write coded strings into fields. Submitting checks the values in a fixed
 * order and then takes one of two paths. If the stored login has a user ID and token, the values
 * are uploaded through ProfileAction and Presistence; otherwise they are written locally through
 * SharePrefenceUtil. Both paths end by opening MainTabActivity.
 */
package com.fenvinor.app.ui.activity.register;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvinor.app.R;
import com.fenvinor.app.base.BaseActivity;
import com.fenvinor.app.base.ReturnResult;
import com.fenvinor.app.module.UserInfo;
import com.fenvinor.app.network.AbsModule;
import com.fenvinor.app.network.Presistence;
import com.fenvinor.app.presistence.register.ProfileAction;
import com.fenvinor.app.presistence.register.ResponseModule;
import com.fenvinor.app.ui.activity.main.MainTabActivity;
import android.widget.NumberPicker;
import com.fenvinor.app.utils.DateUtile;
import com.fenvinor.app.utils.SharePrefenceUtil;
import com.fenvinor.app.utils.ToastUtil;

import java.util.Calendar;

/**
 * 完善资料 
 * 主要功能：填写宝宝已出生或未出生（预产期）的资料
*/
public class ProfileActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{

	/**
	 * Containers for the two forms; setClickChange shows one and hides the other, and neither
	 * form's entered values are cleared when switching.
	 */
	private LinearLayout babyBornLayout;
	private LinearLayout deliveryLayout;

	/**
	 * Tab headers whose background and text colour are swapped by setClickChange to mark the
	 * active tab.
	 */
	private TextView tvBabyBorn;
	private TextView tvDelivery;

	/**
	 * The text of these date and age views is the submitted value itself, so an empty text is what
	 * validation treats as "not chosen".
	 */
	private TextView tvBabyBirthday;//宝贝出生日期
	private TextView tvMontherAge;//母亲年龄

	private TextView tvDeliveryDate;// 预产期日期

	/**
	 * "0" doubles as the "not selected" sentinel that the born-baby submit check rejects.
	 */
	private String babySexStr = "0"; // 宝贝性别:0未知，1 男， 2 女， 3 双胞胎
	/**
	 * Both of these start at "-1", which the submit checks treat as unselected; onCheckedChanged
	 * replaces it with the coded value of the checked button.
	 */
	private String bornWayStr = "-1"; // 分娩方式:1 自然分娩，2 剖腹产
	private String isNaturalStr = "-1"; // 是否早产(IsPremature):1:未足月，0：足月

	/**
	 * Read once in onCreate; both submit branches decide logged-in versus local saving from this
	 * snapshot, not from a fresh read.
	 */
	private UserInfo loginInfo;
	
	/**
	 * Initial value of the age picker; it is overwritten on each confirmed pick, so reopening the
	 * picker starts at the last confirmed age.
	 */
	private int defultMontherAge = 24;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除TITLE,必须放在SetContentView之前
		setContentView(R.layout.activity_profile);
		// Loaded before initView so that loginInfo is already set when any submit click arrives.
		loginInfo =SharePrefenceUtil.getUserInfo(ProfileActivity.this);
		initView();
	}
	
	/**
	 * Looks up the views and registers this activity as the click and checked-change listener;
	 * onClick and onCheckedChanged then tell the sources apart by view ID.
	 */
	private void initView() {
		babyBornLayout = (LinearLayout) findViewById(R.id.id_baby_born_include_layout);
		deliveryLayout = (LinearLayout) findViewById(R.id.id_delivery_include_layout);

		tvBabyBorn = (TextView) findViewById(R.id.id_profile_baby_born_tv);
		tvBabyBorn.setOnClickListener(this);
		tvDelivery = (TextView) findViewById(R.id.id_profile_delivery_tv);
		tvDelivery.setOnClickListener(this);
		
		TextView tvSkip = (TextView) findViewById(R.id.action_skip_tv);
		tvSkip.setOnClickListener(this);
		
		tvBabyBirthday = (TextView) findViewById(R.id.id_baby_born_birthday_tv);//宝贝出生日期
		tvMontherAge = (TextView) findViewById(R.id.id_baby_born_monther_age_tv);// 母亲年龄
		
		tvDeliveryDate = (TextView) findViewById(R.id.id_delivery_date_tv);// 预产期日期

		RelativeLayout babyBirthdayLayout = (RelativeLayout) findViewById( R.id.id_baby_born_birthday_layout);// 宝宝出生日期
		babyBirthdayLayout.setOnClickListener(this);
		
		RelativeLayout montherLayout = (RelativeLayout) findViewById(R.id.id_baby_born_monther_age_layout); // 母亲年龄
		montherLayout.setOnClickListener(this);

		RelativeLayout deliverDateLayout = (RelativeLayout) findViewById(R.id.id_delivery_layout); // 预产期日期
		deliverDateLayout.setOnClickListener(this);

		// All three radio groups share onCheckedChanged, which switches on the group ID to decide
		// which field to update.
		RadioGroup rGroupSex = (RadioGroup) findViewById(R.id.id_baby_born_sex_rgroup); // 性别
		rGroupSex.setOnCheckedChangeListener(this);
		RadioGroup rGroupType = (RadioGroup) findViewById( R.id.id_baby_born_natural_birth_type_rgroup);// 分娩方式
		rGroupType.setOnCheckedChangeListener(this);
		RadioGroup rGroupIsNatural = (RadioGroup) findViewById(R.id.id_baby_born_is_natural_birth_rgroup);// 是否足月
		rGroupIsNatural.setOnCheckedChangeListener(this);


		Button btnSubmit = (Button) findViewById(R.id.id_baby_born_submit_btn);// 提交
		btnSubmit.setOnClickListener(this);

		Button btnDeliverSubmit = (Button) findViewById(R.id.id_delivery_submit_btn);// 预产期提交
		btnDeliverSubmit.setOnClickListener(this);

	}
	/**
	 * Dispatches every click registered in initView by view ID.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Skip goes straight to the main tab screen and finishes this one, so nothing is saved.
		case R.id.action_skip_tv:// 跳过
			startActivity(new Intent(ProfileActivity.this, MainTabActivity.class));
			finish();
			break;
		case R.id.id_profile_baby_born_tv:// 宝贝已出生
			// The first two argument pairs pick which layout is visible and which tab gets the red
			// background; the colours make the active tab white-on-red and the other
			// orange-on-white.
			setClickChange(View.VISIBLE, View.GONE, R.drawable.circle_leftred,
					R.drawable.circle_rightwhite,
					getResources().getColor(R.color.white), getResources()
							.getColor(R.color.orange));
			break;
		case R.id.id_profile_delivery_tv:// 宝宝未出生
			setClickChange(View.GONE, View.VISIBLE, R.drawable.circle_leftwhite,
					R.drawable.circle_rightred, getResources().getColor(R.color.orange),
					getResources().getColor(R.color.white));
			break;
		case R.id.id_baby_born_birthday_layout:// 宝宝出生日期
			popBabyDatePicker(true);
			break;
		case R.id.id_baby_born_monther_age_layout:
			popAgePicker();
			break;
		case R.id.id_baby_born_submit_btn:// 提交
			// Checks run in a fixed order, and only the first missing item is toasted: sex, birth
			// date, mother's age, delivery way, then full term. For example, with a sex picked but
			// no birth date, the birth-date toast shows and nothing is saved.
			if ("0".equals(babySexStr)) {
				ToastUtil.showToast(ProfileActivity.this, getString(R.string.toast_select_baby_sex));//请选择宝贝性别
			} else if (TextUtils.isEmpty(tvBabyBirthday.getText().toString())) {
				ToastUtil.showToast(ProfileActivity.this,getString(R.string.toast_select_baby_birthday));//请选择宝贝出生日期
			} else if (TextUtils.isEmpty(tvMontherAge.getText().toString())) {
				ToastUtil.showToast(ProfileActivity.this,getString(R.string.toast_select_monther_age));//请选择母亲年龄
			} else if ("-1".equals(bornWayStr)) {
				ToastUtil.showToast(ProfileActivity.this,getString(R.string.toast_select_born_way));//请选择分娩方式
			} else if ("-1".equals(isNaturalStr)) {
				ToastUtil.showToast(ProfileActivity.this,getString(R.string.toast_select_natural));//请选择是否足月
			} else {
				// A non-null stored login whose user ID and login token are both non-empty counts
				// as logged in; any other case falls through to local saving.
				if (loginInfo != null 
						&& (!TextUtils.isEmpty(loginInfo.getUserID()))
						&& (!TextUtils.isEmpty(loginInfo.getLoginToken()))){
					startProfileThread();//已经登录，则进线程，保存用户数据到服务器
				} else {//未登录，则保存数据到本地
					// The born flag is written before saveProfileLocal, which then navigates away.
					SharePrefenceUtil.setIsBorn(ProfileActivity.this, "1");//宝宝已出生
					//修改了部分数据，再次保存进本地
					saveProfileLocal();
				}
			}
			break;
		case R.id.id_delivery_layout:// 预产期日期
			popBabyDatePicker(false);
			break;
		case R.id.id_delivery_submit_btn:// 预产期提交
			// The due-date form needs only its date; a logged-in user uploads it, and anyone else
			// gets the flag "0" and a local save.
			if (TextUtils.isEmpty(tvDeliveryDate.getText().toString())) {
				ToastUtil.showToast(ProfileActivity.this,getString(R.string.toast_select_delivery_date));//请选择预产期日期
			} else {
				if (loginInfo != null 
						&& (!TextUtils.isEmpty(loginInfo.getUserID()))
						&& (!TextUtils.isEmpty(loginInfo.getLoginToken()))){
					startProfileNoTherad();
				} else {
					SharePrefenceUtil.setIsBorn(ProfileActivity.this,"0");//设置宝宝未出生
					//修改了部分数据，再次保存进本地
					saveProfileDeliDateLoacl();
				}
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 母亲年龄选择框
	*/
	private void popAgePicker() {
		// Builds a full-screen age picker popup limited to 15 through 50 and copies the confirmed
		// value into tvMontherAge.
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popLayout1 = inflater1.inflate(R.layout.view_number_picker_dialog,null);
		// The fourth argument makes the popup focusable, which lets it receive the picker's touch
		// input and the outside-touch dismissal set just below.
		final PopupWindow popupWindow1 = new PopupWindow(popLayout1,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置点击窗口外边窗口消失
		popupWindow1.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow1.setBackgroundDrawable(dw);
		popupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow1.setAnimationStyle(R.style.date_picker_popwindow_anim_style);
		// 显示窗口
		popupWindow1.showAtLocation(tvBabyBorn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		// The title shows the age plus the unit while scrolling; it is reset to the bare number on
		// confirm, after the popup is already dismissed.
		final TextView dialogTitle = (TextView) popLayout1.findViewById(R.id.date_picker_title);
		final NumberPicker  np = (NumberPicker) popLayout1.findViewById(R.id.numberPicker);
		// NumberPicker keeps its value within these bounds, so the stored age is always an integer
		// from 15 to 50.
		np.setMinValue(15);
		np.setMaxValue(50);	
		np.setValue(defultMontherAge);
		np.setFocusable(true);
		np.setFocusableInTouchMode(true);
		np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				dialogTitle.setText(np.getValue()+"岁");
			}
		});
		Button btn = (Button) popLayout1.findViewById(R.id.number_picker_ok);
		// Confirming dismisses the popup, remembers the value for the next opening, and writes the
		// bare number into tvMontherAge, which is the string later submitted as mother age.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
				defultMontherAge = np.getValue();
				dialogTitle.setText(""+np.getValue());
				tvMontherAge.setText(""+np.getValue());
			}
		});
		
		Button btnCancle = (Button) popLayout1.findViewById(R.id.number_picker_cancel);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPop(popupWindow1);
			}
		});
	}

	/**
	 * 弹出日期选择框
	 * @param isBabyDateOrDeliver true为宝贝出生日期，false为预产期
	*/
	private void popBabyDatePicker(boolean isBabyDateOrDeliver) {
		// Both date pickers share this popup setup and layout; only the bounds and the listeners
		// wired by the two helpers differ.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popLayout = inflater.inflate(R.layout.view_date_picker_dialog1,
				null);
		final PopupWindow popupWindow = new PopupWindow(popLayout,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
		// 设置此参数获得焦点，否则无法点击
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setAnimationStyle(R.style.date_picker_popwindow_anim_style);
		// 显示窗口
		popupWindow.showAtLocation(tvBabyBorn, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

		// True fills the popup with past dates bounded by today; false fills it with future due
		// dates starting today.
		if (isBabyDateOrDeliver) {
			setBabyDateValue(popLayout, popupWindow);
		} else {
			setDeliveryDateValue(popLayout, popupWindow);
		}

	}

	/**
	 * 选择宝宝出生日期
	 * @param baby_layout 日期选择layout
	 * @param popupWindow 日期popupWindow
	*/
	private void setBabyDateValue(View baby_layout, final PopupWindow popupWindow) {
		// Calendar months are zero-based, so one is added to match the 1 to 12 range the month
		// picker uses.
		Calendar calendar = Calendar.getInstance();
		final int currentYear = calendar.get(Calendar.YEAR);
		final int currentMonth = calendar.get(Calendar.MONTH) + 1;
		final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		final TextView dialogTitle = (TextView) baby_layout.findViewById(R.id.date_picker_title);

		dialogTitle.setText("选择宝宝出生日期");
		final NumberPicker npYear = (NumberPicker) baby_layout.findViewById(R.id.np_year);
		// Birth years run from 65 years ago up to the current year, and the picker opens on
		// today's date.
		npYear.setMinValue(currentYear-65);// 设置最小年(当前年-65）
		npYear.setMaxValue(currentYear); // 设置最大年(当前年）
		npYear.setValue(currentYear);
		npYear.setFocusable(true);
		npYear.setFocusableInTouchMode(true);

		final NumberPicker npMonth = (NumberPicker) baby_layout.findViewById(R.id.np_month);
		npMonth.setMinValue(1);
		// The picker opens in the current year, so months stop at the current month and days at
		// today, which keeps future dates out.
		npMonth.setMaxValue(currentMonth);
		npMonth.setValue(currentMonth);
		
		final NumberPicker npDay = (NumberPicker) baby_layout.findViewById(R.id.np_day);
		npDay.setMinValue(1);
		npDay.setMaxValue(currentDay);
		npDay.setValue(currentDay);
		
		// On a year change, the month ceiling is recomputed first so the month value is within
		// range before the day ceiling is chosen from it. For the current year, months stop at the
		// current month; for any earlier year they run to 12.
		npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				//如果当前为当前年，则当前月则取当前月
				if (currentYear == npYear.getValue()) {
					npMonth.setMaxValue(currentMonth);
				} else {
					npMonth.setMaxValue(12);
				}
				//当前日，根据年月设置
				if (currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){
					// Today is the last day offered in the current month of the current year; any
					// other month gets the day count that DateUtile.getDaysOfMonth returns for the
					// chosen year and month.
					npDay.setMaxValue(currentDay);
				} else {
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(),npMonth.getValue()));
				}
				// The title previews the same year plus "-MM-DD" string that confirming writes
				// into the target field.
				dialogTitle.setText(npYear.getValue() + dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		// Changing the month only moves the day ceiling, using the same rule as the year listener:
		// today in the current month, otherwise the month length.
		npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				//当前日，根据年月设置
				if (currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){
					npDay.setMaxValue(currentDay);//当前年月，则日期只到当前日
				} else {
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(),npMonth.getValue()));//否则，日按照正常月份进行设置最大值
				}
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		// A day change affects no bounds, so only the preview is refreshed.
		npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				dialogTitle.setText(npYear.getValue() 
									+ dateFormat(npMonth.getValue(),
												npDay.getValue()));
			}
		});

		Button btnOK = (Button) baby_layout.findViewById(R.id.number_picker_ok);// 确定按钮
		Button btnCancle = (Button) baby_layout.findViewById(R.id.number_picker_cancel);// 取消按钮
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The stored birth date is the year followed by dateFormat's output; for example,
				// month 3 and day 7 append "-03-07".
				tvBabyBirthday.setText(npYear.getValue() + dateFormat(npMonth.getValue(), npDay.getValue()));
				dismissPop(popupWindow);
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPop(popupWindow);
			}
		});

	}

	/**
	 * 设置预产期日期
	 * @param delivery_layout 日历选择layout
	 * @param popupWindow 日历popupwindow
	*/
	private void setDeliveryDateValue(View delivery_layout, final PopupWindow popupWindow) {
		// Due dates are limited to a window that starts today and extends into the following year.
		Calendar calendar = Calendar.getInstance();
		final int currentYear = calendar.get(Calendar.YEAR);
		final int currentMonth = calendar.get(Calendar.MONTH) + 1;
		final int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		final TextView dialogTitle = (TextView) delivery_layout.findViewById(R.id.date_picker_title);

		dialogTitle.setText("选择预产日期");
		final NumberPicker npYear = (NumberPicker) delivery_layout.findViewById(R.id.np_year);
		// Only the current year and the next one are offered.
		npYear.setMinValue(currentYear);// 设置最小年(当前年）
		npYear.setMaxValue(currentYear + 1);// 设置最大年(当前年+1）
		npYear.setValue(currentYear);
		npYear.setFocusable(true);
		npYear.setFocusableInTouchMode(true);

		final NumberPicker npMonth = (NumberPicker) delivery_layout.findViewById(R.id.np_month);
		// Opening in the current year, the months run from the current month to 12 and the days
		// from today to the month's end, so past dates are excluded.
		npMonth.setMinValue(currentMonth);
		npMonth.setMaxValue(12);
		npMonth.setValue(currentMonth);
		
		final NumberPicker npDay = (NumberPicker) delivery_layout.findViewById(R.id.np_day);
		npDay.setMinValue(currentDay);
		npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(),npMonth.getValue()));
		npDay.setValue(currentDay);
		
		// Recomputes the month and day bounds whenever the year moves between the current year and
		// the next one.
		npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				//当前选择的年是否是当前年，如果是当前年，则月的取值范围 为本月-12
				//如果当前不是当前年，月取值范围为1-当前月
				if (currentYear == npYear.getValue()) {
					npMonth.setMinValue(currentMonth);
					npMonth.setMaxValue(12);
				} else {
					// In the following year, months run only from 1 to the current month. If today
					// is in month 6, for example, next year offers months 1 through 6.
					npMonth.setMinValue(1);
					npMonth.setMaxValue(currentMonth);
				}
				//当前日，根据年月设置
				if (currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){//如果当前为当前年当前月
					// In the current month of the current year, days start at today and run to the
					// month's end.
					npDay.setMinValue(currentDay);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				} else if(currentYear != npYear.getValue() && currentMonth == npMonth.getValue()) {//如果不是当前年，但是是当前月份
					npDay.setMinValue(1);
					// In a year after the current one, the current month stops the day before
					// today, so the due date stays within a year. If today is the 15th of
					// month 6, next year's month 6 offers days 1 to 14; on the 1st it offers day 1.
					npDay.setMaxValue(Math.max(currentDay - 1, 1));
				} else {
					// Every other month offers its full range of days.
					npDay.setMinValue(1);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(),npMonth.getValue()));
				}
				dialogTitle.setText(npYear.getValue() + dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		// Applies the same three-way day rule as the year listener when only the month changes.
		npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				if (currentYear == npYear.getValue() && currentMonth == npMonth.getValue()){
					npDay.setMinValue(currentDay);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				} else if(currentYear != npYear.getValue() && currentMonth == npMonth.getValue()) {
					npDay.setMinValue(1);
					npDay.setMaxValue(Math.max(currentDay - 1, 1));
				} else {
					npDay.setMinValue(1);
					npDay.setMaxValue(DateUtile.getDaysOfMonth(npYear.getValue(), npMonth.getValue()));
				}
				dialogTitle.setText(npYear.getValue()+dateFormat(npMonth.getValue(),npDay.getValue()));
			}
		});
		// A day change affects no bounds, so only the preview is refreshed.
		npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				dialogTitle.setText(npYear.getValue() 
									+ dateFormat(npMonth.getValue(),
											     npDay.getValue()));
			}
		});

		Button btnOK = (Button) delivery_layout.findViewById(R.id.number_picker_ok);// 确定按钮
		Button btnCancle = (Button) delivery_layout.findViewById(R.id.number_picker_cancel);// 取消按钮
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Writes the due date in the same year plus "-MM-DD" shape as the birth date; this
				// text is what gets submitted.
				tvDeliveryDate.setText(npYear.getValue() + dateFormat(npMonth.getValue(), npDay.getValue()));
				dismissPop(popupWindow);
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismissPop(popupWindow);
			}
		});

	}

	/**
	 * Checks isShowing first, so a cancel after the popup is already gone has no effect.
	 */
	private void dismissPop(PopupWindow popupWindow) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Zero-pads the month and day to two digits and prefixes each with "-", for example (11, 5)
	 * gives "-11-05"; callers put the year in front.
	 */
	private String dateFormat(int month, int day) {
		String monthTemp;
		if (month < 10) {
			monthTemp = "0" + month;
		} else {
			monthTemp = "" + month;
		}
		String dayTemp;
		if (day < 10) {
			dayTemp = "0" + day;
		} else {
			dayTemp = "" + day;
		}
		return "-" + monthTemp + "-" + dayTemp;
	}

	/**
	 * Applies one tab state in one call: the two visibilities, then each tab's background and text
	 * colour.
	 */
	private void setClickChange(int isvisible1, int isvisible2,
			int background1, int background2, int color1, int color2) {
		babyBornLayout.setVisibility(isvisible1);
		deliveryLayout.setVisibility(isvisible2);
		tvBabyBorn.setBackgroundResource(background1);
		tvBabyBorn.setTextColor(color1);
		tvDelivery.setBackgroundResource(background2);
		tvDelivery.setTextColor(color2);
	}

	/**
	 * 返回
	*/
	@Override
	public void onBackClick(View view) {
		// The back action only closes this screen and does not open the main tab screen.
		finish();
	}

	/** 改变时的事件监听 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each group's checked button is mapped to the coded string that the submit checks and the
		// save methods use.
		int rbtnId;
		RadioButton rbtn;

		switch (group.getId()) {
		case R.id.id_baby_born_sex_rgroup:// 性别
			rbtnId = group.getCheckedRadioButtonId();
			rbtn = (RadioButton) findViewById(rbtnId);
			// When the selection is cleared, the ID is -1 and falls to the default, which resets
			// sex to unknown "0"; the isChecked test turns an unchecked button back into its
			// sentinel.
			switch (rbtnId) {
			case R.id.id_baby_born_male_rbtn:// 男
				babySexStr = rbtn.isChecked() ? "1" : "0";
				break;
			case R.id.id_baby_born_female_rbtn:// 女
				babySexStr = rbtn.isChecked() ? "2" : "0";
				break;
			case R.id.id_baby_born_twins_rbtn:// 双胞胎
				babySexStr = rbtn.isChecked() ? "3" : "0";
				break;
			default:
				babySexStr = "0";
				break;
			}
			break;
		case R.id.id_baby_born_natural_birth_type_rgroup:// 分娩方式
			rbtnId = group.getCheckedRadioButtonId();
			rbtn = (RadioButton) findViewById(rbtnId);
			// The two groups below have no default branch, so an unmatched ID leaves the previous
			// value in place.
			switch (rbtnId) {
			case R.id.id_baby_born_natural_birth_rbtn:// 自然分娩
				bornWayStr = rbtn.isChecked() ? "1" : "-1";
				break;
			case R.id.id_baby_born_cesarean_section_rbtn:// 剖腹产
				bornWayStr = rbtn.isChecked() ? "2" : "-1";
				break;
			}
			break;
		case R.id.id_baby_born_is_natural_birth_rgroup:// 是否足月
			rbtnId = group.getCheckedRadioButtonId();
			rbtn = (RadioButton) findViewById(rbtnId);
			switch (rbtnId) {
			case R.id.id_baby_born_natural_birth_yes_cbox:// 足月
				isNaturalStr = rbtn.isChecked() ? "0" : "-1";
				break;
			case R.id.id_baby_born_natural_birth_no_cbox:// 未足月
				isNaturalStr = rbtn.isChecked() ? "1" : "-1";
				break;
			}
			break;
		}
	}

	/** 保存完善资料 -- 宝宝已出生用户 */
	private void saveProfileLocal() {
		// Builds a fresh UserInfo holding only the born-baby fields, with the born flag "1", and
		// saves it through saveProfile.
		UserInfo userInfo = new UserInfo();
		userInfo.setMotherAge(tvMontherAge.getText().toString());
		userInfo.setBabyBirthDate(tvBabyBirthday.getText().toString());
		userInfo.setBabyGender(babySexStr);
		userInfo.setBabyBirthed("1");
		userInfo.setBirthWay(bornWayStr);
		userInfo.setIsPremature(isNaturalStr);
		SharePrefenceUtil.saveProfile(ProfileActivity.this, userInfo);
		goToMainTabActivity();
	}

	/** 保存完善资料 -- 宝宝未出生 */
	private void saveProfileDeliDateLoacl() {
		// Only the born flag "0" and the due date are set on this fresh UserInfo before it is
		// saved.
		UserInfo userInfo = new UserInfo();
		
		userInfo.setBabyBirthed("0");
		userInfo.setDueDate(tvDeliveryDate.getText().toString());
		SharePrefenceUtil.saveProfile(ProfileActivity.this, userInfo);
		goToMainTabActivity();
	}

	/** 保存用户填写的数据 */
	private void saveUserInfoLocal() {
		// Starts from the stored UserInfo and sets each account field back to the value just read.
		// Only mother age, birth date, baby sex, delivery way, due date, the full-term code and
		// the born flag take values from this screen.
		UserInfo userInfo =SharePrefenceUtil.getUserInfo(ProfileActivity.this);
		userInfo.setUserID(userInfo.getUserID());
		userInfo.setLoginToken(userInfo.getLoginToken());
		userInfo.setTrueName(userInfo.getTrueName());
		userInfo.setNickName(userInfo.getNickName());
		userInfo.setGender(userInfo.getGender());
		userInfo.setMotherAge(tvMontherAge.getText().toString());
		userInfo.setMotherBirthYear(userInfo.getMotherBirthYear());
		userInfo.setMotherBirthMonth(userInfo.getMotherBirthMonth());
		userInfo.setMotherBirthDay(userInfo.getMotherBirthDay());
		userInfo.setMobilePhone(userInfo.getMobilePhone());
		userInfo.setBabyBirthDate(tvBabyBirthday.getText().toString());
		userInfo.setBabyGender(babySexStr);
		// The born flag comes from getIsBorn, which is why both upload callbacks call setIsBorn
		// before this method.
		userInfo.setBabyBirthed(SharePrefenceUtil.getIsBorn(ProfileActivity.this));
		userInfo.setBabyName(userInfo.getBabyName());
		userInfo.setBirthWay(bornWayStr);
		userInfo.setDueDate(tvDeliveryDate.getText().toString());
		userInfo.setIsPremature(isNaturalStr);
		userInfo.setAvatar(userInfo.getAvatar());
		userInfo.setHasSecurityQuestion(userInfo.getHasSecurityQuestion());
		SharePrefenceUtil.saveUserInfo(ProfileActivity.this, userInfo);
	}

	/**
	 * Replaced with a new instance on each upload.
	 */
	private ResponseModule mResponseModule;

	/** 用户已经登录，上传宝宝已出生的资料到服务器 */
	private void startProfileThread() {
		// Positional arguments carry the mother age, baby sex, birth date, delivery way and
		// full-term code, with empty strings elsewhere. The seventh argument is "1" here and "0"
		// in startProfileNoTherad, the same values each path later writes with setIsBorn.
		ProfileAction mProfileAction = new ProfileAction(ProfileActivity.this, "", "", 
				tvMontherAge.getText().toString(), "", "", "", "1", babySexStr, 
				tvBabyBirthday.getText().toString(), bornWayStr, 
				"", "", isNaturalStr);
		mResponseModule = new ResponseModule();
		// The callback shows the server message whatever the outcome. Only status "200" sets the
		// born flag, saves locally and moves on; any other status leaves the user on this form.
		Presistence mPresistence = new Presistence(ProfileActivity.this, new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						ToastUtil.showToast(ProfileActivity.this, module.message);
						pd.dismiss();
						if ("200".equals(module.status)) {
							SharePrefenceUtil.setIsBorn(ProfileActivity.this,"1");// 完善资料，宝宝已出生
							saveUserInfoLocal();
							goToMainTabActivity();
						}
					}
				}
		);
		// The action, the response holder and the result handler are passed together to
		// startThread.
		startThread(mProfileAction, mResponseModule, mPresistence);
	}

	
	/**
	 * 只修改预产期
	*/
	private void startProfileNoTherad() {
		// Sends only the born flag "0" and the due date; every other position is an empty string.
		ProfileAction mProfileAction = new ProfileAction(ProfileActivity.this,
				"", "", "", "", "", "", "0", "", "", "", "", 
				tvDeliveryDate.getText().toString(), "");
		mResponseModule = new ResponseModule();
		Presistence mPresistence = new Presistence(ProfileActivity.this,
				new ReturnResult() {
					@Override
					public void onResult(AbsModule module) {
						ToastUtil.showToast(ProfileActivity.this, module.message);
						pd.dismiss();
						// On status "200", the order matters: the flag "0" must be written before
						// saveUserInfoLocal reads it back.
						if ("200".equals(module.status)) {
							SharePrefenceUtil.setIsBorn(ProfileActivity.this,"0");// 完善资料，宝宝未出生
							saveUserInfoLocal();
							goToMainTabActivity();
						}
					}
				});
		startThread(mProfileAction, mResponseModule, mPresistence);
	}

	/**
	 * Unlike the skip path, this does not call finish, so ProfileActivity stays behind
	 * MainTabActivity.
	 */
	private void goToMainTabActivity() {
		startActivity(new Intent(ProfileActivity.this, MainTabActivity.class));
	}
}
