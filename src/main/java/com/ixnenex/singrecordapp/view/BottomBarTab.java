/*
 * Builds, entirely in code, a bottom-bar tab: a centered vertical column with an icon and a title,
 * plus an overlaid unread badge. setSelected swaps between the two icon resources, shows the title
 * only when it is selected and non-empty, and recolors it. setTabPosition auto-selects position 0.
 * The badge text holds the unread count for display, and getUnreadCount parses it back from that
 * text.
 */
package com.ixnenex.singrecordapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenex.singrecordapp.R;

public class BottomBarTab extends FrameLayout {

  private ImageView iconView;
  private TextView titleView;
  private TextView badgeView;

  /**
   * Stays -1 until setTabPosition is called.
   */
  private int tabPosition = -1;

  int unselectedIconRes;
  int selectedIconRes;

  private Context context;
  /**
   * The shorter constructors delegate here with null attrs and defStyleAttr 0. Title must be
   * non-null, because initViews calls toString() on it.
   */
  public BottomBarTab(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int unselectedIconRes, int selectedIconRes, CharSequence title) {
    super(context, attrs, defStyleAttr);
    initViews(context, unselectedIconRes, selectedIconRes, title);
  }

  public BottomBarTab(@NonNull Context context, int unselectedIconRes, int selectedIconRes, CharSequence title) {
    this(context, null, unselectedIconRes, selectedIconRes, title);
  }

  public BottomBarTab(@NonNull Context context, @Nullable AttributeSet attrs, int unselectedIconRes, int selectedIconRes, CharSequence title) {
    this(context, attrs, 0, unselectedIconRes,selectedIconRes, title);
  }

  private void initViews(Context context, int unselectedIconRes, int selectedIconRes, CharSequence title) {
    this.context = context;
    this.unselectedIconRes = unselectedIconRes;
    this.selectedIconRes = selectedIconRes;

    // background effect
    TypedArray array = context.obtainStyledAttributes(new int[] {
            R.attr.selectableItemBackgroundBorderless});
    // Uses the theme's borderless selectable background for the touch ripple. The TypedArray is
    // recycled right after its drawable is read.
    setBackgroundDrawable(array.getDrawable(0));
    array.recycle();

    // the container for icon and title
    LinearLayout llContainer = new LinearLayout(context);
    llContainer.setOrientation(LinearLayout.VERTICAL);
    llContainer.setGravity(Gravity.CENTER);
    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER;
    llContainer.setLayoutParams(params);

    // the icon
    iconView = new ImageView(context);
    // The icon is 27dp square, for example 54px at density 2.0.
    int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());

    // A tab with an empty title gets a 46dp icon (92px at density 2.0), because no title will ever
    // show beneath it.
    if (title.toString().isEmpty())
      size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics());

    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(size, size);
    iconView.setImageResource(unselectedIconRes);
    iconView.setLayoutParams(iconParams);

    llContainer.addView(iconView);

    // the title
    titleView = new TextView(context);
    titleView.setText(title);
    LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    int marginTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
    tvParams.topMargin = marginTop;
    titleView.setTextSize(10);
    titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_unselect));
    titleView.setLayoutParams(tvParams);


    // The title starts hidden and appears only through setSelected(true).
    titleView.setVisibility(GONE);

    llContainer.addView(titleView);

    addView(llContainer);

    // the badge view
    size = dpToPx(context, 20);
    int padding = dpToPx(context, 5);

    badgeView = new TextView(context);
    badgeView.setBackgroundResource(R.drawable.bg_msg_bubble);
    badgeView.setMinWidth(size);
    badgeView.setTextColor(Color.WHITE);
    badgeView.setPadding(padding, 0, padding, 0);
    badgeView.setGravity(Gravity.CENTER);

    // The badge is 20dp tall with a 20dp minimum width. Its 5dp side padding lets it widen for
    // "99+".
    params = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
    params.gravity = Gravity.CENTER;

    // With centered gravity in the FrameLayout, these margins move the badge 17dp right of center
    // and 14dp up, toward the icon's upper-right.
    params.leftMargin = dpToPx(context, 17);
    params.bottomMargin = dpToPx(context, 14);

    badgeView.setLayoutParams(params);
    badgeView.setVisibility(GONE);


    // The badge is added after the container, so it draws over the icon.
    addView(badgeView);
  }

  /**
   * Deselecting hides the title even when it is non-empty; selecting shows it only if its text is
   * non-empty.
   */
  @Override
  public void setSelected(boolean selected) {
    super.setSelected(selected);

    if (selected) {
      iconView.setImageResource(selectedIconRes);
      if(!titleView.getText().toString().isEmpty())
        titleView.setVisibility(VISIBLE);
      titleView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
    } else {
      titleView.setVisibility(GONE);

      iconView.setImageResource(unselectedIconRes);

      titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_unselect));
    }
  }

  /**
   * Only position 0 selects itself. Other positions leave the selection state unchanged.
   */
  public void setTabPosition(int position) {
    this.tabPosition = position;
    if (position == 0) {
      setSelected(true);
    }
  }

  public int getTabPosition() {
    return tabPosition;
  }


  /**
   * A count of 0 or less stores "0" and hides the badge. Counts above 99 display "99+", so 150
   * shows "99+".
   */
  public void setUnreadCount(int count) {
    if(count <= 0) {
      badgeView.setText(String.valueOf(0));
      badgeView.setVisibility(GONE);
    } else {
      badgeView.setVisibility(VISIBLE);
      if (count > 99) {
        badgeView.setText("99+");
      } else {
        badgeView.setText(String.valueOf(count));
      }
    }
  }

  /**
   * Reverses setUnreadCount from the badge text. "99+" reads back as 99, so a stored 150 returns
   * 99. Empty or unparseable text returns 0.
   */
  public int getUnreadCount() {
    int count = 0;
    if(TextUtils.isEmpty(badgeView.getText())) return 0;
    else if(badgeView.getText().toString().equals("99+")) return 99;
    else {
      try {
        count = Integer.valueOf(badgeView.getText().toString());
      } catch(Exception e) { }
    }

    return count;
  }

  private int dpToPx(Context context, float dp) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

}
