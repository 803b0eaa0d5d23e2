/*
 * Scroll listener whose two callbacks have empty bodies, so attaching it to a RecyclerView changes
 * nothing about scrolling.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyScrollListener extends RecyclerView.OnScrollListener {

    public EmptyScrollListener() {
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int i, int i2) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int i) {
    }
}
