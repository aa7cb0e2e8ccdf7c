// Stand-in for Umeng update: the button pressed in the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
	void onClick(int status);
}
