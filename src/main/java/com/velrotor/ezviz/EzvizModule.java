/*
 * Exposes EZOpenSDK camera functions to a uni-app JavaScript page: each @UniJSMethod is callable
 * from script and, where it answers, replies through the UniJSCallback it was given. The class
 * keeps no fields of its own; almost every call goes through the EZOpenSDK singleton, which
 * initLib sets up from EzvizAppProxy.sApplication. Blocking SDK calls run on a new Thread, catch
 * BaseException, then post the result back with Activity.runOnUiThread before invoking the
 * callback. Permission requests and Wi-Fi configuration instead hand listeners to PermissionUtil
 * or the SDK, whose events are forwarded to JS. Most methods need the page context to be an
 * Activity and do nothing at all, not even answer, when it is not.
 */
package com.velrotor.ezviz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.wificonfig.APWifiConfig;
import com.videogo.wificonfig.ConfigWifiErrorEnum;
import com.velrotor.ezviz.anti.ActivityLifecycleManager;
import com.velrotor.ezviz.util.CallbackUtil;
import com.velrotor.ezviz.util.NetStateUtil;
import com.velrotor.ezviz.util.PermissionUtil;
import com.velrotor.ezviz.util.SaveAlbumUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Calendar;
import java.util.List;

public class EzvizModule extends UniModule {

	/**
	 * Runs the base module's handling first, then passes the same result to the PermissionUtil
	 * singleton so the request it started can learn the outcome.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		PermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	/**
	 * 检查权限
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void checkPermission(final UniJSCallback jsCallback) {
		// Only an Activity can request runtime permissions; for any other context the method
		// returns without invoking jsCallback, so the script waits with no reply.
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Activity context = (Activity) mWXSDKInstance.getContext();
			PermissionUtil.getInstance().requestPermissions(context, new PermissionUtil.OnPermissionListener() {
				@Override
				public void onCompleted(boolean result, String msg) {
					if (jsCallback != null) {
						// JS receives an object of the form {result, msg}, with the values
						// PermissionUtil reports.
						JSONObject ret = new JSONObject();
						ret.put("result", result);
						ret.put("msg", msg);
						jsCallback.invoke(ret);
					}
				}
			});
		}
	}

	/**
	 * 检查位置权限
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void checkLocationPermission(final UniJSCallback jsCallback) {
		// Same flow as checkPermission, but through requestLocPermissions; the reply has the same
		// {result, msg} shape.
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Activity context = (Activity) mWXSDKInstance.getContext();
			PermissionUtil.getInstance().requestLocPermissions(context, new PermissionUtil.OnPermissionListener() {
				@Override
				public void onCompleted(boolean result, String msg) {
					if (jsCallback != null) {
						JSONObject ret = new JSONObject();
						ret.put("result", result);
						ret.put("msg", msg);
						jsCallback.invoke(ret);
					}
				}
			});
		}
	}

	/**
	 * 是否打开SDK日志
	 * @param enabled 是否打开
	 */
	@UniJSMethod
	public void showSDKLog(boolean enabled) {
		// Static switch on the SDK class itself, so it does not go through getInstance.
		EZOpenSDK.showSDKLog(enabled);
	}

	/**
	 * 是否打开P2P功能
	 * @param enabled 是否打开
	 */
	@UniJSMethod
	public void enableP2P(boolean enabled) {
		EZOpenSDK.enableP2P(enabled);
	}

	/**
	 * 初始化 openSDK
	 * @param appKey
	 */
	@UniJSMethod
	public void initLib(String appKey) {
		// Uses the application-wide context held in EzvizAppProxy.sApplication, not the page
		// context, so the SDK is not bound to one page's lifetime.
		EZOpenSDK.initLib(EzvizAppProxy.sApplication, appKey);
	}

	/**
	 * 卸载 openSDK
	 */
	@UniJSMethod
	public void finiLib() {
		EZOpenSDK.finiLib();
	}

	/**
	 * set access Token
	 * @param accessToken
	 */
	@UniJSMethod
	public void setAccessToken(String accessToken) {
		// Stored in the SDK singleton and used by the SDK calls made from the other methods here.
		EZOpenSDK.getInstance().setAccessToken(accessToken);
	}

	/**
	 * 打开登录页面
	 * @param jsCallback
	 */
	@UniJSMethod
	public void openLoginPage(UniJSCallback jsCallback) {
		// The callback is handed to EzvizManager before the login page opens, so it is already in
		// place when the page reports its result.
		EzvizManager.getInstance().registerLoginResultReceiver(mUniSDKInstance.getContext(), jsCallback);
    	EZOpenSDK.getInstance().openLoginPage();
	}

	/**
	 * 登出
	 */
	@UniJSMethod
	public void logout() {
		// Runs on a new thread and takes no callback, so the script cannot learn when logout has
		// finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				EZOpenSDK.getInstance().logout();
			}
		}).start();
	}

	/**
	 * 是否登录
	 * @param jsCallback
	 */
	@UniJSMethod
	public void isLogin(UniJSCallback jsCallback) {
		// Boxed Boolean so it can be passed to invoke as an object.
		Boolean ret = EZOpenSDK.getInstance().isLogin();
		if (jsCallback != null) {
			jsCallback.invoke(ret);
		}
	}

	/**
	 * 获取access token
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void getEZAccessToken(UniJSCallback jsCallback) {
		EZAccessToken accessToken = EZOpenSDK.getInstance().getEZAccessToken();
		// Falls back to an empty string when the SDK holds no token, so JS always receives a
		// string.
		String ret = accessToken != null ? accessToken.getAccessToken() : "";
		if (jsCallback != null) {
			jsCallback.invoke(ret);
		}
	}

	/**
	 * 云台方向控制
	 * @param deviceSerial 设备序列号
	 * @param cameraNo 通道号
	 * @param command 云台命令
	 * @param action 云台动作
	 * @param speed 速度
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void controlPTZ(final String deviceSerial, final int cameraNo, final int command, final int action, final int speed, final UniJSCallback jsCallback) {
		// The SDK call blocks until it returns, so it runs on a new thread; ret stays false if
		// BaseException is thrown, which JS cannot tell apart from the SDK returning false.
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ret = false;
					try {
						// JS passes plain ints; EzvizManager maps them to the SDK's PTZ command
						// and action types before the call.
						ret = EZOpenSDK.getInstance().controlPTZ(deviceSerial, cameraNo, EzvizManager.convertToEZPTZCommand(command), EzvizManager.convertToEZPTZAction(action), speed);
					}
					catch (BaseException e) {
						e.printStackTrace();
					}

					if (jsCallback != null) {
						// Copied into a final local so the anonymous Runnable below can capture
						// it.
						final Boolean _ret = ret;
						// The callback is always delivered on the UI thread, never on the worker
						// thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(_ret);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 设置清晰度
	 * @param deviceSerial 设备序列号
	 * @param cameraNo 通道号
	 * @param videoLevel 清晰度等级
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void setVideoLevel(final String deviceSerial, final int cameraNo, final int videoLevel, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ret = false;
					try {
						// Same worker-thread pattern as controlPTZ: false is returned both on
						// failure and on exception.
						ret = EZOpenSDK.getInstance().setVideoLevel(deviceSerial, cameraNo, videoLevel);
					}
					catch (BaseException e) {
						e.printStackTrace();
					}

					if (jsCallback != null) {
						final Boolean _ret = ret;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(_ret);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 从云端搜索回看视频
	 * @param deviceSerial 设备序列号
	 * @param cameraNo 通道号
	 * @param startTime 开始时间戳(单位: 秒)
	 * @param endTime 结束时间戳(单位: 秒)
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void searchRecordFileFromCloud(final String deviceSerial, final int cameraNo, final long startTime, final long endTime, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<EZCloudRecordFile> ret = null;
					try {
						Calendar _startTime = Calendar.getInstance();
						// JS passes seconds and Calendar takes milliseconds, so the value is
						// multiplied by 1000; for example 1,600,000,000 s becomes
						// 1,600,000,000,000 ms.
						_startTime.setTimeInMillis(startTime * 1000);
						Calendar _endTime = Calendar.getInstance();
						_endTime.setTimeInMillis(endTime * 1000);
						ret = EZOpenSDK.getInstance().searchRecordFileFromCloud(deviceSerial, cameraNo, _startTime, _endTime);
					}
					catch (BaseException e) {
						e.printStackTrace();
					}

					if (jsCallback != null) {
						// Conversion runs on the worker thread; when the search threw, ret is
						// still null and that null is what the converter receives.
						final JSONArray _ret = EzvizConverter.convertEZCloudRecordFiles(ret);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(_ret);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 从设备搜索回看视频
	 * @param deviceSerial 设备序列号
	 * @param cameraNo 通道号
	 * @param startTime 开始时间戳(单位: 秒)
	 * @param endTime 结束时间戳(单位: 秒)
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void searchRecordFileFromDevice(final String deviceSerial, final int cameraNo, final long startTime, final long endTime, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<EZDeviceRecordFile> ret = null;
					try {
						Calendar _startTime = Calendar.getInstance();
						_startTime.setTimeInMillis(startTime * 1000);
						Calendar _endTime = Calendar.getInstance();
						_endTime.setTimeInMillis(endTime * 1000);
						// Same seconds-to-milliseconds conversion as the cloud search, but the SDK
						// queries recordings held on the device itself.
						ret = EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, cameraNo, _startTime, _endTime);
					}
					catch (BaseException e) {
						e.printStackTrace();
					}

					if (jsCallback != null) {
						// Device record files use their own converter, since their type differs
						// from EZCloudRecordFile.
						final JSONArray _ret = EzvizConverter.convertEZDeviceRecordFiles(ret);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(_ret);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 获取设备详细信息
	 * @param deviceSerial 设备序列号
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void getDeviceInfo(final String deviceSerial, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					EZDeviceInfo ret = null;
					try {
						ret = EZOpenSDK.getInstance().getDeviceInfo(deviceSerial);
					}
					catch (BaseException e) {
						e.printStackTrace();
					}

					if (jsCallback != null) {
						// fastjson turns the SDK bean into a JSON structure; JSON.toJSON returns
						// null for null, so a failed lookup reaches JS as null.
						final Object _ret = JSON.toJSON(ret);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(_ret);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 格式化设备存储
	 * @param deviceSerial 设备序列号
	 * @param partitionIndex 分区序号
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void formatStorage(final String deviceSerial, final int partitionIndex, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ret = false;
					try {
						// partitionIndex is passed to the SDK unchanged; false is returned on
						// exception.
						ret = EZOpenSDK.getInstance().formatStorage(deviceSerial, partitionIndex);
					}
					catch (BaseException e) {
						e.printStackTrace();
					}

					if (jsCallback != null) {
						final Boolean _ret = ret;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(_ret);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 查询设备信息
	 * @param deviceSerial 设备序列号
	 * @param deviceType 设备型号
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void probeDeviceInfo(final String deviceSerial, final String deviceType, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The SDK returns a wrapper; only its EZProbeDeviceInfo part is sent to JS,
					// converted to JSON inside the UI-thread Runnable.
					final EZProbeDeviceInfoResult ret = EZOpenSDK.getInstance().probeDeviceInfo(deviceSerial, deviceType);
					if (jsCallback != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(JSON.toJSON(ret.getEZProbeDeviceInfo()));
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 添加设备
	 * @param deviceSerial 设备序列号
	 * @param verifyCode 设备密钥(安全码)
	 * @param jsCallback 回调函数
	 */
	@UniJSMethod
	public void addDevice(final String deviceSerial, final String verifyCode, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean ret = false;
					try {
						// verifyCode is the device's security code, passed to the SDK together
						// with the serial.
						ret = EZOpenSDK.getInstance().addDevice(deviceSerial, verifyCode);
					}
					catch (BaseException e) {
						e.printStackTrace();
					}

					if (jsCallback != null) {
						// Boxed to Object for invoke; false if BaseException was thrown.
						final Object _ret = ret;
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								jsCallback.invoke(_ret);
							}
						});
					}
				}
			}).start();
		}
	}

	/**
	 * 跳转到 设置页 wifi 设置页
	 */
	@UniJSMethod
	public void goWifiSetting() {
		// Opens the system Wi-Fi settings screen; no callback, so JS is not told when the user
		// comes back.
		Context context = mUniSDKInstance.getContext();
		context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}

	/**
	 * wifi 配网- 获取连接wifi名称
	 */
	@UniJSMethod
	public void getCurrentSsid(final UniJSCallback jsCallback) {
		// 申请位置权限后获取当前wifi名称
		if (mWXSDKInstance.getContext() instanceof Activity) {
			final Activity context = (Activity) mWXSDKInstance.getContext();
			PermissionUtil.getInstance().requestLocPermissions(context, new PermissionUtil.OnPermissionListener() {
				@Override
				public void onCompleted(boolean result, String msg) {
					// The SSID is read whatever result the location permission request gave, and
					// the permission outcome itself is not sent to JS.
					String ssid = NetStateUtil.getSSID(mUniSDKInstance.getContext());
					if (jsCallback != null) {
						jsCallback.invoke(ssid);
					}
				}
			});
		}
	}

	/**
	 * wifi 配网- AP配网模式
	 * @param ssid
	 * @param password
	 * @param deviceSerial
	 * @param deviceVerifyCode
	 * @param wiredNetwork
	 * @param netType
	 * @param jsCallback
	 */
	@UniJSMethod
	public void startAPConfigWifi(String ssid, String password, String deviceSerial, String deviceVerifyCode, String wiredNetwork,
								  String netType, final UniJSCallback jsCallback) {
		// Passes false for the SDK's isConnectDeviceWiFiByCallee flag; startAPConfigWifiWithSsid
		// below lets the caller choose it.
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid, password, deviceSerial, deviceVerifyCode,
					wiredNetwork, netType, false, new APWifiConfig.APConfigCallback() {
				@Override
				public void onSuccess() {
					// SDK callbacks are moved to the UI thread before the script is notified.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// JS is notified first, then the AP configuration session is stopped,
							// so a success ends the session without a separate stop call.
							CallbackUtil.onCallback("onSuccess", null, jsCallback);
							EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
						}
					});
				}

				@Override
				public void onErrorNew(final ConfigWifiErrorEnum errorEnum) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// errorEnum.code is the payload of the onError event, and the session
							// is stopped after reporting it.
							CallbackUtil.onCallback("onError", errorEnum.code, jsCallback);
							EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
						}
					});
				}

				@Override
				public void OnError(int errCode) {
					// This OnError variant stops the session but sends nothing to the script.
					EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
				}
			});
		}
	}

	/**
	 * 停止 wifi 配网- AP配网模式
	 */
	@UniJSMethod
	public void stopAPConfigWifi() {
		// Lets the script end an AP configuration started by either start method.
		EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
	}

	/**
	 * 同上接口
	 * @param ssid
	 * @param password
	 * @param deviceSerial
	 * @param deviceVerifyCode
	 * @param wiredNetwork
	 * @param netType
	 * @param isConnectDeviceWiFiByCallee
	 * @param jsCallback
	 */
	@UniJSMethod
	public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String deviceVerifyCode, String wiredNetwork,
						  String netType, boolean isConnectDeviceWiFiByCallee, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			// Same SDK call as startAPConfigWifi, but isConnectDeviceWiFiByCallee comes from the
			// script.
			EZOpenSDK.getInstance().startAPConfigWifiWithSsid(ssid, password, deviceSerial, deviceVerifyCode,
					wiredNetwork, netType, isConnectDeviceWiFiByCallee, new APWifiConfig.APConfigCallback() {
						@Override
						public void onSuccess() {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Here the session is stopped before the success event is
									// sent, the reverse of the order in startAPConfigWifi.
									EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
									CallbackUtil.onCallback("onSuccess", null, jsCallback);
								}
							});
						}

						@Override
						public void onErrorNew(final ConfigWifiErrorEnum errorEnum) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// On this error path the session is not stopped, so the script
									// has to call stopAPConfigWifiWithSsid itself.
									CallbackUtil.onCallback("onError", errorEnum.code, jsCallback);
								}
							});
						}

						// The int-code OnError variant is ignored; only onErrorNew is reported to
						// the script.
						@Override
						public void OnError(int errCode) {
						}
					});
		}
	}

	/**
	 * 同上接口
	 */
	@UniJSMethod
	public void stopAPConfigWifiWithSsid() {
		// Same SDK call as stopAPConfigWifi, exposed under the second naming.
		EZOpenSDK.getInstance().stopAPConfigWifiWithSsid();
	}

	/**
	 * wifi 配网- smartConfig配网模式
	 * @param ssid
	 * @param password
	 * @param deviceVerifyCode
	 * @param timeOut
	 * @param jsCallback
	 */
	@UniJSMethod
	public void startConfigWifi(String ssid, String password, String deviceVerifyCode,
								int timeOut, final UniJSCallback jsCallback) {
		if (mUniSDKInstance.getContext() instanceof Activity) {
			final Activity activity = (Activity) mUniSDKInstance.getContext();
			// The Activity is passed to the SDK with ssid, password, verify code and timeOut
			// unchanged; the listener may fire for each status the device reports.
			EZOpenSDK.getInstance().startConfigWifi(activity, ssid, password, deviceVerifyCode ,timeOut,
					new EZOpenSDKListener.EZStartConfigWifiCallback() {
						@Override
						public void onStartConfigWifiCallback(final String deviceSerial, final EZConstants.EZWifiConfigStatus status) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Each event sends {deviceSerial, status}, where status is the
									// numeric code of the SDK's EZWifiConfigStatus.
									JSONObject data = new JSONObject();
									data.put("deviceSerial", deviceSerial);
									data.put("status", status.code);
									// Uses the keep-alive variant so the same JS callback can
									// receive every status update, not just the first.
									CallbackUtil.onKeepAliveCallback("onStartConfigWifiCallback", data, jsCallback);
								}
							});
						}
					});
		}
	}

	/**
	 * 停止 wifi 配网- smartConfig配网模式
	 * @param jsCallback
	 */
	@UniJSMethod
	public void stopConfigWiFi(UniJSCallback jsCallback) {
		// Returns the SDK's answer as a boxed Boolean; this ends the smartConfig run started by
		// startConfigWifi.
		Boolean ret = EZOpenSDK.getInstance().stopConfigWiFi();
		if (jsCallback != null) {
			jsCallback.invoke(ret);
		}
	}

	/**
	 * 保存图片到相册
	 * @param url
	 */
	@UniJSMethod
	public void saveImageToAlbum(String url) {
		// The url and page context go to SaveAlbumUtil as given; no result is sent back to JS.
		SaveAlbumUtil.saveImageToAlbum(mUniSDKInstance.getContext(), url);
	}

	/**
	 * 保存视频到相册
	 * @param url
	 */
	@UniJSMethod
	public void saveVideoToAlbum(String url) {
		// Same as saveImageToAlbum but for video; no callback.
		SaveAlbumUtil.saveVideoToAlbum(mUniSDKInstance.getContext(), url);
	}

	/**
	 * 设置防录屏豁免数组
	 * @param pageNameList
	 */
	@UniJSMethod
	public void setAntiActivityList(List<String> pageNameList) {
		// ActivityLifecycleManager gives pages named in this list screen-recording protection
		// (FLAG_SECURE) when they are created.
		ActivityLifecycleManager.getInstance().setAntiActivityList(pageNameList);
	}

	/**
	 * 开启防录屏
	 */
	@UniJSMethod
	public void openAntiRecordScreen() {
		// Adds FLAG_SECURE only to the current page's window; pages opened later are not affected
		// by this call.
		if (mUniSDKInstance.getContext() instanceof Activity) {
			((Activity)mUniSDKInstance.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}

	/**
	 * 关闭防录屏
	 */
	@UniJSMethod
	public void closeAntiRecordScreen() {
		// Clears FLAG_SECURE on the current page's window only; does nothing when the context is
		// not an Activity.
		if (mUniSDKInstance.getContext() instanceof Activity) {
			((Activity)mUniSDKInstance.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
	}
}
