/*
 * Holds one score's ids, title, file URL, in-use value and page count, one field for each column
 * of the partitura table that DatabaseHelper creates. Only the title can change after
 * construction, through setTitle. equals and hashCode cover all six fields, so a rename changes
 * both.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

public final class Score {
    private final int repertoireId;   // codrep
    private final int scoreId;
    private String title;
    private final int inUse;
    private final int pageCount;
    private String fileUrl;

    /**
     * Arguments come in the order scoreId, then repertoireId, although the fields declare
     * repertoireId first. A null title or fileUrl throws here.
     */
    public Score(int scoreId, int repertoireId, String title, String fileUrl, int inUse, int pageCount) {
        Intrinsics.checkNotNullParameter(title, "partit");
        Intrinsics.checkNotNullParameter(fileUrl, "urlfic");
        this.scoreId = scoreId;
        this.repertoireId = repertoireId;
        this.title = title;
        this.fileUrl = fileUrl;
        this.inUse = inUse;
        this.pageCount = pageCount;
    }

    public final int getScoreId() { return this.scoreId; }

    public final int getRepertoireId() { return this.repertoireId; }

    public final int getPageCount() { return this.pageCount; }

    public final String getTitle() { return this.title; }

    public final String getFileUrl() { return this.fileUrl; }

    public final int getInUse() { return this.inUse; }

    /**
     * Null is rejected before the title changes.
     */
    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Score)) {
            return false;
        }
        Score score = (Score) other;
        if (this.scoreId != score.scoreId) {
            return false;
        }
        if (this.repertoireId != score.repertoireId) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, score.title)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.fileUrl, score.fileUrl)) {
            return false;
        }
        if (this.inUse != score.inUse) {
            return false;
        }
        return this.pageCount == score.pageCount;
    }

    public int hashCode() {
        // Example: scoreId 1, repertoireId 2, title "a", fileUrl "b", inUse 0 and pageCount 3 give
        // ((((33 * 31 + 97) * 31 + 98) * 31 + 0) * 31) + 3 = 33460101.
        return ((((((((this.scoreId * 31) + this.repertoireId) * 31) + this.title.hashCode()) * 31) + this.fileUrl.hashCode()) * 31) + this.inUse) * 31 + this.pageCount;
    }

    public String toString() {
        return "partitura(codpar=" + this.scoreId + ", codrep=" + this.repertoireId + ", partit=" + this.title + ", urlfic=" + this.fileUrl + ", usar=" + this.inUse + ", pagpdf=" + this.pageCount + ')';
    }
}
