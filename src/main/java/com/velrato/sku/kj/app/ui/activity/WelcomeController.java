/*
 * Runs the startup sequence behind the welcome screen and moves on to MainActivity through network
 * callbacks, dialogs and main-handler messages. It first shows cached lesson counts and refreshes
 * them. Then it either offers to install a newer APK that was already downloaded, or after one
 * second it checks the network, asks the server for the latest version and may download it.
 * Declining an update, a failed server check and closing the download dialog all lead to
 * forwardCheck, which loads the class video list and the sub-account data before message 2000
 * opens MainActivity. The isCheckAndForward flag, cleared by the back key and onDestroy, makes the
 * guarded callbacks return early, and preferences carry the version code, APK URL and local APK
 * path over to later launches.
 */
package com.velrato.sku.kj.app.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrato.common.manager.ICallBack;
import com.velrato.common.network.DownloadFile;
import com.velrato.common.network.SyncDownLoader;
import com.velrato.common.ui.BaseActivity;
import com.velrato.common.ui.BaseController;
import com.velrato.common.ui.LoadingDialog;
import com.velrato.common.ui.TextProgressBar;
import com.velrato.common.util.CommLogger;
import com.velrato.common.util.CommUtils;
import com.velrato.mobile.sku.kj.app.R;
import com.velrato.sku.kj.app.DataCenter;
import com.velrato.sku.kj.model.Const;
import com.velrato.sku.kj.model.manager.SkuManager;
import com.velrato.sku.kj.model.manager.UpdateManager;
import com.velrato.sku.kj.model.vo.RLAccountInfoVo;
import com.velrato.sku.kj.model.vo.SkuInfoVo;

import java.io.File;
import java.util.HashMap;

/**
 * 启动控制器
 */
public class WelcomeController extends BaseController implements
		View.OnClickListener {

	private LinearLayout layoutReload;
	/**
	 * Delayed network-check task created by initCheck. It is kept so the back key in
	 * WelcomeActivity can remove it from the handler.
	 */
	Runnable checkStart;
	/**
	 * While true, startup may go on. Once false, the delayed check, the server and video-list
	 * answers, the service-account answer and all handler messages stop without acting.
	 */
	boolean isCheckAndForward = true;
	/**
	 * Set when the user closes the download dialog. After that, a finished download neither opens
	 * the installer nor finishes the screen, and a download error shows nothing.
	 */
	boolean isCancelDownload = false;
	Runnable checkServer, forwardMain;

	private TextProgressBar textProgressBar;
	private TextView tv_schedule;
	private TextView tv_passLesson;



	public WelcomeController(BaseActivity act) {
		super(act);
	}

	@Override
	protected void initView() {
		textProgressBar = (TextProgressBar) currAct
				.findViewById(R.id.progressBarText);
		textProgressBar.initTextProgressbar();
		tv_schedule = (TextView)currAct.findViewById(R.id.tv_splash_top);
		tv_passLesson = (TextView)currAct.findViewById(R.id.tv_splash_bottom);

		layoutReload = (LinearLayout) currAct.findViewById(R.id.layout_reload);
		layoutReload.setOnClickListener(this);
		
		// 获取课时信息
		requestSchedule();
		initCheckNewApkInstall();
	}

	/**
	 * 获取课时信息
	 */
	private void requestSchedule() {
		// Cached counts appear at once, defaulting to 60 total and 0 done on a first run, and are
		// replaced when the server answers.
		tv_schedule.setText(formatInteger2String(CommUtils.getPreferenceInt("skuTotalTime",60)));
		tv_passLesson.setText(formatInteger2String(CommUtils.getPreferenceInt("classDoneTime",0)));
		SkuManager.getProductManager().getLessonSchedule(new ICallBack(){

			@Override
			public void onSuccess(Object... msg) {
				// The result is a map keyed skuTotalTime and classDoneTime. Both values are saved
				// so the next start can show them before its own request returns.
				HashMap<String,Integer> skuSchedule = (HashMap<String, Integer>) msg[0];
				//存到本地
				CommUtils.savePreference("skuTotalTime", skuSchedule.get("skuTotalTime"));
				CommUtils.savePreference("classDoneTime", skuSchedule.get("classDoneTime"));
				//如果是单数往数字前面加0，双数不用增加0
				tv_schedule.setText(formatInteger2String(skuSchedule.get("skuTotalTime")));
				tv_passLesson.setText(formatInteger2String(skuSchedule.get("classDoneTime")));
			}

			@Override
			public void onFailed(Object... msg) {
				// On failure the cached counts stay on screen and only a log line is written.
				CommLogger.e("Failed:"+(String) msg[0]);
			}
			
		});
	}
	
	/**
	 * 格式课时数 如果是单数往数字前面加0，双数不用增加0，负数显示为00
	 */
	private String formatInteger2String(int num){
		// Pads single digits to two characters: 7 gives "07", 12 gives "12", 123 gives "123", and
		// any negative number such as -3 gives "00".
		if(num < 0){
			return "00";
		}else if(num >= 0 && num < 10){
			return "0"+num;
		}else{
			return num+"";
		}
	}

	@Override
	protected void initEventListener() {
		// Closing the download dialog marks the download as cancelled, so its later callbacks are
		// ignored, and startup goes on as if the update had been declined.
		loadingDialog
				.setOnCloseListener(new LoadingDialog.CloseListener() {
					@Override
					public void onCloseDialog() {
						loadingDialog.dissmis();
						isCancelDownload = true;
						forwardCheck();
					}
				});
	}

	@Override
	public void onViewClick(View v) {

	}

	public void forwardCheck() {
		// Loads the class video list. On success it stores the list in DataCenter.skuInfoVo and
		// posts MSG_GET_RL_ACCOUNT_INFO, so the account lookup runs from the main handler. On
		// failure the error text stays in the progress bar and startup goes no further.
		textProgressBar.setText(R.string.dialog_get_lesson_guide);
		textProgressBar.progressStart();
		ICallBack callBack = new ICallBack() {

			@Override
			public void onSuccess(Object... msg) {
				if (!isCheckAndForward) return;
				DataCenter.skuInfoVo = (SkuInfoVo) msg[0];
				CommLogger.d("DataCenter.skuInfoVo:"+ DataCenter.skuInfoVo);
				mainHandler.sendEmptyMessage(Const.MSG_GET_RL_ACCOUNT_INFO);
			}

			@Override
			public void onFailed(Object... msg) {
				String mes = msg[0].toString();
				textProgressBar.setText(mes);
			}
		};
		SkuManager.getProductManager().getClassVideoList(callBack);
	}

	@Override
	public void processMainHandleMessage(Message msg) {
		super.processMainHandleMessage(msg);
		// The flag is checked after the super call, so base handling still happens, but nothing
		// moves forward once the screen is being left.
		if (!isCheckAndForward) return;
		switch (msg.what) {
		case Const.MSG_FORWARD_HOME:
			String uid = CommUtils.getPreference("userId");
			String uuid = CommUtils.getPreference("uuid");
			forwardHomeAct(uid, uuid);
			break;

		// 2000 is the message getRLAccountInfo sends when the account data is ready. It opens
		// MainActivity and finishes this activity.
		case 2000:
			CommLogger.d("MSG_FORWARD_LOGIN...");
			currAct.startActivity(new Intent(currAct, MainActivity.class));
			currAct.finishDataActivity();
			break;
		case Const.MSG_GET_RL_ACCOUNT_INFO:
			getRLAccountInfo();
			break;
		}
	}

	private void getRLAccountInfo() {
		final String userAccountJson = CommUtils.getPreference("userSubAccont","");
		// An empty stored user sub-account means nothing is cached. In that case the user
		// sub-account and then the service sub-account are fetched one after the other. Otherwise
		// no request is made and message 2000 is posted at once.
		if("".equals(userAccountJson)){
			CommLogger.d("WelcomeController:getRLAccountInfo()---没有找到学员子账号信息,需要请求账号信息");
			//获取云平台账号
			ICallBack callBack = new ICallBack() {		
				@Override
				public void onSuccess(Object... msg) {
					final RLAccountInfoVo rlAccountInfoVo = (RLAccountInfoVo) msg[0];
					CommUtils.savePreference("userSubAccont", rlAccountInfoVo.toString());
					SkuManager.getUserManager().requestCustomServiceInfo(new ICallBack() {	
						@Override
						public void onSuccess(Object... msg) {
							if (!isCheckAndForward) return;
							RLAccountInfoVo rlAccountInfoVo = (RLAccountInfoVo) msg[0];
							CommLogger.d("客服的voipAccount"+rlAccountInfoVo.serviceSubVoipId);
							CommUtils.savePreference("serviceSubAccont", rlAccountInfoVo.toString());
							mainHandler.sendEmptyMessageDelayed(2000, 10);
						}
						
						@Override
						public void onFailed(Object... msg) {
							// The sub-account is dropped, so the next start asks for both accounts again.
							CommUtils.savePreference("userSubAccont", "");
							String mes = msg[0].toString();
							textProgressBar.setText(mes);
						}
					});
				}
				
				@Override
				public void onFailed(Object... msg) {
					// A failed user-account request saves nothing, so the next start asks again.
					// This start stops with the error shown.
					String mes = msg[0].toString();
					textProgressBar.setText(mes);
				}
			};
			SkuManager.getUserManager().requestUserSubAccountInfo(callBack);
		}else{
			mainHandler.sendEmptyMessageDelayed(2000, 10);
		}
	}

	// 是否已下载过新版本安装包，有则提示安装
	public void initCheckNewApkInstall() {

		int currVersionCode = CommUtils.getVersionCode(currAct);
		int newVersionCode = CommUtils.getPreferenceInt("versionCode");
		String appLocalPath = CommUtils.getPreference("appFilePath","");

		CommLogger.d("currVersionCode=" + currVersionCode + " newVersionCode="
				+ newVersionCode); 
		CommLogger.d("appLocalPath=" + appLocalPath);

		// Install is offered only when an earlier server check stored a higher version code and
		// the APK downloaded to appFilePath still exists. For example, installed 5, stored 6 and
		// the file present give the install dialog, while stored 5 or a missing file lead to
		// initCheck.
		if (currVersionCode < newVersionCode && !"".equals(appLocalPath)
				&& new File(appLocalPath).exists()) {
			CommLogger.d("appLocalPath:" + appLocalPath);
			installApk(appLocalPath);
		} else {
			initCheck();
		}

	}

	// 延时检测网络状态
	public void initCheck() {
		// Without the progress bar nothing is scheduled.
		if (textProgressBar != null) {
			textProgressBar.setText(com.velrato.common.R.string.check_net_message);
			textProgressBar.progressStart();
			// The task rechecks the flag because back may be pressed after it was posted but
			// before it is removed.
			checkStart = new Runnable() {
				@Override
				public void run() {
					if (isCheckAndForward) {
						checkNet();
					}
				}
			};
			mainHandler.postDelayed(checkStart, 1000);
		}
	}

	// 检查网络状态
	public void checkNet() {
		 
		// With no network the progress stops and the reload row appears. Tapping the row hides it
		// and runs initCheck again.
		if (CommUtils.checkNet(currAct)) {
			int currVersionCode = CommUtils.getVersionCode(currAct);
			int newVersionCode = CommUtils
					.getPreferenceInt("versionCode");
			String appLocalPath = CommUtils.getPreference("appFilePath",
					"");

			CommLogger.d("currVersionCode=" + currVersionCode
					+ " newVersionCode=" + newVersionCode); 
			CommLogger.d("appLocalPath=" + appLocalPath);

			// Same test as initCheckNewApkInstall. It can pass here after the user declined to
			// install the downloaded APK, and then the server check is skipped and startup goes
			// straight to forwardCheck.
			if (currVersionCode < newVersionCode
					&& !"".equals(appLocalPath) && new File(appLocalPath).exists()) {
				CommLogger.d("appLocalPath:" + appLocalPath);
				forwardCheck();
			} else {
				checkServer();
			}
		} else {
			CommLogger.d("没有3g或wifi网络:");
			textProgressBar.setText(com.velrato.common.R.string.check_no_net_message);
			textProgressBar.progressStop();
			layoutReload.setVisibility(View.VISIBLE);
		}
	}

	// 检测有更新
	public void hasUpdate(final String apkUrl) {
		textProgressBar.progressStop();
		AlertDialog.Builder builder = new AlertDialog.Builder(currAct);
		// Confirming starts the download. Cancelling or dismissing the dialog continues startup
		// through forwardCheck without updating.
		builder.setMessage(com.velrato.common.R.string.update_dialog_message);
		builder.setTitle(com.velrato.common.R.string.update_dialog_title);
		builder.setPositiveButton(com.velrato.common.R.string.update_btn_title_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//跳转下载
						downLoadApk();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(com.velrato.common.R.string.update_btn_title_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						forwardCheck();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				forwardCheck();
			}
		});
		builder.create().show();
	}

	// 安装apk文件
	public void installApk(final String apkFile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(currAct);
		builder.setMessage(com.velrato.common.R.string.install_dialog_message);
		builder.setTitle(com.velrato.common.R.string.install_dialog_title);
		builder.setPositiveButton(com.velrato.common.R.string.update_btn_title_sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The file goes to the package installer through an ACTION_VIEW intent
						// with the APK MIME type. loginStatus is then cleared and the screen
						// finished. Cancelling or dismissing falls back to initCheck.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(apkFile)),
								"application/vnd.android.package-archive");
						currAct.startActivity(intent);
						CommUtils.savePreference("loginStatus", false);
						currAct.finishDataActivity(); 
					}
				});
		builder.setNegativeButton(com.velrato.common.R.string.update_btn_title_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initCheck();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				initCheck();
			}
		});
		builder.create().show();
	}

	// 自动转到登录主页面
	public void forwardHomeAct(String uid, String uuid) {
		// The uid and uuid arguments do not affect this step. It shows a loading hint, opens
		// MainActivity and finishes.
		textProgressBar.setText(com.velrato.common.R.string.login_ok_loading_ke_list_hint);
		currAct.startDataActivity(MainActivity.class);
		currAct.finishDataActivity();
	}

	// 下载安装最新APK文件
	public void downLoadApk() {
		CommLogger.d("后台开始下载APK");
		loadingDialog
				.openShowProgressMessage(com.velrato.common.R.string.update_downloading_message);
		// 获取到下载安装包的路径
		String url = CommUtils.getPreference("apkUrl", "");
		if (!"".equals(url)) {
			DownloadFile downFile = new DownloadFile();
			downFile.setFilePath(url);
			new SyncDownLoader(currAct, downFile,
					new SyncDownLoader.OnDownLoadListener() {
						@Override
						public void onProgress(DownloadFile downFile,
								ProgressBar progressBar, int progress) {
							CommLogger.d("progress:" + progress);
							if (loadingDialog != null) {
								loadingDialog.onProgressShow(progress);
							}
						}

						@Override
						public void onFileLoad(final DownloadFile downFile,
								ProgressBar progressBar) {
							// The path is saved before the cancel check, so even a cancelled
							// download leaves an APK that the next launch offers to install, as
							// long as the stored version code is higher.
							CommUtils.savePreference("appFilePath",
									downFile.getLocalFilePath());
							CommLogger.d("onFileLoad:" + downFile.toString());
							if (!isCancelDownload) {
								loadingDialog.onProgressShow(100);
								loadingDialog.closeShowProess();
								loadingDialog.dissmis();
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(new File(
										downFile.getLocalFilePath())),
										"application/vnd.android.package-archive");
								currAct.startActivity(intent);
								CommUtils.savePreference(
										"loginStatus", false);
								currAct.finishDataActivity();
							}
						}

						@Override
						public void onFileError(DownloadFile downFile,
								ProgressBar progressBar, String errMessage) {
							// Errors are shown only when the user has not cancelled, and only
							// while the dialog still exists.
							if (!isCancelDownload) {
								if (loadingDialog != null) {
									loadingDialog
											.show(com.velrato.common.R.string.update_downloading_err_message);
								}
							}
						}
					});

		}
	}

	// 检测服务器上是否有新版本
	public void checkServer() {
		UpdateManager updateVer = new UpdateManager();
		String appEnName = currAct.getString(R.string.app_en_name);
		final int versionCode = CommUtils.getVersionCode(currAct);
		String channelName = CommUtils.getChannelName(currAct, "UMENG_CHANNEL");
		CommLogger.d("appName:" + appEnName + " versionCode:" + versionCode
				+ " channelName:" + channelName);

		ICallBack call = new ICallBack() {
			@Override
			public void onSuccess(Object... msg) {
				if (!isCheckAndForward) return;
				// The answer is the latest version code and the APK URL. Both are stored even when
				// no update is offered. The code is compared with the installed one read when the
				// request was made: 5 against 6 shows the update dialog, 5 against 5 goes to
				// forwardCheck.
				final int newVerCode = (Integer) msg[0];
				final String apkUrl = (String) msg[1];
				// 存起来新版本信息
				CommUtils.savePreference("versionCode", newVerCode);
				CommUtils.savePreference("apkUrl", apkUrl);
				CommLogger.d("newVerCode:" + newVerCode + " apkUrl:" + apkUrl);
				if (versionCode < newVerCode) {
					hasUpdate(apkUrl);
					CommLogger.d("新版本");
				} else {
					CommLogger.d("未有新版本");
					forwardCheck();
				}
			}

			@Override
			public void onFailed(Object... msg) {
				// A failed update request does not block startup and goes straight on to
				// forwardCheck.
				CommLogger.d("onFailed " + msg[0].toString());
				// 请求失败直接跳转
				forwardCheck();
			}
		};
		textProgressBar.setText(com.velrato.common.R.string.check_server_info_message);
		updateVer.requestUpdate(appEnName, versionCode, channelName, call);

	}

	@Override
	public void onDestroy() {
		// Answers that come after the screen is gone go no further.
		isCheckAndForward = false;
		// Closing the dialog is wrapped so that a failure there is only printed and does not stop
		// teardown.
		try {
			loadingDialog.closeShowProess();
			loadingDialog.dissmis();
		} catch (Exception e) {
			System.out.println("myDialog取消，失败！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_reload:
			// Retry after a network failure: the reload row is hidden and the delayed network
			// check starts again.
			layoutReload.setVisibility(View.GONE);
			initCheck();
			break;

		default:
			break;
		}
	}

}
