package evtavo;

public final class POICategory {
	
	/** Contains a display name of the POI category. */
	public String name;    

	/** Contains a plural form of POI category name. */
	public String pluralName;
	
	/** Contains a numeric identifier of POI category. */
	public int id;

	/** 
	 * Contains a zoom level at which the POI category 
	 * will be shown in the map.
	 */
	public int zoomLevel;

	/** Determines if the POI category must be shown in the map. */
	public boolean isShownOnMap;
	
	/** Constructs the object instance. */
	public POICategory(){
		// Strings start empty rather than null.
		this.name = "";
		this.pluralName = "";
		this.id = 0;
		this.zoomLevel = 0;
		// Visibility defaults to true, so a default-built category is shown on the map.
		this.isShownOnMap = true;
	}
	
	/** Constructs the object instance. */
	public POICategory(String name,
                         String pluralName,
                         int id,
                         int zoomLevel,
                         boolean isShownOnMap){
		// Arguments are stored as given, without null or range checks.
		this.name = name;
		this.pluralName = pluralName;
		this.id = id;
		this.zoomLevel = zoomLevel;
		this.isShownOnMap = isShownOnMap;		
	}
	
}
