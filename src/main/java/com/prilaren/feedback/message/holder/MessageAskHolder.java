/*
 * Holds the two answer buttons of the solved-or-not row, found once in the constructor from the
 * row's view; bind then sets their click handlers so that a tap passes true or false to the given
 * listener.
 */
package com.prilaren.feedback.message.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

/**
 * The chat row that asks whether the user's problem was solved, with one button for each answer.
 */
public final class MessageAskHolder extends RecyclerView.ViewHolder {
    public final View solvedButton;
    public final View unsolvedButton;

    public MessageAskHolder(View itemView) {
        super(itemView);
        // The row's layout must hold both ids, since bind calls setOnClickListener on each field.
        solvedButton = itemView.findViewById(R.id.tv_solved);
        unsolvedButton = itemView.findViewById(R.id.tv_unsolved);
    }

    /**
     * Each call replaces the earlier handlers, so a recycled row answers only to the listener from
     * its latest bind; a null listener makes taps do nothing.
     */
    public void bind(final AskClickListener listener) {
        solvedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(true);
                }
            }
        });
        unsolvedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(false);
                }
            }
        });
    }

    /** Told the user's answer: solved or not. */
    public interface AskClickListener {
        void onClick(boolean solved);
    }
}
