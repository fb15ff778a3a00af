/*
 * Turns the activity_chat layout into a typed holder of its eleven required child views. Either
 * inflate method builds the view tree and hands it to bind. bind looks up each child by id in a
 * fixed order and only then calls the private constructor, so a holder exists only once every
 * field has been found. A missing child ends bind with an exception instead of returning a partly
 * filled holder.
 */
package com.prilarel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilarel.app.R;

public final class ActivityChatBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton callBtn;

  @NonNull
  public final View dot;

  @NonNull
  public final TextView friendNick;

  @NonNull
  public final ImageButton imgBtn;

  @NonNull
  public final EditText input;

  @NonNull
  public final LinearLayout messages;

  @NonNull
  public final LinearLayout replyBar;

  @NonNull
  public final TextView replyBarText;

  @NonNull
  public final ImageButton replyCancel;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final ImageButton sendBtn;

  private ActivityChatBinding(@NonNull LinearLayout rootView, @NonNull ImageButton callBtn,
      @NonNull View dot, @NonNull TextView friendNick, @NonNull ImageButton imgBtn,
      @NonNull EditText input, @NonNull LinearLayout messages, @NonNull LinearLayout replyBar,
      @NonNull TextView replyBarText, @NonNull ImageButton replyCancel, @NonNull ScrollView scroll,
      @NonNull ImageButton sendBtn) {
    this.rootView = rootView;
    this.callBtn = callBtn;
    this.dot = dot;
    this.friendNick = friendNick;
    this.imgBtn = imgBtn;
    this.input = input;
    this.messages = messages;
    this.replyBar = replyBar;
    this.replyBarText = replyBarText;
    this.replyCancel = replyCancel;
    this.scroll = scroll;
    this.sendBtn = sendBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root gets no layout params from a parent and stays detached, so
   * the caller decides where it goes.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent. A given parent still supplies layout params, and attaching is done by hand just
    // below.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a root inflated elsewhere; it has to be a LinearLayout holding all eleven ids,
   * or bind throws.
   */
  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported: with both input and sendBtn missing, the message
    // names input because its check comes first.
    missingId: {
      id = R.id.callBtn;
      ImageButton callBtn = ViewBindings.findChildViewById(rootView, id);
      if (callBtn == null) {
        break missingId;
      }

      id = R.id.dot;
      View dot = ViewBindings.findChildViewById(rootView, id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.friendNick;
      TextView friendNick = ViewBindings.findChildViewById(rootView, id);
      if (friendNick == null) {
        break missingId;
      }

      id = R.id.imgBtn;
      ImageButton imgBtn = ViewBindings.findChildViewById(rootView, id);
      if (imgBtn == null) {
        break missingId;
      }

      id = R.id.input;
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.messages;
      LinearLayout messages = ViewBindings.findChildViewById(rootView, id);
      if (messages == null) {
        break missingId;
      }

      id = R.id.replyBar;
      LinearLayout replyBar = ViewBindings.findChildViewById(rootView, id);
      if (replyBar == null) {
        break missingId;
      }

      id = R.id.replyBarText;
      TextView replyBarText = ViewBindings.findChildViewById(rootView, id);
      if (replyBarText == null) {
        break missingId;
      }

      id = R.id.replyCancel;
      ImageButton replyCancel = ViewBindings.findChildViewById(rootView, id);
      if (replyCancel == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.sendBtn;
      ImageButton sendBtn = ViewBindings.findChildViewById(rootView, id);
      if (sendBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is some other view type, even when every
      // child was found.
      return new ActivityChatBinding((LinearLayout) rootView, callBtn, dot, friendNick, imgBtn,
          input, messages, replyBar, replyBarText, replyCancel, scroll, sendBtn);
    }
    // The id left from the last lookup names the exact missing view, e.g.
    // "com.prilarel.app:id/sendBtn".
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a holder with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
