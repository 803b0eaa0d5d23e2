package basedialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base for dialogs that build their own content: onCreate sets the view from createView, then
 * bindViews fills it. T is the subclass itself.
 */
public abstract class BaseCustomDialog<T extends BaseCustomDialog<T>> extends Dialog {

    public final Context context;
    // Parent for inflating, so the content keeps its layout parameters.
    public final ViewGroup container;

    public BaseCustomDialog(Context context) {
        super(context, com.accarunit.slowmotion.cn.R.style.Dialog);
        this.context = context;
        this.container = new FrameLayout(context);
    }

    public abstract View createView();

    public abstract void bindViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createView());
        bindViews();
    }
}
