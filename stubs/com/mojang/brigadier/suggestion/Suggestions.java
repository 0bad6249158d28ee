// Stand-in for brigadier's Suggestions, written from this project's callers, not from Mojang's code.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * Plain strings here; brigadier's holds Suggestion objects and a range.
 */
public record Suggestions(List<String> list) {
}
