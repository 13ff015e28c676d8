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
    private int useCount;

    /**
     * The argument order matches Score: scoreId, then repertoireId, title, fileUrl, useCount,
     * pageCount.
     */
    public ScoreCopy(int scoreId, int repertoireId, String title, String fileUrl, int useCount, int pageCount) {
        Intrinsics.checkNotNullParameter(title, "partit");
        Intrinsics.checkNotNullParameter(fileUrl, "urlfic");
        this.scoreId = scoreId;
        this.repertoireId = repertoireId;
        this.title = title;
        this.fileUrl = fileUrl;
        this.useCount = useCount;
        this.pageCount = pageCount;
    }

    public final int getScoreId() { return scoreId; }
    /**
     * Copies all six values. The two strings are shared, which cannot leak changes because String
     * is immutable.
     */
    public ScoreCopy(ScoreCopy user) {
        Intrinsics.checkNotNullParameter(user, "user");
        this.scoreId = user.scoreId;
        this.repertoireId = user.repertoireId;
        this.title = user.title;
        this.fileUrl = user.fileUrl;
        this.useCount = user.useCount;
        this.pageCount = user.pageCount;
    }

    public final int getRepertoireId() { return repertoireId; }

    public final int getPageCount() { return pageCount; }

    public final String getTitle() { return title; }

    public final String getFileUrl() { return fileUrl; }
}
