/*
 * Builds one list row for a message: the nickname and a short date-time at the top, formatted text
 * at the bottom, and an icon chosen by message type. The row inflates its own layout and binds its
 * views in the constructor, so bindMessage can be called on it at once and again each time the row
 * shows another message.
 */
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
      R.drawable.ic_message_01,
      R.drawable.ic_message_15,
      R.drawable.ic_message_15,
      R.drawable.ic_message_17,
      R.drawable.ic_message_10,
      R.drawable.ic_message_02,
      R.drawable.ic_message_03,
      R.drawable.ic_message_09,
      R.drawable.ic_message_16,
      R.drawable.ic_message_06,
      R.drawable.ic_message_01,
      R.drawable.ic_message_04,
      R.drawable.ic_message_05,
      R.drawable.ic_message_07,
      R.drawable.ic_message_08,
      R.drawable.ic_message_11,
      R.drawable.ic_message_13,
      R.drawable.ic_message_13,
      R.drawable.ic_message_12,
      R.drawable.ic_message_14,
      R.drawable.ic_message_14,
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
    View.inflate(getContext(), R.layout.message_row, this);
    ButterKnife.bind(this);
  }

  public static String getNickTemp() {
    return BaseApplication.resString(R.string.message_nick_template);
  }

  public void bindMessage(Message msg) {
    message = msg;

    String nickname = message.getNickname();
    textL1.setText(nickname);

    Date time = DateUtils.parseDate(message.getTime());
    textR1.setText(DateUtils.formatSmartDateTime(time));

    // MessageFormatter builds the line from the type and the raw text.
    String text = MessageFormatter.formatMessage(message.getType(), message.getText());

    // add trailer text
    if (showBodyText && !TextUtils.isEmpty(message.getText())) {
      text = text + ": " + message.getText();
    }

    textBottom.setText(text);

    // Types below 0 or at or past the 21 table entries get ic_message_12 instead of an index out
    // of range.
    if (message.getType() >= 0 && message.getType() < iconResIds.length) {
      icon.setImageResource(iconResIds[message.getType()]);
    } else {
      icon.setImageResource(R.drawable.ic_message_12);
    }
  }
}
