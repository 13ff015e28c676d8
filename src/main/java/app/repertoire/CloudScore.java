package app.repertoire;

import a5.k_2;

import y3.c_2;

/**
 * Instances are built without any constructor shown here, and their fields have no setters.
 */
public final class CloudScore {
    @c_2("partit")    private String title;
    @c_2("codpar")    private int scoreId;
    @c_2("codrep")    private int repertoireId;
    @c_2("repert")     private String repertoireName;
    @c_2("extension") private String fileExtension;
    @c_2("pagpdf")     private int pageCount;
    @c_2("usar")       private int useCount;

    public final int getScoreId() { return this.scoreId; }

    public final int getRepertoireId() { return this.repertoireId; }

    public final String getFileExtension() { return this.fileExtension; }

    public final int getPageCount() { return this.pageCount; }

    public final String getTitle() { return this.title; }

    /**
     * Compares all seven fields. The order differs from the declarations, but the set is the same
     * one hashCode uses.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CloudScore)) {
            return false;
        }
        CloudScore cloudScore = (CloudScore) other;
        if (this.scoreId != cloudScore.scoreId) {
            return false;
        }
        if (this.repertoireId != cloudScore.repertoireId) {
            return false;
        }
        if (!k_2.a(this.title, cloudScore.title)) {
            return false;
        }
        if (this.useCount != cloudScore.useCount) {
            return false;
        }
        if (this.pageCount != cloudScore.pageCount) {
            return false;
        }
        if (!k_2.a(this.fileExtension, cloudScore.fileExtension)) {
            return false;
        }
        return k_2.a(this.repertoireName, cloudScore.repertoireName);
    }

    public final String getRepertoireName() { return this.repertoireName; }

    public final int getUseCount() { return this.useCount; }

    public int hashCode() {
        // Uses the same seven fields as equals, so equal objects hash equally. Overflow wraps
        // silently.
        return ((((((((((this.scoreId * 31) + this.repertoireId) * 31) + this.title.hashCode()) * 31) + this.useCount) * 31) + this.pageCount) * 31 + this.fileExtension.hashCode()) * 31) + this.repertoireName.hashCode();
    }

    /**
     * The labels are the c_2 names, such as codpar and pagpdf, not the Java field names.
     */
    public String toString() {
        return "partituraNube(codpar=" + this.scoreId + ", codrep=" + this.repertoireId + ", partit=" + this.title + ", usar=" + this.useCount + ", pagpdf=" + this.pageCount + ", extension=" + this.fileExtension + ", repert=" + this.repertoireName + ')';
    }
}
