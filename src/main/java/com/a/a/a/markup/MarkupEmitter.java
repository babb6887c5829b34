package com.a.a.a.markup;

import java.util.ArrayList;

/**
 * Records the options met in the data and those BarcodeRenderer sets, each a code with its value
 * and the position in the codes where it applies. A second option with the same code and position
 * replaces the first.
 */
public class MarkupEmitter {
    private final ArrayList<int[]> entries = new ArrayList<int[]>();

    public void emit(int code, int value, int offset) {
        for (int[] entry : entries) {
            // Replacing keeps the first entry's place, so getAll keeps the order of first
            // emission.
            if (entry[0] == code && entry[2] == offset) {
                entry[1] = value;
                return;
            }
        }
        entries.add(new int[]{code, value, offset});
    }

    /** The value of the option, or -1 when it was not set. */
    public int getValue(int code) {
        // With several offsets for a code, the first emitted one wins.
        for (int[] entry : entries) {
            if (entry[0] == code) {
                return entry[1];
            }
        }
        // A value stored as -1 reads the same as unset; callers test >= 0.
        return -1;
    }

    /** Each option with this code as {value, offset}, in the order they were met. */
    public int[][] getAll(int code) {
        ArrayList<int[]> found = new ArrayList<int[]>();
        for (int[] entry : entries) {
            if (entry[0] == code) {
                // Copies, so changing the result leaves the entries as they are.
                found.add(new int[]{entry[1], entry[2]});
            }
        }
        return found.toArray(new int[found.size()][]);
    }
}
