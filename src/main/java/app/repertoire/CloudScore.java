/*
 * Maps one cloud score record of seven JSON keys onto fields through Gson, with a getter for each
 * field. equals and hashCode both cover all seven fields, so two records match only when every
 * value agrees, the repertoire name included.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class CloudScore {
    @SerializedName("partit")    private String title;
    @SerializedName("codpar")    private int scoreId;
    @SerializedName("codrep")    private int repertoireId;
    @SerializedName("repert")     private String repertoireName;
    @SerializedName("extension") private String fileExtension;
    @SerializedName("pagpdf")     private int pageCount;
    @SerializedName("usar")       private int inUse;

    public final int getScoreId() { return this.scoreId; }

    public final int getRepertoireId() { return this.repertoireId; }

    public final String getFileExtension() { return this.fileExtension; }

    public final int getPageCount() { return this.pageCount; }

    public final String getTitle() { return this.title; }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudScore)) {
            return false;
        }
        CloudScore cloudScore = (CloudScore) other;
        // The check starts with the two ids, so records for different scores or repertoires return
        // false before any string is compared.
        if (this.scoreId != cloudScore.scoreId) {
            return false;
        }
        if (this.repertoireId != cloudScore.repertoireId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, cloudScore.title)) {
            return false;
        }
        if (this.inUse != cloudScore.inUse) {
            return false;
        }
        if (this.pageCount != cloudScore.pageCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileExtension, cloudScore.fileExtension)) {
            return false;
        }
        return Intrinsics.areEqual(this.repertoireName, cloudScore.repertoireName);
    }

    public final String getRepertoireName() { return this.repertoireName; }

    public final int getInUse() { return this.inUse; }

    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field, in the order
        // scoreId, repertoireId, title, inUse, pageCount, fileExtension, repertoireName. Int
        // overflow wraps silently. title, fileExtension and repertoireName must be non-null here,
        // although equals accepts nulls.
        return ((((((((((this.scoreId * 31) + this.repertoireId) * 31) + this.title.hashCode()) * 31) + this.inUse) * 31) + this.pageCount) * 31 + this.fileExtension.hashCode()) * 31) + this.repertoireName.hashCode();
    }

    /**
     * The labels are the SerializedName names, such as codpar and pagpdf, not the Java field names.
     */
    public String toString() {
        return "partituraNube(codpar=" + this.scoreId + ", codrep=" + this.repertoireId + ", partit=" + this.title + ", usar=" + this.inUse + ", pagpdf=" + this.pageCount + ", extension=" + this.fileExtension + ", repert=" + this.repertoireName + ')';
    }
}
