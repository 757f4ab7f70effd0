package com.fenvefen.restolastminute;

import android.content.Context;

import com.fenvefen.restolastminute.b2c.api.Deal;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang3.StringUtils;

public class CuisineManager {

    static class Cuisine extends HashMap<String, Object> {
        transient Set<String> searchStrings;
    }

    // for serialization
    @SuppressWarnings({"unused"})
    static class Cuisines {
        Map<String, Cuisine> cuisines;

        Map<String, String> list(String language) {
            if (cuisines == null) {
                return Collections.emptyMap(); // setup is wrong, just return empty list
            }

            Map<String, String> result = new HashMap<>(cuisines.size());
            for (Map.Entry<String, Cuisine> entry : cuisines.entrySet()) {
                if (entry.getValue().containsKey("disabled") && entry.getValue().get("disabled").equals(true)) {
                    continue;
                }
                result.put(entry.getKey(), entry.getValue().get(language).toString());
            }

            return result;
        }
    }

    private RestoPreferences_ preferences;

    private Cuisines cuisines;

    private Set<String> activeCuisineIds;

    private Set<String> activeCuisinesSearchStrings;

    CuisineManager(Context context) {
        Gson gson = new Gson();
        try (InputStreamReader reader = new InputStreamReader(context.getResources().openRawResource(R.raw.cuisines))) {
            cuisines = gson.fromJson(reader, Cuisines.class);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        for (Cuisine cuisine : cuisines.cuisines.values()) {
            cuisine.searchStrings = new HashSet<>(Arrays.asList(Utils.normalizeString(StringUtils.join(cuisine.values(), ' ')).split(" ")));
        }

        preferences = new RestoPreferences_(context);

        // load what's in the preferences
        String filter = preferences.cuisineFilter().getOr(null);
        if (filter == null) {
            activeCuisineIds = new TreeSet<>();
        } else {
            String[] activeCuisineIds = new Gson().fromJson(filter, String[].class);
            this.activeCuisineIds = new TreeSet<>(Arrays.asList(activeCuisineIds));
        }

        activeCuisinesSearchStrings = buildSearchStringsForCuisineIds(activeCuisineIds);
    }

    private Set<String> buildSearchStringsForCuisineIds(Collection<String> cuisineIds) {
        Set<String> searchStrings = new HashSet<>();
        for (Map.Entry<String, Cuisine> entry : cuisines.cuisines.entrySet()) {
            if (cuisineIds.contains(entry.getKey())) {
                searchStrings.addAll(entry.getValue().searchStrings);
            }
        }
        return searchStrings;
    }

    public boolean isFilterActive() {
        return !activeCuisineIds.isEmpty();
    }

    public Map<String, String> getCuisinesById() {
        return cuisines.list(getLanguage());
    }

    public Set<String> getActiveCuisineIds() {
        return new HashSet<>(activeCuisineIds);
    }

    public void setActiveCuisineIds(Collection<String> cuisineIds) {
        // store in object
        activeCuisineIds.clear();
        activeCuisineIds.addAll(cuisineIds);

        // collect search strings
        activeCuisinesSearchStrings = buildSearchStringsForCuisineIds(cuisineIds);

        // store in preferences
        String json = new Gson().toJson(cuisineIds);
        preferences.edit().cuisineFilter().put(json).apply();
    }

    public boolean matchesActiveCuisines(Deal deal) {
        if (activeCuisineIds.isEmpty()) {
            return true; // all match
        }

        if (deal.cuisines == null || deal.cuisines.isEmpty()) {
            return false; // only deals with cuisines match
        }

        final String dealCuisines = deal.buildNormalizedCuisinesString();
        for (String cuisine : activeCuisinesSearchStrings) {
            if (dealCuisines.contains(cuisine)) {
                return true;
            }
        }

        return false;
    }

    private String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if (!"fr".equals(lang) && !"nl".equals(lang)) {
            lang = "en";
        }
        return lang;
    }

    public Set<String> getLabelsForIds(Collection<String> ids) {
        if (ids == null) {
            return null;
        }

        Set<String> labels = new TreeSet<>();
        Map<String, String> cuisinesById = cuisines.list(getLanguage());
        for (Map.Entry<String, String> entry : cuisinesById.entrySet()) {
            if (ids.contains(entry.getKey())) {
                labels.add(entry.getValue());
            }
        }
        return labels;
    }
}
