/*
 * Models a restaurant deal and derives display and filtering data from it. Numeric and flag fields
 * are boxed, so values missing from the JSON stay null, and the getSafe and build helpers turn
 * those nulls into defaults or fixed text. buildBookingHourList expands the lunch and dinner flags
 * and the start and end booking times into future time slots and caches them per instance.
 * isActive combines that list with the capped seat count. The two compare methods give a
 * percentage-then-distance ordering, while matchesText, equals and hashCode support searching and
 * de-duplicating by id.
 */
package com.fenvefen.restolastminute.b2c.api;

import android.content.Context;

import com.fenvefen.restolastminute.R;
import com.fenvefen.restolastminute.Utils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class Deal implements Serializable {
    public enum FilterType {
        BEST, AVAILABLE, NEW, ALL
    }

    public int endBookingHour;
    public int endBookingMinute;
    public int startBookingHour;
    public int startBookingMinute;
    public Double distance;
    @SerializedName("lon")
    public Double longitude;
    @SerializedName("lat")
    public Double latitude;
    /**
     * Package-private and null when the JSON has no value; read it through isNew(), which maps
     * null to false.
     */
    Boolean isNew;

    public String id;

    public String name;
    public String street;
    public String zipcode;
    public String city;
    public Boolean pause;

    public String menuUrl;
    public String website;
    public String phone;

    public String pictureUrl;

    public Integer percentage;

    public String restaurantId;

    public Boolean dinner;
    public Boolean lunch;
    public Float lunchPrice;

    public Integer availablePlaces;

    public List<String> cuisines;

    /**
     * Transient, so neither Java serialization nor Gson writes it; a deserialized copy rebuilds
     * the list on its first buildBookingHourList call.
     */
    private transient List<Calendar> bookingHourList;

    /**
     * Needs at least one seat after capping and at least one future booking slot; a deal with 5
     * places but only past slots is inactive.
     */
    public boolean isActive() {
        return getSafeAvailablePlaces() > 0 && !buildBookingHourList().isEmpty();
    }

    public boolean isNew() {
        return isNew != null && isNew;
    }

    /**
     * Null counts as 0 seats and anything above 8 is capped, so 12 available places shows as 8;
     * negative values pass through unchanged.
     */
    public int getSafeAvailablePlaces() {
        if (availablePlaces == null) {
            return 0;
        } else {
            return Math.min(8, availablePlaces);
        }
    }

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
     * Orders by ascending distance: this deal comes before a null argument, a deal with no
     * distance comes after one that has a distance, and 1.2 against 3.4 gives -1.
     */
    public int compareDistanceTo(Deal deal) {
        if (deal == null) {
            return -1;
        } else {
            if (distance == null) {
                return deal.distance != null ? 1 : 0;
            } else if (deal.distance == null) {
                return -1;
            } else {
                double delta = distance - deal.distance;
                if (delta == 0) {
                    return 0;
                } else {
                    return delta < 0 ? -1 : 1;
                }
            }
        }
    }

    /**
     * Puts higher percentages first, since the result is the other deal's percentage minus this
     * one's: 20 against 30 gives 10, so this deal goes after. Equal percentages, or both missing,
     * fall back to compareDistanceTo, and a null argument gives 1.
     */
    public int comparePercentageTo(Deal deal) {
        if (deal == null) {
            return 1;
        } else {
            if (percentage == null) {
                return deal.percentage == null ? compareDistanceTo(deal) : -1;
            } else if (deal.percentage == null) {
                return 1;
            } else {
                double delta = percentage - deal.percentage;
                if (delta == 0) {
                    return compareDistanceTo(deal);
                } else {
                    return deal.percentage - percentage;
                }
            }
        }
    }

    public String buildAvailablePlacesString(Context context) {
        return String.valueOf(getSafeAvailablePlaces());
    }

    /**
     * The long form goes through the discount_format_long resource with the percentage as its
     * argument; the short form just appends a percent sign, so 25 gives "25%".
     */
    public String buildPercentageString(Context context, boolean longForm) {
        if (longForm) {
            return context.getString(R.string.discount_format_long, this.percentage);
        } else {
            return this.percentage + "%";
        }
    }

    /**
     * String.format writes a null field as the text "null"; trim only strips whitespace at the
     * ends, not the inner line break.
     */
    public String buildAddressString(Context context) {
        return String.format("%s\n%s - %s", street, zipcode, city).trim();
    }

    public String buildZipCityString() {
        return String.format("%s - %s", zipcode, city).trim();
    }

    /**
     * Formats with one decimal in the default locale, so 2.36 gives "2.4" or "2,4" depending on
     * the device; an unknown distance shows "???".
     */
    public String buildDistanceString(Context context) {
        return context.getString(R.string.distance_format_string, distance == null ? "???" : String.format("%.1f", distance)).trim();
    }

    /**
     * Keeps only the first two non-null entries, so [null, "Thai", "Sushi", "Pizza"] gives "Thai,
     * Sushi".
     */
    public String buildCuisineString(Context context) {
        if (cuisines == null) {
            return "";
        }
        return StreamSupport.stream(cuisines)
                .filter(it -> it != null)
                .limit(2).collect(Collectors.joining(", ")).trim();
    }

    /**
     * The capped seat count both chooses the plural form and fills the first format argument; the
     * percentage is the second.
     */
    public String buildShortDescription(Context context) {
        return context.getResources().getQuantityString(
                R.plurals.deal_short_description,
                getSafeAvailablePlaces(),
                getSafeAvailablePlaces(),
                percentage);
    }

    /**
     * Unlike buildCuisineString, this joins every entry with single spaces, without the two-entry
     * limit, before passing the result through Utils.normalizeString.
     */
    public String buildNormalizedCuisinesString() {
        if (cuisines == null) {
            return "";
        } else {
            String searchString = StreamSupport.stream(cuisines)
                        .collect(Collectors.joining(" ")).trim();

            return Utils.normalizeString(searchString);
        }
    }

    /**
     * Build a list of Calendars that represents the booking hours for this deal. If open for lunch,
     * 12:00, 12:30 and 13:00 are added. If open for dinner, a Calendar is added every 30 minutes
     * from the start booking time up to the end booking time.
     *
     * Only times after the current time are kept. The result is cached.
     *
     * @return the bookable times
     */
    public List<Calendar> buildBookingHourList() {
        // The first result is kept for the lifetime of this object, so slots computed earlier are
        // still returned after their time has passed.
        if (bookingHourList != null) {
            return bookingHourList;
        } else {
            int startHour = startBookingHour;
            int startMin = startBookingMinute;
            int endHour = endBookingHour;
            int endMin = endBookingMinute;

            // Defaults when no booking hours are set
            if (startHour == 0)
                startHour = 18;
            // Only the hours are replaced and the minute fields keep their values, so a start of
            // 0:45 becomes 18:45 and an unset end hour becomes 23 plus endBookingMinute.
            if (endHour == 0)
                endHour = 23;

            List<Calendar> bookingHours = new ArrayList<>();

            Calendar endTime = Utils.getCalendar(endHour, endMin);
            Calendar bookingCal = Utils.getCalendar(startHour, startMin);
            Calendar currentTime = Utils.getCalendar();


            // add lunch hours
            if (lunch != null && lunch) {
                // Lunch slots are fixed and do not depend on the start and end booking times.
                List<Calendar> lunchHours = new ArrayList<>();
                lunchHours.add(Utils.getCalendar(12, 0));
                lunchHours.add(Utils.getCalendar(12, 30));
                lunchHours.add(Utils.getCalendar(13, 0));

                for (Calendar it : lunchHours) {
                    if (it.after(currentTime)) {
                        bookingHours.add(it);
                    }
                }
            }

            // Dinner slots step by 30 minutes from the start time and include the end time itself,
            // so 19:00 to 20:00 yields 19:00, 19:30 and 20:00 when all are still ahead. The
            // do-while tests the start slot once even when it lies after the end time.
            if (dinner != null && dinner) {
                do {
                    if (bookingCal.after(currentTime)) {
                        bookingHours.add(bookingCal);
                    }
                    long timeInMillis = bookingCal.getTimeInMillis();
                    // A fresh Calendar is made for each step because the previous instance may
                    // already be in the list; adding minutes to it in place would shift that
                    // stored slot.
                    bookingCal = Calendar.getInstance();
                    bookingCal.setTimeInMillis(timeInMillis);
                    bookingCal.add(Calendar.MINUTE, 30);
                } while (!bookingCal.after(endTime));
            }

            bookingHourList = bookingHours;

            return bookingHours;
        }
    }

    /**
     * Uses the device clock and returns true up to and including 13:30, so 13:30 gives true, while
     * 13:31 and 14:05 give false.
     */
    public static boolean isLunchTimeNow() {
        Calendar now = Calendar.getInstance();

        int hour= now.get(Calendar.HOUR_OF_DAY);
        if (hour < 13) {
            return true;
        } else if (hour >= 14) {
            return false;
        } else {
            return now.get(Calendar.MINUTE) <= 30;
        }
    }

    /**
     * Every whitespace-separated term must be the prefix of some word of the name, city or street,
     * ignoring case; "piz main" matches a deal named "Pizza Roma" on "Main Street". The search
     * string must not be null, and a leading space yields an empty first term, which is a prefix
     * of any word.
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

        Deal deal = (Deal) o;

        // Equality rests on id alone, with two null ids counting as equal; because of the getClass
        // check, a GetDeal.Response never equals a plain Deal with the same id.
        return !(id != null ? !id.equals(deal.id) : deal.id != null);

    }

    @Override
    public int hashCode() {
        // Hashes only the id, matching equals, so deals with the same id collapse into one entry
        // in sets and maps.
        return id != null ? id.hashCode() : 0;
    }
}
