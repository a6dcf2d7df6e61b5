// Not part of Baidu's SDK: the place list behind the stand-in map search (geocode, reverse geocode,
// suggestions). Read once from places.txt beside this class on the class path (or, failing that, from
// stubs/com/baidu/mapapi/search/places.txt under the working directory); lines "city|district|name|address|lat|lng",
// '#' starts a comment line.
package com.baidu.mapapi.search;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceList {
	public static class Place {
		public final String city, district, name, address;
		public final LatLng location;

		Place(String[] f) {
			city = f[0]; district = f[1]; name = f[2]; address = f[3];
			location = new LatLng(Double.parseDouble(f[4]), Double.parseDouble(f[5]));
		}

		/** The full address: city, district and street address. */
		public String fullAddress() { return city + district + address; }

		public PoiInfo toPoiInfo() {
			PoiInfo p = new PoiInfo();
			p.name = name; p.address = fullAddress(); p.city = city; p.location = location;
			return p;
		}
	}

	private static List<Place> sPlaces;

	public static synchronized List<Place> all() {
		if (sPlaces == null) {
			List<Place> list = new ArrayList<Place>();
			try (InputStream in = open(); BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				for (String line; (line = r.readLine()) != null; ) {
					line = line.trim();
					if (!line.isEmpty() && !line.startsWith("#")) list.add(new Place(line.split("\\|")));
				}
			} catch (IOException e) {
				throw new IllegalStateException("place list not readable", e);
			}
			sPlaces = list;
		}
		return sPlaces;
	}

	private static InputStream open() throws IOException {
		InputStream in = PlaceList.class.getResourceAsStream("/com/baidu/mapapi/search/places.txt");
		return in != null ? in : new FileInputStream("stubs/com/baidu/mapapi/search/places.txt");
	}

	/** Places of the city: "上海" and "上海市" both name 上海市; an empty city means every place. */
	public static List<Place> inCity(String city) {
		List<Place> list = new ArrayList<Place>();
		for (Place p : all()) {
			if (city == null || city.isEmpty() || p.city.contains(city) || city.contains(p.city)) list.add(p);
		}
		return list;
	}

	/** Every place, nearest to the point first. */
	public static List<Place> byDistance(final LatLng pt) {
		List<Place> list = new ArrayList<Place>(all());
		Collections.sort(list, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(DistanceUtil.getDistance(pt, a.location), DistanceUtil.getDistance(pt, b.location));
			}
		});
		return list;
	}
}
