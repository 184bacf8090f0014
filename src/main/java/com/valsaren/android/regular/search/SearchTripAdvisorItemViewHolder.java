/*
 * Binds a search result row carrying TripAdvisor data: name, ranking text, rating image, price
 * level, review count and distance. Rows are recycled, so each bind resets the TripAdvisor views
 * when the item has no such data. Distance comes from the shared SearchInfoProvider as in
 * SearchItemViewHolder: GPS position first, otherwise the provider's current coordinates, with an
 * empty string for a missing or 0,0 location. Rating images load asynchronously through Universal
 * Image Loader with memory and disk caching.
 */
package com.valsaren.android.regular.search;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaren.android.R;
import com.valsaren.android.base.common.poi.models.PoiItem;
import com.valsaren.android.base.hud.controllers.HudDataConverter;
import com.valsaren.android.base.search.BaseClickableViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import evtavo.ValsarenControl;

public class SearchTripAdvisorItemViewHolder extends BaseClickableViewHolder {

    private TextView title;
    private final TextView status;
    private TextView hint;
    private TextView reviewsText;
    private TextView priceLevel;
    private ImageView rating;
    private Context context;

    public SearchTripAdvisorItemViewHolder(View itemView,
                                           ClickListener itemClickListener,
                                           SearchItemViewHolder.SearchInfoProvider provider,
                                           Context context) {
        super(itemView, itemClickListener);
        this.provider = provider;
        this.status = itemView.findViewById(R.id.statusText);
        this.title = itemView.findViewById(R.id.titleText);
        this.hint = itemView.findViewById(R.id.hint);
        this.reviewsText = itemView.findViewById(R.id.reviews_text);
        this.priceLevel = itemView.findViewById(R.id.price_level);
        this.rating = itemView.findViewById(R.id.rating_image);
        this.context = context;
    }

    private final SearchItemViewHolder.SearchInfoProvider provider;
    private final float[] mDistanceResult = {0};

    @Override
    public void onBindView(int position) {
        PoiItem poiItem = provider.getPoiItem(position);

        // A null name clears the title so the previous row's name does not remain.
        if (poiItem.name != null) {
            title.setText(poiItem.name);
        } else {
            title.setText("");
        }

        if (poiItem.tripAdvisorData != null) {
            hint.setText(poiItem.tripAdvisorData.rankingText);

            setRatingImage(poiItem.tripAdvisorData.ratingImageUrl);

            // The price level counts as missing when null, empty or only spaces; for example "  "
            // becomes empty after removing spaces, so the view is hidden.
            final boolean noPriceLevel = poiItem.tripAdvisorData.priceLevel == null
                    || poiItem.tripAdvisorData.priceLevel.isEmpty()
                    || poiItem.tripAdvisorData.priceLevel.replace(" ", "").isEmpty();

            priceLevel.setVisibility(noPriceLevel ? View.GONE : View.VISIBLE);

            // Text is set whenever it is non-null, even if blank; visibility alone decides whether
            // it shows.
            if(poiItem.tripAdvisorData.priceLevel != null) {
                priceLevel.setText(poiItem.tripAdvisorData.priceLevel);
            }
            // A review count of 0 hides the line; otherwise the count is formatted into the
            // localized reviews string.
            if(poiItem.tripAdvisorData.reviewCount != 0) {
                reviewsText.setText(
                        String.format(context.getResources().getString(R.string.Search_TripAdvisor_TravelerReviews),
                                poiItem.tripAdvisorData.reviewCount));
                reviewsText.setVisibility(View.VISIBLE);
            } else {
                reviewsText.setVisibility(View.GONE);
            }
        } else {
            // A recycled row shows none of the previous item's TripAdvisor data.
            hint.setText("");
            setRatingImage(null);
            priceLevel.setVisibility(View.GONE);
            reviewsText.setVisibility(View.GONE);
        }

        String distanceTo = getDistanceTo(poiItem);
        status.setText(distanceTo);
        // INVISIBLE rather than GONE keeps the status's space, so the row layout does not shift
        // when no distance is known.
        status.setVisibility(distanceTo.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    private String getDistanceTo(PoiItem poiItem) {
        String distance = "";
        // Same rule as SearchItemViewHolder: a 0,0 location counts as missing.
        if(poiItem.location != null && (poiItem.location.lat != 0 || poiItem.location.lon != 0)) {
            double currentLatitude, currentLongitude;
            ValsarenControl.MapCoord gpsPosition = provider.getGpsPosition();
            currentLatitude = gpsPosition == null ? provider.getCurrentLatitude() : gpsPosition.lat;
            currentLongitude = gpsPosition == null ? provider.getCurrentLongitude() : gpsPosition.lon;

            Location.distanceBetween(poiItem.location.lat, poiItem.location.lon,
                    currentLatitude, currentLongitude,
                    mDistanceResult);
            // A zero distance leaves the string empty, which hides the status.
            if (mDistanceResult[0] > 0) {
                distance = HudDataConverter.toStringDistance(mDistanceResult[0], status.getContext());
            }
        }
        return distance;
    }

    public void setRatingImage(final String ratingImageUrl){
        // Clears the previous bitmap first so a recycled row does not show the old rating while
        // the new one loads.
        if (rating.getDrawable() != null) {
            rating.setImageBitmap(null);
        }

        if (TextUtils.isEmpty(ratingImageUrl)) {
            // With no URL the image is INVISIBLE, so it still holds its place in the layout.
            rating.setVisibility(View.INVISIBLE);
        } else {
            rating.setVisibility(View.VISIBLE);
            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            imageLoader.displayImage(ratingImageUrl, rating, imageOptions);
            // Reviews text is right-aligned whenever a rating image is shown.
            reviewsText.setGravity(Gravity.RIGHT);
        }
    }

}
