/*
 * Holds either the message dialog's views or the speed curve's button row, depending on which
 * constructor runs. Each constructor sets the other group's six fields to null, so callers must
 * read only the group their layout filled.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Views of dialog_style1: the title, the message and two buttons with their labels, in the order
 * that MessageDialog fills them (title, message, first label, second label).
 */
public final class LayoutHolder2 {
  @NonNull
  public final RelativeLayout rootView;

  public final View firstButton;
  public final View secondButton;
  public final View firstTextView;
  public final View secondTextView;
  public final View thirdTextView;
  public final View fourthTextView;

  // The speed curve's button row (redo_undo_keyframe_btn_view)
  public final View resetButton;
  public final View durationText;
  public final View playButton;
  public final View resetIcon;
  public final View resetText;
  public final View curvePointButton;

  /**
   * Parameter order differs from field order: the second argument is secondTextView, the third is
   * firstButton, and secondButton comes last. A caller matching fields by position would swap
   * views.
   */
  public LayoutHolder2(@NonNull RelativeLayout rootView, TextView secondTextView, RelativeLayout firstButton,
      TextView firstTextView, TextView thirdTextView, TextView fourthTextView, RelativeLayout secondButton) {
    this.rootView = rootView;
    this.secondTextView = secondTextView;
    this.firstButton = firstButton;
    this.firstTextView = firstTextView;
    this.thirdTextView = thirdTextView;
    this.fourthTextView = fourthTextView;
    this.secondButton = secondButton;
    this.resetButton = null;
    this.durationText = null;
    this.playButton = null;
    this.resetIcon = null;
    this.resetText = null;
    this.curvePointButton = null;
  }

  /**
   * Both constructors take seven arguments with the same first parameter type. Java picks this one
   * when the second argument is a RelativeLayout rather than a TextView.
   */
  public LayoutHolder2(@NonNull RelativeLayout rootView, RelativeLayout resetButton, TextView durationText,
      View playButton, View resetIcon, TextView resetText, TextView curvePointButton) {
    this.rootView = rootView;
    this.resetButton = resetButton;
    this.durationText = durationText;
    this.playButton = playButton;
    this.resetIcon = resetIcon;
    this.resetText = resetText;
    this.curvePointButton = curvePointButton;
    this.firstButton = null;
    this.secondButton = null;
    this.firstTextView = null;
    this.secondTextView = null;
    this.thirdTextView = null;
    this.fourthTextView = null;
  }

  /**
   * Returns rootView, which both constructors set, unlike the two groups of fields.
   */
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
