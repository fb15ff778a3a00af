/*
 * Gives typed access to the twelve required child views of the activity_group_chat layout. inflate
 * creates the view tree and passes it to bind. bind resolves the children one id at a time and
 * only then builds the holder through the private constructor. The fields are final and set once,
 * so a holder never changes which views it points to. A missing child makes bind throw before any
 * holder exists.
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

public final class ActivityGroupChatBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the view bind was given, which must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton addMemberBtn;

  @NonNull
  public final ImageButton callBtn;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final ImageButton imgBtn;

  @NonNull
  public final EditText input;

  @NonNull
  public final LinearLayout members;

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

  /**
   * Reached only from bind once all twelve lookups succeed, so no field can be null.
   */
  private ActivityGroupChatBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton addMemberBtn, @NonNull ImageButton callBtn,
      @NonNull TextView groupName, @NonNull ImageButton imgBtn, @NonNull EditText input,
      @NonNull LinearLayout members, @NonNull LinearLayout messages, @NonNull LinearLayout replyBar,
      @NonNull TextView replyBarText, @NonNull ImageButton replyCancel, @NonNull ScrollView scroll,
      @NonNull ImageButton sendBtn) {
    this.rootView = rootView;
    this.addMemberBtn = addMemberBtn;
    this.callBtn = callBtn;
    this.groupName = groupName;
    this.imgBtn = imgBtn;
    this.input = input;
    this.members = members;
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
   * Passes no parent and no attaching; the returned root has no parent layout params until
   * something adds it to a container.
   */
  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root and not the
    // parent. When attaching is requested it happens separately below, which keeps the return
    // value the same in both cases.
    View root = inflater.inflate(R.layout.activity_group_chat, parent, false);
    // With attachToParent true, a null parent leads to a NullPointerException at addView, so that
    // combination needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on a root inflated elsewhere, as long as it is a LinearLayout containing every id
   * checked below.
   */
  @NonNull
  public static ActivityGroupChatBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Checks run in declaration order, so if addMemberBtn and sendBtn are both absent, only
    // addMemberBtn is reported. A second missing view shows up only once the first one is present.
    missingId: {
      id = R.id.addMemberBtn;
      ImageButton addMemberBtn = ViewBindings.findChildViewById(rootView, id);
      if (addMemberBtn == null) {
        break missingId;
      }

      id = R.id.callBtn;
      ImageButton callBtn = ViewBindings.findChildViewById(rootView, id);
      if (callBtn == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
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

      id = R.id.members;
      LinearLayout members = ViewBindings.findChildViewById(rootView, id);
      if (members == null) {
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

      // The cast happens after all lookups, so a root of another type can pass every lookup and
      // still fail here with ClassCastException.
      return new ActivityGroupChatBinding((LinearLayout) rootView, addMemberBtn, callBtn, groupName,
          imgBtn, input, members, messages, replyBar, replyBarText, replyCancel, scroll, sendBtn);
    }
    // The id is reassigned before each lookup, so here it holds the view that failed, e.g.
    // "com.prilarel.app:id/members".
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means no partially built holder is ever returned to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
