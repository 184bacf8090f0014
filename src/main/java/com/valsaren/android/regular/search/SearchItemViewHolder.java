/*
 * Binds one search result row from a SearchInfoProvider: title, optional description, special
 * offer, distance, country flag and icon. The item's SearchId picks the path: W3W rows use their
 * own simpler binding, ADDRESSES rows may show a flag and an address-type icon, POI rows prefer a
 * category icon, and FAVOURITES rows get a long-click handler that reports position and title.
 * Because rows are recycled, each path sets both branches of every view's text or visibility, so
 * nothing from a previous item stays. Distance is measured from the GPS position when the provider
 * has one, otherwise from the provider's current coordinates.
 */
package com.valsaren.android.regular.search;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.categories.PoiCategoryIcons;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.common.utils.AddressFormatter;
import com.valsaren.android.base.hud.controllers.HudDataConverter;
import com.valsaren.android.base.map.country.CountryController;
import com.valsaren.android.base.search.BaseClickableViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

import evtavo.ValsarenControl;

public class SearchItemViewHolder extends BaseClickableViewHolder implements View.OnLongClickListener {

    private final TextView mTitle;
    private final TextView mDescription;
    private final TextView mSpecialOffer;
    private final TextView mStatus;
    private final ImageView mImage;
    private final ImageView flag;
    private final ValsarenControl valsarenControl;
    /**
     * Gates the flag for ADDRESSES rows only; W3W rows show a flag from their address whatever
     * this is.
     */
    private final boolean showFlag;

    /**
     * Supplies, per adapter position, the item and its type, plus the coordinates distances are
     * measured from.
     */
    public interface SearchInfoProvider {

        PoiItem getPoiItem(int i);

        List<PoiItem> getPoiItems(int i);

        double getCurrentLatitude();

        double getCurrentLongitude();

        ValsarenControl.MapCoord getGpsPosition();

        long getRecentDate(int i);

        SearchId getItemType(int i);
    }

    private final SearchInfoProvider mProvider;

    /**
     * One-element output array reused for every Location.distanceBetween call, so binding does not
     * allocate a new one.
     */
    private final float[] mDistanceResult = {0};
    private LongClickListener longClickListener;

    public SearchItemViewHolder(View itemView, ClickListener itemClickListener,
                                LongClickListener longClickListener, SearchInfoProvider provider, boolean showFlag, ValsarenControl valsarenControl) {
        super(itemView, itemClickListener);
        mProvider = provider;
        this.longClickListener = longClickListener;
        mTitle = itemView.findViewById(R.id.titleText);
        mDescription = itemView.findViewById(R.id.descriptionText);
        mSpecialOffer = itemView.findViewById(R.id.specialOfferText);
        mStatus = itemView.findViewById(R.id.statusText);
        mImage = itemView.findViewById(R.id.imageView);
        flag = itemView.findViewById(R.id.country_flag);
        this.valsarenControl = valsarenControl;
        this.showFlag = showFlag;
    }

    @Override
    public void onBindView(int position) {

        final PoiItem poiItem = mProvider.getPoiItem(position);
        // The long-click listener is attached only when the item type is FAVOURITES. The row's
        // position is known from the bind on, not in the constructor.
        itemView.setOnLongClickListener(mProvider.getItemType(position) == SearchId.FAVOURITES ? this : null);

        if (mProvider.getItemType(position) == SearchId.W3W) {
            onBindW3wItem(poiItem);
        } else {

            // The formatter's two-line mode yields the title as first and the address line as
            // second.
            Pair<String, String> addressInfo = AddressFormatter.getPoiItemInfoInTwoLineMode(poiItem, itemView.getContext());
            String title = addressInfo.first;
            String address = addressInfo.second;
            mTitle.setText(title);
            String specialOffer = poiItem.specialOffer != null ? poiItem.specialOffer.getMessage() : "";
            // The address is hidden when it is empty or when a special offer exists, because the
            // offer line replaces it; an item with both an address and an offer shows only the
            // offer.
            boolean hideAddress = TextUtils.isEmpty(address) || !TextUtils.isEmpty(specialOffer);
            String description = hideAddress ? "" : address;
            setDescription(description);

            if (!TextUtils.isEmpty(specialOffer)) {
                // Offer rows get a background resolved from a theme attribute; other rows clear it
                // so a recycled row loses the highlight.
                itemView.setBackgroundResource(getColorFromAttr(itemView.getContext(), R.attr.secondaryBackgroundColor));
                mSpecialOffer.setText(specialOffer);
                mSpecialOffer.setVisibility(View.VISIBLE);
            } else {
                itemView.setBackground(null);
                mSpecialOffer.setText("");
                mSpecialOffer.setVisibility(View.GONE);
            }

            String distanceTo = getDistanceTo(poiItem);
            setStatus(distanceTo);

            // The flag path comes from the ISO3 code of the country at the item's location.
            if (mProvider.getItemType(position) == SearchId.ADDRESSES && showFlag) {
                String flagTag;
                String iso3Code = valsarenControl.getCountryInfo(poiItem.location).iso3Code;
                flagTag = CountryController.getCountryFlagPathByIso3Code(iso3Code);
                // An empty flag path hides the flag instead of leaving the previous row's image.
                if (!TextUtils.isEmpty(flagTag)) {
                    Picasso.with(itemView.getContext()).load(flagTag).transform(new RoundedCornersTransformation(7, 5)).into(flag);
                    flag.setVisibility(View.VISIBLE);
                } else {
                    flag.setVisibility(View.GONE);
                }
            } else {
                flag.setVisibility(View.GONE);
            }

            // A remote icon URL wins; otherwise POI rows use their category icon, ADDRESSES rows
            // an icon for their record type, and any other row, including a POI with no category
            // icon, the icon for its searcher type.
            if (!TextUtils.isEmpty(poiItem.iconUrl)) {
                Glide.with(itemView.getContext()).load(poiItem.iconUrl).into(mImage);
            } else {
                Drawable iconDrawable = poiItem.getPrimaryCategory() != null ? PoiCategoryIcons.getIconDrawable(mTitle.getContext(), poiItem.getPrimaryCategory()) : null;
                if (mProvider.getItemType(position) == SearchId.POI && iconDrawable != null) {
                    mImage.setImageDrawable(iconDrawable);
                } else {
                    if (mProvider.getItemType(position) == SearchId.ADDRESSES) {
                        mImage.setImageResource(SearchId.getAddressIcon(poiItem.recordType));
                    } else {
                        int imageRes = SearchId.getSearcherIconRes(mProvider.getItemType(position));
                        mImage.setImageResource(imageRes);
                    }
                }
            }
        }
    }

    /**
     * W3W rows never show the offer or special background; the description is the "place near"
     * text when w3wData names a nearest place, and the address's country is passed to the flag
     * lookup directly as an ISO3 code.
     */
    private void onBindW3wItem(PoiItem poiItem) {
        itemView.setBackground(null);
        mTitle.setText(poiItem.name);
        String distanceTo = getDistanceTo(poiItem);
        setStatus(distanceTo);
        mImage.setImageResource(SearchId.getSearcherIconRes(SearchId.W3W));
        String description;
        if (poiItem.w3wData != null) {
            String nearestPlace = poiItem.w3wData.nearestPlace();
            description = !TextUtils.isEmpty(nearestPlace) ?
                    mTitle.getContext().getString(R.string.GeoItemsOnMap_PlaceNear, nearestPlace) : "";
        } else {
            description = "";
        }
        setDescription(description);
        mSpecialOffer.setVisibility(View.GONE);
        if (poiItem.address != null && !TextUtils.isEmpty(poiItem.address.country)) {
            String flagTag = CountryController.getCountryFlagPathByIso3Code(poiItem.address.country);
            if (!TextUtils.isEmpty(flagTag)) {
                Picasso.with(itemView.getContext()).load(flagTag).transform(new RoundedCornersTransformation(7, 5)).into(flag);
                flag.setVisibility(View.VISIBLE);
            } else {
                flag.setVisibility(View.GONE);
            }
        } else {
            flag.setVisibility(View.GONE);
        }
    }

    protected void setDescription(String text) {
        setText(mDescription, text);
    }

    protected void setStatus(String text) {
        setText(mStatus, text);
    }


    /**
     * Null or empty text clears the view and hides it with GONE, so it takes no space.
     */
    protected static void setText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    protected String getDistanceTo(PoiItem poiItem) {
        String distance = "";
        // A location at exactly 0,0 is treated as missing and yields no distance.
        if(poiItem.location != null && (poiItem.location.lat!=0 || poiItem.location.lon!=0)) {
            double currentLatitude, currentLongitude;
            ValsarenControl.MapCoord gpsPosition = mProvider.getGpsPosition();
            currentLatitude = gpsPosition == null ? mProvider.getCurrentLatitude() : gpsPosition.lat;
            currentLongitude = gpsPosition == null ? mProvider.getCurrentLongitude() : gpsPosition.lon;

            Location.distanceBetween(poiItem.location.lat, poiItem.location.lon,
                    currentLatitude, currentLongitude,
                    mDistanceResult);
            // A zero distance gives an empty string, which setStatus then hides.
            if (mDistanceResult[0] > 0) {
                distance = HudDataConverter.toStringDistance(mDistanceResult[0], mStatus.getContext());
            }
        }
        return distance;
    }

    @Override
    public boolean onLongClick(View view) {
        if (longClickListener != null) {
            // Reports the adapter position at click time and the title as currently displayed.
            return longClickListener.onLongClick(getAdapterPosition(), mTitle.getText().toString());
        }
        return false;
    }

    /**
     * Returns the resource id the attribute resolves to, not a color value, for use with
     * setBackgroundResource; if the attribute holds a raw color with no resource, this is 0 and
     * setBackgroundResource(0) removes the background.
     */
    private int getColorFromAttr(Context context, int colorAttr) {
        TypedValue value = new TypedValue();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(colorAttr, value, true);
        return value.resourceId;
    }

    public interface LongClickListener {
        boolean onLongClick(int position, String title);
    }

}
