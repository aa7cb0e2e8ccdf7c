// Stand-in for the QQ SDK: listener of a QQ sign-in, profile or share call.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
