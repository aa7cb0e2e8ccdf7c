/*
 * Names the four input modes that PasswordView.setPasswordType accepts.
 */
package com.hk.Obletix;

public enum PasswordType {
    NUMBER,
    TEXT,
    TEXTVISIBLE,
    TEXTWEB
}
