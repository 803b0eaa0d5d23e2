/*
 * Stores the option sheet's views as they are handed in, with no lookup or getRoot of its own.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Holds the views of the converted file's option sheet (view_fc_file_operation_options).
 */
public final class FileOptionsBinding {
  @NonNull
  public final RelativeLayout root;
  public final ImageView closeBtn;
  public final RelativeLayout convertOptionBtn;
  public final RelativeLayout deleteOptionBtn;
  /**
   * rootRL is separate from root. The constructor accepts the same view or different views for the
   * two, and nothing here checks which.
   */
  public final RelativeLayout rootRL;
  public final LinearLayout optionsLL;
  /**
   * The play, rename and video information entries and the rename divider are plain Views, so
   * their concrete types are left to the caller. The convert and delete entries are
   * RelativeLayouts.
   */
  public final View playOptionBtn;
  public final View renameOptionBtn;
  public final View renameOptionLine;
  public final View videoinformationOptionBtn;

  public FileOptionsBinding(@NonNull RelativeLayout root, ImageView closeBtn, RelativeLayout convertOptionBtn,
      RelativeLayout deleteOptionBtn, RelativeLayout rootRL, LinearLayout optionsLL, View playOptionBtn,
      View renameOptionBtn, View renameOptionLine, View videoinformationOptionBtn) {
    this.root = root;
    this.closeBtn = closeBtn;
    this.convertOptionBtn = convertOptionBtn;
    this.deleteOptionBtn = deleteOptionBtn;
    this.rootRL = rootRL;
    this.optionsLL = optionsLL;
    this.playOptionBtn = playOptionBtn;
    this.renameOptionBtn = renameOptionBtn;
    this.renameOptionLine = renameOptionLine;
    this.videoinformationOptionBtn = videoinformationOptionBtn;
  }
}
