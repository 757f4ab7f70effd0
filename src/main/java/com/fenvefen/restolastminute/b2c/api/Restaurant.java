/*
 * Models a restaurant with its address, coordinates, contact links and an optional Deal. Its
 * helpers mirror those of Deal: website normalization, distance ordering, address and cuisine
 * formatting, and prefix text search, all tolerant of null fields. Identity for equals and
 * hashCode is the id alone.
 */
package com.fenvefen.restolastminute.b2c.api;

import android.content.Context;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class Restaurant implements Serializable {

    public String id;

    public String name;
    public String street;
    public String city;
    public String zipcode;

    @SerializedName("lon")
    public Double longitude;
    @SerializedName("lat")
    public Double latitude;
    public Double distance;

    public String menuUrl;
    public String website;

    public String phone;

    public String pictureUrl;

    public List<String> cuisines;
    public Deal deal;

    public String getSafeWebsite() {
        if (Utils.isBlank(website)) {
            return null;
        } else {
            if (website.toLowerCase().startsWith("http://")) {
                return website;
            } else if (website.toLowerCase().startsWith("https://")) {
                return website;
            } else {
                return "http://" + website;
            }
        }
    }

    /**
     * Ascending distance with unknown distances last; this restaurant comes before a null
     * argument, and equal distances give 0.
     */
    public int compareDistanceTo(Restaurant restaurant) {
        if (restaurant == null) {
            return -1;
        } else {
            if (distance == null) {
                return restaurant.distance != null ? 1 : 0;
            } else if (restaurant.distance == null) {
                return -1;
            } else {
                double delta = distance - restaurant.distance;
                if ((delta) == 0) {
                    return 0;
                } else {
                    return delta < 0 ? -1 : 1;
                }
            }
        }
    }

    /**
     * Null parts print as "null" through String.format.
     */
    public String buildAddressString(Context context) {
        return String.format("%s\n%s - %s", street, zipcode, city).trim();
    }

    public String buildZipCityString() {
        return String.format("%s - %s", zipcode, city).trim();
    }

    /**
     * One decimal in the default locale, so 0.96 becomes "1.0"; a missing distance shows "???".
     */
    public String buildDistanceString(Context context) {
        return context.getString(R.string.distance_format_string, distance == null ? "???" : String.format("%.1f", distance)).trim();
    }

    /**
     * Only the first two non-null cuisines are joined, with a comma and a space.
     */
    public String buildCuisineString(Context context) {
        if (cuisines == null) {
            return "";
        }
        return StreamSupport.stream(cuisines)
                .map(it -> it)
                .filter(it -> it != null)
                .limit(2).collect(Collectors.joining(", ")).trim();
    }

    /**
     * Joins all cuisines with single spaces, without the null filter or the two-entry limit, then
     * passes the result through Utils.normalizeString.
     */
    public String buildNormalizedCuisinesString() {
        if (cuisines == null) {
            return "";
        } else {
            String searchString = StreamSupport.stream(cuisines)
                    .map(it -> it)
                    .collect(Collectors.joining(" ")).trim();

            return Utils.normalizeString(searchString);
        }
    }

    /**
     * Succeeds only when each search term is a prefix of some lowercased word from the name, city
     * or street; "ma st" matches "Main Street", but "street main x" fails on x. Null search text
     * throws.
     */
    public boolean matchesText(String searchString) {
        List<String> terms = Arrays.asList(searchString.toLowerCase().split("\\s+"));
        Set<String> targetString = new HashSet<>();
        if (name != null) {
            targetString.addAll(Arrays.asList(name.toLowerCase().split("\\s+")));
        }
        if (city != null) {
            targetString.addAll(Arrays.asList(city.toLowerCase().split("\\s+")));
        }
        if (street != null) {
            targetString.addAll(Arrays.asList(street.toLowerCase().split("\\s+")));
        }
        for (String term : terms) {
            boolean match = false;
            for (String target : targetString) {
                if (target.startsWith(term)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Restaurant that = (Restaurant) o;

        // Two restaurants are equal when their ids match or are both null, and only if their
        // runtime classes are identical.
        return !(id != null ? !id.equals(that.id) : that.id != null);

    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
