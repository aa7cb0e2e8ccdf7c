/*
 * Holds static Context and Volley StringRequest fields and no methods.
 */
package com.hk.Calnovan;

import android.content.Context;

import com.android.volley.toolbox.StringRequest;

public class VolleyUtil {
	private static Context mContext;
	private static StringRequest stringRequest;
}
