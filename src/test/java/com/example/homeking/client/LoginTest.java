package com.example.homeking.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.hk.AppTest;
import com.hk.Calnovan.ACache;
import com.hk.Calnovan.ACacheConst;
import com.hk.landerix.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	@Test
	public void phoneLoginCachesTheUser() {
		login("13900001111");
		UserBean user = (UserBean) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("user");
		assertNotNull(user);
		assertEquals(ACacheConst.userId, String.valueOf(user.getUserBaseInfo().getId()));
		assertNotNull(ACacheConst.cookie);
	}
}
