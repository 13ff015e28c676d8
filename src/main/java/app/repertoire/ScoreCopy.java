/*
 * Holds a score's ids, title, file URL, in-use value and page count, with a second constructor
 * that duplicates another instance. It has no setters and no equals, so each copy keeps the values
 * it was built with and is compared by identity.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

/**
 * Datos de una partitura, con constructor de copia.
 */
public final class ScoreCopy {
    private int scoreId;
    private int repertoireId;
    private int pageCount;
    private String title;
    private String fileUrl;
    private int inUse;

    /**
     * The argument order matches Score: scoreId, then repertoireId, title, fileUrl, inUse,
     * pageCount.
     */
    public ScoreCopy(int scoreId, int repertoireId, String title, String fileUrl, int inUse, int pageCount) {
        Intrinsics.checkNotNullParameter(title, "partit");
        Intrinsics.checkNotNullParameter(fileUrl, "urlfic");
        this.scoreId = scoreId;
        this.repertoireId = repertoireId;
        this.title = title;
        this.fileUrl = fileUrl;
        this.inUse = inUse;
        this.pageCount = pageCount;
    }

    public final int getScoreId() { return scoreId; }
    /**
     * Copies the source field by field. The strings are shared, but Strings cannot change, and
     * inUse is carried over although this class has no getter for it.
     */
    public ScoreCopy(ScoreCopy user) {
        Intrinsics.checkNotNullParameter(user, "user");
        this.scoreId = user.scoreId;
        this.repertoireId = user.repertoireId;
        this.title = user.title;
        this.fileUrl = user.fileUrl;
        this.inUse = user.inUse;
        this.pageCount = user.pageCount;
    }

    public final int getRepertoireId() { return repertoireId; }

    public final int getPageCount() { return pageCount; }

    public final String getTitle() { return title; }

    public final String getFileUrl() { return fileUrl; }
}
