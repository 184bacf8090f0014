/*
 * Connects a native in-app store to Java listeners. The static initializer loads the native
 * library and calls nativeInit once per class load. The constructor stores the activity in a
 * static field, gives the native side an inner listener, and subscribes to InAppStoreKit for
 * pending purchases. The inner listener passes each event on to every registered listener, and
 * destroy undoes the registrations. Most public methods are thin wrappers over natives.
 */
package mivono.android.navigationsystem.inappstore;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InAppStoreManager implements InAppStoreKit.PendingPurchaseListener {

	/**
	 * Static, so all instances share it. The latest constructor overwrites it, and destroy on any
	 * instance sets it to null for every reader of getActivity.
	 */
	private static Activity mActivity;

	static {
		// Runs when the class is first loaded, before any constructor. The library must be loaded
		// before nativeInit or any other native method can link.
		System.loadLibrary("NavigationSystem");
		nativeInit();
	}

	/**
	 * The single forwarding object handed to the native side, which relays every event to
	 * eventListeners.
	 */
	private final InAppStoreEventListener inAppStoreEventListener = new InnerInAppStoreEventListener();
	/**
	 * The copy-on-write list lets listeners be added or removed during dispatch, because each loop
	 * iterates over the snapshot taken when it started. Duplicates are allowed, so a listener
	 * added twice is called twice.
	 */
	private final List<InAppStoreEventListener> eventListeners = new CopyOnWriteArrayList<InAppStoreEventListener>();

	public InAppStoreManager(Activity activity) {
		mActivity = activity;
		setInAppStoreEventListener(inAppStoreEventListener);
		InAppStoreKit inAppStoreKit = InAppStoreKit.getInstance();
		// getInstance() may return null. In that case no pending-purchase subscription is made,
		// and destroy skips the matching removal.
		if (inAppStoreKit != null) {
			inAppStoreKit.addPendingPurchaseListener(this);
		}
	}

	static Activity getActivity() {
		return mActivity;
	}

	@Override
	public void onPurchasePending(String productIdentifier) {
		for (InAppStoreEventListener eventListener : eventListeners) {
			eventListener.onProductPurchasePending(productIdentifier);
		}
	}

	/**
	 * Undoes the constructor: detaches the native listener, clears the shared activity and
	 * unsubscribes from InAppStoreKit. The eventListeners list itself is left unchanged.
	 */
	public void destroy() {
		setInAppStoreEventListener(null);
		mActivity = null;
		InAppStoreKit inAppStoreKit = InAppStoreKit.getInstance();
		if (inAppStoreKit != null) {
			inAppStoreKit.removePendingPurchaseListener(this);
		}
	}

	public void addInAppStoreEventListener(InAppStoreEventListener eventListener) {
		eventListeners.add(eventListener);
	}

	public void removeInAppStoreEventListener(InAppStoreEventListener eventListener) {
		eventListeners.remove(eventListener);
	}

	public Product[] getProductsBeingInstalled() {
		// A shortcut for the native overload with only set to true.
		return getProductsBeingInstalled(true);
	}

	public Product[] getProducts(ProductType productType) {
		// Passes the enum's ordinal, so the native side depends on the declaration order of
		// ProductType. Reordering its constants changes which type is requested.
		return getProducts(productType.ordinal());
	}

	public void findItems(String groupId, String pattern, SearchListener listener) {
		// Only pattern is set, and every other SearchParameters field keeps its default.
		SearchParameters parameters = new SearchParameters();
		parameters.pattern = pattern;
		findItems(groupId, parameters, listener);
	}

	public InstallationProgress getInstallationProgress(String productId) {
		return getProductInstallationProgress(productId);
	}

	public void uninstallProduct(String productId) {
		// Wraps the single id in a one-element array for the batch uninstall.
		String[] productIds = { productId };
		uninstallProducts(productIds);
	}

	/**
	 * Public no-argument natives with these same names appear below. These String overloads route
	 * to separately named private natives.
	 */
	public void cancelInstallation(String productId) {
		cancelProductInstallation(productId);
	}

	public void pauseInstallation(String productId) {
		pauseProductInstallation(productId);
	}

	public void resumeInstallation(String productId) {
		resumeProductInstallation(productId);
	}

	public void retryInstallation(String productId) {
		retryProductInstallation(productId);
	}

	public boolean isProductPurchasePending(String productId) {
		// Returns false instead of throwing when the store kit instance is unavailable.
		InAppStoreKit inAppStoreKit = InAppStoreKit.getInstance();
		return inAppStoreKit != null && inAppStoreKit.isProductPurchasePending(productId);
	}

	private native Product[] getProducts(int productType);

	private native void cancelProductInstallation(String productId);

	private native void pauseProductInstallation(String productId);

	private native void resumeProductInstallation(String productId);

	private native void retryProductInstallation(String productId);

	private native InstallationProgress getProductInstallationProgress(String productId);

	private static native void nativeInit();

	private native void setInAppStoreEventListener(InAppStoreEventListener inAppStoreEventListener);

	/**
	 * Every method loops over eventListeners in insertion order. An exception from one listener
	 * stops delivery to the listeners after it.
	 */
	private class InnerInAppStoreEventListener implements InAppStoreEventListener {

		@Override
		public void onProductListPrepared() {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onProductListPrepared();
			}
		}

		@Override
		public void onProductListPreparationFailed(String error) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onProductListPreparationFailed(error);
			}
		}

		@Override
		public void onInstallationProgressChanged(String productId, InstallationProgress installationProgress) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onInstallationProgressChanged(productId, installationProgress);
			}
		}

		@Override
		public void onInstallationStatusChanged(String productId, InstallationStatus installationStatus) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onInstallationStatusChanged(productId, installationStatus);
			}
		}

		@Override
		public void onInstallationErrorOccurred(String productId, InstallationError installationError) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onInstallationErrorOccurred(productId, installationError);
			}
		}

		@Override
		public void onInstallationFinished() {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onInstallationFinished();
			}
		}

		@Override
		public void onProductPurchased(String productId) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onProductPurchased(productId);
			}
		}

		@Override
		public void onProductPurchaseFailed(String productId, PurchaseError purchaseError) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onProductPurchaseFailed(productId, purchaseError);
			}
		}

		@Override
		public void onProductPurchasePending(String productId) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onProductPurchasePending(productId);
			}
		}

		@Override
		public void onPurchasesRestored() {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onPurchasesRestored();
			}
		}

		@Override
		public void onPurchasesRestoreFailed(String error) {
			for (InAppStoreEventListener eventListener : eventListeners) {
				eventListener.onPurchasesRestoreFailed(error);
			}
		}

	}

	public native void prepareProductList();

	public native boolean isProductListPrepared();

	public native void cancelProductListPreparation();

	public native boolean isProductListPreparationInProgress();

	public native Product getProduct(String productId);

	public native Group getRootGroup();

	public native Group getGroup(String groupId);

	public native Product[] getInstalledProducts();

	public native Product[] getProductsWithUpdate();

	public native int getNewProductCount();

	public native int getUpdateCount();

	public native Product[] getProductsBeingInstalled(boolean only);

	public native Product[] getPurchasedProducts();

	public native UserInfo getUserInfo();

	public native void updateProduct(String productId, boolean updateAll);

	public native void installProduct(String productId, boolean install);

	public native void uninstallProducts(String[] guids);

	public native void cancelInstallation();

	public native void pauseInstallation();

	public native void resumeInstallation();

	public native void retryInstallation();

	public native InstallationProgress getInstallationProgress();

	public native InstallationError getInstallationError(String productId);

	public native InstallationStatus getInstallationStatus(String productId);

	public native boolean hasUnfinishedInstallation();

	public native boolean hasInstalledMaps();

	public native boolean isInstallationPaused();

	public native boolean isProductDisabled(String productId);

	public native void findItems(String regionId, SearchParameters searchParameters, SearchListener listener);

	public native void cancelItemsSearch();

	public native void purchaseProduct(String productId);

	public native void restorePurchases();

	public native PromotionArray getPromotions();

	public native Country getCountry(String isoCode);

	public native Country getCountryByIso3Code(String iso3Code);

}
