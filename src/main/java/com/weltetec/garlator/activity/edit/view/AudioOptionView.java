/*
 * A bottom panel for choosing how a project's audio is handled, with four modes: 0 to 2 are
 * selectable buttons and 3 is the new-music area that hosts an AudioAddMusicView. showAddMusicView
 * must run before showWithAudio. showWithAudio clones the model's audio for later confirmation,
 * hands the model's own audio to the add-music view to load its waveform, and reports the
 * selection and the showing to the Callback. setMode and updateSelection keep the highlighted
 * buttons in step with the mode, and confirm applies the mode, passes the cloned audio back and
 * hides the panel. Every outward effect goes through the Callback, which also supplies the
 * activity and the project editor.
 */
package com.weltetec.garlator.activity.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.binding.ToolbarHolder;
import app.tasks.BaseActivity;
import app.tasks.ClickDispatcher;
import app.tasks.LatchRunnable;
import app.timeline.ProjectEditor;
import views.ViewFinder;

import com.accarunit.slowmotion.cn.R;
import com.weltetec.garlator.entity.attachment.Audio;

public class AudioOptionView extends RelativeLayout {
    /**
     * Equal to mode 0, which selects fourthPanel with its icon and label in updateSelection.
     */
    public static final int NO_MODE = 0;

    /**
     * Most methods skip their notifications while this is null, but showAddMusicView then does
     * nothing at all.
     */
    public Callback callback;
    /**
     * The mode chosen last, through showWithAudio or setMode; confirm applies it.
     */
    public int mode;
    /**
     * Most recent mode other than 3 that was passed to setMode.
     */
    public int lastMode;
    /**
     * A clone of the model's audio taken in showWithAudio and handed to onAudioSelected by
     * confirm; if cloning fails it keeps its previous value.
     */
    public Audio audio;
    /**
     * Created by showAddMusicView and hosted in binding.container; showWithAudio needs it to exist
     * whenever a callback is set.
     */
    public AudioAddMusicView addMusicView;
    public ToolbarHolder binding;

    /**
     * The panel is hidden first, so onHide sees it already gone.
     */
    public final void hide() {
        setVisibility(View.GONE);
        Callback cb = callback;
        if (cb != null) {
            cb.onHide();
        }
    }

    public interface Callback {
        BaseActivity getActivity();
        void onEditRequested();
        void onHide();
        void onModeChanged(int mode);
        void onAudioSelected(Audio audio);
        void onWaveformChanged();
        ProjectEditor getAudioModel();
        void onCancel();
        void onShow();
    }

    /**
     * Needs a callback for the activity and the project editor. Each call builds a new add-music
     * view and adds it to the container at full size; its actions are forwarded as
     * onWaveformChanged and its replace request as onEditRequested.
     */
    public final void showAddMusicView() {
        if (callback != null) {
            addMusicView = new AudioAddMusicView(callback.getActivity(), callback.getAudioModel());
            addMusicView.setCb(new AddMusicListener() {
                @Override
                public final void onAction() {
                    AudioOptionView.Callback cb = AudioOptionView.this.callback;
                    if (cb != null) {
                        cb.onWaveformChanged();
                    }
                }

                @Override
                public final void onReplace() {
                    AudioOptionView.this.callback.onEditRequested();
                }
            });
            ((ConstraintLayout) binding.container).addView(addMusicView);
            // The layout params exist only after addView, so the size is set afterwards and a
            // relayout requested.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) addMusicView.getLayoutParams();
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
            addMusicView.requestLayout();
        }
    }

    /**
     * The add-music view's listener; outer is the panel whose callback it forwards to.
     */
    public abstract class AddMusicListener implements AudioAddMusicView.Listener {
        public final AudioOptionView outer = AudioOptionView.this;
    }

    /**
     * Re-applying the stored mode runs setMode's side effects, so updateSelection and
     * onModeChanged fire even if the mode did not change. Then the cloned audio, if any, is
     * reported before hide triggers onHide.
     */
    public final void confirm() {
        setMode(mode);
        if (audio != null && callback != null) {
            callback.onAudioSelected(audio);
        }
        hide();
    }

    /**
     * The selection is redrawn before onModeChanged, so the listener sees the views already
     * updated.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        // mode 3 (new music) is never remembered as the last mode
        if (mode != 3) {
            lastMode = mode;
        }
        updateSelection(mode);
        if (callback != null) {
            callback.onModeChanged(mode);
        }
    }

    /**
     * The same lookup chain as the other panels: missingId names the first missing child in the
     * exception, and every child found goes into the ToolbarHolder.
     */
    public AudioOptionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View inflatedView = LayoutInflater.from(getContext()).inflate(R.layout.view_audio_option, this, false);
        addView(inflatedView);
        int missingId = R.id.audioOptionBottomColumnRL;
        RelativeLayout bottomColumn = (RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.audioOptionBottomColumnRL);
        if (bottomColumn != null) {
            missingId = R.id.audioOptionCancelBtn;
            ImageView cancelBtn = (ImageView) ViewFinder.findChildViewById(inflatedView, R.id.audioOptionCancelBtn);
            if (cancelBtn != null) {
                missingId = R.id.audioOptionDoneBtn;
                ImageView doneBtn = (ImageView) ViewFinder.findChildViewById(inflatedView, R.id.audioOptionDoneBtn);
                if (doneBtn != null) {
                    missingId = R.id.changePitchBtn;
                    RelativeLayout changePitchBtn = (RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.changePitchBtn);
                    if (changePitchBtn != null) {
                        missingId = R.id.changePitchIV;
                        ImageView changePitchIV = (ImageView) ViewFinder.findChildViewById(inflatedView, R.id.changePitchIV);
                        if (changePitchIV != null) {
                            missingId = R.id.changePitchTV;
                            TextView changePitchTV = (TextView) ViewFinder.findChildViewById(inflatedView, R.id.changePitchTV);
                            if (changePitchTV != null) {
                                missingId = R.id.keepPitchBtn;
                                RelativeLayout keepPitchBtn = (RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.keepPitchBtn);
                                if (keepPitchBtn != null) {
                                    missingId = R.id.keepPitchIV;
                                    ImageView keepPitchIV = (ImageView) ViewFinder.findChildViewById(inflatedView, R.id.keepPitchIV);
                                    if (keepPitchIV != null) {
                                        missingId = R.id.keepPitchTV;
                                        TextView keepPitchTV = (TextView) ViewFinder.findChildViewById(inflatedView, R.id.keepPitchTV);
                                        if (keepPitchTV != null) {
                                            missingId = R.id.muteBtn;
                                            RelativeLayout muteBtn = (RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.muteBtn);
                                            if (muteBtn != null) {
                                                missingId = R.id.muteIV;
                                                ImageView muteIV = (ImageView) ViewFinder.findChildViewById(inflatedView, R.id.muteIV);
                                                if (muteIV != null) {
                                                    missingId = R.id.muteTV;
                                                    TextView muteTV = (TextView) ViewFinder.findChildViewById(inflatedView, R.id.muteTV);
                                                    if (muteTV != null) {
                                                        missingId = R.id.newMusicBtn;
                                                        RelativeLayout newMusicBtn = (RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.newMusicBtn);
                                                        if (newMusicBtn != null) {
                                                            missingId = R.id.newMusicCL;
                                                            ConstraintLayout newMusicCL = (ConstraintLayout) ViewFinder.findChildViewById(inflatedView, R.id.newMusicCL);
                                                            if (newMusicCL != null) {
                                                                missingId = R.id.newMusicIV;
                                                                ImageView newMusicIV = (ImageView) ViewFinder.findChildViewById(inflatedView, R.id.newMusicIV);
                                                                if (newMusicIV != null) {
                                                                    missingId = R.id.newMusicTV;
                                                                    TextView newMusicTV = (TextView) ViewFinder.findChildViewById(inflatedView, R.id.newMusicTV);
                                                                    if (newMusicTV != null) {
                                                                        missingId = R.id.originalAudioBtn;
                                                                        RelativeLayout originalAudioBtn = (RelativeLayout) ViewFinder.findChildViewById(inflatedView, R.id.originalAudioBtn);
                                                                        if (originalAudioBtn != null) {
                                                                            missingId = R.id.originalAudioCL;
                                                                            ConstraintLayout originalAudioCL = (ConstraintLayout) ViewFinder.findChildViewById(inflatedView, R.id.originalAudioCL);
                                                                            if (originalAudioCL != null) {
                                                                                missingId = R.id.originalAudioIV;
                                                                                ImageView originalAudioIV = (ImageView) ViewFinder.findChildViewById(inflatedView, R.id.originalAudioIV);
                                                                                if (originalAudioIV != null) {
                                                                                    missingId = R.id.originalAudioTV;
                                                                                    TextView originalAudioTV = (TextView) ViewFinder.findChildViewById(inflatedView, R.id.originalAudioTV);
                                                                                    if (originalAudioTV != null) {
                                                                                        missingId = R.id.originalFillView;
                                                                                        View originalFillView = ViewFinder.findChildViewById(inflatedView, R.id.originalFillView);
                                                                                        if (originalFillView != null) {
                                                                                            binding = new ToolbarHolder((RelativeLayout) inflatedView, bottomColumn,
                                                                                                    cancelBtn, doneBtn, changePitchBtn, changePitchIV, changePitchTV,
                                                                                                    keepPitchBtn, keepPitchIV, keepPitchTV, muteBtn, muteIV,
                                                                                                    muteTV, newMusicBtn, newMusicCL, newMusicIV, newMusicTV,
                                                                                                    originalAudioBtn, originalAudioCL, originalAudioIV, originalAudioTV,
                                                                                                    originalFillView);
                                                                                            // One dispatcher, tagged 9, serves all seven
                                                                                            // clickable views, so every click reaches the same
                                                                                            // handler.
                                                                                            ClickDispatcher clickDispatcher = new ClickDispatcher(this, 9);
                                                                                            keepPitchBtn.setOnClickListener(clickDispatcher);
                                                                                            binding.thirdPanel.setOnClickListener(clickDispatcher);
                                                                                            binding.fifthPanel.setOnClickListener(clickDispatcher);
                                                                                            binding.firstIcon.setOnClickListener(clickDispatcher);
                                                                                            binding.secondIcon.setOnClickListener(clickDispatcher);
                                                                                            binding.seventhPanel.setOnClickListener(clickDispatcher);
                                                                                            binding.sixthPanel.setOnClickListener(clickDispatcher);
                                                                                            return;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = inflatedView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both count as hidden.
     */
    public final boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The mode is stored and drawn first. When show is false the selection is then overridden to 3
     * without changing mode, so a later confirm still applies the mode passed in here.
     */
    public final void showWithAudio(int mode, boolean show) {
        this.mode = mode;
        if (callback != null && callback.getAudioModel().getAudio() != null) {
            try {
                // A failed clone is only logged and leaves audio unchanged.
                audio = callback.getAudioModel().getAudio().clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        setVisibility(View.VISIBLE);
        updateSelection(this.mode);
        if (callback != null) {
            AudioAddMusicView addMusicView = this.addMusicView;
            Audio originalAudio = callback.getAudioModel().getAudio();
            // The add-music view gets the model's own audio, not the clone, so volume edits made
            // there are written into that object.
            addMusicView.audio = originalAudio;
            if (originalAudio == null) {
                // With no audio the add-music view falls back to its empty toolbar.
                Log.e("AudioEditPanel", "initByAudio: no original audio");
                addMusicView.updateWaveform(null, null);
            } else {
                String absPath = originalAudio.mmd.absPath;
                // Loads with the waveform flag set and passes the LatchRunnable as the completion
                // task.
                addMusicView.loadAudio(originalAudio, new LatchRunnable(null, 2), true);
            }
            // onAudioSelected receives the model's audio here, while confirm later passes the
            // clone.
            if (callback.getAudioModel().getAudio() != null) {
                callback.onAudioSelected(callback.getAudioModel().getAudio());
            }
            callback.onShow();
        }
        // The show flag sets the seventh panel and the overlay together.
        if (show) {
            binding.seventhPanel.setVisibility(View.VISIBLE);
            binding.overlayView.setVisibility(View.VISIBLE);
        } else {
            binding.seventhPanel.setVisibility(View.GONE);
            binding.overlayView.setVisibility(View.GONE);
            updateSelection(3);
        }
    }

    /**
     * Each of modes 0 to 2 lights one trio of panel, icon and label, and any other value,
     * including 3, clears all three trios. Mode 3 also deselects the eighth and ninth dividers,
     * selects sixthIcon and sixthDivider, hides seventhDivider and shows the container that holds
     * the add-music view; every other mode does the reverse.
     */
    public final void updateSelection(int mode) {
        binding.fourthPanel.setSelected(mode == 0);
        binding.fourthIcon.setSelected(mode == 0);
        binding.fourthLabel.setSelected(mode == 0);
        binding.thirdPanel.setSelected(mode == 1);
        binding.thirdIcon.setSelected(mode == 1);
        binding.firstLabel.setSelected(mode == 1);
        binding.fifthPanel.setSelected(mode == 2);
        binding.fifthIcon.setSelected(mode == 2);
        binding.fifthLabel.setSelected(mode == 2);

        boolean newMusicSelected = mode == 3;
        ((ImageView) binding.eighthDivider).setSelected(!newMusicSelected);
        ((TextView) binding.ninthDivider).setSelected(!newMusicSelected);
        binding.sixthIcon.setSelected(newMusicSelected);
        ((TextView) binding.sixthDivider).setSelected(newMusicSelected);

        ((ConstraintLayout)binding.seventhDivider).setVisibility(newMusicSelected ? GONE : VISIBLE);
        ((ConstraintLayout)binding.container).setVisibility(newMusicSelected ? VISIBLE : GONE);
    }

    public void setCb(Callback cb) {
        this.callback = cb;
    }
}
