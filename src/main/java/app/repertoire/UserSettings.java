/*
 * Holds an immutable id, username and password, matching the id, usuario and contras columns of
 * the ajustes table, and compares by value on all three.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

public final class UserSettings {
    private final int id;
    private final String username;
    private final String password;

    public UserSettings(int id, String username, String password) {
        // A null username or password throws here, so hashCode can call hashCode() on both.
        Intrinsics.checkNotNullParameter(username, "usuario");
        Intrinsics.checkNotNullParameter(password, "contras");
        this.id = id;
        this.username = username;
        this.password = password;
    }

    public final String getPassword() {
        return this.password;
    }

    public final int getId() {
        return this.id;
    }

    public final String getUsername() {
        return this.username;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UserSettings)) {
            return false;
        }
        UserSettings userSettings = (UserSettings) other;
        if (this.id != userSettings.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, userSettings.username)) {
            return false;
        }
        return Intrinsics.areEqual(this.password, userSettings.password);
    }

    public int hashCode() {
        // Example: id 1, username "a" and password "b" give (31 + 97) * 31 + 98 = 4066.
        return (((this.id * 31) + this.username.hashCode()) * 31) + this.password.hashCode();
    }

    public String toString() {
        return "ajustes(id=" + this.id + ", usuario=" + this.username + ", contras=" + this.password + ')';
    }
}
