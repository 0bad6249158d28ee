/*
 * Compares two snapshots registry by registry, reporting per id which entries were added, which
 * were removed and how many stayed. Registry lists and entry lists are each walked as sorted
 * sequences in one merge pass, which depends on RegistrySnapshot having sorted them with the same
 * String ordering used by compareTo here. A registry present on one side only appears with all its
 * entries added or removed and an unchanged count of 0. The summary methods then total or filter
 * these results.
 */
package com.galbemex.registrysnapshots.snapshot;

import java.util.ArrayList;
import java.util.List;

public record RegistrySnapshotDiff(List<RegistryDiff> registries) {
    public RegistrySnapshotDiff {
        registries = List.copyOf(registries);
    }

    /**
     * Yields one RegistryDiff for each registry id in either snapshot, including unchanged ones,
     * in ascending id order; old [a, c] and new [b, c] give a removed, b added, then c compared
     * entry by entry.
     */
    public static RegistrySnapshotDiff between(final RegistrySnapshot oldSnapshot, final RegistrySnapshot newSnapshot) {
        final List<RegistrySnapshot.RegistryEntries> oldRegistries = oldSnapshot.registries();
        final List<RegistrySnapshot.RegistryEntries> newRegistries = newSnapshot.registries();
        // Capacity is only a starting hint; the result can reach the sum of both sizes when no ids
        // overlap.
        final List<RegistryDiff> diffs = new ArrayList<>(Math.max(oldRegistries.size(), newRegistries.size()));

        // Both lists are sorted by registry id, so walk them together like a merge.
        int oldIndex = 0;
        int newIndex = 0;
        while (oldIndex < oldRegistries.size() || newIndex < newRegistries.size()) {
            if (oldIndex >= oldRegistries.size()) {
                final RegistrySnapshot.RegistryEntries addedRegistry = newRegistries.get(newIndex++);
                diffs.add(new RegistryDiff(addedRegistry.registryId(), addedRegistry.entries(), List.of(), 0));
                continue;
            }
            if (newIndex >= newRegistries.size()) {
                final RegistrySnapshot.RegistryEntries removedRegistry = oldRegistries.get(oldIndex++);
                diffs.add(new RegistryDiff(removedRegistry.registryId(), List.of(), removedRegistry.entries(), 0));
                continue;
            }

            final RegistrySnapshot.RegistryEntries oldRegistry = oldRegistries.get(oldIndex);
            final RegistrySnapshot.RegistryEntries newRegistry = newRegistries.get(newIndex);
            // Negative means the old id sorts first and cannot appear later in the new list, so
            // that registry was removed; positive means the reverse.
            final int registryCompare = oldRegistry.registryId().compareTo(newRegistry.registryId());
            if (registryCompare < 0) {
                diffs.add(new RegistryDiff(oldRegistry.registryId(), List.of(), oldRegistry.entries(), 0));
                oldIndex++;
                continue;
            }
            if (registryCompare > 0) {
                diffs.add(new RegistryDiff(newRegistry.registryId(), newRegistry.entries(), List.of(), 0));
                newIndex++;
                continue;
            }

            diffs.add(diffEntries(oldRegistry.registryId(), oldRegistry.entries(), newRegistry.entries()));
            oldIndex++;
            newIndex++;
        }

        return new RegistrySnapshotDiff(diffs);
    }

    /**
     * Trace with old [a, b, d] and new [b, c, d]: a < b so a is removed; b matches; d > c so c is
     * added; d matches. Result: added [c], removed [a], unchanged 2.
     */
    private static RegistryDiff diffEntries(final String registryId, final List<String> oldEntries, final List<String> newEntries) {
        final List<String> added = new ArrayList<>();
        final List<String> removed = new ArrayList<>();
        int unchanged = 0;
        int oldIndex = 0;
        int newIndex = 0;

        // Entries are sorted, so a single merge pass finds additions and removals.
        while (oldIndex < oldEntries.size() || newIndex < newEntries.size()) {
            if (oldIndex >= oldEntries.size()) {
                added.add(newEntries.get(newIndex++));
                continue;
            }
            if (newIndex >= newEntries.size()) {
                removed.add(oldEntries.get(oldIndex++));
                continue;
            }

            final String oldEntry = oldEntries.get(oldIndex);
            final String newEntry = newEntries.get(newIndex);
            final int compare = oldEntry.compareTo(newEntry);
            if (compare < 0) {
                removed.add(oldEntry);
                oldIndex++;
            } else if (compare > 0) {
                added.add(newEntry);
                newIndex++;
            } else {
                // Equal entries pair off one to one, so an entry duplicated on one side only
                // counts once unchanged and once added or removed.
                unchanged++;
                oldIndex++;
                newIndex++;
            }
        }

        return new RegistryDiff(registryId, added, removed, unchanged);
    }

    public int totalAdded() {
        int total = 0;
        for (final RegistryDiff diff : registries) {
            total += diff.added().size();
        }
        return total;
    }

    public int totalRemoved() {
        int total = 0;
        for (final RegistryDiff diff : registries) {
            total += diff.removed().size();
        }
        return total;
    }

    /**
     * A registry where one entry was replaced by another contributes 2, one removed plus one
     * added.
     */
    public int totalChanged() {
        return totalAdded() + totalRemoved();
    }

    public int totalUnchanged() {
        int total = 0;
        for (final RegistryDiff diff : registries) {
            total += diff.unchangedCount();
        }
        return total;
    }

    /**
     * Also true when there are no registries at all, since only added or removed entries count as
     * changes.
     */
    public boolean isEmpty() {
        for (final RegistryDiff diff : registries) {
            if (diff.hasChanges()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the ascending id order and returns an immutable copy.
     */
    public List<RegistryDiff> changedRegistries() {
        final List<RegistryDiff> changed = new ArrayList<>();
        for (final RegistryDiff diff : registries) {
            if (diff.hasChanges()) {
                changed.add(diff);
            }
        }
        return List.copyOf(changed);
    }

    public record RegistryDiff(String registryId, List<String> added, List<String> removed, int unchangedCount) {
        public RegistryDiff {
            added = List.copyOf(added);
            removed = List.copyOf(removed);
        }

        public boolean hasChanges() {
            return !added.isEmpty() || !removed.isEmpty();
        }
    }
}
