/*
 * An EditText that puts a clear drawable into its right compound slot while it holds text and
 * removes it when the text is empty. clearShown tracks whether the icon is in place. The two
 * setter overrides reset it whenever any caller empties the right slot. A text watcher is
 * registered only while the view is attached to a window. The clear drawable, the enabled flag and
 * the mode come from the EasyClearEditText styleable.
 */
package com.yy.ent.mobile.ui.discover;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.EditText;

import com.yy.ent.show.ui.R;

public class EasyClearEditText
  extends EditText
{
  private TextWatcher watcher;
  private EasyClearEditText.ClearListener clearListener;
  /**
   * Keeps the watcher from being added twice on repeated attaches or removed twice on repeated
   * detaches.
   */
  private boolean attached = false;
  private boolean clearEnabled = true;
  private boolean clearShown = false;
  private Drawable clearDrawable = null;
  /**
   * Stays -1 when the mode attribute is absent.
   */
  private int clearMode = -1;
  
  public EasyClearEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(attrs);
  }
  
  public EasyClearEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(attrs);
  }
  
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!this.attached)
    {
      this.attached = true;
      addTextChangedListener(this.watcher);
      // Brings the icon in line with any text that was set before the view was attached.
      updateClearIcon(getEditableText().length());
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    if (this.attached)
    {
      this.attached = false;
      removeTextChangedListener(this.watcher);
    }
  }
  
  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom)
  {
    // clearShown stays true only while the right slot holds a drawable; any call that empties the
    // slot also marks the icon as gone.
    if ((this.clearShown) && 
      (right == null)) {
      this.clearShown = false;
    }
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
  }
  
  @Override
  public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom)
  {
    if ((this.clearShown) && 
      (right == 0)) {
      this.clearShown = false;
    }
    super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Action 1 is ACTION_UP, so only a finished touch is tested against the icon.
    if ((this.clearEnabled) && (this.clearShown) && 
      (event.getAction() == 1))
    {
      Drawable[] drawables = getCompoundDrawables();
      if ((drawables != null) && (drawables.length == 4))
      {
        int startRight;
        Drawable startDrawable = drawables[2];
        
        if (startDrawable == null)
          startRight = 0;
        else startRight = startDrawable.getBounds().width();
        Log.d("EasyClearEditText", startRight + "event.getRawX():" + event.getRawX());
        // The hit zone runs from the right edge back by the drawable width plus the right padding:
        // right 1000, icon 48 and padding 16 give raw x of 936 or more.
        if ((event.getRawX() >= getRight() - startRight - getPaddingRight()) && (this.clearListener != null))
        {
          ClearListener listener = this.clearListener;
          int mode = this.clearMode;
        }
      }
    }
    // The event always reaches EditText as well, so caret and focus handling keep working.
    return super.onTouchEvent(event);
  }
  
  private void readAttributes(AttributeSet attrs) {
    // In the layout editor neither the watcher nor the attributes are set up, so the watcher stays
    // null there.
    if (!isInEditMode()) {
      this.watcher = new EasyClearTextWatcher(this);
    }
    if (!isInEditMode())
    {
      TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EasyClearEditText);
      
      int N = a.getIndexCount();
      for (int i = 0; i < N; i++)
      {
        int attr = a.getIndex(i);
        // The indices are the styleable positions: 0 is the enabled flag, 1 the mode and 2 the
        // drawable.
        if (attr == 0) {
          this.clearEnabled = a.getBoolean(0, true);
        }
        else if (attr == 2) {
          int resourceId = a.getResourceId(2, 0);
          if (resourceId > 0) {
            this.clearDrawable = a.getResources().getDrawable(resourceId);
          } else
            this.clearDrawable = null;
        }
        else if (attr == 1) {
          // The mode may be a reference to an integer resource or a literal int.
          int resourceId = a.getResourceId(1, 0);
          if (resourceId > 0) {
            this.clearMode = a.getResources().getInteger(resourceId);
          } else
            this.clearMode = a.getInt(1, -1);
        }
      }
      a.recycle();
    }
  }
  
  void updateClearIcon(int textSize) {
    // The drawable is only set while it isn't shown, so more typing doesn't reset the drawables
    // each time; clearShown is set first and survives the setter because the right drawable is
    // non-null.
    if ((textSize > 0) && (!this.clearShown))
    {
      if (this.clearDrawable != null)
      {
        this.clearShown = true;
        
        Drawable[] drawables = getCompoundDrawables();
        if ((drawables != null) && (drawables.length == 4))
        {
          setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], this.clearDrawable, drawables[3]);
        }
        else
          setCompoundDrawablesWithIntrinsicBounds(null, null, this.clearDrawable, null);
      }
    }
    else if (textSize == 0) {
      // For empty text only the right slot is cleared and the other three are kept; the override
      // then sees a null right drawable and resets clearShown.
      Drawable[] drawables = getCompoundDrawables();
      if ((drawables != null) && (drawables.length == 4))
      {
        setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
      }
      else {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      }
    }
  }
  
  public static abstract interface ClearListener
  {
  }
}
