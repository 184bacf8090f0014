// Stands in for the androidx.databinding runtime (not served by a registry here): an Observable
// that keeps its callbacks in databinding-common's CallbackRegistry and tells them of a change.
package androidx.databinding;

public class BaseObservable implements Observable {

    private static final CallbackRegistry.NotifierCallback<OnPropertyChangedCallback, Observable, Void> NOTIFIER =
            new CallbackRegistry.NotifierCallback<>() {
                @Override
                public void onNotifyCallback(OnPropertyChangedCallback callback, Observable sender, int propertyId,
                        Void unused) {
                    callback.onPropertyChanged(sender, propertyId);
                }
            };

    private final CallbackRegistry<OnPropertyChangedCallback, Observable, Void> mCallbacks =
            new CallbackRegistry<>(NOTIFIER);

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * Tells every registered callback that the property with this BR id changed.
     */
    public void notifyPropertyChanged(int fieldId) {
        mCallbacks.notifyCallbacks(this, fieldId, null);
    }
}
