/*
 * Creates the SQLite schema. onCreate makes the repertor, partitura and ajustes tables on a new
 * database, and onUpgrade adds ajustes to databases older than version 2.
 */
package app.repertoire;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(name, "name");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkNotNullParameter(db, "db");
        db.execSQL("create table repertor (codigo int primary key, repert text)");
        db.execSQL("create table partitura (codpar int primary key, codrep int, partitura text, urlfic text, usar int, pagpdf int)");
        db.execSQL("create table ajustes (id int primary key,usuario text,contras text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Intrinsics.checkNotNullParameter(db, "db");
        // The guard keeps a database at version 2 or later from running a second create table
        // ajustes, which would fail because the table already exists.
        if (oldVersion < 2) {
            db.execSQL("create table ajustes (id int primary key,usuario text,contras text)");
        }
    }
}
