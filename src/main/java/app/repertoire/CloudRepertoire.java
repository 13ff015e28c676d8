/*
 * Maps the JSON keys codigo, partituras and repert onto id, scoreCount and name through Gson.
 * scoreCount has no getter; it shows up only in equals, hashCode and toString.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class CloudRepertoire {
    @SerializedName("codigo")
    private int id;
    @SerializedName("partituras")
    private int scoreCount;
    @SerializedName("repert")
    private String name;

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
        if (!(other instanceof CloudRepertoire)) {
            return false;
        }
        CloudRepertoire cloudRepertoire = (CloudRepertoire) other;
        if (this.id != cloudRepertoire.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.name, cloudRepertoire.name)) {
            return false;
        }
        return this.scoreCount == cloudRepertoire.scoreCount;
    }

    public int hashCode() {
        // Example: id 2, name "a" and scoreCount 3 give (62 + 97) * 31 + 3 = 4932. name must be
        // non-null here.
        return (((this.id * 31) + this.name.hashCode()) * 31) + this.scoreCount;
    }

    public String toString() {
        return "repertorioNube(codigo=" + this.id + ", repert=" + this.name + ", partituras=" + this.scoreCount + ')';
    }
}
