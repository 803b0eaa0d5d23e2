/*
 * Inflates the view_main layout and gathers its required child views into a holder whose fields
 * are all final and annotated non-null. inflate looks every id up under the inflated root through
 * CommonUtils.findChildViewById, in a fixed order, and leaves a labelled block at the first lookup
 * that returns null. The id variable then still holds the id that failed, so it is turned into a
 * resource name for the NullPointerException message. Some lookups only confirm a view exists and
 * keep no reference; the rest are passed positionally to the constructor, with the root cast to
 * RelativeLayout.
 */
package app.binding;

import com.weltetec.garlator.view.MusicvideoTemplateView;
import com.weltetec.garlator.view.MyScrollView;
import com.weltetec.garlator.view.SelectHighlightTemplateView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.CommonUtils;

import com.accarunit.slowmotion.cn.R;

/**
 * Instances come from inflate or from a direct constructor call; fields are set once and nothing
 * here changes them afterwards. Changing the layout means keeping the lookups in inflate, the
 * constructor parameters and the fields in step.
 */
public final class MainLayoutBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Found under the id ad_layout_pseudo.
   */
  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final ImageView billingGifView;

  /**
   * Required like every other view here; a layout without btn_debug makes inflate throw.
   */
  @NonNull
  public final TextView debugButton;

  @NonNull
  public final ImageView cameraButton;

  /**
   * Each ConstraintLayout button is stored, while its fill view and icon view are only checked to
   * exist.
   */
  @NonNull
  public final ConstraintLayout flickerRemoverButton;

  @NonNull
  public final ConstraintLayout formatConverterButton;

  @NonNull
  public final ImageView formatConverterGifView;

  @NonNull
  public final ConstraintLayout frameRateChangerButton;

  @NonNull
  public final ImageView frameRateChangerGifView;

  @NonNull
  public final ConstraintLayout guideButton;

  @NonNull
  public final ConstraintLayout motionBlurButton;

  @NonNull
  public final ImageView motionBlurGifView;

  @NonNull
  public final ConstraintLayout proSpeedButton;

  @NonNull
  public final ConstraintLayout proSpeedButton2;

  @NonNull
  public final ImageView proSpeedGifView2;

  @NonNull
  public final ConstraintLayout qualityEnhancerButton;

  @NonNull
  public final ImageView qualityEnhancerGifView;

  @NonNull
  public final ImageView rewardAdButton;

  @NonNull
  public final ConstraintLayout rifeButton;

  @NonNull
  public final ImageView settingsIcon;

  @NonNull
  public final LinearLayout supportRifeContainer;

  @NonNull
  public final LinearLayout templateCategoryLayout;

  @NonNull
  public final ImageView titleHintView;

  /**
   * Found under an id read from org.litepal.R rather than from the app's R class.
   */
  @NonNull
  public final MyScrollView scrollView;

  @NonNull
  public final SelectHighlightTemplateView highlightTemplateView;

  @NonNull
  public final MusicvideoTemplateView musicvideoTemplateView;

  @NonNull
  public final TextView tvMusicvideoTitle;

  /**
   * Kept as a plain View, so no widget-specific calls are available without a cast.
   */
  @NonNull
  public final View vipBar;

  /**
   * Stores the given references without checking them; the non-null annotations are hints for
   * tools and are not enforced at runtime. Many neighbouring parameters share a type, for example
   * the ConstraintLayout and ImageView pairs, so swapped arguments still compile.
   */
  public MainLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adLayout,
      @NonNull ImageView billingGifView, @NonNull TextView debugButton,
      @NonNull ImageView cameraButton, @NonNull ConstraintLayout flickerRemoverButton,
      @NonNull ConstraintLayout formatConverterButton,
      @NonNull ImageView formatConverterGifView,
      @NonNull ConstraintLayout frameRateChangerButton,
      @NonNull ImageView frameRateChangerGifView, @NonNull ConstraintLayout guideButton,
      @NonNull ConstraintLayout motionBlurButton, @NonNull ImageView motionBlurGifView,
      @NonNull ConstraintLayout proSpeedButton, @NonNull ConstraintLayout proSpeedButton2,
      @NonNull ImageView proSpeedGifView2, @NonNull ConstraintLayout qualityEnhancerButton,
      @NonNull ImageView qualityEnhancerGifView, @NonNull ImageView rewardAdButton,
      @NonNull ConstraintLayout rifeButton, @NonNull ImageView settingsIcon,
      @NonNull LinearLayout supportRifeContainer, @NonNull LinearLayout templateCategoryLayout,
      @NonNull ImageView titleHintView, @NonNull MyScrollView scrollView,
      @NonNull SelectHighlightTemplateView highlightTemplateView,
      @NonNull MusicvideoTemplateView musicvideoTemplateView, @NonNull TextView tvMusicvideoTitle,
      @NonNull View vipBar) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.billingGifView = billingGifView;
    this.debugButton = debugButton;
    this.cameraButton = cameraButton;
    this.flickerRemoverButton = flickerRemoverButton;
    this.formatConverterButton = formatConverterButton;
    this.formatConverterGifView = formatConverterGifView;
    this.frameRateChangerButton = frameRateChangerButton;
    this.frameRateChangerGifView = frameRateChangerGifView;
    this.guideButton = guideButton;
    this.motionBlurButton = motionBlurButton;
    this.motionBlurGifView = motionBlurGifView;
    this.proSpeedButton = proSpeedButton;
    this.proSpeedButton2 = proSpeedButton2;
    this.proSpeedGifView2 = proSpeedGifView2;
    this.qualityEnhancerButton = qualityEnhancerButton;
    this.qualityEnhancerGifView = qualityEnhancerGifView;
    this.rewardAdButton = rewardAdButton;
    this.rifeButton = rifeButton;
    this.settingsIcon = settingsIcon;
    this.supportRifeContainer = supportRifeContainer;
    this.templateCategoryLayout = templateCategoryLayout;
    this.titleHintView = titleHintView;
    this.scrollView = scrollView;
    this.highlightTemplateView = highlightTemplateView;
    this.musicvideoTemplateView = musicvideoTemplateView;
    this.tvMusicvideoTitle = tvMusicvideoTitle;
    this.vipBar = vipBar;
  }

  @NonNull
  public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToRoot false returns the inflated root unattached, and layout
    // parameters declared on the root element are not applied because there is no parent to build
    // them from; the caller must add the root to a container itself.
    View rootView = inflater.inflate(R.layout.view_main, null, false);
    // Each required view is looked up in turn; the first one missing is reported by its id.
    int id;
    // Falling off the end of this block is impossible because it ends in a return; only a break
    // reaches the error path below.
    missingId: {
      id = R.id.ThirdBtnSV;
      // Checked for presence only; this view is not stored in the binding.
      HorizontalScrollView ThirdBtnSV = CommonUtils.findChildViewById(rootView, id);
      if (ThirdBtnSV == null) {
        break missingId;
      }

      // The adLayout field is filled from this id.
      id = R.id.ad_layout_pseudo;
      RelativeLayout adLayout = CommonUtils.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.billingGifIV;
      ImageView billingGifView = CommonUtils.findChildViewById(rootView, id);
      if (billingGifView == null) {
        break missingId;
      }

      id = R.id.btn_debug;
      TextView debugButton = CommonUtils.findChildViewById(rootView, id);
      if (debugButton == null) {
        break missingId;
      }

      id = R.id.camearBtn;
      ImageView cameraButton = CommonUtils.findChildViewById(rootView, id);
      if (cameraButton == null) {
        break missingId;
      }

      // Like the other presence-only checks, a missing firstBtnLL still aborts inflation even
      // though no field keeps it.
      id = R.id.firstBtnLL;
      FrameLayout firstBtnLL = CommonUtils.findChildViewById(rootView, id);
      if (firstBtnLL == null) {
        break missingId;
      }

      id = R.id.flickerremoverBtn;
      ConstraintLayout flickerRemoverButton = CommonUtils.findChildViewById(rootView, id);
      if (flickerRemoverButton == null) {
        break missingId;
      }

      // The fill views and the plain icon views of each button are required but not stored.
      id = R.id.flickerremoverFillView;
      View flickerremoverFillView = CommonUtils.findChildViewById(rootView, id);
      if (flickerremoverFillView == null) {
        break missingId;
      }

      id = R.id.flickerremoverGifIV;
      ImageView flickerremoverGifIV = CommonUtils.findChildViewById(rootView, id);
      if (flickerremoverGifIV == null) {
        break missingId;
      }

      id = R.id.flickerremoverIV;
      ImageView flickerremoverIV = CommonUtils.findChildViewById(rootView, id);
      if (flickerremoverIV == null) {
        break missingId;
      }

      id = R.id.formatconverterBtn;
      ConstraintLayout formatConverterButton = CommonUtils.findChildViewById(rootView, id);
      if (formatConverterButton == null) {
        break missingId;
      }

      id = R.id.formatconverterFillView;
      View formatconverterFillView = CommonUtils.findChildViewById(rootView, id);
      if (formatconverterFillView == null) {
        break missingId;
      }

      id = R.id.formatconverterGifIV;
      ImageView formatConverterGifView = CommonUtils.findChildViewById(rootView, id);
      if (formatConverterGifView == null) {
        break missingId;
      }

      id = R.id.formatconverterIV;
      ImageView formatconverterIV = CommonUtils.findChildViewById(rootView, id);
      if (formatconverterIV == null) {
        break missingId;
      }

      id = R.id.frameratechangerBtn;
      ConstraintLayout frameRateChangerButton = CommonUtils.findChildViewById(rootView, id);
      if (frameRateChangerButton == null) {
        break missingId;
      }

      id = R.id.frameratechangerFillView;
      View frameratechangerFillView = CommonUtils.findChildViewById(rootView, id);
      if (frameratechangerFillView == null) {
        break missingId;
      }

      id = R.id.frameratechangerGifIV;
      ImageView frameRateChangerGifView = CommonUtils.findChildViewById(rootView, id);
      if (frameRateChangerGifView == null) {
        break missingId;
      }

      id = R.id.frameratechangerIV;
      ImageView frameratechangerIV = CommonUtils.findChildViewById(rootView, id);
      if (frameratechangerIV == null) {
        break missingId;
      }

      id = R.id.guide2MNBtn;
      ConstraintLayout guideButton = CommonUtils.findChildViewById(rootView, id);
      if (guideButton == null) {
        break missingId;
      }

      id = R.id.guide2MNFillView;
      View guide2MNFillView = CommonUtils.findChildViewById(rootView, id);
      if (guide2MNFillView == null) {
        break missingId;
      }

      id = R.id.guide2MNIV;
      ImageView guide2MNIV = CommonUtils.findChildViewById(rootView, id);
      if (guide2MNIV == null) {
        break missingId;
      }

      // ivTitle is required but unused; the titleHintView field is filled from title_hint further
      // down.
      id = R.id.iv_title;
      ImageView ivTitle = CommonUtils.findChildViewById(rootView, id);
      if (ivTitle == null) {
        break missingId;
      }

      id = R.id.motionblurBtn;
      ConstraintLayout motionBlurButton = CommonUtils.findChildViewById(rootView, id);
      if (motionBlurButton == null) {
        break missingId;
      }

      id = R.id.motionblurFillView;
      View motionblurFillView = CommonUtils.findChildViewById(rootView, id);
      if (motionblurFillView == null) {
        break missingId;
      }

      id = R.id.motionblurGifIV;
      ImageView motionBlurGifView = CommonUtils.findChildViewById(rootView, id);
      if (motionBlurGifView == null) {
        break missingId;
      }

      id = R.id.motionblurIV;
      ImageView motionblurIV = CommonUtils.findChildViewById(rootView, id);
      if (motionblurIV == null) {
        break missingId;
      }

      id = R.id.prospeedBtn;
      ConstraintLayout proSpeedButton = CommonUtils.findChildViewById(rootView, id);
      if (proSpeedButton == null) {
        break missingId;
      }

      // A second proSpeed button with its own gif view; both buttons are required.
      id = R.id.prospeedBtn2;
      ConstraintLayout proSpeedButton2 = CommonUtils.findChildViewById(rootView, id);
      if (proSpeedButton2 == null) {
        break missingId;
      }

      id = R.id.prospeedFillView;
      View prospeedFillView = CommonUtils.findChildViewById(rootView, id);
      if (prospeedFillView == null) {
        break missingId;
      }

      id = R.id.prospeedGifIV2;
      ImageView proSpeedGifView2 = CommonUtils.findChildViewById(rootView, id);
      if (proSpeedGifView2 == null) {
        break missingId;
      }

      id = R.id.prospeedIV;
      ImageView prospeedIV = CommonUtils.findChildViewById(rootView, id);
      if (prospeedIV == null) {
        break missingId;
      }

      id = R.id.prospeedIV2;
      ImageView prospeedIV2 = CommonUtils.findChildViewById(rootView, id);
      if (prospeedIV2 == null) {
        break missingId;
      }

      // Quality enhancer group: the button and gif view are kept, the fill view and icon only
      // checked.
      id = R.id.qualityEnhancerBtn;
      ConstraintLayout qualityEnhancerButton = CommonUtils.findChildViewById(rootView, id);
      if (qualityEnhancerButton == null) {
        break missingId;
      }

      id = R.id.qualityEnhancerFillView;
      View qualityEnhancerFillView = CommonUtils.findChildViewById(rootView, id);
      if (qualityEnhancerFillView == null) {
        break missingId;
      }

      id = R.id.qualityEnhancerGifIV;
      ImageView qualityEnhancerGifView = CommonUtils.findChildViewById(rootView, id);
      if (qualityEnhancerGifView == null) {
        break missingId;
      }

      id = R.id.qualityEnhancerIV;
      ImageView qualityEnhancerIV = CommonUtils.findChildViewById(rootView, id);
      if (qualityEnhancerIV == null) {
        break missingId;
      }

      id = R.id.rewardAdBtn;
      ImageView rewardAdButton = CommonUtils.findChildViewById(rootView, id);
      if (rewardAdButton == null) {
        break missingId;
      }

      // rifeButton is kept; rifeIV below is checked only.
      id = R.id.rifeBtn;
      ConstraintLayout rifeButton = CommonUtils.findChildViewById(rootView, id);
      if (rifeButton == null) {
        break missingId;
      }

      id = R.id.rifeIV;
      ImageView rifeIV = CommonUtils.findChildViewById(rootView, id);
      if (rifeIV == null) {
        break missingId;
      }

      // scrollTopRL, secondBtnSV, separatorTV and topColumnRL are also presence-only checks.
      id = R.id.scrollTopRL;
      RelativeLayout scrollTopRL = CommonUtils.findChildViewById(rootView, id);
      if (scrollTopRL == null) {
        break missingId;
      }

      // This id constant comes from org.litepal.R, so the view is found by whatever integer that
      // class holds for scrollView.
      id = org.litepal.R.id.scrollView;
      MyScrollView scrollView = CommonUtils.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.secondBtnSV;
      HorizontalScrollView secondBtnSV = CommonUtils.findChildViewById(rootView, id);
      if (secondBtnSV == null) {
        break missingId;
      }

      id = R.id.separatorTV;
      TextView separatorTV = CommonUtils.findChildViewById(rootView, id);
      if (separatorTV == null) {
        break missingId;
      }

      // Local names differ from field names from here on: settingIV becomes settingsIcon,
      // supportRifeContain supportRifeContainer, templateCategoryLL templateCategoryLayout and
      // titleHint titleHintView.
      id = R.id.settingIV;
      ImageView settingIV = CommonUtils.findChildViewById(rootView, id);
      if (settingIV == null) {
        break missingId;
      }

      id = R.id.support_rife_contain;
      LinearLayout supportRifeContain = CommonUtils.findChildViewById(rootView, id);
      if (supportRifeContain == null) {
        break missingId;
      }

      id = R.id.templateCategoryLL;
      LinearLayout templateCategoryLL = CommonUtils.findChildViewById(rootView, id);
      if (templateCategoryLL == null) {
        break missingId;
      }

      id = R.id.title_hint;
      ImageView titleHint = CommonUtils.findChildViewById(rootView, id);
      if (titleHint == null) {
        break missingId;
      }

      id = R.id.topColumnRL;
      RelativeLayout topColumnRL = CommonUtils.findChildViewById(rootView, id);
      if (topColumnRL == null) {
        break missingId;
      }

      // The template views and music video title are required like the buttons; any of them
      // missing aborts with its own id.
      id = R.id.highlightTemplateView;
      SelectHighlightTemplateView highlightTemplateView = CommonUtils.findChildViewById(rootView, id);
      if (highlightTemplateView == null) {
        break missingId;
      }

      id = R.id.musicvideoTemplateView;
      MusicvideoTemplateView musicvideoTemplateView = CommonUtils.findChildViewById(rootView, id);
      if (musicvideoTemplateView == null) {
        break missingId;
      }

      id = R.id.tvMusicvideoTitle;
      TextView tvMusicvideoTitle = CommonUtils.findChildViewById(rootView, id);
      if (tvMusicvideoTitle == null) {
        break missingId;
      }

      // Last lookup; if it succeeds every required view exists and the binding is built.
      id = R.id.vipBar;
      View vipBar = CommonUtils.findChildViewById(rootView, id);
      if (vipBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout. Arguments
      // follow the constructor's parameter order exactly, which is also the order the fields are
      // declared in.
      return new MainLayoutBinding((RelativeLayout) rootView, adLayout, billingGifView, debugButton,
          cameraButton, flickerRemoverButton, formatConverterButton, formatConverterGifView,
          frameRateChangerButton, frameRateChangerGifView, guideButton, motionBlurButton,
          motionBlurGifView, proSpeedButton, proSpeedButton2, proSpeedGifView2,
          qualityEnhancerButton, qualityEnhancerGifView, rewardAdButton, rifeButton, settingIV,
          supportRifeContain, templateCategoryLL, titleHint, scrollView, highlightTemplateView,
          musicvideoTemplateView, tvMusicvideoTitle, vipBar);
    }
    // Reached only through a break. For example, if btn_debug is absent, the first four lookups
    // pass, id holds R.id.btn_debug, and getResourceName yields a name in the form
    // package:id/btn_debug; an id with no resource would make getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Later lookups are never run, so only the first missing id is reported, and no partial
    // binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
