/*
 * Resolves twelve child views by id from an already inflated RelativeLayout root in the
 * constructor. There is no inflate or getRoot, so the caller inflates and attaches the root
 * itself.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.slowmotion.cn.R;

/**
 * Holds the views of the format conversion screen (activity_format_conversion).
 */
public final class FormatConversionBinding {
  @NonNull
  public final RelativeLayout root;
  public final View backButton;
  /**
   * The generic field names map to specific ids: tabOne is tabConvertedTV, tabTwo is
   * tabOriginalTV, emptyView is emptyTipTV and waitScreen is waitScreenRL.
   */
  public final View tabOne;
  public final View tabTwo;
  public final View optionOne;
  public final View optionTwo;
  public final View optionThree;
  public final View optionFour;
  public final View importButton;
  public final RecyclerView fileList;
  public final View emptyView;
  public final View waitScreen;
  public final View importMethodView;

  public FormatConversionBinding(@NonNull RelativeLayout root) {
    this.root = root;
    this.backButton = root.findViewById(R.id.btnBack);
    this.tabOne = root.findViewById(R.id.tabConvertedTV);
    this.tabTwo = root.findViewById(R.id.tabOriginalTV);
    this.optionOne = root.findViewById(R.id.optionOneTV);
    this.optionTwo = root.findViewById(R.id.optionTwoTV);
    this.optionThree = root.findViewById(R.id.optionThreeTV);
    this.optionFour = root.findViewById(R.id.optionFourTV);
    this.importButton = root.findViewById(R.id.importBtn);
    // fileList is the only lookup assigned to a specific type, so the call returns a RecyclerView.
    // A different view type under fileListRV throws ClassCastException at this assignment.
    this.fileList = root.findViewById(R.id.fileListRV);
    this.emptyView = root.findViewById(R.id.emptyTipTV);
    this.waitScreen = root.findViewById(R.id.waitScreenRL);
    this.importMethodView = root.findViewById(R.id.importMethodView);
  }
}
