/*
 * Implements JsonService by posting form fields to the server and wrapping the JSON reply in a
 * bean. Each public call builds a parameter map and a method path and passes them to JSONService.
 * JSONService appends the path to Const.URL, posts the map as a UTF-8 form body with a blocking
 * HttpClient call, and returns the reply text. Network errors and non-JSON replies reach the
 * caller as the declared exceptions.
 */
package com.hk.Zalsarel;

import android.util.Log;

import com.hk.Calnovan.Const;
import com.hk.landerix.Bean;
import com.hk.landerix.LoginBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonServiceImpl implements JsonService {

	/**
	 * Posts to the server address, Const.URL, followed by the method string.
	 */
	private String JSONService(String mothod, Map<String, Object> map)
			throws ConnectTimeoutException, IOException {
		return JSONService(mothod, map, Const.URL);
	}

	/**
	 * A null serviceURL makes the method string the whole URL.
	 */
	private String JSONService(String mothod, Map<String, Object> map,
							   String serviceURL) throws ConnectTimeoutException, IOException {
		StringBuffer serverURL = null;
		if (serviceURL == null)
			serverURL = new StringBuffer("");
		else
			serverURL = new StringBuffer(serviceURL);
		// Each method string ends in "?" with nothing after it, and the parameters travel in the
		// POST body, not the query.
		serverURL.append(mothod);
		HttpParams param = new BasicHttpParams();
		// Sets a 10000 ms connection timeout on a new client built for this single request.
		HttpConnectionParams.setConnectionTimeout(param, 10000);
		DefaultHttpClient httpClient = new DefaultHttpClient(param);
		HttpPost httpRequst = new HttpPost(serverURL.toString());
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Null values are sent as empty strings rather than left out.
			if (value != null)
				params.add(new BasicNameValuePair(entry.getKey(), value
						.toString()));
			else
				params.add(new BasicNameValuePair(entry.getKey(), ""));
		}
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
		httpRequst.setEntity(entity);
		HttpResponse httpresponse = httpClient.execute(httpRequst);
		HttpEntity httpEntity = httpresponse.getEntity();

		InputStream is = httpEntity.getContent();

		// Lines are joined with no separator, so line breaks in the reply are dropped.
		StringBuffer sb = new StringBuffer();
		// // 创建一个BufferedReader对象
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		// // 读取第一行内容
		String line = br.readLine();
		// // 循环读取每一行内容, 如果不为null, 表示有内容
		while (line != null) {
			// // 追加指定的内容到StringBuilder对象
			sb.append(line);
			// // 再次读取下一行内容
			line = br.readLine();
		}
		Log.e("JsonServiceImpl", "接口url:  "+serverURL.toString());
		// Logs only the parameter names, not their values.
		Log.e("JsonServiceImpl", "接口参数:   "+map.keySet());
		Log.e("JsonServiceImpl", "json数据:  "+sb.toString());
		is.close();
		return sb.toString();
	}

	/**
	 * 获取手机验证码
	 *
	 * @param mobile
	 * @throws JSONException
	 * @throws IOException
	 * @throws ConnectTimeoutException
	 */
	@Override
	public Bean getPhoneCode(String mobile) throws JSONException,
			ConnectTimeoutException, IOException {
		String mothod = "sendsms.aspx?";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);

		String resule = JSONService(mothod, map);
		// new JSONObject throws JSONException to the caller if the reply is not a JSON object.
		return new Bean(new JSONObject(resule));
	}

	@Override
	public LoginBean Login(String mobile,String yzm)
			throws JSONException, ConnectTimeoutException, IOException {
		String mothod = "dologin.aspx?";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", mobile);
		map.put("yzm", yzm);

		String resule = JSONService(mothod, map);
		return new LoginBean(new JSONObject(resule));
	}

	/**
	 * 提交意见
	 * @param mobile
	 * @param suggestionContent
	 * @return
	 * @throws JSONException
	 * @throws ConnectTimeoutException
	 * @throws IOException
	 */
	@Override
	public Bean submitAdvice(String mobile, String suggestionContent) throws JSONException, ConnectTimeoutException, IOException {
		String mothod = "ajax/mine_account/AddSuggestionContent.ashx?";
		Map<String, Object> map = new HashMap<String, Object>();
		// This call sends the number under "tel", while the other calls use "mobile".
		map.put("tel", mobile);
		map.put("suggestionContent", suggestionContent);

		String resule = JSONService(mothod, map);
		return new Bean(new JSONObject(resule));
	}

}
