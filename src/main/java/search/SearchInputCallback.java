package search;

import app.keyboard.KeyboardVisibilityListener;

/**
 * Takes the focus off the search field once the keyboard hides, so the field stops showing its
 * cursor.
 */
public final class SearchInputCallback implements KeyboardVisibilityListener.Callback {

    public final SearchInputHolder holder;

    public SearchInputCallback(SearchInputHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onKeyboardShown() {
    }

    @Override
    public void onKeyboardHidden() {
        holder.searchInput.clearFocus();
    }
}
