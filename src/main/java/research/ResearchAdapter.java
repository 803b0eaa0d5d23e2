/*
 * Drives a survey list in a RecyclerView: a head item at position 0, question items in between and
 * a foot item at the last position. getItemViewType maps each item to a view type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills in
 * titles, pictures and option views. Listeners are built with the holder and position. Question
 * holders rebuild their option views on each bind from the item's options, whose isSelected flags
 * set the initial check state. The foot's submit button shows submitEnabled as its selected state.
 */
package research;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;
import com.bumptech.glide.Glide;
import com.prilaren.jalrodex.data.model.Option;
import com.prilaren.jalrodex.data.model.RvBaseItem;
import com.prilaren.jalrodex.data.model.RvFootItem;
import com.prilaren.jalrodex.data.model.RvHeadItem;
import com.prilaren.jalrodex.data.model.RvQuestionItem;

import quiz.OptionViewHolder;
import util.LanguageManager;
import app.research.view.FillBlankView;
import app.research.view.MultiChoiceImageTarget;
import app.research.view.MultiChoiceView;
import app.research.view.OptionImageTarget;
import app.research.view.SingleChoiceView;

import java.util.ArrayList;
import java.util.List;

public final class ResearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read only when the foot is bound, so a change appears after the foot item is rebound.
     */
    public boolean submitEnabled;
    public Context context;
    public List<RvBaseItem> mList;
    public ResearchCallback callback;
    public AnswerCallback answerCallback;
    /**
     * One instance, loaded once and shared by every question-picture spinner that loadImage
     * starts; option spinners load their own.
     */
    public final Animation loadingAnimation;

    public ResearchAdapter(Context context, List<RvBaseItem> list, ResearchCallback callback, AnswerCallback answerCallback) {
        this.context = context;
        this.mList = list;
        this.callback = callback;
        this.answerCallback = answerCallback;
        this.loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
    }

    /**
     * A null or empty url hides both the picture and its spinner. Otherwise both are shown, the
     * spinner starts, and Glide loads into an ImageLoadCallback, which stops and hides the spinner
     * on success or failure.
     */
    public final void loadImage(ImageView image, ImageView loading, String url) {
        if (url != null && !url.equals("")) {
            image.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
            loading.startAnimation(loadingAnimation);
            Glide.with(context).load(url).into(new ImageLoadCallback(image, loading));
        } else {
            image.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
    }

    // Marks required questions with a trailing point image
    public final void setTitle(boolean required, String title, TextView textView) {
        if (required) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.required_point);
            // Bounds are set to the drawable's intrinsic size to give the span its drawn size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            SpannableString string = new SpannableString(title + " ");
            // The extra space appended to the title is the single character the image span covers.
            string.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), title.length(), title.length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(string);
        } else {
            textView.setText(title);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Head maps to 0 and question types 1, 2 and 3 map to the same numbers. Every other item,
        // including the foot and questions of any other type, maps to 4, which onCreateViewHolder
        // turns into a foot holder.
        if (mList.get(position) instanceof RvHeadItem) {
            return 0;
        }
        if (mList.get(position) instanceof RvQuestionItem) {
            if (((RvQuestionItem) mList.get(position)).type == 1) {
                return 1;
            }
            if (((RvQuestionItem) mList.get(position)).type == 2) {
                return 2;
            }
            if (((RvQuestionItem) mList.get(position)).type == 3) {
                return 3;
            }
            return 4;
        }
        boolean isFoot = mList.get(position) instanceof RvFootItem;
        return 4;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int i) {
        // Each branch checks the position as well as the holder type: the head binds only at 0,
        // questions only between the first and last positions, and the foot only at the last.
        if (vh instanceof HeadHolder) {
            HeadHolder headHolder = (HeadHolder) vh;
            if (i == 0) {
                RvHeadItem item = (RvHeadItem) mList.get(i);
                headHolder.ivBack.setOnClickListener(new BackClickListener(headHolder));
                headHolder.tvTitle.setText(item.title);
                headHolder.tvDescription.setText(item.desc);
            }
        } else if (vh instanceof SingleChoiceHolder) {
            SingleChoiceHolder holder = (SingleChoiceHolder) vh;
            if (i != 0 && i != mList.size() - 1) {
                // Option views from an earlier bind are removed and the list emptied. The size
                // check below therefore passes and the options are rebuilt for this item.
                holder.clearOptions();
                ArrayList views = holder.optionViews;
                if (views != null) {
                    views.clear();
                }
                RvQuestionItem item = (RvQuestionItem) mList.get(i);
                // The position doubles as the question number because the head takes position 0,
                // and it is zero-padded below 10. Position 3 gives "03. " and position 12 gives
                // "12. ".
                String title = i < 10 ? "0" + i + ". " + item.title + "  "
                        : i + ". " + item.title + "  ";
                // For required questions, setTitle adds the point image after the padded title.
                setTitle(item.requireAsk, title, holder.title);
                loadImage(holder.picture, holder.pictureLoading, item.imgUrl);
                holder.picture.setOnClickListener(new SingleImageClickListener(holder, item));
                ArrayList addedViews = holder.optionViews;
                if (addedViews == null || addedViews.size() <= 0) {
                    for (Option option : item.options) {
                        SingleChoiceView optionView = new SingleChoiceView(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.optionLayout.addView(optionView, params);
                        holder.optionViews.add(optionView);
                        // Each option gets its own listener built with the holder and this
                        // position.
                        SingleChoiceItemListener optionCallback = new SingleChoiceItemListener(holder, i);
                        optionView.option = option;
                        optionView.listener = optionCallback;
                        optionView.setVisibility(View.VISIBLE);
                        optionView.contentText.setText(option.content);
                        // The check state comes from the option model, so a rebuilt view shows the
                        // option's stored selection.
                        optionView.setIvSingleChoice(option.isSelected);
                        String imgUrl = option.imgUrl;
                        if (imgUrl != null && !imgUrl.equals("")) {
                            optionView.picView.setVisibility(View.VISIBLE);
                            optionView.loadingView.setVisibility(View.VISIBLE);
                            // Each option loads its own animation instance instead of sharing
                            // loadingAnimation. OptionImageTarget is given the whole option view.
                            Animation animation = AnimationUtils.loadAnimation(optionView.getContext(),
                                    R.anim.loading_animation);
                            optionView.loadingView.startAnimation(animation);
                            Glide.with(optionView.getContext()).load(option.imgUrl).into(new OptionImageTarget(optionView));
                            // continue skips the hiding below, which applies only to options
                            // without an image.
                            continue;
                        }
                        optionView.picView.setVisibility(View.GONE);
                        optionView.loadingView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (vh instanceof MultiChoiceHolder) {
            MultiChoiceHolder holder = (MultiChoiceHolder) vh;
            // Same position guard as the single-choice branch: a multi-choice item at the first or
            // last position is left unbound.
            if (i != 0 && i != mList.size() - 1) {
                holder.clearOptions();
                ArrayList views = holder.optionViews;
                if (views != null) {
                    views.clear();
                }
                RvQuestionItem item = (RvQuestionItem) mList.get(i);
                String title;
                if (i < 10) {
                    title = "0" + i + ". " + item.title;
                } else {
                    title = i + ". " + item.title;
                }
                // When the language is zh-CN, an escaped marker string is added to the title.
                // Other languages get the two padding spaces that the other question types use.
                String fullTitle = LanguageManager.getLanguage().equals("zh-CN") ? title + " (\u591a\u9009) " : title + "  ";
                setTitle(item.requireAsk, fullTitle, holder.title);
                loadImage(holder.picture, holder.pictureLoading, item.imgUrl);
                holder.picture.setOnClickListener(new SingleImageClickListener(holder, item));
                ArrayList addedViews = holder.optionViews;
                if (addedViews == null || addedViews.size() <= 0) {
                    for (Option option : item.options) {
                        // Builds options the same way as the single-choice branch, but with
                        // MultiChoiceView, MultiChoiceItemListener and MultiChoiceImageTarget.
                        MultiChoiceView optionView = new MultiChoiceView(context);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        holder.optionLayout.addView(optionView, params);
                        holder.optionViews.add(optionView);
                        MultiChoiceItemListener optionCallback = new MultiChoiceItemListener(holder, i);
                        optionView.option = option;
                        optionView.listener = optionCallback;
                        optionView.setVisibility(View.VISIBLE);
                        optionView.contentText.setText(option.content);
                        optionView.setIvMultiChoice(option.isSelected);
                        String imgUrl = option.imgUrl;
                        if (imgUrl != null && !imgUrl.equals("")) {
                            optionView.picView.setVisibility(View.VISIBLE);
                            optionView.loadingView.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(optionView.getContext(),
                                    R.anim.loading_animation);
                            optionView.loadingView.startAnimation(animation);
                            Glide.with(optionView.getContext()).load(option.imgUrl).into(new MultiChoiceImageTarget(optionView));
                            continue;
                        }
                        optionView.picView.setVisibility(View.GONE);
                        optionView.loadingView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (vh instanceof TextQuestionHolder) {
            TextQuestionHolder holder = (TextQuestionHolder) vh;
            if (i != 0 && i != mList.size() - 1) {
                holder.clearOptions();
                ArrayList views = holder.optionViews;
                if (views != null) {
                    views.clear();
                }
                RvQuestionItem item = (RvQuestionItem) mList.get(i);
                String title = i < 10 ? "0" + i + ". " + item.title + "  "
                        : i + ". " + item.title + "  ";
                setTitle(item.requireAsk, title, holder.title);
                loadImage(holder.picture, holder.pictureLoading, item.imgUrl);
                holder.picture.setOnClickListener(new SingleImageClickListener(holder, item));
                ArrayList addedViews = holder.optionViews;
                if (addedViews == null || addedViews.size() <= 0) {
                    // A text question gets a single FillBlankView instead of one view per option.
                    // updateCount runs once, after the listener is attached.
                    FillBlankView answerView = new FillBlankView(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.optionLayout.addView(answerView, params);
                    holder.optionViews.add(answerView);
                    answerView.listener = new FillBlankItemListener(holder, i);
                    answerView.setVisibility(View.VISIBLE);
                    answerView.updateCount();
                }
            }
        } else if (vh instanceof FootHolder) {
            FootHolder footHolder = (FootHolder) vh;
            // A foot item anywhere but the last position is left unbound.
            if (i == mList.size() - 1) {
                RvFootItem item = (RvFootItem) mList.get(i);
                footHolder.tvEndText.setText(item.endText);
                // The submit text's selected state copies submitEnabled as it is at bind time.
                footHolder.tvSubmit.setSelected(submitEnabled);
                footHolder.tvSubmit.setOnClickListener(new SubmitClickListener(footHolder));
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Types 1 to 3 share the question layout and differ only in holder class. Any value other
        // than 0 to 3 gets the end layout.
        if (i == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_research_title, parent, false);
            return new HeadHolder(view);
        }
        if (i == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_research_question, parent, false);
            return new SingleChoiceHolder(view);
        }
        if (i == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_research_question, parent, false);
            return new MultiChoiceHolder(view);
        }
        if (i == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_research_question, parent, false);
            return new TextQuestionHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_research_end, parent, false);
        return new FootHolder(view);
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        List<RvBaseItem> list = mList;
        return list == null ? 0 : list.size();
    }

    /** The survey screen's answers to a question click and to a tap on an option's picture. */
    public interface AnswerCallback {
        void onItemClick(int pos);

        void showImagePreview(String imgUrl);
    }

    public interface ResearchCallback {}

    /**
     * Holds the end text and submit button that are bound only at the last position.
     */
    public final class FootHolder extends RecyclerView.ViewHolder {
        public TextView tvEndText;
        public TextView tvSubmit;

        public FootHolder(View view) {
            super(view);
            tvEndText = (TextView) view.findViewById(R.id.tv_end_text);
            tvSubmit = (TextView) view.findViewById(R.id.tv_submit);
        }
    }

    public final class TextQuestionHolder extends OptionViewHolder {
        /**
         * Views added to optionLayout for the current question; cleared and refilled on every
         * bind.
         */
        public ArrayList optionViews = new ArrayList<>();

        public TextQuestionHolder(View view) {
            super(view);
        }
    }

    public final class MultiChoiceHolder extends OptionViewHolder {
        /**
         * Same role as optionViews in TextQuestionHolder, filled with MultiChoiceView instances.
         */
        public ArrayList optionViews = new ArrayList<>();

        public MultiChoiceHolder(View view) {
            super(view);
        }
    }

    public final class SingleChoiceHolder extends OptionViewHolder {
        /**
         * Same role as optionViews in TextQuestionHolder, filled with SingleChoiceView instances.
         */
        public ArrayList optionViews = new ArrayList<>();

        public SingleChoiceHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the back button, title and description that are bound only at position 0.
     */
    public final class HeadHolder extends RecyclerView.ViewHolder {
        public ImageView ivBack;
        public TextView tvTitle;
        public TextView tvDescription;

        public HeadHolder(View view) {
            super(view);
            ivBack = (ImageView) view.findViewById(R.id.iv_back);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDescription = (TextView) view.findViewById(R.id.tv_description);
        }
    }
}
