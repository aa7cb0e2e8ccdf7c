// Stand-in for the Weibo SDK demo: a Weibo user read from the users/show JSON.
package com.sina.weibo.sdk.demo;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String name;
	public String location;
	public String profile_image_url;

	public static User parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			User user = new User();
			user.name = object.optString("name");
			user.location = object.optString("location");
			user.profile_image_url = object.optString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
