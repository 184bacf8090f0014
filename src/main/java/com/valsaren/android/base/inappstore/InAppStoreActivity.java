/*
 * Hosts the store pages as fragments and owns the single InAppStoreManager that they all read
 * through getStoreManager. The manager is created in onCreate, with this activity registered as
 * its event listener, and it is torn down in onDestroy. Each engine event ends in a redraw of the
 * page in the content container. Events that can change which products are owned or installed go
 * through onInstalledProductsChanged, which decides about ads first. As the ProductActionListener,
 * it forwards each button action to the manager, and the outcome comes back later as an event.
 */
package com.valsaren.android.base.inappstore;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valsaren.android.R;
import com.valsaren.android.base.SimpleActivity;
import com.valsaren.android.base.common.ads.AdvertManager;
import com.valsaren.android.base.inappstore.controllers.InAppStoreOptions;
import com.valsaren.android.base.inappstore.controllers.InAppStorePageType;

import mivono.android.navigationsystem.inappstore.InAppStoreEventListener;
import mivono.android.navigationsystem.inappstore.InAppStoreManager;
import mivono.android.navigationsystem.inappstore.InstallationError;
import mivono.android.navigationsystem.inappstore.InstallationProgress;
import mivono.android.navigationsystem.inappstore.InstallationStatus;
import mivono.android.navigationsystem.inappstore.Product;
import mivono.android.navigationsystem.inappstore.PurchaseError;

/**
 * The map store: groups and countries, a country's contents, a product's actions, and the
 * installed products. Every store event redraws the page shown; changes of the installed products
 * decide again whether ads show.
 */
public class InAppStoreActivity extends SimpleActivity implements InAppStoreEventListener, ProductActionListener {

    /**
     * Stays null when onCreate returns early, so onDestroy has to check it.
     */
    private InAppStoreManager storeManager;
    /**
     * Set when preparation fails and cleared when it succeeds. StorePageFragment.refresh shows it
     * in place of the content.
     */
    private String preparationError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Once the activity is finishing, no manager is built and no listener is registered.
        if (isFinishing()) {
            return;
        }
        storeManager = new InAppStoreManager(this);
        // The listener is registered before preparation starts, so the prepared or failed event
        // has somewhere to go.
        storeManager.addInAppStoreEventListener(this);
        // Preparation is requested only when the list isn't ready yet. When it is ready, pages
        // show the content at once.
        if (!storeManager.isProductListPrepared()) {
            storeManager.prepareProductList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early because the activity was finishing.
        if (storeManager != null) {
            // The listener is removed before the manager is destroyed, so no event reaches this
            // activity afterwards.
            storeManager.removeInAppStoreEventListener(this);
            storeManager.destroy();
        }
    }

    @Override
    protected Fragment onCreateFirstFragment() {
        // Only an extra equal to PURCHASES opens the installed list. A missing extra (null) or any
        // other value opens the store.
        boolean purchases = getIntent().getSerializableExtra(InAppStoreOptions.EXTRA_PAGE_TYPE) == InAppStorePageType.PURCHASES;
        return StorePageFragment.newInstance(purchases ? StorePageFragment.Page.INSTALLED : StorePageFragment.Page.STORE, null);
    }

    public InAppStoreManager getStoreManager() {
        return storeManager;
    }

    /** Null unless preparing the product list failed. */
    public String getPreparationError() {
        return preparationError;
    }

    public void openPage(StorePageFragment.Page page, String id) {
        openFragment(StorePageFragment.newInstance(page, id));
    }

    /**
     * The country header's button: buys, updates or installs the product as its state needs; an
     * installation under way is left to the action panel (its Cancel stops it).
     */
    public void onHeaderAction(Product product) {
        String productId = product.getId();
        InstallationStatus status = storeManager.getInstallationStatus(productId);
        // The checks run in order, and the first match wins. A paid product that isn't purchased
        // is bought even if it also has an update. Update is chosen over install whenever the
        // product or a dependency has one.
        if (status == InstallationStatus.QUEUED || status == InstallationStatus.DOWNLOADING || status == InstallationStatus.PAUSED) {
            return;
        } else if (!product.isFree() && !product.isPurchased()) {
            purchase(productId);
        } else if (product.hasUpdate() || product.hasDependenciesWithUpdate()) {
            updateProduct(productId, true);
        } else {
            installProduct(productId);
        }
    }

    private void refreshPage() {
        // Only the page in the content container is refreshed. A page that comes back from the
        // back stack gets a fresh view, and onViewCreated calls refresh again.
        Fragment page = getSupportFragmentManager().findFragmentById(getContentId());
        // refresh works on the fragment's RecyclerView, which exists only once its view has been
        // created.
        if (page instanceof StorePageFragment && page.getView() != null) {
            ((StorePageFragment) page).refresh();
        }
    }

    private void onInstalledProductsChanged() {
        // Ads are decided again before the redraw, from the manager's current products.
        AdvertManager.refreshIfWeShouldShowAdvert(sharedPreferences, storeManager);
        refreshPage();
    }

    // MENU ============================================================================================================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.restore_purchases, Menu.NONE, R.string.InAppStore_RestorePurchases);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.restore_purchases) {
            // The result comes back as onPurchasesRestored or onPurchasesRestoreFailed.
            storeManager.restorePurchases();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // PRODUCT ACTIONS =================================================================================================

    @Override
    public void purchase(String productId) {
        storeManager.purchaseProduct(productId);
    }

    @Override
    public void installProduct(String productId) {
        storeManager.installProduct(productId, true);
    }

    @Override
    public void updateProduct(String productId, boolean includeDependencies) {
        storeManager.updateProduct(productId, includeDependencies);
    }

    @Override
    public void pauseInstallation(String productId) {
        storeManager.pauseInstallation(productId);
    }

    @Override
    public void resumeInstallation(String productId) {
        storeManager.resumeInstallation(productId);
    }

    @Override
    public void cancelInstallation(String productId, boolean includeDependencies) {
        // The main product is cancelled first. Its dependencies are cancelled by id only when
        // asked and when the manager knows the product.
        storeManager.cancelInstallation(productId);
        Product product = storeManager.getProduct(productId);
        if (includeDependencies && product != null) {
            for (String dependencyId : product.getDependencyIds()) {
                storeManager.cancelInstallation(dependencyId);
            }
        }
    }

    // STORE EVENTS ====================================================================================================

    @Override
    public void onProductListPrepared() {
        // Clearing the error makes the next refresh show the content. Success also counts as a
        // change to installed products, so ads are decided again.
        preparationError = null;
        onInstalledProductsChanged();
    }

    @Override
    public void onProductListPreparationFailed(String error) {
        // Only the page redraws; ads are not decided again.
        preparationError = error;
        refreshPage();
    }

    @Override
    public void onProductPurchased(String productId) {
        onInstalledProductsChanged();
    }

    @Override
    public void onProductPurchasePending(String productId) {
        refreshPage();
    }

    @Override
    public void onProductPurchaseFailed(String productId, PurchaseError purchaseError) {
        refreshPage();
    }

    @Override
    public void onPurchasesRestored() {
        // The message depends on how many purchased products exist after the restore, counting all
        // of them, not just the restored ones. Zero gives the nothing-to-restore text.
        Toast.makeText(this, storeManager.getPurchasedProducts().length == 0
                ? R.string.InAppStore_NothingToRestore : R.string.InAppStore_PurchasesRestored, Toast.LENGTH_SHORT).show();
        onInstalledProductsChanged();
    }

    @Override
    public void onPurchasesRestoreFailed(String error) {
        // Only a message is shown. No page refresh follows, since the page isn't redrawn for this
        // event.
        Toast.makeText(this, getString(R.string.InAppStore_RestoreFailed, error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInstallationProgressChanged(String productId, InstallationProgress installationProgress) {
        // Each progress event redraws the whole visible page.
        refreshPage();
    }

    @Override
    public void onInstallationStatusChanged(String productId, InstallationStatus installationStatus) {
        refreshPage();
    }

    @Override
    public void onInstallationErrorOccurred(String productId, InstallationError installationError) {
        refreshPage();
    }

    @Override
    public void onInstallationFinished() {
        // A finished installation changes what is installed, so ads are decided again before the
        // redraw.
        onInstalledProductsChanged();
    }
}
