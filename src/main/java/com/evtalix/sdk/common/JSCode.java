/*
 * Integer codes for SDK actions such as init, login, payment and account switching, kept in class
 * files but not visible at runtime.
 */
package com.evtalix.sdk.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface JSCode {

   int INIT = 8;

   int LOGIN = 1;

   int LOGOUT = 2;

   int PAY = 3;

   int REAL_NAME = 4;

   int ENTER_DATE = 5;
   //切换账号
   int SWITCH_ACCOUNT = 6;

   int EXIIT = 7;
}
