/*
 * Keeps typed references to the nine required child views of the login layout. inflate builds the
 * tree from activity_login, optionally attaches it to a parent, and passes the root to bind. bind
 * looks up each view by id in a fixed order and throws a NullPointerException naming the first
 * absent one. Otherwise it calls the private constructor with the root cast to LinearLayout.
 */
package com.prilarel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilarel.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * This field is cast from the view handed to bind; a top view that is not a LinearLayout makes
   * bind throw ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authTitle;

  @NonNull
  public final TextView error;

  @NonNull
  public final EditText nick;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView providerNote;

  @NonNull
  public final TextView serverLabel;

  @NonNull
  public final TextView settingsLink;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView toggle;

  /**
   * Only bind calls this, after checking each view for null, so no field of an instance is ever
   * null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull TextView authTitle,
      @NonNull TextView error, @NonNull EditText nick, @NonNull EditText password,
      @NonNull TextView providerNote, @NonNull TextView serverLabel,
      @NonNull TextView settingsLink, @NonNull Button submit, @NonNull TextView toggle) {
    this.rootView = rootView;
    this.authTitle = authTitle;
    this.error = error;
    this.nick = nick;
    this.password = password;
    this.providerNote = providerNote;
    this.serverLabel = serverLabel;
    this.settingsLink = settingsLink;
    this.submit = submit;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach; the caller places getRoot into its own
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so the return value is the new root. A true
    // attachToParent with a null parent fails on addView below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before every lookup, so when a lookup returns null and the block is left
    // early, id identifies exactly that missing view. Example: with authTitle and error present
    // but nick absent, id is R.id.nick at the break and the remaining six lookups never run.
    missingId: {
      id = R.id.authTitle;
      TextView authTitle = ViewBindings.findChildViewById(rootView, id);
      if (authTitle == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.nick;
      EditText nick = ViewBindings.findChildViewById(rootView, id);
      if (nick == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.providerNote;
      TextView providerNote = ViewBindings.findChildViewById(rootView, id);
      if (providerNote == null) {
        break missingId;
      }

      id = R.id.serverLabel;
      TextView serverLabel = ViewBindings.findChildViewById(rootView, id);
      if (serverLabel == null) {
        break missingId;
      }

      id = R.id.settingsLink;
      TextView settingsLink = ViewBindings.findChildViewById(rootView, id);
      if (settingsLink == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.toggle;
      TextView toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, authTitle, error, nick, password,
          providerNote, serverLabel, settingsLink, submit, toggle);
    }
    // Turns the numeric id into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
