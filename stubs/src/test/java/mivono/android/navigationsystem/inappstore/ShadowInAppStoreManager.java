/*
 * Keeps the store's state in static collections shared by every manager instance, so startStore or
 * reset returns all of it to the seed state, with map.se installed at an older version. Listeners
 * hear only through emit, which posts to the main looper and loops over a copy of the list.
 * Billing results come back through the kit's static callbacks, which set prices or ownership and
 * then emit. Installing queues a download, and a single tick, rescheduled under the TICK token,
 * adds DOWNLOAD_MB_PER_TICK to the first unpaused download and moves it to installed at 100
 * percent.
 */
package mivono.android.navigationsystem.inappstore;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.util.Consumer;

import com.android.billingclient.api.BillingClient;
import com.valsaren.android.base.common.ads.AdvertManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import evtavo.ValsarenControl;

/**
 * Stand-in for the native navigation engine's map store (its library cannot be had here): a
 * Robolectric shadow of InAppStoreManager's native methods over a small catalogue (five countries
 * in two groups, one paid map, free maps and the remove-ads product). Prices come from Play
 * Billing through InAppStoreKit when the product list is prepared; purchases and restores go
 * through the kit too. Maps download one at a time, a step every TICK_MS, with progress and
 * status events. Every event is posted on the main looper.
 */
@Implements(InAppStoreManager.class)
public class ShadowInAppStoreManager {

    public static final long TICK_MS = 500;
    private static final Object TICK = new Object();
    private static final int DOWNLOAD_MB_PER_TICK = 60;

    private static final class Entry {
        final String name;
        final ProductType type;
        final boolean free;
        final int sizeMb;
        final String version;
        final String postDate;
        final float rating;

        Entry(String name, ProductType type, boolean free, int sizeMb, String version, String postDate, float rating) {
            this.name = name;
            this.type = type;
            this.free = free;
            this.sizeMb = sizeMb;
            this.version = version;
            this.postDate = postDate;
            this.rating = rating;
        }
    }

    private static final class Download {
        int downloadedMb;
        boolean paused;
    }

    private static final Map<String, Entry> CATALOGUE = new LinkedHashMap<>();
    private static final Group ROOT;

    static {
        CATALOGUE.put("map.se", new Entry("Map of Sweden", ProductType.MAP, true, 240, "2025.03", "2025-03-01", 4.5f));
        CATALOGUE.put("map.no", new Entry("Map of Norway", ProductType.MAP, true, 180, "2025.01", "2025-01-15", 4f));
        CATALOGUE.put("map.dk", new Entry("Map of Denmark", ProductType.MAP, true, 90, "2025.03", "2025-03-01", 4.5f));
        CATALOGUE.put("map.de", new Entry("Map of Germany", ProductType.MAP, false, 420, "2025.02", "2025-02-10", 4f));
        CATALOGUE.put("map.at", new Entry("Map of Austria", ProductType.MAP, true, 120, "2025.03", "2025-03-01", 3.5f));
        CATALOGUE.put(AdvertManager.ADVERT_ID, new Entry("Remove ads", ProductType.INAPP, false, 0, "1.0", "2024-06-01", 0f));
        ROOT = new Group("world", "World", new Group[]{
                new Group("nordic", "Nordic countries", new Group[0], new Country[]{
                        new Country("SE", "Sweden", new String[]{"map.se"}),
                        new Country("NO", "Norway", new String[]{"map.no"}),
                        new Country("DK", "Denmark", new String[]{"map.dk"})}),
                new Group("central", "Central Europe", new Group[0], new Country[]{
                        new Country("DE", "Germany", new String[]{"map.de"}),
                        new Country("AT", "Austria", new String[]{"map.at"})})},
                new Country[0]);
    }

    /** Product id to installed version. */
    private static final Map<String, String> installed = new HashMap<>();
    private static final Set<String> purchased = new HashSet<>();
    private static final Map<String, String> prices = new HashMap<>();
    private static final Map<String, Download> downloads = new LinkedHashMap<>();
    private static final List<InAppStoreEventListener> listeners = new ArrayList<>();
    private static boolean prepared;
    private static boolean preparing;
    private static long nextCallbacks = 1;
    private static Handler handler;

    static {
        reset();
    }

    private InAppStoreEventListener listener;

    /**
     * The engine's start: its store begins from the catalogue's first state (this stand-in keeps
     * nothing in the data folder) and makes the billing bridge, which connects to Play Billing.
     * Called by the engine stand-in once NavigationSystem is up, on the main thread.
     */
    public static void startStore() {
        reset();
        new InAppStoreKit().setUp();
    }

    @Resetter
    public static void reset() {
        installed.clear();
        installed.put("map.se", "2024.09");
        purchased.clear();
        prices.clear();
        downloads.clear();
        listeners.clear();
        prepared = false;
        preparing = false;
        handler = null;
    }

    private static Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private static void emit(Consumer<InAppStoreEventListener> event) {
        handler().post(() -> {
            for (InAppStoreEventListener listener : new ArrayList<>(listeners)) {
                event.accept(listener);
            }
        });
    }

    private static Product product(String id) {
        Entry entry = CATALOGUE.get(id);
        if (entry == null) {
            return null;
        }
        String installedVersion = installed.get(id);
        String image = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "store/" + id + ".png")).toString();
        // No product of this catalogue depends on another.
        return new Product(id, entry.name, entry.type.ordinal(), prices.get(id), image, entry.rating, entry.free,
                purchased.contains(id), installedVersion != null,
                installedVersion != null && !installedVersion.equals(entry.version), false,
                entry.version, installedVersion, entry.postDate, new String[0]);
    }

    private static Product[] products(Iterable<String> ids) {
        List<Product> products = new ArrayList<>();
        for (String id : ids) {
            products.add(product(id));
        }
        return products.toArray(new Product[0]);
    }

    private static boolean hasUpdate(String id) {
        return installed.containsKey(id) && !installed.get(id).equals(CATALOGUE.get(id).version);
    }

    /** The state of a country's map (its product, null for none) as the engine's map view knows it. */
    public static ValsarenControl.MapState mapState(String productId) {
        return downloads.containsKey(productId) ? ValsarenControl.MapState.Installing
                : installed.containsKey(productId) ? ValsarenControl.MapState.Installed : ValsarenControl.MapState.Missing;
    }

    // EVENTS AND LISTS ================================================================================================

    @Implementation
    protected void setInAppStoreEventListener(InAppStoreEventListener inAppStoreEventListener) {
        listeners.remove(listener);
        listener = inAppStoreEventListener;
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Implementation
    protected Product getProduct(String productId) {
        return product(productId);
    }

    @Implementation
    protected Product[] getProducts(int productType) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, Entry> entry : CATALOGUE.entrySet()) {
            if (entry.getValue().type.ordinal() == productType) {
                ids.add(entry.getKey());
            }
        }
        return products(ids);
    }

    @Implementation
    protected Group getRootGroup() {
        return ROOT;
    }

    @Implementation
    protected Country getCountry(String isoCode) {
        for (Group group : ROOT.getGroups()) {
            for (Country country : group.getCountries()) {
                if (country.getId().equals(isoCode)) {
                    return country;
                }
            }
        }
        return null;
    }

    @Implementation
    protected Product[] getInstalledProducts() {
        return products(installed.keySet());
    }

    @Implementation
    protected Product[] getProductsWithUpdate() {
        List<String> ids = new ArrayList<>();
        for (String id : installed.keySet()) {
            if (hasUpdate(id)) {
                ids.add(id);
            }
        }
        return products(ids);
    }

    @Implementation
    protected Product[] getPurchasedProducts() {
        return products(purchased);
    }

    @Implementation
    protected Product[] getProductsBeingInstalled(boolean only) {
        return products(downloads.keySet());
    }

    @Implementation
    protected int getUpdateCount() {
        return getProductsWithUpdate().length;
    }

    /** Products of the newest catalogue release that the user has neither installed nor bought. */
    @Implementation
    protected int getNewProductCount() {
        String newest = "";
        for (Entry entry : CATALOGUE.values()) {
            newest = entry.postDate.compareTo(newest) > 0 ? entry.postDate : newest;
        }
        int count = 0;
        for (Map.Entry<String, Entry> entry : CATALOGUE.entrySet()) {
            String id = entry.getKey();
            if (entry.getValue().postDate.equals(newest) && !installed.containsKey(id) && !purchased.contains(id)) {
                count++;
            }
        }
        return count;
    }

    // PREPARATION, PURCHASE AND RESTORE THROUGH PLAY BILLING ==========================================================

    /** Asks Play Billing for the prices of the paid products. */
    @Implementation
    protected void prepareProductList() {
        InAppStoreKit kit = InAppStoreKit.getInstance();
        if (kit == null) {
            emit(l -> l.onProductListPreparationFailed("The billing service is not set up"));
            return;
        }
        List<String> paid = new ArrayList<>();
        for (Map.Entry<String, Entry> entry : CATALOGUE.entrySet()) {
            if (!entry.getValue().free) {
                paid.add(entry.getKey());
            }
        }
        preparing = true;
        kit.getItemDataAsync(paid.toArray(new String[0]), nextCallbacks++);
    }

    @Implementation
    protected boolean isProductListPrepared() {
        return prepared;
    }

    @Implementation
    protected boolean isProductListPreparationInProgress() {
        return preparing;
    }

    @Implementation
    protected void cancelProductListPreparation() {
        preparing = false;
    }

    static void onItemData(String[] productIds, String[] localizedPrices) {
        if (!preparing) {
            return;
        }
        for (int i = 0; i < productIds.length; i++) {
            prices.put(productIds[i], localizedPrices[i]);
        }
        preparing = false;
        prepared = true;
        emit(InAppStoreEventListener::onProductListPrepared);
    }

    static void onItemDataFailed() {
        if (preparing) {
            preparing = false;
            emit(l -> l.onProductListPreparationFailed("The billing service gave no product data"));
        }
    }

    @Implementation
    protected void purchaseProduct(String productId) {
        InAppStoreKit kit = InAppStoreKit.getInstance();
        if (kit == null) {
            emit(l -> l.onProductPurchaseFailed(productId, new PurchaseError(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)));
        } else {
            kit.purchaseProductAsync(productId, "", nextCallbacks++);
        }
    }

    /** A bought product is owned; one with nothing to download is installed with it. */
    private static void own(String productId) {
        Entry entry = CATALOGUE.get(productId);
        if (entry != null) {
            purchased.add(productId);
            if (entry.sizeMb == 0) {
                installed.put(productId, entry.version);
            }
        }
    }

    static void onPurchaseCompleted(String productId) {
        own(productId);
        emit(l -> l.onProductPurchased(productId));
    }

    static void onPurchaseFailed(String productId, int code) {
        emit(l -> l.onProductPurchaseFailed(productId, new PurchaseError(code)));
    }

    @Implementation
    protected void restorePurchases() {
        InAppStoreKit kit = InAppStoreKit.getInstance();
        if (kit == null) {
            emit(l -> l.onPurchasesRestoreFailed("The billing service is not set up"));
        } else {
            kit.getPurchasedItemsAsync(nextCallbacks++);
        }
    }

    static void onRestoreCompleted(String[] productIds) {
        for (String productId : productIds) {
            own(productId);
        }
        emit(InAppStoreEventListener::onPurchasesRestored);
    }

    static void onRestoreFailed(int code) {
        emit(l -> l.onPurchasesRestoreFailed("Billing response " + code));
    }

    // INSTALLATION ====================================================================================================

    @Implementation
    protected void installProduct(String productId, boolean install) {
        Entry entry = CATALOGUE.get(productId);
        if (entry != null && entry.sizeMb > 0 && (entry.free || purchased.contains(productId))
                && !downloads.containsKey(productId) && (!installed.containsKey(productId) || hasUpdate(productId))) {
            downloads.put(productId, new Download());
            emitStatus(productId);
            scheduleTick();
        }
    }

    @Implementation
    protected void updateProduct(String productId, boolean updateAll) {
        if (hasUpdate(productId)) {
            installProduct(productId, true);
        }
    }

    @Implementation
    protected void uninstallProducts(String[] productIds) {
        for (String productId : productIds) {
            if (installed.remove(productId) != null) {
                emitStatus(productId);
            }
        }
        emit(InAppStoreEventListener::onInstallationFinished);
    }

    @Implementation
    protected void pauseProductInstallation(String productId) {
        Download download = downloads.get(productId);
        if (download != null) {
            download.paused = true;
            emitStatus(productId);
        }
    }

    @Implementation
    protected void resumeProductInstallation(String productId) {
        Download download = downloads.get(productId);
        if (download != null) {
            download.paused = false;
            emitStatus(productId);
            scheduleTick();
        }
    }

    @Implementation
    protected void cancelProductInstallation(String productId) {
        if (downloads.remove(productId) != null) {
            emitStatus(productId);
            emit(InAppStoreEventListener::onInstallationFinished);
        }
    }

    @Implementation
    protected InstallationStatus getInstallationStatus(String productId) {
        return status(productId);
    }

    private static InstallationStatus status(String productId) {
        Download download = downloads.get(productId);
        if (download != null) {
            return download.paused ? InstallationStatus.PAUSED
                    : productId.equals(activeDownload()) ? InstallationStatus.DOWNLOADING : InstallationStatus.QUEUED;
        }
        return installed.containsKey(productId) ? InstallationStatus.INSTALLED : InstallationStatus.NOT_INSTALLED;
    }

    @Implementation
    protected InstallationProgress getProductInstallationProgress(String productId) {
        return progress(productId);
    }

    private static InstallationProgress progress(String productId) {
        Download download = downloads.get(productId);
        if (download == null) {
            return new InstallationProgress(installed.containsKey(productId) ? 100 : 0);
        }
        return new InstallationProgress(Math.min(100, download.downloadedMb * 100 / CATALOGUE.get(productId).sizeMb));
    }

    private static void emitStatus(String productId) {
        InstallationStatus status = status(productId);
        emit(l -> l.onInstallationStatusChanged(productId, status));
    }

    /** The first download not paused: the one the engine works on. */
    private static String activeDownload() {
        for (Map.Entry<String, Download> download : downloads.entrySet()) {
            if (!download.getValue().paused) {
                return download.getKey();
            }
        }
        return null;
    }

    private static void scheduleTick() {
        handler().removeCallbacksAndMessages(TICK);
        if (activeDownload() != null) {
            handler().postAtTime(ShadowInAppStoreManager::tick, TICK, SystemClock.uptimeMillis() + TICK_MS);
        }
    }

    private static void tick() {
        String productId = activeDownload();
        if (productId == null) {
            return;
        }
        Download download = downloads.get(productId);
        download.downloadedMb += DOWNLOAD_MB_PER_TICK;
        InstallationProgress progress = progress(productId);
        emit(l -> l.onInstallationProgressChanged(productId, progress));
        if (progress.getPercent() >= 100) {
            downloads.remove(productId);
            installed.put(productId, CATALOGUE.get(productId).version);
            emitStatus(productId);
            if (downloads.isEmpty()) {
                emit(InAppStoreEventListener::onInstallationFinished);
            }
        }
        scheduleTick();
    }
}
