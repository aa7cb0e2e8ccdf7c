package com.hk.Calnovan;

/**
 * 第三方登录用户信息，Gson 转成 oauthJson 发给服务器
 * type 0:微博 1:QQ 2:微信  sex 1:男 2:女
 */
public class OauthUserInfo {

	private String uid;
	private String nickname;
	private String imgurl;
	private String unionId;
	private int type;
	private int sex;
	private String city;

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public void setUnionId(String unionId) {
		this.unionId = unionId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
