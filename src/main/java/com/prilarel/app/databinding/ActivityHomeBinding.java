/*
 * Holds typed references to the views of the home screen layout so callers can reach them without
 * repeated lookups. The two inflate methods build the view tree from the activity_home layout and
 * hand its root to bind. bind finds each of seventeen required child views by id, stops at the
 * first one that is absent, and reports that view's resource name in a NullPointerException. When
 * every view is found, bind passes them all to the private constructor, so an instance exists only
 * with every field set. getRoot returns the top LinearLayout that bind received.
 */
package com.prilarel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilarel.app.R;

/**
 * Instances are immutable: every field is final and set once in the constructor, which only bind
 * calls.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to LinearLayout; if the layout's top view is any other
   * type, that cast throws ClassCastException before an instance exists.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is the descendant view found under the id of the same name, and bind
   * never stores null in any of them.
   */
  @NonNull
  public final ImageButton addFriendBtn;

  @NonNull
  public final LinearLayout friends;

  @NonNull
  public final TextView friendsTitle;

  @NonNull
  public final LinearLayout groups;

  @NonNull
  public final TextView groupsTitle;

  @NonNull
  public final Button joinServerBtn;

  @NonNull
  public final LinearLayout meAvatar;

  @NonNull
  public final TextView meNick;

  @NonNull
  public final LinearLayout mePanel;

  @NonNull
  public final ImageButton newGroupBtn;

  @NonNull
  public final ImageButton newServerBtn;

  @NonNull
  public final LinearLayout requests;

  @NonNull
  public final TextView requestsHeader;

  @NonNull
  public final LinearLayout servers;

  @NonNull
  public final LinearLayout serversHeader;

  @NonNull
  public final TextView serversTitle;

  @NonNull
  public final ImageButton settingsBtn;

  /**
   * The constructor is private, so the only way to get an instance is bind, which has already
   * checked every argument for null. The argument order must match the call at the end of bind.
   */
  private ActivityHomeBinding(@NonNull LinearLayout rootView, @NonNull ImageButton addFriendBtn,
      @NonNull LinearLayout friends, @NonNull TextView friendsTitle, @NonNull LinearLayout groups,
      @NonNull TextView groupsTitle, @NonNull Button joinServerBtn, @NonNull LinearLayout meAvatar,
      @NonNull TextView meNick, @NonNull LinearLayout mePanel, @NonNull ImageButton newGroupBtn,
      @NonNull ImageButton newServerBtn, @NonNull LinearLayout requests,
      @NonNull TextView requestsHeader, @NonNull LinearLayout servers,
      @NonNull LinearLayout serversHeader, @NonNull TextView serversTitle,
      @NonNull ImageButton settingsBtn) {
    this.rootView = rootView;
    this.addFriendBtn = addFriendBtn;
    this.friends = friends;
    this.friendsTitle = friendsTitle;
    this.groups = groups;
    this.groupsTitle = groupsTitle;
    this.joinServerBtn = joinServerBtn;
    this.meAvatar = meAvatar;
    this.meNick = meNick;
    this.mePanel = mePanel;
    this.newGroupBtn = newGroupBtn;
    this.newServerBtn = newServerBtn;
    this.requests = requests;
    this.requestsHeader = requestsHeader;
    this.servers = servers;
    this.serversHeader = serversHeader;
    this.serversTitle = serversTitle;
    this.settingsBtn = settingsBtn;
  }

  /**
   * Returns the same root view that bind was given; it does not look the view up again.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the result detached, so the caller must place getRoot into
   * its own hierarchy.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true and parent is null, the call fails at parent.addView with a
   * NullPointerException, so a parent is required whenever attaching.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout parameters apply to the root. attachToRoot is false so
    // the inflater returns the new root itself rather than the parent, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the tree that was just inflated, so a layout edit that drops or renames one of
    // the required ids turns into an exception here.
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, then breaks out of this labelled block on null. After the
    // block, id therefore names the first view that was missing, and the lookups after it are
    // skipped.
    missingId: {
      id = R.id.addFriendBtn;
      // ViewBindings.findChildViewById searches the children of rootView and returns null when
      // nothing matches the id, so the root itself is not a candidate.
      ImageButton addFriendBtn = ViewBindings.findChildViewById(rootView, id);
      if (addFriendBtn == null) {
        break missingId;
      }

      id = R.id.friends;
      LinearLayout friends = ViewBindings.findChildViewById(rootView, id);
      if (friends == null) {
        break missingId;
      }

      id = R.id.friendsTitle;
      TextView friendsTitle = ViewBindings.findChildViewById(rootView, id);
      if (friendsTitle == null) {
        break missingId;
      }

      id = R.id.groups;
      LinearLayout groups = ViewBindings.findChildViewById(rootView, id);
      if (groups == null) {
        break missingId;
      }

      id = R.id.groupsTitle;
      TextView groupsTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupsTitle == null) {
        break missingId;
      }

      id = R.id.joinServerBtn;
      Button joinServerBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinServerBtn == null) {
        break missingId;
      }

      id = R.id.meAvatar;
      LinearLayout meAvatar = ViewBindings.findChildViewById(rootView, id);
      if (meAvatar == null) {
        break missingId;
      }

      id = R.id.meNick;
      TextView meNick = ViewBindings.findChildViewById(rootView, id);
      if (meNick == null) {
        break missingId;
      }

      id = R.id.mePanel;
      LinearLayout mePanel = ViewBindings.findChildViewById(rootView, id);
      if (mePanel == null) {
        break missingId;
      }

      id = R.id.newGroupBtn;
      ImageButton newGroupBtn = ViewBindings.findChildViewById(rootView, id);
      if (newGroupBtn == null) {
        break missingId;
      }

      id = R.id.newServerBtn;
      ImageButton newServerBtn = ViewBindings.findChildViewById(rootView, id);
      if (newServerBtn == null) {
        break missingId;
      }

      id = R.id.requests;
      LinearLayout requests = ViewBindings.findChildViewById(rootView, id);
      if (requests == null) {
        break missingId;
      }

      id = R.id.requestsHeader;
      TextView requestsHeader = ViewBindings.findChildViewById(rootView, id);
      if (requestsHeader == null) {
        break missingId;
      }

      id = R.id.servers;
      LinearLayout servers = ViewBindings.findChildViewById(rootView, id);
      if (servers == null) {
        break missingId;
      }

      id = R.id.serversHeader;
      LinearLayout serversHeader = ViewBindings.findChildViewById(rootView, id);
      if (serversHeader == null) {
        break missingId;
      }

      id = R.id.serversTitle;
      TextView serversTitle = ViewBindings.findChildViewById(rootView, id);
      if (serversTitle == null) {
        break missingId;
      }

      id = R.id.settingsBtn;
      ImageButton settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
        break missingId;
      }

      // This line is reached only when all seventeen lookups succeeded; the cast assumes the
      // layout's top view is a LinearLayout.
      return new ActivityHomeBinding((LinearLayout) rootView, addFriendBtn, friends, friendsTitle,
          groups, groupsTitle, joinServerBtn, meAvatar, meNick, mePanel, newGroupBtn, newServerBtn,
          requests, requestsHeader, servers, serversHeader, serversTitle, settingsBtn);
    }
    // Example: if addFriendBtn and friends are found but friendsTitle is not, id still holds
    // R.id.friendsTitle. getResourceName then gives a name of the form package:id/friendsTitle,
    // which ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
