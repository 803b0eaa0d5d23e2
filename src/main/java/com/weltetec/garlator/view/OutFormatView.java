/*
 * Builds an output settings panel with a resolution spinner, a frame-rate spinner, and tappable
 * rows and buttons, each wired to a listener class that receives this view. The instance
 * initializer fills the spinner lists before the constructor body runs. The constructor then
 * inflates the layout, checks each required child, and builds the binding; a missing child aborts
 * with a NullPointerException naming it. updateTipVisibility decides whether proRL shows, from the
 * selected resolution, the source extension reached through the callback, and the VIP flag. It
 * runs once during construction and is public so it can run again.
 */
package com.weltetec.garlator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.accarunit.slowmotion.cn.R;

import app.promo.AppUtils;
import app.promo.VideoResolution;

import views.ViewFinder;
import app.binding.OutFormatBinding;
import app.ui.ConvertClickListener;
import app.ui.FormatSpinnerListener;
import app.ui.FormatSpinnerSelectListener;
import app.ui.FormatToggleListener;
import app.videoexport.AppFeatureManager;
import app.vip.VipStore;

import java.util.ArrayList;
import java.util.HashMap;

public class OutFormatView extends RelativeLayout {

    public OutFormatBinding binding;
    public final static int DEFAULT_INDEX = 0;

    /**
     * Resolution names in display order; the resolution adapter is built on this very list, so its
     * order and length are exactly what the user can pick from.
     */
    public ArrayList outFormats = new ArrayList();
    /**
     * Maps each frame-rate label to its number; a HashMap keeps no order, so fpsLabels supplies
     * the spinner order and the two must hold the same five labels.
     */
    public HashMap<String, Integer> fpsValues = new HashMap<>();
    public ArrayList fpsLabels = new ArrayList();

    {
        // Runs on each construction after the RelativeLayout super constructor and before the
        // constructor body, so the lists are full when the adapters are built; the
        // original-resolution name is then put first, at index 0.
        outFormats.addAll(VideoResolution.resolutionNames);
        outFormats.add(0, VideoResolution.getOriginalResolutionName());

        // Trims from the end of the list: without highest support the last entry goes, and only
        // then is the second check made; for example four names give five entries, ending as four
        // or three.
        if (!AppFeatureManager.getInstance().supportsHighestResolution()) {
            outFormats.remove(outFormats.size() - 1);
            if (!AppFeatureManager.getInstance().supportsSecondHighestResolution()) {
                outFormats.remove(outFormats.size() - 1);
            }
        }

        fpsValues.put("24 fps", 24);
        fpsValues.put("30 fps", 30);
        fpsValues.put("60 fps", 60);
        fpsValues.put("120 fps", 120);
        fpsValues.put("240 fps", 240);

        fpsLabels.add("24 fps");
        fpsLabels.add("30 fps");
        fpsLabels.add("60 fps");
        fpsLabels.add("120 fps");
        fpsLabels.add("240 fps");
    }

    public OutFormatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes a
        // child of this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_outformat, this, false);
        addView(view);

        // missingId always holds the ID being looked up, so a break from any check leaves the
        // right ID for the error after the block.
        int missingId;
        bind:
        {
            missingId = R.id.aeText;
            TextView aeText = (TextView) ViewFinder.findChildViewById(view, R.id.aeText);
            if (aeText == null) {
                break bind;
            }
            missingId = R.id.audio_encode_contain;
            RelativeLayout audioEncodeContain = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.audio_encode_contain);
            if (audioEncodeContain == null) {
                break bind;
            }
            missingId = R.id.btn_back;
            ImageView btnBack = (ImageView) ViewFinder.findChildViewById(view, R.id.btn_back);
            if (btnBack == null) {
                break bind;
            }
            missingId = R.id.btn_convert;
            FrameLayout btnConvert = (FrameLayout) ViewFinder.findChildViewById(view, R.id.btn_convert);
            if (btnConvert == null) {
                break bind;
            }
            missingId = R.id.fpsText;
            TextView fpsText = (TextView) ViewFinder.findChildViewById(view, R.id.fpsText);
            if (fpsText == null) {
                break bind;
            }
            missingId = R.id.ivAeTriangle;
            ImageView ivAeTriangle = (ImageView) ViewFinder.findChildViewById(view, R.id.ivAeTriangle);
            if (ivAeTriangle == null) {
                break bind;
            }
            missingId = R.id.ivOfTriangle;
            ImageView ivOfTriangle = (ImageView) ViewFinder.findChildViewById(view, R.id.ivOfTriangle);
            if (ivOfTriangle == null) {
                break bind;
            }
            missingId = R.id.ivVeTriangle;
            ImageView ivVeTriangle = (ImageView) ViewFinder.findChildViewById(view, R.id.ivVeTriangle);
            if (ivVeTriangle == null) {
                break bind;
            }
            missingId = R.id.ofText;
            TextView ofText = (TextView) ViewFinder.findChildViewById(view, R.id.ofText);
            if (ofText == null) {
                break bind;
            }
            missingId = R.id.output_format_contain;
            RelativeLayout outputFormatContain = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.output_format_contain);
            if (outputFormatContain == null) {
                break bind;
            }
            missingId = R.id.proRL;
            RelativeLayout proRL = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.proRL);
            if (proRL == null) {
                break bind;
            }
            missingId = R.id.resolutionText;
            TextView resolutionText = (TextView) ViewFinder.findChildViewById(view, R.id.resolutionText);
            if (resolutionText == null) {
                break bind;
            }
            // These rows only have to exist; they are not passed to the binding.
            missingId = R.id.rl_audio_encode;
            if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.rl_audio_encode) == null) {
                break bind;
            }
            missingId = R.id.rl_fps;
            if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.rl_fps) == null) {
                break bind;
            }
            missingId = R.id.rl_output_format;
            if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.rl_output_format) == null) {
                break bind;
            }
            missingId = R.id.rl_resolotion;
            if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.rl_resolotion) == null) {
                break bind;
            }
            missingId = R.id.rl_video_encode;
            if ((RelativeLayout) ViewFinder.findChildViewById(view, R.id.rl_video_encode) == null) {
                break bind;
            }
            missingId = R.id.sp_fps;
            Spinner spFps = (Spinner) ViewFinder.findChildViewById(view, R.id.sp_fps);
            if (spFps == null) {
                break bind;
            }
            missingId = R.id.sp_resolution;
            Spinner spResolution = (Spinner) ViewFinder.findChildViewById(view, R.id.sp_resolution);
            if (spResolution == null) {
                break bind;
            }
            missingId = R.id.tip_audio_encode;
            TextView tipAudioEncode = (TextView) ViewFinder.findChildViewById(view, R.id.tip_audio_encode);
            if (tipAudioEncode == null) {
                break bind;
            }
            missingId = R.id.tip_output_format;
            TextView tipOutputFormat = (TextView) ViewFinder.findChildViewById(view, R.id.tip_output_format);
            if (tipOutputFormat == null) {
                break bind;
            }
            missingId = R.id.tip_video_encode;
            TextView tipVideoEncode = (TextView) ViewFinder.findChildViewById(view, R.id.tip_video_encode);
            if (tipVideoEncode == null) {
                break bind;
            }
            missingId = R.id.tv_input_format;
            if ((TextView) ViewFinder.findChildViewById(view, R.id.tv_input_format) == null) {
                break bind;
            }
            missingId = R.id.veText;
            TextView veText = (TextView) ViewFinder.findChildViewById(view, R.id.veText);
            if (veText == null) {
                break bind;
            }
            missingId = R.id.video_encode_contain;
            RelativeLayout videoEncodeContain = (RelativeLayout) ViewFinder.findChildViewById(view, R.id.video_encode_contain);
            if (videoEncodeContain == null) {
                break bind;
            }
            RelativeLayout root = (RelativeLayout) view;
            // binding must be assigned before anything below reads it; updateTipVisibility reads
            // binding.spResolution.
            binding = new OutFormatBinding(aeText, audioEncodeContain, btnBack, btnConvert,
                    fpsText, ivAeTriangle, ivOfTriangle, ivVeTriangle, ofText,
                    outputFormatContain, proRL, resolutionText, spFps,
                    spResolution, tipAudioEncode, tipOutputFormat, tipVideoEncode, veText,
                    videoEncodeContain);

            // The closed spinner and its rows use item_outformat_spinner with the text placed in
            // the view with ID org.litepal.R.id.text; the open list uses
            // item_drop_outformat_spinner.
            ArrayAdapter resolutionAdapter = new ArrayAdapter(
                    getContext(), R.layout.item_outformat_spinner, org.litepal.R.id.text, outFormats);
            resolutionAdapter.setDropDownViewResource(R.layout.item_drop_outformat_spinner);
            binding.spResolution.setAdapter(resolutionAdapter);
            // Resolution picks go to FormatSpinnerListener and frame-rate picks to
            // FormatSpinnerSelectListener, both given this view.
            binding.spResolution.setOnItemSelectedListener(new FormatSpinnerListener(this));

            ArrayAdapter fpsAdapter = new ArrayAdapter(
                    getContext(), R.layout.item_outformat_spinner, org.litepal.R.id.text, fpsLabels);
            fpsAdapter.setDropDownViewResource(R.layout.item_drop_outformat_spinner);
            binding.spFps.setAdapter(fpsAdapter);
            binding.spFps.setOnItemSelectedListener(new FormatSpinnerSelectListener(this));

            // The same listener classes serve several controls and are told apart by the integer
            // passed with this view: ConvertClickListener gets 0, 1 and 2, FormatToggleListener
            // gets 0 and 1.
            binding.outputFormatContain.setOnClickListener(new ConvertClickListener(this, 0));
            binding.videoEncodeContain.setOnClickListener(new FormatToggleListener(this, 0));
            binding.audioEncodeContain.setOnClickListener(new ConvertClickListener(this, 1));
            binding.btnBack.setOnClickListener(new FormatToggleListener(this, 1));
            binding.btnConvert.setOnClickListener(new ConvertClickListener(this, 2));

            // callback is still null here because setCb can only run after construction, so this
            // first pass applies only the VIP rule.
            updateTipVisibility();

            // With the "ru" language key the five row labels drop to 13 sp, since setTextSize with
            // a bare number uses sp.
            boolean isRu = "ru".equals(getContext().getString(R.string.multi_lan_key));
            if (isRu) {
                binding.resolutionText.setTextSize(13);
                binding.fpsText.setTextSize(13);
                binding.ofText.setTextSize(13);
                binding.veText.setTextSize(13);
                binding.aeText.setTextSize(13);
            }

            // For locales AppUtils.isSpecialLocale accepts, the three tip texts shrink to fit from
            // 11 sp down to 5 sp in 1 sp steps; the final 2 is TypedValue.COMPLEX_UNIT_SP.
            if (AppUtils.isSpecialLocale(getContext().getString(R.string.multi_lan_key))) {
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.tipOutputFormat, 5, 11, 1, 2);
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.tipVideoEncode, 5, 11, 1, 2);
                androidx.core.widget.TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.tipAudioEncode, 5, 11, 1, 2);
            }
            // Success leaves the constructor here, so the throw below runs only after a break.
            return;
        }
        // getResourceName returns the full package:type/entry name, so the message points at the
        // exact layout ID.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public OutFormatCallback callback;

    /**
     * The extension rule in updateTipVisibility applies only on calls made after this is set.
     */
    public void setCb(OutFormatCallback callback) {
        this.callback = callback;
    }

    public interface OutFormatCallback {

    }

    /**
     * Hides proRL when the source format is mp4 or mov (any case) and the selected resolution code
     * is unlisted. Otherwise it is shown only for non-VIP users. A null format becomes "" and
     * falls through to the VIP rule. A callback of any other type than
     * app.videoconvert.OutFormatCallback fails the cast.
     */
    public final void updateTipVisibility() {
        // The selected entry may be the original-resolution name that sits at index 0.
        int resolutionCode = VideoResolution.resolutionNameToCode((String) binding.spResolution.getSelectedItem());
        if (callback != null) {
            String format = ((app.videoconvert.OutFormatCallback) callback).activity.videoInfo.fileExtension;
            format = format == null ? "" : format.toLowerCase();
            if (format.equals("mp4") || format.equals("mov")) {
                if (VideoResolution.isUnlistedCode(resolutionCode)) {
                    binding.proRL.setVisibility(View.GONE);
                    return;
                }
            }
        }
        // VipStore.vip is read on each call; nothing in this view reacts when it changes.
        if (!VipStore.vip) {
            binding.proRL.setVisibility(View.VISIBLE);
        } else {
            binding.proRL.setVisibility(View.GONE);
        }
    }

}
