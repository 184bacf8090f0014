/*
 * Immutable value holding a category id and a vendor category id, with equality and hashing over
 * both ints. The nested builder stores the ids as boxed Integers so that null can mean "never
 * set". build() refuses to create an instance until both ids have been supplied.
 */
package com.valsaren.android.base.common.analytics.actions;

final class AutoValue_PoiCategorySearch extends PoiCategorySearch {

  private final int categoryId;

  private final int vendorCategoryId;

  private AutoValue_PoiCategorySearch(
      int categoryId,
      int vendorCategoryId) {
    this.categoryId = categoryId;
    this.vendorCategoryId = vendorCategoryId;
  }

  @Override
  public int getCategoryId() {
    return categoryId;
  }

  @Override
  public int getVendorCategoryId() {
    return vendorCategoryId;
  }

  @Override
  public String toString() {
    return "PoiCategorySearch{"
        + "categoryId=" + categoryId + ", "
        + "vendorCategoryId=" + vendorCategoryId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any PoiCategorySearch, not only this class, and reads the other side through its
    // getters.
    if (o instanceof PoiCategorySearch) {
      PoiCategorySearch that = (PoiCategorySearch) o;
      return (this.categoryId == that.getCategoryId())
          && (this.vendorCategoryId == that.getVendorCategoryId());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs the field in. Int overflow
    // simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= categoryId;
    h$ *= 1000003;
    h$ ^= vendorCategoryId;
    return h$;
  }

  static final class Builder extends PoiCategorySearch.Builder {
    /**
     * Boxed so that null marks a property the caller has not set yet.
     */
    private Integer categoryId;
    private Integer vendorCategoryId;
    Builder() {
    }
    @Override
    public PoiCategorySearch.Builder setCategoryId(int categoryId) {
      this.categoryId = categoryId;
      return this;
    }
    @Override
    public PoiCategorySearch.Builder setVendorCategoryId(int vendorCategoryId) {
      this.vendorCategoryId = vendorCategoryId;
      return this;
    }
    @Override
    public PoiCategorySearch build() {
      // Collects the names of every unset property into one message. For example, with neither set
      // the message is "Missing required properties: categoryId vendorCategoryId".
      String missing = "";
      if (this.categoryId == null) {
        missing += " categoryId";
      }
      if (this.vendorCategoryId == null) {
        missing += " vendorCategoryId";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_PoiCategorySearch(
          this.categoryId,
          this.vendorCategoryId);
    }
  }

}
