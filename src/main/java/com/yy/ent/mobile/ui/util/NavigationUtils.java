/*
 * Opens app screens by building an explicit Intent for the target Activity class and starting it
 * from the caller's Context.
 */
package com.yy.ent.mobile.ui.util;

import android.content.Context;
import android.content.Intent;

import com.yy.ent.mobile.ui.login.LoginActivity;
import com.yy.ent.mobile.ui.MainActivity;

public class NavigationUtils {

    /**
     * 跳转到登录页
     */
    public static void loginActivity(Context context) {

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void goMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Unlike the two static helpers, this one needs a NavigationUtils instance; any Activity class
     * can be passed.
     */
    public void startActivity(Class clzz, Context context) {
        Intent intent = new Intent(context, clzz);
        context.startActivity(intent);
    }
}
