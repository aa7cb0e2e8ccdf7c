/*
 * The single share step that each third-party share class implements.
 */
package com.hk.taldevex;

public interface ShareInterface {
	public void share();	
}
