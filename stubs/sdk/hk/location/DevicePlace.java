// Stand-in for the device's place: the settings that the AMap and Baidu location and map stand-ins answer with.
package hk.location;

/**
 * JVM system properties, read at each answer: hk.location.city (bare city name, e.g. "北京"; the
 * services give it as "北京市"), hk.location.province, hk.location.district, hk.location.street,
 * hk.location.lat, hk.location.lon.
 */
public class DevicePlace {
	public static String city() {
		return System.getProperty("hk.location.city", "北京");
	}

	/** The city as the location and map services name it. */
	public static String cityName() {
		return city() + "市";
	}

	public static String province() {
		return System.getProperty("hk.location.province", "北京市");
	}

	public static String district() {
		return System.getProperty("hk.location.district", "朝阳区");
	}

	public static String street() {
		return System.getProperty("hk.location.street", "望京街道");
	}

	public static double lat() {
		return Double.parseDouble(System.getProperty("hk.location.lat", "39.99"));
	}

	public static double lon() {
		return Double.parseDouble(System.getProperty("hk.location.lon", "116.47"));
	}
}
