/*
 * Maps the JSON keys codigo and pais onto id and country through Gson; callers read them through
 * getters, and records are compared by value.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class CloudUser {
    @SerializedName("codigo")
    private int id;
    @SerializedName("pais")
    private String country;

    public final int getId() {
        return this.id;
    }

    public final String getCountry() {
        return this.country;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudUser)) {
            return false;
        }
        CloudUser cloudUser = (CloudUser) other;
        if (this.id != cloudUser.id) {
            return false;
        }
        return Intrinsics.areEqual(this.country, cloudUser.country);
    }

    public int hashCode() {
        // Example: id 1 and country "a" give 31 + 97 = 128. A null country makes this throw.
        return (this.id * 31) + this.country.hashCode();
    }

    public String toString() {
        return "usuarioNube(codigo=" + this.id + ", pais=" + this.country + ')';
    }
}
