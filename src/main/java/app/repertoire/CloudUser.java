package app.repertoire;

import a5.k_2;

import y3.c_2;

/**
 * Neither field has a setter or a constructor here.
 */
public final class CloudUser {
    @c_2("codigo")
    private int id;
    @c_2("pais")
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
        return k_2.a(this.country, cloudUser.country);
    }

    public int hashCode() {
        // Example: id 2, country "a" gives 2*31 + 97 = 159.
        return (this.id * 31) + this.country.hashCode();
    }

    public String toString() {
        return "usuarioNube(codigo=" + this.id + ", pais=" + this.country + ')';
    }
}
