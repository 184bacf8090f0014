// Stands in for the androidx.databinding runtime (not served by a registry here): wraps a ViewStub
// of a binding layout, and makes the containing binding rebind once the stub is inflated.
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {

    private ViewStub mViewStub;
    private View mRoot;
    private ViewDataBinding mContainingBinding;

    /**
     * A layout without the stub's id hands in null; the proxy then stays uninflated.
     */
    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
        if (viewStub != null) {
            viewStub.setOnInflateListener((stub, inflated) -> {
                mRoot = inflated;
                mViewStub = null;
                if (mContainingBinding != null) {
                    mContainingBinding.invalidateAll();
                    mContainingBinding.executePendingBindings();
                }
            });
        }
    }

    public void setContainingBinding(ViewDataBinding containingBinding) {
        mContainingBinding = containingBinding;
    }

    /**
     * The binding of the inflated layout, once one has been set on its root; null before the stub
     * is inflated and for a plain layout.
     */
    public ViewDataBinding getBinding() {
        if (mRoot != null && mRoot.getTag() instanceof ViewDataBinding) {
            return (ViewDataBinding) mRoot.getTag();
        }
        return null;
    }

    /**
     * The stub until it is inflated, then null.
     */
    public ViewStub getViewStub() {
        return mViewStub;
    }

    public boolean isInflated() {
        return mRoot != null;
    }
}
