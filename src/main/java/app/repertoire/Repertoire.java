/*
 * Holds an immutable repertoire id and name, compared by value on both fields.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

public final class Repertoire {
    private final int id;
    private final String name;

    public Repertoire(int id, String name) {
        // A null name throws here, which lets hashCode call name.hashCode() without a check.
        Intrinsics.checkNotNullParameter(name, "repert");
        this.id = id;
        this.name = name;
    }

    public final int getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Repertoire)) {
            return false;
        }
        Repertoire repertoire = (Repertoire) other;
        if (this.id != repertoire.id) {
            return false;
        }
        return Intrinsics.areEqual(this.name, repertoire.name);
    }

    public int hashCode() {
        // Example: id 1 and name "a" give 31 + 97 = 128.
        return (this.id * 31) + this.name.hashCode();
    }

    public String toString() {
        return "repertorio(codigo=" + this.id + ", repert=" + this.name + ')';
    }
}
