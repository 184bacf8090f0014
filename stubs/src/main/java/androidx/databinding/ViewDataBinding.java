// Stands in for the androidx.databinding runtime (not served by a registry here): the base of the
// generated binding classes. It finds the layout's views, listens to the bound observables and runs
// the subclass's executeBindings on the main looper after a change.
package androidx.databinding;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {

    private static final String BINDING_TAG_PREFIX = "binding_";

    private final View mRoot;
    private final FieldListener[] mFieldListeners;
    private boolean mPendingRebind;
    private boolean mIsExecutingPendingBindings;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mRebindRunnable = () -> {
        synchronized (this) {
            mPendingRebind = false;
        }
        executePendingBindings();
    };

    /**
     * The layouts that a binding layout includes. No layout here includes another binding layout,
     * so the binding classes pass null and mapBindings does not read it.
     */
    public static class IncludedLayouts {
    }

    /**
     * @param localFieldCount the number of registration slots the subclass passes to
     *                        updateRegistration
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mFieldListeners = new FieldListener[localFieldCount];
        for (int i = 0; i < localFieldCount; i++) {
            mFieldListeners[i] = new FieldListener(i);
        }
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    /**
     * Marks what the change of property fieldId of the object in slot localFieldId makes dirty.
     *
     * @return true when a rebind is needed
     */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public View getRoot() {
        return mRoot;
    }

    /**
     * Runs the pending bindings now. Called from inside a pass, it leaves them to a later one.
     */
    public void executePendingBindings() {
        if (mIsExecutingPendingBindings) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) {
            return;
        }
        mIsExecutingPendingBindings = true;
        try {
            executeBindings();
        } finally {
            mIsExecutingPendingBindings = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    /**
     * Schedules one pass of the pending bindings on the main looper; more requests before it runs
     * add none.
     */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mMainHandler.post(mRebindRunnable);
    }

    /**
     * Listens to observable in registration slot localFieldId, instead of what the slot listened
     * to before; null only stops listening.
     *
     * @return true when the slot's object changed
     */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        FieldListener listener = mFieldListeners[localFieldId];
        if (listener.mTarget == observable) {
            return false;
        }
        if (listener.mTarget != null) {
            listener.mTarget.removeOnPropertyChangedCallback(listener);
        }
        listener.mTarget = observable;
        if (observable != null) {
            observable.addOnPropertyChangedCallback(listener);
        }
        return true;
    }

    /**
     * Ties this binding to its root view, whose layout tag the subclass has cleared; a ViewStubProxy
     * finds the binding of its inflated layout there.
     */
    protected void setRootTag(View root) {
        root.setTag(this);
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Finds the views of a binding layout: the root by its "layout..._N" tag, the views that carry
     * expressions by their "binding_N" tags, and the views without a tag by their id, whose slot
     * viewsWithIds gives. Slot N of the result holds the view found for N, or null.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, true, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
        String tag = view.getTag() instanceof String ? (String) view.getTag() : null;
        int index = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            index = Integer.parseInt(tag.substring(tag.lastIndexOf('_') + 1));
        } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
        } else if (view.getId() > 0 && viewsWithIds != null) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), false, bindings, viewsWithIds);
            }
        }
    }

    private final class FieldListener extends Observable.OnPropertyChangedCallback {

        private final int mLocalFieldId;
        private Observable mTarget;

        FieldListener(int localFieldId) {
            mLocalFieldId = localFieldId;
        }

        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (onFieldChange(mLocalFieldId, sender, propertyId)) {
                requestRebind();
            }
        }
    }
}
