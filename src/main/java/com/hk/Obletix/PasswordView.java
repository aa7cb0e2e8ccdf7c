/*
 * A package-private interface: read, set or clear the password, show or hide it, choose its
 * PasswordType, and register GridPasswordView's change listener.
 */
package com.hk.Obletix;

interface PasswordView {

    String getPassWord();

    void clearPassword();

    void setPassword(String strPass);

    void setPasswordVisibility(boolean visible);

    void togglePasswordVisibility();

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    void setPasswordType(PasswordType passwordType);

}
