/*
 * Binds the main layout, whose top view is a ScrollView, to thirty-one typed fields covering
 * spinners, buttons, check boxes, a seek bar, a progress bar, text inputs and the containers that
 * group them. Callers use inflate to build the tree from activity_main, and inflate hands the root
 * to bind; bind can also be called directly on a tree that already exists. bind resolves each view
 * by id in a fixed order and passes them to the private constructor only when all are present. The
 * first missing id ends the search with a NullPointerException naming that id.
 */
package com.prilarel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.prilarel.app.R;

/**
 * Every field is final and filled only through bind, so an instance never holds a partial set of
 * views.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Unlike the other fields, this one is private and exposed through getRoot with the ScrollView
   * type, so callers need no cast to use it as a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Callers read the public fields directly; each one is the descendant view whose id has the same
   * name.
   */
  @NonNull
  public final Spinner audioSelect;

  @NonNull
  public final TextView callCode;

  @NonNull
  public final LinearLayout callControls;

  @NonNull
  public final LinearLayout callHeader;

  @NonNull
  public final LinearLayout callStep;

  @NonNull
  public final ImageButton camBtn;

  @NonNull
  public final Spinner cameraSelect;

  @NonNull
  public final Button copyBtn;

  @NonNull
  public final CheckBox fillChk;

  @NonNull
  public final ImageButton flipBtn;

  @NonNull
  public final Button hostBtn;

  @NonNull
  public final Button joinBtn;

  @NonNull
  public final EditText joinInput;

  @NonNull
  public final ImageButton leaveBtn;

  @NonNull
  public final LinearLayout lobbyStep;

  @NonNull
  public final ImageButton micBtn;

  /**
   * micGain, micGainVal and micMeter are held as three independent references; nothing in this
   * class keeps the seek bar's value, the text and the meter in step.
   */
  @NonNull
  public final SeekBar micGain;

  @NonNull
  public final TextView micGainVal;

  @NonNull
  public final ProgressBar micMeter;

  @NonNull
  public final CheckBox mirrorChk;

  @NonNull
  public final Button nickBtn;

  @NonNull
  public final EditText nickInput;

  @NonNull
  public final LinearLayout nickStep;

  @NonNull
  public final ImageButton settingsBtn;

  @NonNull
  public final LinearLayout settingsPanel;

  @NonNull
  public final ImageButton shareBtn;

  @NonNull
  public final TextView status;

  @NonNull
  public final CheckBox stereoChk;

  /**
   * This field is held as a GridLayout. If the layout declares this id on a different view type,
   * assigning the lookup result throws ClassCastException during bind rather than returning null.
   */
  @NonNull
  public final GridLayout videoGrid;

  @NonNull
  public final Spinner videoQualitySelect;

  @NonNull
  public final LinearLayout volumes;

  /**
   * The argument order is fixed and mirrors the call at the end of bind, so adding a view means
   * updating the field, this signature and that call together.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull Spinner audioSelect,
      @NonNull TextView callCode, @NonNull LinearLayout callControls,
      @NonNull LinearLayout callHeader, @NonNull LinearLayout callStep, @NonNull ImageButton camBtn,
      @NonNull Spinner cameraSelect, @NonNull Button copyBtn, @NonNull CheckBox fillChk,
      @NonNull ImageButton flipBtn, @NonNull Button hostBtn, @NonNull Button joinBtn,
      @NonNull EditText joinInput, @NonNull ImageButton leaveBtn, @NonNull LinearLayout lobbyStep,
      @NonNull ImageButton micBtn, @NonNull SeekBar micGain, @NonNull TextView micGainVal,
      @NonNull ProgressBar micMeter, @NonNull CheckBox mirrorChk, @NonNull Button nickBtn,
      @NonNull EditText nickInput, @NonNull LinearLayout nickStep,
      @NonNull ImageButton settingsBtn, @NonNull LinearLayout settingsPanel,
      @NonNull ImageButton shareBtn, @NonNull TextView status, @NonNull CheckBox stereoChk,
      @NonNull GridLayout videoGrid, @NonNull Spinner videoQualitySelect,
      @NonNull LinearLayout volumes) {
    this.rootView = rootView;
    this.audioSelect = audioSelect;
    this.callCode = callCode;
    this.callControls = callControls;
    this.callHeader = callHeader;
    this.callStep = callStep;
    this.camBtn = camBtn;
    this.cameraSelect = cameraSelect;
    this.copyBtn = copyBtn;
    this.fillChk = fillChk;
    this.flipBtn = flipBtn;
    this.hostBtn = hostBtn;
    this.joinBtn = joinBtn;
    this.joinInput = joinInput;
    this.leaveBtn = leaveBtn;
    this.lobbyStep = lobbyStep;
    this.micBtn = micBtn;
    this.micGain = micGain;
    this.micGainVal = micGainVal;
    this.micMeter = micMeter;
    this.mirrorChk = mirrorChk;
    this.nickBtn = nickBtn;
    this.nickInput = nickInput;
    this.nickStep = nickStep;
    this.settingsBtn = settingsBtn;
    this.settingsPanel = settingsPanel;
    this.shareBtn = shareBtn;
    this.status = status;
    this.stereoChk = stereoChk;
    this.videoGrid = videoGrid;
    this.videoQualitySelect = videoQualitySelect;
    this.volumes = volumes;
  }

  /**
   * Returns the ScrollView held since bind, and repeated calls return the same object.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and leaves the result detached, so no parent's layout parameters are
   * applied to the root.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout parameters
    // for that parent, yet still return the new root rather than the parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is a separate step so that the same root is passed to bind either way. A null
    // parent with attachToParent true throws here before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Every step sets id, looks the view up among the descendants of rootView, and breaks out of
    // the labelled block on null. Because id is assigned before the lookup, it still holds the
    // failing id after the break, and no later view is looked up.
    missingId: {
      id = R.id.audioSelect;
      // findChildViewById returns null for an absent id rather than throwing, which is what lets
      // the break path report the name.
      Spinner audioSelect = ViewBindings.findChildViewById(rootView, id);
      if (audioSelect == null) {
        break missingId;
      }

      id = R.id.callCode;
      TextView callCode = ViewBindings.findChildViewById(rootView, id);
      if (callCode == null) {
        break missingId;
      }

      id = R.id.callControls;
      LinearLayout callControls = ViewBindings.findChildViewById(rootView, id);
      if (callControls == null) {
        break missingId;
      }

      id = R.id.callHeader;
      LinearLayout callHeader = ViewBindings.findChildViewById(rootView, id);
      if (callHeader == null) {
        break missingId;
      }

      id = R.id.callStep;
      LinearLayout callStep = ViewBindings.findChildViewById(rootView, id);
      if (callStep == null) {
        break missingId;
      }

      id = R.id.camBtn;
      ImageButton camBtn = ViewBindings.findChildViewById(rootView, id);
      if (camBtn == null) {
        break missingId;
      }

      id = R.id.cameraSelect;
      Spinner cameraSelect = ViewBindings.findChildViewById(rootView, id);
      if (cameraSelect == null) {
        break missingId;
      }

      id = R.id.copyBtn;
      Button copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.fillChk;
      CheckBox fillChk = ViewBindings.findChildViewById(rootView, id);
      if (fillChk == null) {
        break missingId;
      }

      id = R.id.flipBtn;
      ImageButton flipBtn = ViewBindings.findChildViewById(rootView, id);
      if (flipBtn == null) {
        break missingId;
      }

      id = R.id.hostBtn;
      Button hostBtn = ViewBindings.findChildViewById(rootView, id);
      if (hostBtn == null) {
        break missingId;
      }

      id = R.id.joinBtn;
      Button joinBtn = ViewBindings.findChildViewById(rootView, id);
      if (joinBtn == null) {
        break missingId;
      }

      id = R.id.joinInput;
      EditText joinInput = ViewBindings.findChildViewById(rootView, id);
      if (joinInput == null) {
        break missingId;
      }

      id = R.id.leaveBtn;
      ImageButton leaveBtn = ViewBindings.findChildViewById(rootView, id);
      if (leaveBtn == null) {
        break missingId;
      }

      id = R.id.lobbyStep;
      LinearLayout lobbyStep = ViewBindings.findChildViewById(rootView, id);
      if (lobbyStep == null) {
        break missingId;
      }

      id = R.id.micBtn;
      ImageButton micBtn = ViewBindings.findChildViewById(rootView, id);
      if (micBtn == null) {
        break missingId;
      }

      id = R.id.micGain;
      SeekBar micGain = ViewBindings.findChildViewById(rootView, id);
      if (micGain == null) {
        break missingId;
      }

      id = R.id.micGainVal;
      TextView micGainVal = ViewBindings.findChildViewById(rootView, id);
      if (micGainVal == null) {
        break missingId;
      }

      id = R.id.micMeter;
      ProgressBar micMeter = ViewBindings.findChildViewById(rootView, id);
      if (micMeter == null) {
        break missingId;
      }

      id = R.id.mirrorChk;
      CheckBox mirrorChk = ViewBindings.findChildViewById(rootView, id);
      if (mirrorChk == null) {
        break missingId;
      }

      id = R.id.nickBtn;
      Button nickBtn = ViewBindings.findChildViewById(rootView, id);
      if (nickBtn == null) {
        break missingId;
      }

      id = R.id.nickInput;
      EditText nickInput = ViewBindings.findChildViewById(rootView, id);
      if (nickInput == null) {
        break missingId;
      }

      id = R.id.nickStep;
      LinearLayout nickStep = ViewBindings.findChildViewById(rootView, id);
      if (nickStep == null) {
        break missingId;
      }

      id = R.id.settingsBtn;
      ImageButton settingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (settingsBtn == null) {
        break missingId;
      }

      id = R.id.settingsPanel;
      LinearLayout settingsPanel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPanel == null) {
        break missingId;
      }

      id = R.id.shareBtn;
      ImageButton shareBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.stereoChk;
      CheckBox stereoChk = ViewBindings.findChildViewById(rootView, id);
      if (stereoChk == null) {
        break missingId;
      }

      id = R.id.videoGrid;
      GridLayout videoGrid = ViewBindings.findChildViewById(rootView, id);
      if (videoGrid == null) {
        break missingId;
      }

      id = R.id.videoQualitySelect;
      Spinner videoQualitySelect = ViewBindings.findChildViewById(rootView, id);
      if (videoQualitySelect == null) {
        break missingId;
      }

      id = R.id.volumes;
      LinearLayout volumes = ViewBindings.findChildViewById(rootView, id);
      if (volumes == null) {
        break missingId;
      }

      // This line is reached only after all thirty-one lookups succeeded. The cast still throws
      // ClassCastException if the layout's top view is not a ScrollView, even though every child
      // was found.
      return new ActivityMainBinding((ScrollView) rootView, audioSelect, callCode, callControls,
          callHeader, callStep, camBtn, cameraSelect, copyBtn, fillChk, flipBtn, hostBtn, joinBtn,
          joinInput, leaveBtn, lobbyStep, micBtn, micGain, micGainVal, micMeter, mirrorChk, nickBtn,
          nickInput, nickStep, settingsBtn, settingsPanel, shareBtn, status, stereoChk, videoGrid,
          videoQualitySelect, volumes);
    }
    // Example: if audioSelect through videoGrid are present but videoQualitySelect is not, id is
    // R.id.videoQualitySelect here and its resource name has the form
    // package:id/videoQualitySelect. In that case volumes was never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so code that wants to handle it must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
