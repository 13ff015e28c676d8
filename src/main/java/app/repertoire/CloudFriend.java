/*
 * Holds a friend entry with a fixed id and username and a selected flag that can change after
 * construction. equals and hashCode use all three fields, so toggling selected changes both
 * equality and the hash.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

public final class CloudFriend {
    private final int id;
    private final String username;
    private boolean selected;

    public CloudFriend(int id, String username, boolean selected) {
        // A null username throws here, which lets hashCode call username.hashCode() without its
        // own check.
        Intrinsics.checkNotNullParameter(username, "usuario");
        this.id = id;
        this.username = username;
        this.selected = selected;
    }

    public final boolean isSelected() { return this.selected; }

    public final int getId() { return this.id; }

    public final String getUsername() { return this.username; }

    public final void setSelected(boolean selected) { this.selected = selected; }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudFriend)) {
            return false;
        }
        CloudFriend friend = (CloudFriend) other;
        if (this.id != friend.id) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, friend.username)) {
            return false;
        }
        return this.selected == friend.selected;
    }

    public int hashCode() {
        // Example: id 1 and username "a" give (31 + 97) * 31 = 3968, and selected true adds 1, for
        // 3969.
        int hashCode = ((this.id * 31) + this.username.hashCode()) * 31;
        int selectedHash = this.selected ? 1 : 0;
        return hashCode + selectedHash;
    }

    public String toString() {
        return "amigosNube(codigo=" + this.id + ", usuario=" + this.username + ", casilla=" + this.selected + ')';
    }
}
