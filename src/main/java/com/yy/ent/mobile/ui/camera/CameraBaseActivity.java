/*
 * Activity base that, after the superclass onCreate runs, keeps itself as its context and builds a
 * DialogManager from that context for later dialogs.
 */
package com.yy.ent.mobile.ui.camera;

import android.content.Context;
import android.os.Bundle;

import com.yy.ent.cherry.ext.base.BaseActivity;
import com.yy.ent.mobile.ui.dialog.DialogManager;

public class CameraBaseActivity extends BaseActivity {
    private DialogManager dialogManager;
    private Context	context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        dialogManager = new DialogManager(context);
    }
}
