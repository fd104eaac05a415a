package com.veltazo.main.message;

import com.veltazo.R;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.base.BaseApplication;
import com.veltazo.model.Message;

import java.util.Date;

import app.viewer.helper.DateUtils;

public class MessageRow extends FrameLayout {

  // Icon per message type, indexed by Message.getType().
  public static final int[] iconResIds = {
      2131231034,
      2131231048,
      2131231048,
      2131231050,
      2131231043,
      2131231035,
      2131231036,
      2131231042,
      2131231049,
      2131231039,
      2131231034,
      2131231037,
      2131231038,
      2131231040,
      2131231041,
      2131231044,
      2131231046,
      2131231046,
      2131231045,
      2131231047,
      2131231047,
  };

  private static boolean showBodyText = false;

  @BindView(R.id.text_l1)
  public TextView textL1;

  @BindView(R.id.text_r1)
  public TextView textR1;

  @BindView(R.id.text_bottom)
  public TextView textBottom;

  @BindView(R.id.icon)
  public ImageView icon;

  private Message message;

  public MessageRow(Context context) {
    super(context);

    initView();
  }

  private void initView() {
    // The layout is inflated into this row before binding because ButterKnife looks the ids up
    // among the row's children.
    View.inflate(getContext(), 2131493014, this);
    ButterKnife.bind(this);
  }

  public static String getNickTemp() {
    return BaseApplication.resString(2131755435);
  }

  public void bindMessage(Message msg) {
    message = msg;

    String nickname = message.getNickname();
    textL1.setText(nickname);

    // Left column shows the nickname; right column shows the message time in smart date format.
    Date time = DateUtils.parseDate(message.getTime());
    textR1.setText(DateUtils.formatSmartDateTime(time));

    String text = MessageFormatter.formatMessage(message.getType(), message.getText());

    // add trailer text
    if (showBodyText && !TextUtils.isEmpty(message.getText())) {
      // Example: formatted text "A" with message text "b" gives "A: b".
      text = text + ": " + message.getText();
    }

    textBottom.setText(text);

    // The table has 21 entries, so types 0 to 20 get their own icon. Any other type gets the
    // fallback icon instead of indexing out of bounds.
    if (message.getType() >= 0 && message.getType() < iconResIds.length) {
      icon.setImageResource(iconResIds[message.getType()]);
    } else {
      icon.setImageResource(2131231045);
    }
  }
}
