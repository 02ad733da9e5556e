/*
 * Base for play fragments. Player messages arrive through handleMsg, which routes them by numeric
 * type to four abstract hooks that subclasses implement. The progress dialog comes from the
 * hosting activity when there is one.
 */
package com.yy.ent.mobile.ui.video;

import com.zalsaza.playersdk.BasePlayer;
import com.yy.ent.cherry.ext.richtext.RichTextManager;
import com.yy.ent.mobile.ui.base.ShowActivity;
import com.yy.ent.mobile.ui.base.ShowFragment;
import com.yy.ent.mobile.ui.dialog.DialogManager;

import java.util.ArrayList;
import java.util.List;

public abstract class PlayBaseFragment extends ShowFragment implements BasePlayer.OnMessageListener {

    /**
     * The rich-text feature list starts with emoticon support only. The double-brace initialiser
     * creates an anonymous ArrayList subclass.
     */
    protected List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>(){{
        add(RichTextManager.Feature.EMOTICON);
    }};

    @Override
    public void handleMsg(BasePlayer.MsgParams param) {
        // Type 1 starts and type 7 stops. Types 5 and 6 pass the params on to the progress and
        // status hooks. Any other type is ignored.
        switch (param.type) {
            case 1:
                onPlayStart();
                break;
            case 7:
                onPlayStop();
                break;
            case 5:
                onProgressUpdate(param);
                break;
            case 6:
                onStatusUpdate(param);
                break;
            default:
                break;
        }
    }

    protected abstract void onPlayStart();

    protected abstract void onPlayStop();

    protected abstract void onProgressUpdate(BasePlayer.MsgParams param);

    protected abstract void onStatusUpdate(BasePlayer.MsgParams param);

    @Override
    public final DialogManager getProgressDialog() {
        // With no attached activity, a new DialogManager is built from getContext(). Otherwise the
        // activity is cast to ShowActivity, so any other host type throws ClassCastException.
        return getActivity() == null ? new DialogManager(getContext()) :((ShowActivity) getActivity()).getLoadingDialog();
    }
}
