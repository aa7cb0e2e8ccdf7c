/*
 * Wraps one shared afinal HTTP client for the app's GET, form POST, JSON POST, PUT and DELETE
 * calls, optionally showing the BaseActivity progress dialog while a request runs. Results arrive
 * through AjaxCallBack overrides: a transport failure goes straight to DataCallBack.failure, while
 * a response body is parsed as JSON and routed by its "code" field, with 200 or 201 handing the
 * "data" field to success and 401 opening the login screen. The "token" header is read from
 * ACacheConst.cookie, which getCookie fills from a "token" cookie in the client's cookie store.
 */
package com.hk.Calnovan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.homeking.client.HK_LoginActivity;
import com.hk.Jalmerel.BaseActivity;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http请求单例类,请求头携带缓存的token,请求时可弹出dialog弹出框
 */
public class MyFinalHttp extends FinalHttp {
	/**
	 * Private, so the holder's field is the only instance.
	 */
	private MyFinalHttp() {
	}

	public static MyFinalHttp getInstance() {
		return FinalHttpHolder.myFinalHttp;
	}

	/**
	 * The JVM initializes this holder class only when getInstance first touches it, so the single
	 * instance is created lazily and once.
	 */
	private static class FinalHttpHolder {
		private static final MyFinalHttp myFinalHttp = new MyFinalHttp();
	}

	/**
	 * get请求
	 * 
	 * @param isShowDialog
	 * @param mContext
	 * @param url
	 * @param dataCallBack
	 */
	public void HttpGet(final boolean isShowDialog, final Context mContext, String url,
			final DataCallBack dataCallBack) {
		// Read from ACacheConst.cookie at call time, so the header carries whatever getCookie last
		// cached.
		addHeader("token", ACacheConst.cookie);// 添加cookie
		configTimeout(10000);// 配置连接超时
		get(url, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				// 是否显示进度对话框
				if (isShowDialog) {
					BaseActivity.showDialog(mContext);
				}
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				// Dismissed even when isShowDialog was false; datasBack then routes the body by
				// its "code" field.
				BaseActivity.dismissDialog();
				// 处理返回数据
				datasBack(mContext, t.toString(), dataCallBack);
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Transport errors have no body to parse, so they skip datasBack and pass errorNo
				// and strMsg to the caller unchanged.
				super.onFailure(t, errorNo, strMsg);
				BaseActivity.dismissDialog();
				dataCallBack.failure(mContext, errorNo, strMsg);
				log("-----请求失败-------" + strMsg);
			}
		});

	}

	/**
	 * post请求,表单参数
	 * 
	 * @param isShowDialog
	 * @param mContext
	 * @param url
	 * @param params
	 * @param dataCallBack
	 */
	public void HttpPost(final boolean isShowDialog, final Activity mContext, String url, AjaxParams params,
			final DataCallBack dataCallBack) {
		addHeader("token", ACacheConst.cookie);
		configTimeout(10000);// 配置连接超时
		// Form fields in params go out as the POST body; the response takes the same datasBack
		// routing as HttpGet.
		post(url, params, new AjaxCallBack<Object>() {
			// 开始请求，显示对话框
			@Override
			public void onStart() {
				if (isShowDialog) {
					BaseActivity.showDialog(mContext);
				}
				super.onStart();
			}

			// 取消对话框
			@Override
			public void onSuccess(Object t) {
				BaseActivity.dismissDialog();
				// 处理返回数据
				datasBack(mContext, t.toString(), dataCallBack);
				super.onSuccess(t);
			}

			// 返回失败信息
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				BaseActivity.dismissDialog();
				dataCallBack.failure(mContext, errorNo, strMsg);
				log("-----请求失败-------" + strMsg);
			}
		});

	}

	/**
	 * put请求
	 * 
	 * @param isShowDialog
	 * @param mContext
	 * @param url
	 * @param params
	 * @param dataCallBack
	 */
	public void putNetworkData(final boolean isShowDialog, final Context mContext, String url, AjaxParams params,
			final DataCallBack dataCallBack) {
		// No configTimeout call here, so this request uses whatever timeout was last configured on
		// the shared instance.
		addHeader("token", ACacheConst.cookie);
		put(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				if (isShowDialog) {
					BaseActivity.showDialog(mContext);
				}
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				BaseActivity.dismissDialog();
				// Parses the body inline rather than through datasBack, with the same routing
				// except that code 10000 is not special-cased and falls to default with errorNo 0.
				try {
					JSONObject jsonObject = new JSONObject(t.toString());

					// isNull is true both for a missing key and for a JSON null, so either case
					// hands the whole body to success.
					if (!jsonObject.isNull("code")) {
						// getString coerces a number to text, so both "code":200 and "code":"200"
						// parse to 200.
						int code = Integer.parseInt(jsonObject.getString("code"));
						switch (code) {
						case 200:
						case 201:
							String data = jsonObject.getString("data");
							dataCallBack.success(data);
							break;
						case 401:// 身份验证失败
							// For 401 neither success nor failure is called, so the caller's
							// callback gets no answer for this request.
							mContext.startActivity(new Intent(mContext, HK_LoginActivity.class));
							BaseActivity.showToast(mContext, jsonObject.getString("msg"));
							break;
						default:
							dataCallBack.failure(mContext, 0, jsonObject.getString("msg"));
							log("----------code异常：code=" + code + "----msg=" + jsonObject.getString("msg")
									+ "--------------");
							break;
						}
					} else {
						dataCallBack.success(t.toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed bodies report errorNo 0 with a fixed message, the same number used
					// for unrecognized server codes.
					dataCallBack.failure(mContext, 0, "json数据解析异常");
					log("--------------json数据解析异常----------------------");
				}
			}

			// 失败处理
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				BaseActivity.dismissDialog();
				dataCallBack.failure(mContext, errorNo, strMsg);
				log("-----请求失败-------" + strMsg);
			}
		});
	}

	/**
	 * 获取cookie中的token并缓存
	 * 
	 * @param mContext
	 */
	@SuppressWarnings("deprecation")
	public void getCookie(Context mContext) {
		// getCookieStore belongs to DefaultHttpClient, hence the cast of the client afinal
		// returns.
		DefaultHttpClient defaultHttpClient = (DefaultHttpClient) getHttpClient();
		List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();
		// Each cookie named "token" overwrites the cached value, so with several the last in the
		// list wins; with none, the cached token is left as it was.
		for (int i = 0; i < cookies.size(); i++) {
			if (cookies.get(i).getName().equals("token")) {
				String cookie = cookies.get(i).getValue();
				ACacheConst.cookie = cookie;
				// Kept both in the static field that the request headers read and in ACache under
				// the key "cookie".
				ACache.get(mContext).put("cookie", cookie);
				System.out.println("cookie---------------" + cookie);
			}
		}
	}

	/**
	 * delete请求
	 * 
	 * @param context
	 * @param url
	 * @param dataCallBack
	 */
	public void delAfinal(final Context context, String url, final DataCallBack dataCallBack) {
		// There is no isShowDialog flag: a non-null context is what turns the dialog on.
		addHeader("token", ACacheConst.cookie);
		delete(url, new AjaxCallBack<Object>() {
			// 开始传输
			@Override
			public void onStart() {
				super.onStart();
				if (context != null) {
					BaseActivity.showDialog(context);
				}
			}

			// 传输过程
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			// 成功
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				BaseActivity.dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Unlike datasBack, a missing "code" is not success: getString throws
					// JSONException, which lands in the catch below and is reported as a parse
					// failure.
					int code = Integer.parseInt(jsonObject.getString("code"));
					switch (code) {
					case 200:
					case 201:
						String data = jsonObject.getString("data");
						dataCallBack.success(data);
						break;
					case 401:// 身份验证失败
						// With no context there is no screen to open the login from.
						if (context != null) {
							context.startActivity(new Intent(context, HK_LoginActivity.class));
							BaseActivity.showToast(context, jsonObject.getString("msg"));
						}
						break;
					default:
						dataCallBack.failure(context, 0, jsonObject.getString("msg"));
						log("----------code异常：code=" + code + "----msg=" + jsonObject.getString("msg") + "--------------");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dataCallBack.failure(context, 0, "json数据解析异常");
					log("--------------json数据解析异常----------------------");
				}
			}

			// 失败
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				BaseActivity.dismissDialog();
				dataCallBack.failure(context, errorNo, strMsg);
				log("-----请求失败-------" + strMsg);
			}
		});
	}

	/**
	 * Every message, errors and otherwise, goes to Log.e under the tag "net".
	 */
	private void log(String s) {
		Log.e("net", s);
	}

	/**
	 * 处理返回数据
	 * 
	 * @param mContext
	 * @param data
	 * @param dataCallBack
	 */
	private void datasBack(Context mContext, String data, DataCallBack dataCallBack) {
		// Used by HttpGet, HttpPost and HttpPostJson. Example: {"code":"200","data":{"id":1}}
		// calls success with the text {"id":1}; {"code":10000,"msg":"x"} calls failure with
		// errorNo 10000; {"code":500,"msg":"x"} calls failure with errorNo 0 and logs the code.
		try {
			JSONObject jsonObject = new JSONObject(data);
			if (!jsonObject.isNull("code")) {
				int code = Integer.parseInt(jsonObject.getString("code"));
				switch (code) {
				case 200: // 数据请求成功
				case 201:// 数据请求成功
					String userData = jsonObject.getString("data");
					dataCallBack.success(userData);
					break;
				case 401:// 用户身份验证失败
					mContext.startActivity(new Intent(mContext, HK_LoginActivity.class));
					BaseActivity.showToast(mContext, jsonObject.getString("msg"));
					break;
				// 10000 keeps its own number as errorNo, while every other unrecognized code
				// collapses to 0.
				case 10000:
					dataCallBack.failure(mContext, 10000, jsonObject.getString("msg"));
					break;
				default:
					dataCallBack.failure(mContext, 0, jsonObject.getString("msg"));
					log("----------code异常：code=" + code + "----msg=" + jsonObject.getString("msg") + "--------------");
					break;
				}
			} else {
				// With no usable "code", the raw body rather than a "data" field goes to success,
				// so the text a caller receives differs in shape depending on the reply.
				dataCallBack.success(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dataCallBack.failure(mContext, 0, "json数据解析异常");
			log("--------------json数据解析异常----------------------");
		}
	}

	/**
	 * Sends entity as the raw body with content type application/json; unlike the other request
	 * methods, this one adds no token header before sending.
	 */
	public void HttpPostJson(final boolean isShowDialog, final Context mContext, String url, HttpEntity entity,
			final DataCallBack dataCallBack) {
		configTimeout(10000);// 配置连接超时
		post(url, entity, "application/json", new AjaxCallBack<Object>() {
			// 开始请求，显示对话框
			@Override
			public void onStart() {
				if (isShowDialog) {
					BaseActivity.showDialog(mContext);
				}
				super.onStart();
			}

			// 取消对话框
			@Override
			public void onSuccess(Object t) {
				BaseActivity.dismissDialog();
				// 处理返回数据
				datasBack(mContext, t.toString(), dataCallBack);
				super.onSuccess(t);
			}

			// 返回失败信息
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				BaseActivity.dismissDialog();
				dataCallBack.failure(mContext, errorNo, strMsg);
				log("-----请求失败-------" + strMsg);
			}
		});

	}
}
