/*
 * Gathers the views of four different editor layouts under one shared set of field names. Each of
 * the four constructors sets type to a fixed value from 0 to 3 and stores the views it is given.
 * There is no inflate method here, so the caller looks the views up and picks the constructor.
 * Only the type 2 constructor also fills the alias fields. getRoot returns rootView whatever the
 * type.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.weltetec.garlator.activity.edit.raltario.RaltaRioEditView;
import com.weltetec.garlator.activity.edit.view.AudioOptionView;
import com.weltetec.garlator.activity.template.views.ContainerView;
import com.weltetec.garlator.activity.template.views.UnScrollableViewPager;
import com.weltetec.garlator.view.AccurateOKRuleView;
import com.weltetec.garlator.view.PlayIconView;
import com.weltetec.garlator.view.displayedit.DisplayContainer;
import com.weltetec.garlator.view.timelineview.TimeLineView;

/**
 * The fields are declared as View so that one field can hold a different class in each type.
 * Before casting, a caller must know the type, for example displayContainer is a DisplayContainer
 * in type 0 but a SeekBar in type 2.
 */
public final class EditLayoutBinding {
  // Which of the layouts sharing this class the binding was built for.
  public final int type;

  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final View btnMcChange;

  @NonNull
  public final View btnPlay;

  @NonNull
  public final View btnSpeedRight;

  @NonNull
  public final View effectEditView;

  @NonNull
  public final View ivOpenEditVideo;

  @NonNull
  public final View timeLineView;

  @NonNull
  public final View timelineBottom;

  @NonNull
  public final View timelineTop;

  @NonNull
  public final View contentLayout;

  @NonNull
  public final View audioOptionView;

  @NonNull
  public final View displayContainer;

  @NonNull
  public final TextView tvMcContent;

  @NonNull
  public final TextView tvSpeedValue;

  // The type 2 views under the names the template editor uses; null in the other types.
  public View leftButton, middleButton, rightButton, inputField, labelView, secondInputField,
      overlayView, footerView;
  /**
   * These two are typed TextView, unlike the other aliases, because type 2 fills them from its
   * TextView parameters.
   */
  public TextView startText, secondaryText;

  /**
   * In type 0 the slots hold the custom editor views, such as AudioOptionView, DisplayContainer,
   * PlayIconView, TimeLineView and RaltaRioEditView.
   */
  public EditLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnMcChange,
      @NonNull AudioOptionView audioOptionView, @NonNull ImageView btnSpeedRight,
      @NonNull ImageView ivOpenEditVideo, @NonNull TextView tvMcContent,
      @NonNull DisplayContainer displayContainer, @NonNull TextView tvSpeedValue,
      @NonNull RelativeLayout timelineBottom, @NonNull PlayIconView btnPlay,
      @NonNull RelativeLayout timelineTop, @NonNull TimeLineView timeLineView,
      @NonNull RelativeLayout contentLayout, @NonNull RaltaRioEditView effectEditView) {
    this.type = 0;
    this.rootView = rootView;
    this.btnMcChange = btnMcChange;
    this.audioOptionView = audioOptionView;
    this.btnSpeedRight = btnSpeedRight;
    this.ivOpenEditVideo = ivOpenEditVideo;
    this.tvMcContent = tvMcContent;
    this.displayContainer = displayContainer;
    this.tvSpeedValue = tvSpeedValue;
    this.timelineBottom = timelineBottom;
    this.btnPlay = btnPlay;
    this.timelineTop = timelineTop;
    this.timeLineView = timeLineView;
    this.contentLayout = contentLayout;
    this.effectEditView = effectEditView;
  }

  /**
   * In type 1 nearly every slot is a TextView. The exceptions are ivOpenEditVideo and
   * displayContainer, which are EditTexts, and rootView, which is a RelativeLayout.
   */
  public EditLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvMcContent,
      @NonNull TextView tvSpeedValue, @NonNull TextView timelineBottom,
      @NonNull TextView timelineTop, @NonNull TextView contentLayout,
      @NonNull TextView btnMcChange, @NonNull TextView btnSpeedRight,
      @NonNull EditText ivOpenEditVideo, @NonNull TextView audioOptionView,
      @NonNull EditText displayContainer, @NonNull TextView btnPlay,
      @NonNull TextView timeLineView, @NonNull TextView effectEditView) {
    this.type = 1;
    this.rootView = rootView;
    this.tvMcContent = tvMcContent;
    this.tvSpeedValue = tvSpeedValue;
    this.timelineBottom = timelineBottom;
    this.timelineTop = timelineTop;
    this.contentLayout = contentLayout;
    this.btnMcChange = btnMcChange;
    this.btnSpeedRight = btnSpeedRight;
    this.ivOpenEditVideo = ivOpenEditVideo;
    this.audioOptionView = audioOptionView;
    this.displayContainer = displayContainer;
    this.btnPlay = btnPlay;
    this.timeLineView = timeLineView;
    this.effectEditView = effectEditView;
  }

  /**
   * Type 2 is the only layout whose views are also stored under the alias names. timeLineView,
   * timelineBottom and timelineTop get no alias.
   */
  public EditLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton contentLayout,
      @NonNull ImageButton btnSpeedRight, @NonNull ImageView btnMcChange,
      @NonNull ContainerView ivOpenEditVideo, @NonNull RelativeLayout timelineBottom,
      @NonNull RelativeLayout timelineTop, @NonNull RecyclerView audioOptionView,
      @NonNull SeekBar displayContainer, @NonNull SurfaceView btnPlay,
      @NonNull TextView tvMcContent, @NonNull TextView tvSpeedValue,
      @NonNull TextView timeLineView, @NonNull UnScrollableViewPager effectEditView) {
    this.type = 2;
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.btnSpeedRight = btnSpeedRight;
    this.btnMcChange = btnMcChange;
    this.ivOpenEditVideo = ivOpenEditVideo;
    this.timelineBottom = timelineBottom;
    this.timelineTop = timelineTop;
    this.audioOptionView = audioOptionView;
    this.displayContainer = displayContainer;
    this.btnPlay = btnPlay;
    this.tvMcContent = tvMcContent;
    this.tvSpeedValue = tvSpeedValue;
    this.timeLineView = timeLineView;
    this.effectEditView = effectEditView;
    // Each alias refers to the same view as its slot field, for example leftButton refers to the
    // ImageButton in contentLayout. Reassigning one field does not update the other.
    this.leftButton = contentLayout;
    this.middleButton = btnSpeedRight;
    this.rightButton = btnMcChange;
    this.inputField = ivOpenEditVideo;
    this.labelView = audioOptionView;
    this.secondInputField = displayContainer;
    this.overlayView = btnPlay;
    this.startText = tvMcContent;
    this.secondaryText = tvSpeedValue;
    this.footerView = effectEditView;
  }

  /**
   * Here rootView is the fourth parameter, not the first, and audioOptionView comes first as a
   * ConstraintLayout. rootView, timelineBottom, timelineTop and contentLayout are all
   * RelativeLayouts, so mixing up their positions still compiles.
   */
  public EditLayoutBinding(@NonNull ConstraintLayout audioOptionView,
      @NonNull TextView tvMcContent, @NonNull TextView tvSpeedValue,
      @NonNull RelativeLayout rootView, @NonNull RelativeLayout timelineBottom,
      @NonNull ImageView btnMcChange, @NonNull RelativeLayout timelineTop,
      @NonNull ImageView btnSpeedRight, @NonNull RelativeLayout contentLayout,
      @NonNull ImageView ivOpenEditVideo, @NonNull LinearLayout displayContainer,
      @NonNull AccurateOKRuleView btnPlay, @NonNull LinearLayout timeLineView,
      @NonNull TextView effectEditView) {
    this.type = 3;
    this.audioOptionView = audioOptionView;
    this.tvMcContent = tvMcContent;
    this.tvSpeedValue = tvSpeedValue;
    this.rootView = rootView;
    this.timelineBottom = timelineBottom;
    this.btnMcChange = btnMcChange;
    this.timelineTop = timelineTop;
    this.btnSpeedRight = btnSpeedRight;
    this.contentLayout = contentLayout;
    this.ivOpenEditVideo = ivOpenEditVideo;
    this.displayContainer = displayContainer;
    this.btnPlay = btnPlay;
    this.timeLineView = timeLineView;
    this.effectEditView = effectEditView;
  }

  @NonNull
  public final RelativeLayout getRoot() {
    // All three branches return rootView, so types 2 and 3 give the same result as types 0 and 1.
    switch (type) {
      case 0:
        return rootView;
      case 1:
        return rootView;
      default:
        return rootView;
    }
  }

}
