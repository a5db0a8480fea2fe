// Stand-in for the app's cloud server (not the real service): the map look-ups, computed from the coordinates given.
package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * geoconv: converts "lng,lat[;lng,lat...]" between datums (from=1 GPS, from=3 national offset datum,
 * to=5 the map's own datum) with the published offset formulas; replies {"status":0,"result":[{"x","y"}]}.
 * geocoder: turns "lat,lng" into an address whose parts are named after the grid cells the point
 * falls in, so the same point always gives the same address and nearby points share the larger parts.
 */
final class MapMath {
    private MapMath() {
    }

    private static final double A = 6378245.0, EE = 0.00669342162296594323, X_PI = Math.PI * 3000.0 / 180.0;

    static JsonObject convert(Map<String, String> q) {
        if (q.getOrDefault("ak", "").isBlank()) return Json.of("status", 101, "message", "AK parameter missing");
        int from = (int) Json.toLong(q.getOrDefault("from", "1")), to = (int) Json.toLong(q.getOrDefault("to", "5"));
        List<JsonObject> result = new ArrayList<>();
        for (String pair : q.getOrDefault("coords", "").split(";")) {
            double[] p = pair(pair);
            if (p == null) return Json.of("status", 24, "message", "coords format error");
            double lng = p[0], lat = p[1];
            if (to == 5 && from != 5) {
                double[] g = from == 3 ? new double[]{lat, lng} : toOffsetDatum(lat, lng);
                double[] b = toMapDatum(g[0], g[1]);
                lat = b[0];
                lng = b[1];
            } else if (to == 3 && from == 1) {
                double[] g = toOffsetDatum(lat, lng);
                lat = g[0];
                lng = g[1];
            }
            result.add(Json.of("x", lng, "y", lat));
        }
        return Json.of("status", 0, "result", result);
    }

    static JsonObject reverse(Map<String, String> q) {
        if (q.getOrDefault("ak", "").isBlank()) return Json.of("status", 101, "message", "AK parameter missing");
        double[] p = pair(q.getOrDefault("location", ""));
        if (p == null || Math.abs(p[0]) > 90 || Math.abs(p[1]) > 180) return Json.of("status", 2, "message", "location invalid");
        double lat = p[0], lng = p[1];
        // The country comes only from a latitude and longitude box, so points in neighbouring
        // countries that fall inside it read as "China" and everything outside reads as
        // "Overseas". A real reverse geocoder names the country the point actually lies in.
        boolean inside = lat > 3.8 && lat < 53.6 && lng > 73.5 && lng < 135.1;
        String country = inside ? "China" : "Overseas";
        String province = String.format(Locale.ROOT, "Province %s%d%s%d", lat >= 0 ? "N" : "S", (int) Math.abs(Math.floor(lat / 5) * 5),
                lng >= 0 ? "E" : "W", (int) Math.abs(Math.floor(lng / 5) * 5));
        String city = String.format(Locale.ROOT, "City %d-%d", (int) Math.floor(lat), (int) Math.floor(lng));
        String district = String.format(Locale.ROOT, "District %d-%d", cell(lat, 10), cell(lng, 10));
        String street = String.format(Locale.ROOT, "Street %d-%d", cell(lat, 100), cell(lng, 100));
        String number = Integer.toString(1 + Math.floorMod(cell(lat, 1000) * 31 + cell(lng, 1000), 200));
        String formatted = String.join(", ", country, province, city, district, street + " No. " + number);
        JsonObject component = Json.of("country", country, "province", province, "city", city,
                "district", district, "street", street, "street_number", number);
        JsonObject result = Json.of("location", Json.of("lng", lng, "lat", lat), "formatted_address", formatted,
                "business", "", "addressComponent", component);
        return Json.of("status", 0, "result", result);
    }

    private static int cell(double v, int perDegree) {
        return (int) Math.floor(v * perDegree);
    }

    private static double[] pair(String text) {
        String[] parts = text.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** GPS (WGS-84) to the national offset datum; points outside the country are left as they are. */
    static double[] toOffsetDatum(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[]{lat, lng};
        double dLat = offsetLat(lng - 105.0, lat - 35.0), dLng = offsetLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI, magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /** The offset datum to the map's own datum. */
    static double[] toMapDatum(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double offsetLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    private static double offsetLng(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return r;
    }
}
