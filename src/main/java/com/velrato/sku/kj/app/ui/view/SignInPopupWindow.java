/*
 * Runs a bottom popup for signing in by SMS code: the user enters a mobile number, requests a
 * code, then types it into four single-character boxes whose focus moves forward and back as text
 * changes. The send button checks the number, switches to a countdown look and calls the user
 * manager; a successful reply starts a 60-second TimeCount that keeps the button unclickable until
 * it finishes. Verification joins the four boxes and submits them with the stored number; a reply
 * with a nonzero userId saves profile preferences, marks DataCenter as logged in, dismisses and
 * notifies the listener. While shown, an SMS receiver fills the boxes from a matching message and
 * submits automatically, and dismiss unregisters it. currentFocused (1 to 4) is shared by the
 * touch, key and text-watcher handlers to track the active box.
 */
package com.velrato.sku.kj.app.ui.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.vo.UserInfoVo;

public class SignInPopupWindow extends PopupWindow implements View.OnClickListener,TextWatcher {

	private View contentView;
	private TextView mTitle;
	private FrameLayout mflSend;
	private TextView mSend;
	private TextView mCountDown;
	private TextView mVerification;
	private TextView mReSend;
	private TextView mReceiveMobile;

	private EditText mPhone;

	private EditText mCode1;
	private EditText mCode2;
	private EditText mCode3;
	private EditText mCode4;
	
	/**
	 * Holds the four characters parsed from the latest matching SMS; replaced by a new array on
	 * each match.
	 */
	private char[] valCodes = new char[4];
	/**
	 * One-based index of the code box that has focus; the single text watcher relies on it because
	 * it cannot tell which box fired.
	 */
	private int currentFocused = 1;
	private ImageView mCansel;
	/**
	 * Set when a send request passes validation; every verification submits this value, not the
	 * phone field's current text.
	 */
	private String mobileNumber;
	
	/**
	 * Called after a successful verification with the verified number and the user info from the
	 * server.
	 */
	public static interface OnClickListener{
		void onVerificationClick(String mobile,UserInfoVo userInfo);
	}
	
	private OnClickListener mOnClickListener;

	/**
	 * A new timer is created on each successful send reply.
	 */
	private TimeCount time;
	private Activity context;
	
	/**
	 * Needs an Activity, not a plain Context, because backgroundAlpha changes its window and the
	 * receiver is registered on it.
	 */
	public SignInPopupWindow(Activity context){
		this.context = context;
		initView();
	}
	
	/**
	 * 接收短信的广播
	 */
	SMSBroadcastReceiver smsBroadcastReceiver;
	IntentFilter intentFilter= new IntentFilter();
	
	@Override
	public void dismiss() {
		// Dismissal can come from the cancel icon, an outside tap or back, or successful
		// verification; each path unregisters the receiver here.
		super.dismiss();
		unRegSMSBroadcastReceiver();
	}
	
	/**
	 * 注册短信的广播接收器
	 */
	public void regSMSBroadcastReceiver(){
		// Called by showPopupWindow each time the popup opens, pairing with the unregister in
		// dismiss.
		CommLogger.d("regSMSBroadcastReceiver....");
		smsBroadcastReceiver = new SMSBroadcastReceiver();
		intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		intentFilter.setPriority(1000);
		context.registerReceiver(smsBroadcastReceiver,intentFilter);
	}
	
	/**
	 * 取消短信的广播接收器
	 */
	public void unRegSMSBroadcastReceiver(){
		CommLogger.d("unRegSMSBroadcastReceiver....");
		// dismiss 可能执行多次（如先关闭弹窗，验证结果后到），只取消注册一次
		if (smsBroadcastReceiver != null) {
			context.unregisterReceiver(smsBroadcastReceiver);
			smsBroadcastReceiver = null;
		}
	}
	
	private void initView() {
		contentView = View.inflate(context, R.layout.sign_in_popup, null);
		mTitle = (TextView) contentView.findViewById(R.id.tv_popup_title);
		mflSend = (FrameLayout) contentView.findViewById(R.id.fl_popup_send);
		mSend = (TextView) contentView.findViewById(R.id.tv_popup_send);
		mCountDown = (TextView) contentView.findViewById(R.id.tv_count_down);
		mVerification = (TextView) contentView.findViewById(R.id.tv_popup_verification);
		mReSend = (TextView) contentView.findViewById(R.id.tv_popup_resend);
		mReceiveMobile = (TextView) contentView.findViewById(R.id.tv_popup_receive_mobile);
		
		mPhone = (EditText) contentView.findViewById(R.id.et_popup_phone_input);
		// Clears the number field when the view is built.
		mPhone.setText("");
		mCode1 = (EditText) contentView.findViewById(R.id.et_popup_code_input1);
		mCode2 = (EditText) contentView.findViewById(R.id.et_popup_code_input2);
		mCode3 = (EditText) contentView.findViewById(R.id.et_popup_code_input3);
		mCode4 = (EditText) contentView.findViewById(R.id.et_popup_code_input4);
		
		mCansel = (ImageView) contentView.findViewById(R.id.iv_popup_cancel);
		
		mVerification.setOnClickListener(this);
		mCansel.setOnClickListener(this);
		mflSend.setOnClickListener(this);
		
		mCode1.addTextChangedListener(this);
		mCode2.addTextChangedListener(this);
		mCode3.addTextChangedListener(this);
		mCode4.addTextChangedListener(this);
		//删除监听
		mCode2.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				EditText et = (EditText) v;
				if(TextUtils.isEmpty(et.getText()) && KeyEvent.KEYCODE_DEL == keyCode){
					mCode1.requestFocus();
					currentFocused = 1;
				}
				return false;
			}
		});
		
		mCode3.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				EditText et = (EditText) v;
				if(TextUtils.isEmpty(et.getText()) && KeyEvent.KEYCODE_DEL == keyCode){
					mCode2.requestFocus();
					currentFocused = 2;
				}
				return false;
			}
		});
		
		mCode4.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				EditText et = (EditText) v;
				if(TextUtils.isEmpty(et.getText()) && KeyEvent.KEYCODE_DEL == keyCode){
					mCode3.requestFocus();
					currentFocused = 3;
				}
				return false;
			}
		});
		//防止点击时跳转
		mCode1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCode1.requestFocus();
				currentFocused = 1;
				return false;
			}
		});
		mCode2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCode2.requestFocus();
				currentFocused = 2;
				return false;
			}
		});
		mCode3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCode3.requestFocus();
				currentFocused = 3;
				return false;
			}
		});
		mCode4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mCode4.requestFocus();
				currentFocused = 4;
				return false;
			}
		});
		
		initPopupSetting();
		
	}

	private void initPopupSetting() {
		setContentView(contentView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// 使其聚集
		setFocusable(true);
		// 设置允许在外点击消失
		setOutsideTouchable(true);
		// Resizes the window when the keyboard opens, so the popup sits above it instead of being
		// hidden.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 刷新状态
		this.update();
		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响背景
		setBackgroundDrawable(new ColorDrawable(0Xffffffff));
		// Restores full opacity to undo the 0.6 dimming applied in showPopupWindow.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}
	
	public void showPopupWindow(View parent){
		// Showing again while visible would dim twice and register a second receiver, so it only
		// acts when hidden.
		if(!this.isShowing()){
			this.showAtLocation(parent, Gravity.BOTTOM, 0, 0); 
			backgroundAlpha(0.6f);
			regSMSBroadcastReceiver();
		}
	}
	
	public void setOnClickListener(OnClickListener listener){
		this.mOnClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_popup_cancel:
			this.dismiss();
			break;
		case R.id.fl_popup_send:
			String phone = mPhone.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(context, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// matches needs the whole string to fit: eleven digits, first 1, second one of 3,
				// 5, 7 or 8; "13812345678" passes, "12812345678" fails on the second digit, and a
				// ten-digit number fails on length.
				boolean match = phone.matches("[1][3578]\\d{9}") ;
				if(!match){
					Toast.makeText(context, "亲～号码格式不对", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			//设置倒计时

			mflSend.setBackgroundResource(R.drawable.popup_rect_gray_shape);
			mSend.setVisibility(View.INVISIBLE);
			mCountDown.setVisibility(View.VISIBLE);
			mReceiveMobile.setText("通过10690000000接收验证短信");
			
			sendMobileNumber(phone);
			mobileNumber = phone;
			//将焦点移到第一个验证框
			currentFocused = 1;
			mCode1.requestFocus();
			
			break;
		case R.id.tv_popup_verification:
			String code1 = mCode1.getText().toString().trim();
			String code2 = mCode2.getText().toString().trim();
			String code3 = mCode3.getText().toString().trim();
			String code4 = mCode4.getText().toString().trim();
			// All four empty gives the enter-code prompt; some empty gives the incomplete prompt,
			// e.g. "1", "", "3", "4".
			if (TextUtils.isEmpty(code1) && TextUtils.isEmpty(code2) && TextUtils.isEmpty(code3) && TextUtils.isEmpty(code4)) {
				Toast.makeText(context, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(code1) || TextUtils.isEmpty(code2) || TextUtils.isEmpty(code3) || TextUtils.isEmpty(code4)) {
				Toast.makeText(context, "亲～验证码不全", Toast.LENGTH_SHORT).show();
				return;
			}
			//发送验证
			sendValidateCode(code1 + code2 + code3 + code4);
			break;

		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One character means a box was filled, so focus advances; empty means it was cleared, so
		// focus steps back. Example: typing 5 with currentFocused 2 moves focus to box 3 and sets
		// it to 3.
		if(s.length() == 1){
			setNextFocused();
		}else if(s.length() == 0){
			setPrevFocused();
		}
	}
	/**
	 * Box 4 keeps focus on itself since there is no next box.
	 */
	private void setNextFocused(){
		switch (currentFocused) {
		case 1:
			mCode2.requestFocus();
			currentFocused = 2;
			break;
		case 2:
			mCode3.requestFocus();
			currentFocused = 3;
			break;
		case 3:
			mCode4.requestFocus();
			currentFocused = 4;
			break;
		case 4:
			mCode4.requestFocus();
			currentFocused = 4;
			break;

		default:
			break;
		}
	}
	/**
	 * Box 1 keeps focus on itself since there is no previous box.
	 */
	private void setPrevFocused(){
		switch (currentFocused) {
		case 1:
			mCode1.requestFocus();
			currentFocused = 1;
			break;
		case 2:
			mCode1.requestFocus();
			currentFocused = 1;
			break;
		case 3:
			mCode2.requestFocus();
			currentFocused = 2;
			break;
		case 4:
			mCode3.requestFocus();
			currentFocused = 3;
			break;

		default:
			break;
		}
	}
	
	public void changeTitle(String title) {
		mTitle.setText(title);
	}
	
	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the host activity window's alpha: 0.6 dims it while the popup shows, 1 restores
		// it.
		WindowManager.LayoutParams lp = context.getWindow()
				.getAttributes();

		lp.alpha = bgAlpha;

		// 0.0-1.0
		context.getWindow().setAttributes(lp);
	}

	
	/**
	 * 短信验证码页面的倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the send button and swaps the countdown back to the send label and red
			// background.
			mflSend.setClickable(true);
			mCountDown.setVisibility(View.GONE);
			mSend.setVisibility(View.VISIBLE);
			mflSend.setBackgroundResource(R.drawable.popup_rect_red_shape);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left by integer division, e.g. 59500 ms shows "59".
			mflSend.setClickable(false);
			mCountDown.setText(millisUntilFinished / 1000+"");
		}
	}
	
	/**
	 * 发送手机号码到后台
	 * 
	 */
	private void sendMobileNumber(String mobileNumber){
		// On success the first argument is cast to a String message and a 60-second timer ticking
		// every 1000 ms is started; on failure the first argument's text is shown.
		SkuManager.getUserManager().addUserInfo(mobileNumber, new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				String mes = (String) msg[0];
				time = new  TimeCount(60000, 1000); // 60秒的倒计时,间格为1000毫秒
				time.start();
				Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFailed(Object... msg) {
				String mes = msg[0].toString();
				Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 发送二次验证码到后台
	 * 
	 */
	private void sendValidateCode(final String validateCode){
		Toast.makeText(context, "正在二次验证，请稍后", Toast.LENGTH_SHORT).show();
		// Submits the number stored at send time, the code and DataCenter's account object; the
		// callback expects a UserInfoVo as the first argument.
		SkuManager.getUserManager().getUserInfo(mobileNumber, validateCode, DataCenter.userAccountVo, new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				UserInfoVo userInfoVo = (UserInfoVo) msg[0];
				// Only a nonzero userId counts as signed in; a zero id falls through with no
				// message and the popup stays open.
				if (userInfoVo.userId != 0) {
					CommUtils.savePreference("userId", userInfoVo.userId);
					CommUtils.savePreference("PREF_KEY_USER_NAME", userInfoVo.userName);
					CommUtils.savePreference("PREF_KEY_USER_MOBILE", mobileNumber);
					CommUtils.savePreference("PREF_KEY_USER_FACE_URL", userInfoVo.thumbUrl);
					DataCenter.isLogined = true;
					DataCenter.chatCount = 1;
					DataCenter.setChatCount();
					Toast.makeText(context, "验证成功", Toast.LENGTH_SHORT).show();
					// Dismissing before notifying the listener unregisters the SMS receiver, so a
					// late message cannot resubmit.
					dismiss();
					if(mOnClickListener != null){
						mOnClickListener.onVerificationClick(mobileNumber,userInfoVo);
					}
				} 
			}
			@Override
			public void onFailed(Object... msg) {
				String mes = msg[0].toString();
				Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	class SMSBroadcastReceiver extends BroadcastReceiver { 
        @Override
        public void onReceive(Context context, Intent intent) {
        	CommLogger.d("regSMSBroadcastReceiver....onReceive");
            // Each element of the pdus extra is one raw PDU, converted to an SmsMessage one at a
            // time.
            Object[] pduses = (Object[])intent.getExtras().get("pdus");
            for(Object pdus:pduses){
                byte[] pdusmessage = (byte[]) pdus;
                SmsMessage sms = SmsMessage.createFromPdu(pdusmessage);
                    String sender = sms.getOriginatingAddress();//短信发件人
                    String content = sms.getMessageBody(); //短信内容
                    CommLogger.d("regSMSBroadcastReceiver....onReceive content" + content);   
                    
                    String validateStr = context.getResources().getString(R.string.sms_validate_str);
                    // The code is the four characters right after the marker from the string
                    // resources; if the marker ends at index 10, substring(10, 14) is taken.
                    int index = content.indexOf(validateStr);
                    if(index != -1){
                    	index += validateStr.length();
                    	String validateCode = content.substring(index, index+4);
                    	valCodes = validateCode.toCharArray();
                    	CommLogger.d("valCodes:"+valCodes.toString());
                    	// 以字符串设置，避免 char 被当作资源 id
                    	mCode1.setText(valCodes[0]+"");
                    	mCode2.setText(valCodes[1]+"");
                    	mCode3.setText(valCodes[2]+"");
                    	mCode4.setText(valCodes[3]+"");
                    	// Submits the parsed code at once, without waiting for the user to press
                    	// verify.
                    	sendValidateCode(validateCode);
                    }
                
            }
        }
    }
	
}
