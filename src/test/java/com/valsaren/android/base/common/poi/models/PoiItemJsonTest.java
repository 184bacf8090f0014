/*
 * Checks the Gson form of PoiItem with PoiItemTypeAdapterFactory registered. The first test makes
 * a full round trip to an exact JSON string and back; the second expects Eniro metadata without
 * its hit count to be rejected. The round trip compares the JSON written from the object read back
 * with the first JSON, so every field has to survive both directions.
 */
package com.valsaren.android.base.common.poi.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.valsaren.android.base.common.poi.categories.PoiCategoryId;

import org.junit.Test;

import java.util.List;

import evtavo.ValsarenControl;

public class PoiItemJsonTest {

    /**
     * Both tests share this Gson, with PoiItemTypeAdapterFactory registered.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(new PoiItemTypeAdapterFactory()).create();

    @Test
    public void poiItemWithCategoriesEniroAndWhat3wordsDataRoundTripsThroughJson() {
        PoiItem item = new PoiItem();
        item.location = new ValsarenControl.MapCoord(59.3305, 18.0612);
        item.categories.addAll(List.of(12345, PoiCategoryId.CAFE));
        item.w3wData = PoiItem.W3wData.create(true, null);
        item.eniroData = new PoiItem.EniroData();
        item.eniroData.metadata = PoiItem.EniroMetadata.builder().setTotalHitCount(7).build();
        item.eniroData.searchApiMetadata = PoiItem.EniroSearchApiMetadata.builder().setSearchWord("cafe").build();
        item.eniroData.companyData = new PoiItem.EniroCompanyData();
        item.eniroData.companyData.metadata = PoiItem.EniroCompanyMetadata.builder().setLocationId("L1").build();

        String json = gson.toJson(item);
        // Fields left null are left out, while order, backEndPoints and date show as 0. The
        // category list keeps its order, with PoiCategoryId.CAFE written as its number.
        assertEquals("{\"location\":{\"lat\":59.3305,\"lon\":18.0612},\"eniroData\":{\"searchApiMetadata\":{\"searchWord\":\"cafe\"},"
                + "\"companyData\":{\"metadata\":{\"locationId\":\"L1\"},\"order\":0,\"backEndPoints\":0},\"metadata\":{\"totalHitCount\":7}},"
                + "\"w3wData\":{\"isSuggestion\":true},\"categories\":[12345,9376],\"date\":0}", json);
        PoiItem read = gson.fromJson(json, PoiItem.class);
        // The primary category is expected to be CAFE, the second entry, not the first entry,
        // 12345.
        assertEquals(Integer.valueOf(PoiCategoryId.CAFE), read.getPrimaryCategory());
        assertEquals(json, gson.toJson(read));
        // The search-API metadata read back must equal the original, which relies on its equals.
        assertEquals(item.eniroData.searchApiMetadata, read.eniroData.searchApiMetadata);
    }

    @Test
    public void eniroMetadataWithoutItsHitCountIsRejected() {
        // A null totalHitCount must fail the read; the cause's message names the missing property.
        JsonSyntaxException e = assertThrows(JsonSyntaxException.class,
                () -> gson.fromJson("{\"eniroData\":{\"metadata\":{\"totalHitCount\":null}}}", PoiItem.class));
        assertEquals("Missing required properties: totalHitCount", e.getCause().getMessage());
    }
}
