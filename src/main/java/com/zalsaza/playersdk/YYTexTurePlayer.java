/*
 * A BasePlayer that keeps a TextureView in a protected final field. The two-argument constructor
 * creates a fresh TextureView from the context, and nothing here attaches it to a layout.
 */
package com.zalsaza.playersdk;

import android.content.Context;
import android.os.Bundle;
import android.view.TextureView;

/**
 * Player drawing on a TextureView.
 */
public class YYTexTurePlayer extends BasePlayer {
    protected final TextureView mTextureView;

    public YYTexTurePlayer(Context context, Bundle bundle) {
        this(context, bundle, new TextureView(context));
    }

    public YYTexTurePlayer(Context context, Bundle bundle, TextureView textureView) {
        super(context, bundle);
        mTextureView = textureView;
    }
}
