/*
 * Exposes navigation settings whose values live in native code. Most getters and setters are
 * native methods called directly. Enum-valued settings go through private int-based natives, and
 * the public wrappers convert with ToInt and FromInt. Vehicle parameters are split into primitives
 * for the native setter and come back as a VehicleParameters object. Persisting is a separate
 * native save() call.
 */
package evtavo;

import android.graphics.Bitmap;
import android.util.SparseArray;

public class ValsarenSettings {
	
	/**
	 * The codes match declaration order, and FromInt relies on this because it indexes values() by
	 * position.
	 */
	public enum DistanceUnits {
		Meters(0),
		Kilometers(1),
		Yards(2),
		Miles(3);
	
		public int ToInt() { return value;}
		/**
		 * Clamps instead of failing. With four constants, FromInt(7) gives min(7,3)=3, which is
		 * Miles, and FromInt(-2) gives max(-2,0)=0, which is Meters.
		 */
		public static DistanceUnits FromInt(int value) {
			DistanceUnits[] values = DistanceUnits.values();
			return values[Math.max(Math.min(value, values.length - 1), 0)];
		}
		private DistanceUnits(int value) {
			this.value = value;
		}
		
		private int value;
	}
	public native boolean isNight();
	/**
	 * A plain record of one voice pack, the element type that getVoicePacks returns.
	 */
	public static final class VoicePack {
		public String name;
		public String locale;
		public String dictorName;
		public boolean isDefaultForLocale;
		public boolean isFemaleVoice;
		
		public VoicePack(String name,
		        String locale,
		        String dictorName,
		        boolean isDefaultForLocale,
		        boolean isFemaleVoice) {
			
			this.name = name;
			this.locale = locale;
			this.dictorName = dictorName;
			this.isDefaultForLocale = isDefaultForLocale;
			this.isFemaleVoice = isFemaleVoice;
			
		}
	};

	/**
	 * The stored int goes through FromInt, so an out-of-range code reads back as the nearest end
	 * constant instead of throwing.
	 */
	public DistanceUnits getDistanceUnits() { return DistanceUnits.FromInt(GetDistanceUnits());}
	/**
	 * A null argument throws NullPointerException at ToInt before any native call is made.
	 */
	public void setDistanceUnits(DistanceUnits distanceUnits) {SetDistanceUnits(distanceUnits.ToInt());}
	/**
	 * The cast succeeds only if the runtime type of the native array is VoicePack[]. An array
	 * created as plain Object[] throws ClassCastException even when every element is a VoicePack.
	 */
	public VoicePack[] getVoicePacks() {return (VoicePack[]) GetVoicePacks();}
	
	public enum SpeedCameraAlertMode {
		Never(0),
		WhenSpeedingOnly(1),
		Always(2);
	
		public int ToInt() { return value;}
		/**
		 * Clamps the same way as DistanceUnits.FromInt: 5 maps to Always and -1 maps to Never.
		 */
		public static SpeedCameraAlertMode FromInt(int value) {
			SpeedCameraAlertMode[] values = SpeedCameraAlertMode.values();
			return values[Math.max(Math.min(value, values.length - 1), 0)];
		}
		private SpeedCameraAlertMode(int value) {
			this.value = value;
		}
		
		private int value;
	}
	
	public void setSpeedCameraAlertMode(SpeedCameraAlertMode speedCameraAlertMode) {SetSpeedCameraAlertMode(speedCameraAlertMode.ToInt());}
	public SpeedCameraAlertMode getSpeedCameraAlertMode() { return SpeedCameraAlertMode.FromInt(GetSpeedCameraAlertMode());}
	
	public enum MapHorizonPosition
	{
		VeryHigh(0),
		High(1),
		Medium(2),
		Low(3),
		VeryLow(4);
		
		public int ToInt() { return value;}
		/**
		 * Clamped to positions 0..4, so 9 yields VeryLow.
		 */
		public static MapHorizonPosition FromInt(int value) {
			MapHorizonPosition[] values = MapHorizonPosition.values();
			return values[Math.max(Math.min(value, values.length - 1), 0)];
		}
		private MapHorizonPosition(int value) {
			this.value = value;
		}
		
		private int value;
	}
	public void setMapHorizonPosition(MapHorizonPosition mapHorizonPosition) {SetMapHorizonPosition(mapHorizonPosition.ToInt());}
	public MapHorizonPosition getMapHorizonPosition() { return MapHorizonPosition.FromInt(GetMapHorizonPosition());}
	
	/**
	 * Plain native accessors follow. Values cross to native code unchanged, with no range checks
	 * on the Java side.
	 */
	public native float getAutozoomResumeInterval();
	public native float getSpeedCameraAlertDistance();
	public native void setAutozoomResumeInterval(float autozoomResumeInterval);
	public native void setSpeedCameraAlertDistance(float speedCameraAlertDistance);
	
	public native boolean getAvoidMotorways();
	public native boolean getUseTrafficInRouting();
	public native void setUseTrafficInRouting(boolean value);
	public native void setAvoidMotorways(boolean avoidMotorways);
	
	public native boolean getTrafficEnabled();
	public native void setTrafficEnabled(boolean trafficEnabled);
	
	public native boolean getAvoidTollRoads();
	public native void setAvoidTollRoads(boolean avoidTollRoads);
	
	/**
	 * None of the Java wrappers in this class call save themselves.
	 */
	public native void save();
		
	public native float getVolume();
	public native boolean getMutedEnabled();
	public native boolean getDrawOverlaysEnabled();
	public native boolean getDrawTrafficOnMap();
	
	public native boolean getDrawUsersOnMapEnabled();
	public native boolean getDrawPositionOnMapEnabled();
	public native boolean getDrawSpeedCameraEnabled();
	public native boolean getDrawEventsOnMapEnabled();
	public native boolean getDrawPoiOnMapEnabled();	
	
	public native void setDrawUsersOnMapEnabled(boolean value);
	public native void setDrawPositionOnMapEnabled(boolean value);
	public native void setDrawSpeedCameraEnabled(boolean value);
	public native void setDrawEventsOnMapEnabled(boolean value);
	public native void setDrawPoiOnMapEnabled(boolean value);	
					
	public native void setDrawOverlaysEnabled(boolean drawOverlaysEnabled);
	public native void setDrawTrafficOnMap(boolean trafficOnMapEnabled);
	public native void setMutedEnabled(boolean muted);
	public native void setVolume(float volume);
	
	public native void selectVoicePack(int index);
	public native int getSelectedVoicePackIndex();	
	
	public native String getLanguage();
	public native void setLanguage(String language);
	public native void useNativeLanguage(boolean value);
	public native boolean isNativeLanguage();
	
	public native boolean getVoiceGuidanceInBackgroundEnabled();
	public native void setVoiceGuidanceInBackgroundEnabled(boolean voiceGuidanceInBackgroundEnabled);	
	public native boolean getSpeedCameraVoiceWarningEnabled();
	public native void setSpeedCameraVoiceWarningEnabled(boolean alertEnabled);
	public native boolean getSpeedCameraBeepSoundEnabled();
	public native void setSpeedCameraBeepSoundEnabled(boolean alertEnabled);
	 
	public native boolean getAutozoomEnabled();
	public native void setAutozoomEnabled(boolean autozoomEnabled);
	
	public native boolean getAutozoomAtDirections();
	public native void setAutozoomAtDirections(boolean autozoomAtDirections);

	public native boolean getAutozoomOnSpeed();
	public native void setAutozoomOnSpeed(boolean autozoomOnSpeed);

	public native boolean getAlertOnSpeedingEnabled();
	public native void setAlertOnSpeedingEnabled(boolean alertOnSpeedingEnabled);
	
	public native float getWalkingCursorRatio();
	public native float getDriving3DCursorRatio();
	public native float getDriving2DCursorRatio();
	public native void setWalkingCursorRatio(float cursorRatio);
	public native void setDriving3DCursorRatio(float cursorRatio);
	public native void setDriving2DCursorRatio(float cursorRatio);
	
	public native void setWalkingMode(boolean value);
	public native boolean getWalkingMode();
	
	/**
	 * The raw int bridge for RouteOptimization. The public pair below converts through ToInt and
	 * FromInt.
	 */
	private native void SetRouteOptimization(int value);
	private native int GetRouteOptimization();
	public void setRouteOptimization(RouteOptimization routeOptimization) {SetRouteOptimization(routeOptimization.ToInt());}
	public RouteOptimization getRouteOptimization() { return RouteOptimization.FromInt(GetRouteOptimization());}
	
	/**
	 * Private int-based natives behind the enum wrappers above. Callers use the typed public
	 * methods instead.
	 */
	private native void SetMapHorizonPosition(int value);
	private native void SetDistanceUnits(int value);
	private native int GetDistanceUnits();
	private native Object[] GetVoicePacks();
	
	private native void SetSpeedCameraAlertMode(int value);
	private native int GetSpeedCameraAlertMode();
	private native int GetMapHorizonPosition();

	public enum RouteOptimization {
		Fastest(0),
		Easy(1),
		Economical(2),
		Shortest(3);
		
		public int ToInt() { return value;}
		/**
		 * Clamps by position, which relies on codes 0..3 matching declaration order. For example,
		 * 4 gives Shortest.
		 */
		public static RouteOptimization FromInt(int value) {
			RouteOptimization[] values = RouteOptimization.values(); 
			return values[Math.max(Math.min(value, RouteOptimization.values().length - 1), 0)];
		}
		private RouteOptimization(int value) {
			this.value = value;
		};
		
		private int value;
	}
	
	/**
	 * A mutable value object whose fields mirror the arguments of SetVehicleParameters. The public
	 * constructor leaves the numbers at zero and cargoType at Unspecified.
	 */
	public static class VehicleParameters {
		public float heightInMeters;
		public float widthInMeters;
		public float lengthInMeters;
		public float weightInKg;
		public float weightPerAxleInKg;
		public int maximalSpeedInKmH;
		public float turningRadiusInMeters;
		public int numberOfAxles;
		public CargoType cargoType = CargoType.Unspecified;
		
		public VehicleParameters() {
			
		}
		
		/**
		 * Takes the cargo type as a raw int and converts it with CargoType.FromInt. A code missing
		 * from the mapping, such as 10, throws IllegalArgumentException and no object is built.
		 */
		private VehicleParameters(
				float heightInMeters,
				float widthInMeters,
				float lengthInMeters,
				float weightInKg,
				float weightPerAxleInKg,
				int maximalSpeedInKmH,
				float turningRadiusInMeters,
				int numberOfAxles,
				int cargoType) {	
			this.heightInMeters = heightInMeters;
			this.widthInMeters = widthInMeters;
			this.lengthInMeters = lengthInMeters;
			this.weightInKg = weightInKg;
			this.weightPerAxleInKg = weightPerAxleInKg;
			this.maximalSpeedInKmH = maximalSpeedInKmH;
			this.turningRadiusInMeters = turningRadiusInMeters;
			this.numberOfAxles = numberOfAxles;
			this.cargoType = CargoType.FromInt(cargoType);
		}
	}
	
	/**
	 * The codes are not contiguous: 0 to 9, then 20 to 34 with gaps. Unlike the other enums,
	 * lookups therefore go through a map keyed by code rather than by position.
	 */
	public enum CargoType {
		Unspecified(0),
		Explosives(1),
		Gas(2),
		Flammable(3),
		Flammable_Combustible(4),
		Organic(5),
		Poison(6),
		Radioactive(7),
		Corrosive(8),
		Other(9),
		Any_Hazardous_Material(20),
		Poisonous_Inhalation_Hazard(21),
		Goods_Harmful_For_Water(22),
		Explosive_And_Flammable(23),
		Tunnel_Category_B(24),
		Tunnel_Category_C(28),
		Tunnel_Category_D(32),
		Tunnel_Category_E(34);
		
		public int ToInt() { return value;}
		/**
		 * Does not clamp. FromInt(24) gives Tunnel_Category_B, but FromInt(25) throws
		 * IllegalArgumentException.
		 */
		public static CargoType FromInt(int value) {
			final CargoType type = intCargoTypeMapping.get(value);
			if (type == null) {
				throw new IllegalArgumentException("No such CargoType: " + String.valueOf(value));
			}
			return type;
		}
		private CargoType(int value) {
			this.value = value;
		}
		private int value;
		private static final SparseArray<CargoType> intCargoTypeMapping;
		static {
			// Filled once when the enum class initialises. values() already works here because
			// enum constants are created before the static block that follows them.
			intCargoTypeMapping = new SparseArray<CargoType>();
			for (CargoType cargoType : CargoType.values()) {
				intCargoTypeMapping.put(cargoType.value, cargoType);
			}
		}
	}

	/**
	 * FromInt below clamps by position, so the codes must stay equal to declaration order 0..5.
	 */
	public enum VehicleType {
		Car(0),
		Motorcycle(1),
		Cycle(2),
		RvLorry(3),
		Truck(4),
		DeliveryTruck(5);
		
		public int ToInt() { return value;}
		public static VehicleType FromInt(int value) {
			VehicleType[] values = VehicleType.values(); 
			return values[Math.max(Math.min(value, VehicleType.values().length - 1), 0)];
		}
		private VehicleType(int value) {
			this.value = value;
		};
		
		private int value;
	}
	
	public void setVehicleType(VehicleType vehicleType) { SetVehicleType(vehicleType.ToInt()); }
	public VehicleType getVehicleType() { return VehicleType.FromInt(GetVehicleType()); }
	private native void SetVehicleType(int vehicleType);
	private native int GetVehicleType();

	/**
	 * Copies each field into the native call as a primitive. A null argument or a null cargoType
	 * throws NullPointerException before anything is sent.
	 */
	public void setVehicleParameters(VehicleParameters vehicleParameters) { SetVehicleParameters(
						vehicleParameters.heightInMeters,
						vehicleParameters.widthInMeters,
						vehicleParameters.lengthInMeters,
						vehicleParameters.weightInKg,
						vehicleParameters.weightPerAxleInKg,
						vehicleParameters.maximalSpeedInKmH,
						vehicleParameters.turningRadiusInMeters,
						vehicleParameters.numberOfAxles,
						vehicleParameters.cargoType.ToInt());
	}
	private native void SetVehicleParameters(
			float heightInMeters,
			float widthInMeters,
			float lengthInMeters,
			float weightInKg,
			float weightPerAxleInKg,
			int maximalSpeedInKmH,
			float turningRadiusInMeters,
			int numberOfAxles,
			int cargoType
	);
	
	private native VehicleParameters GetVehicleParameters();
	
	/**
	 * Returns the object from the native call as it is, with no copy or validation.
	 */
	public VehicleParameters getVehicleParameters() { return GetVehicleParameters();}

	public native String getPoiCategoryName(int categoryId);
	public native void setPoiCategoryName(int categoryId, String name);
	
	public native POICategory[] getPoiCategories();
	public native POICategory[] getSpeedCameraCategories();
	public native POICategory[] getRoadEventCategories();
	
	public native Bitmap getPoiCategoryIcon(int categoryId);
	
	public native boolean getPoiCategoryExist(int categoryId);
	
	public native boolean getPoiCategoryDisplayedOnMap(int categoryId);
	public native void setPoiCategoryDisplayedOnMap(int categoryId, boolean showOnMap);
	public native void setPoiCategoriesDisplayedOnMap(int[] categoryIds, boolean showOnMap);

	public native int getPoiCategoryZoomLevel(int categoryId);
	public native void setPoiCategoryZoomLevel(int categoryId, int zoomLevel);
	
	public native int getRouteLineColour();
	
	public native void setRouteLineColour(int colour);

	public native void setDirectionArrowColor(int stripColour, int backgroundColour); 
}
