// Stand-in for Brigadier's Suggestions (com.mojang.brigadier.suggestion), written for BNS Toolkit's start: only the members its callers use.
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

/** A list of completions, sorted by text and without duplicate texts. */
public class Suggestions {
    private static final Comparator<String> ORDER =
        String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder());

    private final List<Suggestion> list;

    public Suggestions(Collection<Suggestion> suggestions) {
        TreeMap<String, Suggestion> unique = new TreeMap<>(ORDER);
        suggestions.forEach(suggestion -> unique.putIfAbsent(suggestion.getText(), suggestion));
        this.list = List.copyOf(unique.values());
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }
}
