package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Replacement for androidx Fragment (served only as an AAR): a FragmentManager transaction attaches it to its
 * activity, creates its view and puts that view in its container.
 */
public class Fragment {
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    FragmentActivity mActivity;
    Bundle mArguments;
    View mView;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    boolean mAdded;
    boolean mDetached;

    public Fragment() {
    }

    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final FragmentActivity requireActivity() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public final Context requireContext() {
        return requireActivity();
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(requireContext());
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    /** The manager of the fragments nested in this one; they find their containers in the same activity. */
    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(requireActivity());
        }
        return mChildFragmentManager;
    }

    public final String getTag() {
        return mTag;
    }

    public final boolean isAdded() {
        return mActivity != null && mAdded;
    }

    public final boolean isDetached() {
        return mDetached;
    }

    /**
     * Unlike androidx, neither hidden state nor window attachment is checked.
     */
    public final boolean isVisible() {
        return isAdded() && mView != null && mView.getVisibility() == View.VISIBLE;
    }

    public View getView() {
        return mView;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        // The request goes to the activity with its code unchanged and nothing here calls
        // onActivityResult, whereas androidx delivers the result back to this fragment.
        requireActivity().startActivityForResult(intent, requestCode);
    }

    /** Runs the fragment from attach to resumed, putting its view in the container when it has one. */
    void performAdd(FragmentManager manager, FragmentActivity activity) {
        mFragmentManager = manager;
        mActivity = activity;
        mAdded = true;
        mDetached = false;
        // Runs straight to onResume whatever the activity's state, where androidx moves an added
        // fragment only as far as its host.
        onAttach(activity);
        onCreate(null);
        performCreated();
        mView = onCreateView(getLayoutInflater(), containerView(), null);
        if (mView != null) {
            ViewGroup container = containerView();
            if (container != null) {
                container.addView(mView);
            }
        }
        onActivityCreated(null);
        onStart();
        onResume();
    }

    /** Called between onCreate and onCreateView. */
    void performCreated() {
    }

    /** Runs the fragment from resumed to detached and takes its view out of the container. */
    void performRemove() {
        if (!mAdded) {
            return;
        }
        onPause();
        onStop();
        // Nested fragments go with their parent.
        if (mChildFragmentManager != null) {
            mChildFragmentManager.destroy();
            mChildFragmentManager = null;
        }
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        onDestroyView();
        mView = null;
        onDestroy();
        onDetach();
        mAdded = false;
        mDetached = true;
        mActivity = null;
        mFragmentManager = null;
    }

    ViewGroup containerView() {
        if (mContainer != null) {
            return mContainer;
        }
        // A missing container id gives null and the view is not added; androidx throws, and
        // searches a child fragment's ids in its parent's view.
        if (mContainerId == 0 || mActivity == null) {
            return null;
        }
        View view = mActivity.findViewById(mContainerId);
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }
}
