/*
 * Pairs a repertoire id and name with a checked flag that can change after construction, and all
 * three take part in equals and hashCode. Toggling checked therefore changes the hash, so an
 * instance held in a hash-based collection may not be found after setChecked.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

public final class RepertoireTab {
    private final int id;
    private final String name;
    private boolean checked;

    public RepertoireTab(int id, String name, boolean checked) {
        Intrinsics.checkNotNullParameter(name, "repert");
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public final boolean isChecked() { return this.checked; }

    public final int getId() { return this.id; }

    public final String getName() { return this.name; }

    public final void setChecked(boolean checked) { this.checked = checked; }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RepertoireTab)) {
            return false;
        }
        RepertoireTab tab = (RepertoireTab) other;
        if (this.id != tab.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, tab.name)) {
            return false;
        }
        return this.checked == tab.checked;
    }

    public int hashCode() {
        // Example: id 1 and name "a" give (31 + 97) * 31 = 3968, plus 1 when checked, for 3969.
        int hashCode = ((this.id * 31) + this.name.hashCode()) * 31;
        int checkedHash = this.checked ? 1 : 0;
        return hashCode + checkedHash;
    }

    public String toString() {
        return "repertorioTabla(codigo=" + this.id + ", repert=" + this.name + ", casilla=" + this.checked + ')';
    }
}
