/*
 * Maps the JSON keys codigo, email and grabado onto id, email and saved through Gson
 * SerializedName, with read-only getters and value equality over all three fields. There is no
 * constructor, so a key absent from the JSON leaves its field at 0 or null.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class CloudFriendDownload {
    @SerializedName("codigo")
    private int id;
    @SerializedName("email")
    private String email;
    /**
     * saved is an int, and equals and hashCode use its raw value.
     */
    @SerializedName("grabado")
    private int saved;

    public final int getId() {
        return this.id;
    }

    public final String getEmail() {
        return this.email;
    }

    public final int getSaved() {
        return this.saved;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudFriendDownload)) {
            return false;
        }
        CloudFriendDownload download = (CloudFriendDownload) other;
        if (this.id != download.id) {
            return false;
        }
        // areEqual treats two null emails as equal, while hashCode calls email.hashCode() and so
        // needs a non-null email.
        if (!Intrinsics.areEqual(this.email, download.email)) {
            return false;
        }
        return this.saved == download.saved;
    }

    public int hashCode() {
        // Example: id 1, email "a", saved 1 gives (31+97)*31 + 1 = 3969.
        return (((this.id * 31) + this.email.hashCode()) * 31) + this.saved;
    }

    public String toString() {
        return "amigosNubeDescarga(codigo=" + this.id + ", email=" + this.email + ", grabado=" + this.saved + ')';
    }
}
