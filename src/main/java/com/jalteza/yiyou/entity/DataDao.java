/*
 * add derives a letter from cityFirstName, appends the city to that letter's group if it exists,
 * or else creates the group and sorts all groups again. getDataEntities hands out the live list,
 * which both city list adapters read.
 */
package com.jalteza.yiyou.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files city names under their first letter. Groups run A to Z with "#" last; cities keep the
 * order they were added in.
 */
public class DataDao {

    private final List<GroupEntity> groups = new ArrayList<>();

    public void add(String cityName, String cityFirstName) {
        // Only the first character after trimming counts, upper-cased: " beijing" gives "B", null
        // or blank gives "#". A digit forms its own group, and "1" sorts before "A" by
        // String.compareTo.
        String letter = cityFirstName == null || cityFirstName.trim().length() == 0
                ? "#" : cityFirstName.trim().substring(0, 1).toUpperCase();
        for (GroupEntity g : groups) {
            if (g.firstName.equals(letter)) {
                // No duplicate check: adding the same city twice lists it twice.
                g.cityNames.add(cityName);
                return;
            }
        }
        GroupEntity g = new GroupEntity(letter);
        g.cityNames.add(cityName);
        groups.add(g);
        // Sorting happens only when a new group appears, which keeps the groups in order after
        // every add.
        Collections.sort(groups, new Comparator<GroupEntity>() {
            @Override
            public int compare(GroupEntity a, GroupEntity b) {
                // "#" goes after every other letter; two "#" groups cannot exist, since add finds
                // the existing one.
                boolean aHash = a.firstName.equals("#");
                boolean bHash = b.firstName.equals("#");
                if (aHash != bHash) {
                    return aHash ? 1 : -1;
                }
                return a.firstName.compareTo(b.firstName);
            }
        });
    }

    /**
     * The same list on every call, empty when nothing was added.
     */
    public List<GroupEntity> getDataEntities() {
        // Live list: later add calls change what earlier callers hold.
        return groups;
    }

    public static class GroupEntity {

        private final String firstName;
        private final List<String> cityNames = new ArrayList<>();

        GroupEntity(String firstName) {
            this.firstName = firstName;
        }

        public String getFirstName() {
            return firstName;
        }

        public List<String> getCityNames() {
            return cityNames;
        }
    }
}
